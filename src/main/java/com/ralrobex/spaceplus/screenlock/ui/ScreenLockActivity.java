/*
 * Works through two static fields: onLockViewShown sets lockShown and starts the activity,
 * onCreate records the instance as current, and onLockViewHidden clears the flag and finishes
 * current.
 */
package com.ralrobex.spaceplus.screenlock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An empty, see-through activity kept under the lock overlay while it shows, so the app stays in
 * the foreground; it finishes when the overlay goes.
 */
public class ScreenLockActivity extends Activity {
    private static boolean lockShown;
    private static ScreenLockActivity current;

    public static void onLockViewShown(Context context) {
        lockShown = true;
        Intent intent = new Intent(context, ScreenLockActivity.class);
        // NO_ANIMATION and EXCLUDE_FROM_RECENTS keep the start invisible and out of the recents
        // list; NEW_TASK allows a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public static void onLockViewHidden() {
        lockShown = false;
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // Handles a hide that arrives before the activity is created: the flag is already false,
        // so the late activity finishes at once.
        if (!lockShown) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears current only if it still points here, so a newer instance created in the meantime
        // stays reachable by onLockViewHidden.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
