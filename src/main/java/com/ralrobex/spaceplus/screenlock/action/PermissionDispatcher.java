/*
 * Calls exactly one method of the given PermissionCallback, chosen by the running SDK level. The
 * newest bound is tested first, so a device matching several levels gets only its highest branch.
 */
package com.ralrobex.spaceplus.screenlock.action;

import android.os.Build;

public class PermissionDispatcher {

  public static void dispatchPermissionCallback(PermissionCallback callback) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) { //Android 7.1+
      callback.onNougat();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android 6.0+
      callback.onMarshmallow();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //Android 4.4+
      callback.onKitKat();
    } else { //Android 4.4-
      callback.onBelowKitKat();
    }
  }

  /**
   * Callers implement all four methods. OverlayPermission uses them to pick the overlay check for
   * each Android level.
   */
  public interface PermissionCallback {
    void onBelowKitKat();
    void onKitKat();
    void onMarshmallow();
    void onNougat();
  }
}
