/*
 * Checks DeviceFeatureChecker and FlashlightController against Robolectric shadows. On the bare
 * environment every feature reads as absent. The test then supplies each thing the checker's
 * answers depend on: activities for the camera, gallery and file intents, an installed calendar
 * package, the flash system feature and a SIM serial. After that, every answer must flip to true.
 * The torch test registers one camera with id 0 and switches its torch on and then off.
 */
package com.ralrobex.spaceplus.notify.quick;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.ralrobex.spaceplus.notify.quick.device.DeviceFeatureChecker;
import com.ralrobex.spaceplus.notify.quick.device.FlashlightController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowPackageManager;

/** What the device has, and the torch. */
@RunWith(RobolectricTestRunner.class)
public class QuickNotifyDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a minimal ResolveInfo naming pkg and an activity pkg.Main. This is enough for the
     * package manager to report one handler for an intent.
     */
    private static ResolveInfo handler(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    @Test
    public void answersFromTheDevice() {
        // The permission is granted before the first checks, so the only change between the false
        // and true hasSimCard results is the SIM serial set below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(DeviceFeatureChecker.hasCamera());
        assertFalse(DeviceFeatureChecker.hasCalendar());
        assertFalse(DeviceFeatureChecker.hasGallery());
        assertFalse(DeviceFeatureChecker.hasFileManager());
        assertFalse(DeviceFeatureChecker.hasSimCard());
        assertFalse(DeviceFeatureChecker.hasFlashFeature());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Robolectric answers a query only for an intent that matches the registered one. Each of
        // these three must therefore match what the checker asks for in action, data and type.
        pm.addResolveInfoForIntent(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), handler("cam.app"));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), handler("gallery.app"));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("file/*"), handler("files.app"));
        PackageInfo calendar = new PackageInfo();
        // Only the package name is set; installing this package is enough to make hasCalendar
        // true.
        calendar.packageName = "com.htc.calendar";
        pm.installPackage(calendar);
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("8949000000000000001");

        assertTrue(DeviceFeatureChecker.hasCamera());
        assertTrue(DeviceFeatureChecker.hasCalendar());
        assertTrue(DeviceFeatureChecker.hasGallery());
        assertTrue(DeviceFeatureChecker.hasFileManager());
        assertTrue(DeviceFeatureChecker.hasSimCard());
        assertTrue(DeviceFeatureChecker.hasFlashFeature());
    }

    @Test
    public void torchTurnsOnAndOff() {
        ShadowCameraManager cameras = shadowOf(app.getSystemService(CameraManager.class));
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Called with false, switchTorch returns true and turns camera 0's torch mode on.
        assertTrue(FlashlightController.switchTorch(app, false));
        assertTrue(cameras.getTorchMode("0"));
        // turnOffTorch switches the torch on the same camera back off.
        FlashlightController.turnOffTorch(app);
        assertFalse(cameras.getTorchMode("0"));
    }
}
