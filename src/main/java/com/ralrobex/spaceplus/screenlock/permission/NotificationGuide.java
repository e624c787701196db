/*
 * Shows a floating guide window that explains notification permission. It is queued on the
 * caller's thread 200 ms after a call to showNotifyPermitGuide, typically right after the settings
 * screen is launched. A tap on the guide reports a PageEvent tagged with the caller's page id.
 * Nothing is shown when ScreenLockSettings says overlay permission is required.
 */
package com.ralrobex.spaceplus.screenlock.permission;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.ralrobex.notify.view.notificationpermit.NotificationPermitManager;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockSettings;
import com.ralsadex.framework.log.NLog;

public class NotificationGuide {

  public static boolean isKitKatOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * Shows the notification permission guide window after a short delay.
   */
  public static void showNotifyPermitGuide(final Context ctx, final String notificationText, final String pageId) {

    if (!ScreenLockSettings.requiresOverlayPermission()) {
      // The application context is captured, so the delayed task does not keep the caller's
      // context alive.
      final Context appContext = ctx.getApplicationContext();
      // new Handler() needs a looper on the calling thread; the task runs on that thread after 200
      // ms.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            NotificationPermitManager.getInstance(appContext.getApplicationContext())
                    .setText(notificationText)
                    .setCallback(new NotificationPermitManager.PermitCallback() {
                      @Override
                      public void onClicked() {
                        PageEvent event = new PageEvent(pageId, "a005", "1", "2");
                        DataReporter.getInstance().report(event);
                      }
                    }).show();
          }catch (Exception e){
            // Failures while building or showing the guide are dropped, and only logged in debug
            // builds.
            if(DebugUtils.isDebug()){
              NLog.printStackTrace(e);
            }
          }
        }
      }, 200);
    }
  }

}
