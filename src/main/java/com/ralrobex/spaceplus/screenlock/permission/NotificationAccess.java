/*
 * Tracks whether the lock page may show notifications. That needs two things: a stored user choice
 * in the "screen_lock_preference" file, and the app being listed among the system's enabled
 * notification listeners. Turning the choice on without listener access opens the listener
 * settings screen. When asked to, it then queues the NotificationGuide overlay with text naming
 * the app.
 */
package com.ralrobex.spaceplus.screenlock.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrobex.spaceplus.base.utils.AppPackages;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.screenlock.R;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralsadex.framework.log.NLog;

public class NotificationAccess {

  public static boolean isNotificationListenerEnabled(Context context) {
    // The secure setting holds the enabled listeners as flattened component names separated by
    // ':'.
    String flat = Settings.Secure.getString(context.getContentResolver(),
            "enabled_notification_listeners");
    String packageName = context.getPackageName();
    // A null or empty setting means no listener is enabled, so the method falls through to false.
    if (!TextUtils.isEmpty(flat) && !TextUtils.isEmpty(packageName)) {
      String[] names = flat.split(":");
      for (String name : names) {
        final ComponentName cn = ComponentName.unflattenFromString(name);
        // Matching is by package only, so any listener component from this app counts as access.
        if (cn != null && packageName.equals(cn.getPackageName())) {
          return true;
        }
      }
    }
    return false;
  }

  private static final String PREFS_FILE = "screen_lock_preference";
  private static final String KEY_NOTICE = "lock_page_notice";

  /**
   * Whether the lock page lists notifications: the user's choice (on by default) and the
   * notification listener access, both needed.
   */
  public static boolean isEnabled(Context context) {
    return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean(KEY_NOTICE, true)
            && isNotificationListenerEnabled(context);
  }

  /**
   * Stores the choice; turning it on without listener access opens the access settings.
   */
  public static void setEnabled(Context context, boolean enabled) {
    // apply() writes to disk in the background, but the in-memory preferences already hold the new
    // value, so isEnabled reads it at once.
    context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_NOTICE, enabled).apply();
    if (enabled && !isNotificationListenerEnabled(context)) {
      openNotificationSettings(context, true);
    }
  }

  public static void openNotificationSettings(Context ctx, boolean showNotifyDialog) {
    String data = "";
    if (showNotifyDialog) {
      String appName = AppNameUtils.getAppName(ctx, AppPackages.getSelfPackageName());
      if (appName == null) {
        appName = "";
      }
      // A missing app name is replaced by "" rather than passing null into the string format.
      data = ResourceUtils.getString(R.string.screenlock_notification_permission_window_anim_title, appName);
    }

    Intent intent =
            new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try{
      ctx.startActivity(intent);
      // The guide is only queued after startActivity returns without throwing, and only when guide
      // text was built.
      if (data.length() > 0) {
        NotificationGuide.showNotifyPermitGuide(ctx, data, "5025");
      }
    }catch (Exception e){
      if(DebugUtils.isDebug()){
        NLog.printStackTrace(e);
      }
    }
  }
}
