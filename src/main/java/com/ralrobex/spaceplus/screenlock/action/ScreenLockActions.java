/*
 * Static entry points for the buttons on the lock screen. The cleaner and booster actions hand a
 * Bundle to the cleaner module through ModuleDelegate, and the camera action starts a still-image
 * camera activity. Each of these three closes the lock page through
 * ScreenLockController.dismiss(3) once it has launched its target. The Wi-Fi helpers read or flip
 * the radio state through WifiManager.
 */
package com.ralrobex.spaceplus.screenlock.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.delegate.ModuleDelegate;
import com.ralrobex.spaceplus.screenlock.R;
import com.ralrobex.spaceplus.screenlock.ScreenLockController;
import com.ralrobex.spaceplus.util.ToastUtils;

import java.util.List;

public class ScreenLockActions {

  public static void launchCleaner(Context context) {
    try {
      Bundle args = new Bundle();
      args.putInt("flags", 0x10008000);
      // The action string depends on whether the controller is showing the smart-charge page, so
      // the cleaner module can tell which page it was started from.
      args.putString("action", ScreenLockController.getInstance().isSmartChargePage() ? "smartcharge_clean" : "screenlock_clean");
      ModuleDelegate.getInstance().startAction("com.ralrobex.spaceplus.module.cleaner", 101, args, context);
    } catch (DelegateException e) {
      e.printStackTrace();
    }
    // This runs even when startAction throws, so the lock page closes whether or not the cleaner
    // started.
    ScreenLockController.getInstance().dismiss(3);
  }

  public static void launchBooster(Context context) {
    try {
      Bundle args = new Bundle();
      args.putInt("flags", 0x10008000);
      args.putString("action", ScreenLockController.getInstance().isSmartChargePage() ? "smartcharge_boost" : "screenlock_boost");
      ModuleDelegate.getInstance().startAction("com.ralrobex.spaceplus.module.cleaner", 101, args, context);
    } catch (DelegateException e) {
      e.printStackTrace();
    }
    ScreenLockController.getInstance().dismiss(3);
  }

  public static void openCamera(Context context) {

    Intent i = new Intent();
    i.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
    // Checking for a matching activity first means startActivity is only tried when a camera
    // exists. With none, the user sees a toast for 3000 ms and the lock page stays open.
    List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(i, 0);
    if (list != null && list.size() > 0) {
      try {
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
        // The Handler is bound to the calling thread's looper. The 300 ms delay starts the camera
        // before the lock page is dismissed.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            ScreenLockController.getInstance().dismiss(3);
          }
        }, 300);

      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
     ToastUtils.show(R.string.screenlock_no_camera,3 *1000);
    }
  }

  public static boolean toggleWifi(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
    // The returned value is whatever WifiManager reports immediately after the toggle request.
    return wifiManager.isWifiEnabled();
  }

  public static boolean isWifiEnabled(Context context) {
    boolean isWifiEnabled = false;
    // Any exception, including a failed service lookup, leaves the result false.
    try {
      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      isWifiEnabled = wifiManager.isWifiEnabled();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return isWifiEnabled;
  }

}
