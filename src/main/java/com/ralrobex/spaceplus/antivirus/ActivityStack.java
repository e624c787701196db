/*
 * Keeps, per class name, the Activity instances added and not yet removed, all under the class
 * lock. Pages add themselves on create and remove themselves on destroy. finishAll finishes every
 * instance of a class and then drops its whole entry, so the later per-instance removes find
 * nothing to do.
 */
package com.ralrobex.spaceplus.antivirus;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The antivirus pages that are alive, by class name.
 */
public class ActivityStack {
    private static final Map<String, ArrayList<Activity>> stack = new LinkedHashMap<>();

    public static synchronized void add(Activity activity) {
        // Keyed by the runtime class, so a subclass is tracked under its own name, not its
        // parent's.
        String name = activity.getClass().getName();
        ArrayList<Activity> list = stack.get(name);
        if (list == null) {
            list = new ArrayList<>();
            stack.put(name, list);
        }
        list.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        ArrayList<Activity> list = stack.get(activity.getClass().getName());
        if (list != null) list.remove(activity);
    }

    /** Drops every entry of the class (without finishing them). */
    public static synchronized void remove(String className) {
        stack.remove(className);
    }

    public static synchronized ArrayList<Activity> getActivities(String className) {
        ArrayList<Activity> list = stack.get(className);
        // Returns a copy, so callers can loop and finish pages while other calls change the stored
        // list; null means the class was never added or has been dropped.
        return list == null ? null : new ArrayList<>(list);
    }

    /** True if a page of the class is alive and not finishing. */
    public static synchronized boolean isRunning(String className) {
        ArrayList<Activity> list = stack.get(className);
        if (list != null) {
            for (Activity activity : list) {
                if (!activity.isFinishing()) return true;
            }
        }
        return false;
    }

    public static boolean isActivityInStack(String className) {
        return isRunning(className);
    }

    public static void finishAll(String className) {
        ArrayList<Activity> list = getActivities(className);
        if (list == null) return;
        for (Activity activity : list) {
            activity.finish();
        }
        remove(className);
    }
}
