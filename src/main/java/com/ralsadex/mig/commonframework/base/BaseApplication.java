/*
 * One lifecycle callback, registered in onCreate, counts started activities: each start adds one
 * and each stop takes one away, never going below zero. When the count reaches zero the app is
 * marked backgrounded. The next start from zero after that mark sets the static flag, and a pause
 * or a fall back to zero clears it again.
 */
package com.ralsadex.mig.commonframework.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tracks whether the app came back from the background: no activity is started while the app
 * is in the background, and the flag is set when the first activity starts again, until that
 * activity is paused.
 */
public class BaseApplication extends FrameworkApp {
    /**
     * Static so it can be read without the Application instance. It is written only by the
     * lifecycle callbacks below.
     */
    private static boolean isFromBackGround;
    /**
     * Started minus stopped activities. Example: A starts (1), B starts (2), A stops (1), so the
     * app is still in the foreground.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: the last activity stops (count 0, backgrounded). When the user returns,
                // the start sees count 0 with backgrounded set, and the flag is true until that
                // activity pauses.
                if (startedActivities == 0 && backgrounded) {
                    isFromBackGround = true;
                }
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The return has been answered once the activity it brought up leaves the front.
                isFromBackGround = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // The clamp keeps the count from going negative if a stop arrives without a
                // counted start.
                if (startedActivities <= 0) {
                    startedActivities = 0;
                    backgrounded = true;
                    isFromBackGround = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Starts false, so the app's first launch never counts as a return from the background.
     */
    private boolean backgrounded;

    /** True while the app returns to the foreground after all its activities were stopped. */
    public static boolean getIsFromBackGround() {
        return isFromBackGround;
    }
}
