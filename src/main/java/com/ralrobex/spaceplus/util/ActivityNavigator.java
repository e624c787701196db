/*
 * navigate maps a target either to a bridge call or to a screen class name. BOOST and CPU go
 * straight to their bridges and record no entries. The other targets get a class name from
 * screenOf, have their entries recorded under that name, and are started by name. A target with no
 * screen, such as OTHER, is logged and nothing opens.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.Intent;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DataReport.EntrysManager;
import com.ralrobex.spaceplus.module.bridge.BoostBridge;
import com.ralrobex.spaceplus.module.bridge.CpuBridge;
import com.ralrobex.spaceplus.module.bridge.GradeBridge;
import com.ralsadex.framework.log.NLog;

/**
 * Opens the function of a target (a card's target): its screen, recording the entry it is opened
 * with, or for boost and CPU cooling the bridge that does the work. OTHER opens nothing.
 */
public final class ActivityNavigator {
    public enum NavigatorTarget {
        HOME, JUNK, JUNK_CLEAN, BOOST, CPU, ANTIVIRUS, NOTIFICATION, SCREEN_LOCK, LOCK_SCREEN, PERMISSION, OTHER
    }

    private ActivityNavigator() {
    }

    public static void navigate(Context context, NavigatorTarget target, String pageEntry, String funEntry) {
        // Opens with no previous-page entry.
        navigate(context, target, pageEntry, funEntry, null);
    }

    public static void navigate(Context context, NavigatorTarget target, String pageEntry, String funEntry,
                                String preEntry) {
        if (target == NavigatorTarget.BOOST) {
            // The boost grade is read from GradeBridge at each call; funEntry and pageEntry go to
            // the bridge rather than to EntrysManager.
            BoostBridge.startBoost(context, pageEntry, funEntry, GradeBridge.getBoostGrade());
            return;
        }
        if (target == NavigatorTarget.CPU) {
            // No entries are passed on for CPU cooling.
            CpuBridge.startCpuCooler(context);
            return;
        }
        // Screens are named by string, so a wrong name fails only when the activity is started,
        // with an ActivityNotFoundException.
        String className = screenOf(target);
        if (className == null) {
            NLog.i("ActivityNavigator", "no screen for %s", target);
            return;
        }
        // Stored under the same class name that the intent starts, the key that ActivityLauncher
        // also uses.
        EntrysManager.putEntrys(className, new Entrys(pageEntry, funEntry, preEntry));
        Intent intent = new Intent().setClassName(context, className);
        // Same reason as in ActivityLauncher: a non-activity context needs NEW_TASK to start a
        // screen.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns null for a target with no screen, which navigate treats as nothing to open; BOOST
     * and CPU also fall to null but never reach here from navigate.
     */
    static String screenOf(NavigatorTarget target) {
        switch (target) {
            case HOME:
                return "com.ralrobex.spaceplus.main.MainActivity";
            case JUNK:
            // JUNK and JUNK_CLEAN open the same screen.
            case JUNK_CLEAN:
                return "com.ralrobex.spaceplus.junk.JunkSyscachePermissionActivity";
            case ANTIVIRUS:
                return "com.ralrobex.spaceplus.antivirus.AntivirusActivity";
            case SCREEN_LOCK:
                return "com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenedActivity";
            case LOCK_SCREEN:
                return "com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenActivity";
            case NOTIFICATION:
                return "com.ralrobex.notify.intercept.NotifyInterceptActivity";
            case PERMISSION:
                return "com.ralrobex.spaceplus.setting.PermissionRequestActivity";
            default:
                return null;
        }
    }
}
