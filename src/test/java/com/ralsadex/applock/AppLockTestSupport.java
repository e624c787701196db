/*
 * Sets up device state for the app-lock tests through Robolectric shadows: launchable apps in the
 * package manager, a usage history, touch input for the pattern view, clicks on a PIN keyboard,
 * and a wait that runs the main looper until a condition holds. Every helper works on the one
 * application returned by app().
 */
package com.ralsadex.applock;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import static org.robolectric.Shadows.shadowOf;

/** What the app-lock tests set up as a device would: installed apps, usage access, touches. */
final class AppLockTestSupport {
    private AppLockTestSupport() {
    }

    static android.app.Application app() {
        // Each test gets a fresh Robolectric application, so state written through it is local to
        // that test.
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a launchable app. */
    static void installApp(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // The activity is named after the package, so each entry can be told apart; installing the
        // same package twice adds a second launcher entry.
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The entry answers a MAIN/LAUNCHER query, which is how the code under test lists the
        // installed apps.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /** Usage access granted: the usage history is not empty. */
    static void grantUsageAccess() {
        // One stat for the "android" package, with first and last times of 1 and 2, is enough to
        // make the history non-empty.
        usageStats().addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("android")
                        .setFirstTimeStamp(1).setLastTimeStamp(2).build());
    }

    static ShadowUsageStatsManager usageStats() {
        return shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
    }

    /** Runs the main looper until the condition holds (work may come from a loader thread). */
    static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The wait is at most 500 × 10 ms, about 5 s. On timeout it returns silently, so the
        // caller's next assertion is what reports the failure.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Draws a pattern over the 3x3 grid view through touch events; cells are row * 3 + column. */
    static void drawPattern(View view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell centres lie at 1/6, 3/6 and 5/6 of the view. For example, cell 5 is column 2
            // and row 1, which gives x = 5/6 of the width and y = 3/6 of the height.
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // All events share one time; the first cell is a press and the rest are moves.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release at (0, 0) ends the gesture; its position is not used to pick a cell.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Types a PIN on the number keyboard by clicking the keys that show the digits. */
    static void typePin(android.view.ViewGroup keyboard, String pin) {
        for (char c : pin.toCharArray()) {
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                // Every child of the keyboard is cast to Button.
                android.widget.Button key = (android.widget.Button) keyboard.getChildAt(i);
                // The first key whose text matches the digit is clicked, and a digit that no key
                // shows is skipped.
                if (key.getText().toString().equals(String.valueOf(c))) {
                    key.performClick();
                    break;
                }
            }
        }
    }
}
