/*
 * Starts the ACTION_MANAGE_OVERLAY_PERMISSION settings screen for this package from the
 * application context, which needs FLAG_ACTIVITY_NEW_TASK. The hint through NotificationGuide is
 * shown only after the start call returns, and only for non-empty text; any exception skips the
 * hint and is logged only in debug builds.
 */
package com.ralrobex.spaceplus.screenlock.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.framework.log.NLog;

/**
 * Opens the system page where the user lets this app draw over other apps, with the floating hint
 * when a text is given.
 */
public class OverlayGuide {

    public static void showGuide(String text, String pageId) {
        Context context = SpaceApplication.getContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            if (text != null && text.length() > 0) {
                NotificationGuide.showNotifyPermitGuide(context, text, pageId);
            }
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }
}
