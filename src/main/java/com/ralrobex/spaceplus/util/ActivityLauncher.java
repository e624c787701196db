/*
 * Every start variant ends in startActivity, which records the entries under the target class name
 * and then starts the screen. startForResult records under the class name the caller gives,
 * because it starts the intent as it is. startIntent and startActivityIfAvailable record nothing
 * and turn a missing handler into false. The fragment helpers commit with state loss allowed.
 */
package com.ralrobex.spaceplus.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DataReport.EntrysManager;
import com.ralsadex.framework.log.NLog;

/**
 * Starts screens and records, for the started screen, the entry it was opened with (page entry,
 * function entry, previous page), which the screen reads back from EntrysManager.
 */
public final class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    private ActivityLauncher() {
    }

    public static void start(Context context, Class<? extends Activity> target, String pageEntry, String preEntry) {
        start(context, target, pageEntry, null, preEntry);
    }

    public static void start(Context context, Class<? extends Activity> target, String pageEntry, String funEntry,
                             String preEntry) {
        startActivity(context, new Intent(context, target), pageEntry, funEntry, preEntry);
    }

    public static void startActivity(Context context, Intent intent, String pageEntry, String funEntry,
                                     String preEntry) {
        // Recorded before starting, so the entries are already stored when the started screen
        // looks them up.
        record(intent, pageEntry, funEntry, preEntry);
        // A non-activity context, such as the application or a service, has no task to start into,
        // so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, Intent intent, int requestCode, String targetClassName,
                                      String pageEntry, String preEntry) {
        EntrysManager.putEntrys(targetClassName, new Entrys(pageEntry, null, preEntry));
        // requestCode is passed on unchanged, and the result comes back to activity's
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts the intent; returns false when no screen handles it. */
    public static boolean startIntent(Context context, Intent intent) {
        try {
            // Unlike startActivity, no NEW_TASK flag is added and no entries are recorded.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            NLog.e(TAG, e);
            return false;
        }
    }

    public static boolean startActivityIfAvailable(Context context, Class<? extends Activity> target) {
        return startIntent(context, new Intent(context, target));
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets the commit run after the host has saved its state, at the
        // price of the change being lost if that state is restored.
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    private static void record(Intent intent, String pageEntry, String funEntry, String preEntry) {
        // An intent without an explicit component, such as an action-only one, has no class to key
        // on, so nothing is recorded.
        if (intent.getComponent() != null) {
            EntrysManager.putEntrys(intent.getComponent().getClassName(), new Entrys(pageEntry, funEntry, preEntry));
        }
    }
}
