/*
 * Puts a PIN or pattern unlock screen in front of the app's own activities, driven by the activity
 * lifecycle. The first onActivityCreated registers the unlock window and activity classes with
 * LockTimeManager and fills the lockable list. Each start may launch an unlock activity in two
 * cases. The first is when LockedActivityMatcher accepts the last paused class and the starting
 * class. The second is when the visible-activity count is zero, a password exists and the activity
 * is lockable. Starts raise that count, stops lower it, and pauses record the class name the
 * matcher receives.
 */
package com.ralsadex.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.config.LockedActivityMatcher;
import com.ralsadex.applock.module.launch.activity.AppListActivity;
import com.ralsadex.applock.module.launch.activity.RecommendGuideActivity;
import com.ralsadex.applock.module.lock.locker.activity.PatternUnlockActivity;
import com.ralsadex.applock.module.lock.locker.activity.PinUnlockActivity;
import com.ralsadex.applock.module.lock.locker.window.PatternUnlockWindow;
import com.ralsadex.applock.module.lock.locker.window.PinUnlockWindow;
import com.ralsadex.applock.module.setting.activity.PasswordSettingActivity;
import com.ralsadex.applock.module.setting.activity.ResetPatternLockActivity;
import com.ralsadex.applock.module.setting.activity.ResetPinLockActivity;
import com.ralsadex.applock.module.setting.activity.SettingsActivity;
import com.ralsadex.applock.utils.LogUtils;
import com.ralsadex.applockpubliclibrary.library.LockTimeManager;
import com.ralsadex.applockpubliclibrary.library.module.flurry.AnalyticsTracker;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLockActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities that must be unlocked when the app comes back to the foreground; copied into
     * lockableActivities on the first creation.
     */
    private static Class[] defaultLockableClasses = new Class[]{
            AppListActivity.class,
            RecommendGuideActivity.class,
            PasswordSettingActivity.class,
            ResetPatternLockActivity.class,
            ResetPinLockActivity.class,
            SettingsActivity.class,
    };

    /**
     * Replaced in onActivityCreated by a fixed-size Arrays.asList view, so add or remove on it
     * afterwards throws UnsupportedOperationException; until then it is empty and the count-based
     * lock cannot fire.
     */
    public static List<Class> lockableActivities = new ArrayList<>();

    /**
     * Null until the first pause; passed to LockedActivityMatcher as the class the user came from.
     */
    private String lastPausedClassName;
    private boolean initialized = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Runs once per callbacks instance, on the first created activity, since setting up the
        // unlock windows needs its application Context.
        if (!initialized) {
            LockTimeManager.getInstance().initUnlockWindows(activity.getApplicationContext(),
                    PatternUnlockWindow.class, PinUnlockWindow.class);
            LockTimeManager.getInstance().setUnlockClasses(PatternUnlockWindow.class, PinUnlockWindow.class,
                    PatternUnlockActivity.class, PinUnlockActivity.class);

            lockableActivities = Arrays.asList(defaultLockableClasses);

            initialized = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Context ctx = activity.getApplicationContext();

        if (LockedActivityMatcher.shouldLock(lastPausedClassName,
                activity.getClass().getName())) {
            // This branch prefers PIN when both lock types are enabled, while the count-based
            // branch below prefers pattern.
            if (AppLockSettings.getInstance(ctx).isPinLockEnabled()) {
                activity.startActivity(new Intent(activity, PinUnlockActivity.class));
            } else if (AppLockSettings.getInstance(ctx).isPatternLockEnabled()) {
                activity.startActivity(new Intent(activity, PatternUnlockActivity.class));
            }
        }

        // The count falls below zero whenever stops outnumber starts; clamping keeps the zero test
        // below meaningful.
        if (AppLockSettings.getInstance(ctx).getVisibleActivityCount() < 0) {
            AppLockSettings.getInstance(ctx).setVisibleActivityCount(0);
        }

        // Zero means no activity of the app was visible before this one; the increment comes after
        // this test, so this start is judged at 0 and only then moves the count to 1.
        if (AppLockSettings.getInstance(ctx).getVisibleActivityCount() == 0 &&
                PasswordManager.getInstance(ctx).havePwd() &&
                lockableActivities.contains(activity.getClass())) {
            if (AppLockSettings.getInstance(ctx).isPatternLockEnabled()) {
                LogUtils.debug("Tag", "onActivityStarted  activity visible count 0");
                Intent intent = new Intent(activity, PatternUnlockActivity.class);
                intent.putExtra("from", "");
                activity.startActivity(intent);
            } else if (AppLockSettings.getInstance(ctx).isPinLockEnabled()) {
                Intent intent = new Intent(activity, PinUnlockActivity.class);
                intent.putExtra("from", "");
                activity.startActivity(intent);
            }
        }
        // Every start adds one, the unlock activities' own starts included, matched by a decrement
        // in onActivityStopped.
        AppLockSettings.getInstance(ctx).setVisibleActivityCount(
                AppLockSettings.getInstance(ctx).getVisibleActivityCount() + 1);

        AnalyticsTracker.flush();
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastPausedClassName = activity.getClass().getName();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrements with no lower bound; onActivityStarted clamps a negative value back to zero.
        AppLockSettings.getInstance(activity.getApplicationContext())
                .setVisibleActivityCount(
                        AppLockSettings.getInstance(activity.getApplicationContext()).getVisibleActivityCount() - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
