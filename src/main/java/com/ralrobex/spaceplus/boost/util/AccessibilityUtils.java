/*
 * Parses the secure setting that lists enabled accessibility services, and opens the system screen
 * where those services are switched on.
 */
package com.ralrobex.spaceplus.boost.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's accessibility service: whether it is on, and the way to the system screen that turns
 * it on.
 */
public class AccessibilityUtils {

    /**
     * True when the enabled accessibility services include pkg's service (any of pkg's services
     * when serviceName is null).
     */
    public static boolean isServiceEnabled(Context context, String pkg, String serviceName) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        // Entries are separated by colons and each has the form package/class; an entry that does
        // not split into exactly those two parts, or whose package differs, is skipped.
        for (String s : enabled.split(":")) {
            String[] parts = s.split("/");
            if (parts.length != 2 || !parts[0].equals(pkg)) {
                continue;
            }
            // A class name that starts with a dot is expanded with the package, so "com.a/.S"
            // gives "com.a.S"; serviceName must therefore be the full class name.
            String cls = parts[1].startsWith(".") ? pkg + parts[1] : parts[1];
            if (serviceName == null || cls.equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system accessibility settings with a note saying what to turn on.
     */
    public static void showAccessibilityGuide(Context context, int iconRes, String text, boolean longToast) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity can handle the intent, the method returns quietly and shows no note.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return;
        }
        // The toast comes only after the settings screen has started, so it appears on top of that
        // screen.
        Toast.makeText(context, text, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
