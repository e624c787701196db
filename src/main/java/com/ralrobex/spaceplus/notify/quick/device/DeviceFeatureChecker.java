/*
 * Answers whether the device offers a camera, calendar, file manager, gallery, SIM card and camera
 * flash. Each static method asks the package manager, the installed-package list or a system
 * service through the application context, and returns a boolean. The file-manager, gallery, SIM
 * and flash checks swallow exceptions and report false. The camera and calendar checks do not
 * catch exceptions. Debug builds log some of the results under the shared class tag.
 */
package com.ralrobex.spaceplus.notify.quick.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralsadex.framework.log.NLog;

import java.util.List;

/**
 * 1.相机 2.相册 3.日历 4.文件管理 5.拨号 6.手电筒
 *
 */
public class DeviceFeatureChecker {
    private static final String tag = DeviceFeatureChecker.class.getSimpleName();

    /**
     * True when at least one activity resolves the still-image camera intent with
     * MATCH_DEFAULT_ONLY. A null or empty list gives false.
     */
    public static boolean hasCamera() {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        List<ResolveInfo> infos = SpaceApplication.getContext().getApplicationContext().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean hasCamera;
        if (infos != null && !infos.isEmpty()) {
            hasCamera = true;
        } else {
            hasCamera = false;
        }
        if (DebugUtils.isDebug()) NLog.v(tag, "相机是否存在:" + hasCamera);
        return hasCamera;
    }

    public static boolean hasCalendar() {
        // Package names are tried in order, and the loop stops at the first installed one. A
        // calendar app under any other package is not detected unless it is added here.
        String[] apps = new String[]{"com.android.calendar",
                "com.google.android.calendar",
                "com.htc.calendar",
                "com.yulong.android.calendar",
                "com.lenovo.app.Calendar",
                "com.lenovo.calendar"};
        boolean hasCalendar = false;
        int length = apps.length;
        for (int i = 0; i < length; i++) {
            String packageName = apps[i];
            if (AppNameUtils.isAppInstalled(SpaceApplication.getContext(), packageName)) {
                hasCalendar = true;
                break;
            }
            hasCalendar = false;
        }
        if (DebugUtils.isDebug()) NLog.v(tag, "日历是否存在:" + hasCalendar);
        return hasCalendar;
    }

    public static boolean hasFileManager() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setType("file/*");
        PackageManager packageManager = SpaceApplication.getContext().getApplicationContext().getPackageManager();
        boolean hasFileManager = false;
        if (packageManager != null) {
            try {
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (infos != null && !infos.isEmpty()) {

                    hasFileManager = true;
                }

            } catch (Exception e) {
            }
        }
        if (DebugUtils.isDebug()) NLog.v(tag, "文件是否存在:" + hasFileManager);
        return hasFileManager;
    }

    public static boolean hasGallery() {
        // Detects a gallery as any activity that can VIEW the external images content URI, using
        // the same null and exception handling as the file-manager check.
        Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        PackageManager packageManager = SpaceApplication.getContext().getApplicationContext().getPackageManager();
        boolean hasGallery = false;
        if (packageManager != null) {
            try {
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (infos != null && !infos.isEmpty()) {
                    hasGallery = true;
                }
            } catch (Exception e) {
            }
        }
        if (DebugUtils.isDebug()) NLog.v(tag, "相册是否存在:" + hasGallery);
        return hasGallery;
    }

    /**
     * True only when TelephonyManager returns a non-null, non-empty SIM serial. Any exception,
     * such as a SecurityException from the phone-state permission check, ends in false.
     */
    public static boolean hasSimCard() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) SpaceApplication.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simSerialNumber = telephonyManager.getSimSerialNumber();
            if (simSerialNumber != null && !simSerialNumber.equals("")) {
                return true;
            }

        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Reads the FEATURE_CAMERA_FLASH system feature. It does not look at a specific camera, and an
     * exception leaves the result false.
     */
    public static boolean hasFlashFeature() {
        boolean has = false;
        try {
            has = SpaceApplication.getContext().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
        } catch (Exception e) {

        }

        return has;
    }
}
