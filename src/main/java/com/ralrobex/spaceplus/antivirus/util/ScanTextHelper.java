/*
 * Static helpers that check a view's display state, read the status bar height and build the app
 * name label used on the antivirus pages.
 */
package com.ralrobex.spaceplus.antivirus.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.utils.AppPackages;
import com.ralrobex.spaceplus.util.AppNameUtils;

/**
 * View checks and texts shared by the antivirus pages.
 */
public class ScanTextHelper {

    /** True when the view and all its parents are shown. */
    public static boolean isViewVisible(View view) {
        // isShown is false once the view or any ancestor is not VISIBLE, or the view is not
        // attached to a window.
        return view != null && view.isShown();
    }

    /** True while the view is attached to a window, so animating it still shows. */
    public static boolean isViewReady(View view) {
        // A view that has been detached has no window token, so this returns false for it.
        return view != null && view.getWindowToken() != null;
    }

    /** Height of the status bar, so a view added to the decor view sits under it. */
    public static int getTopMargin(Activity activity) {
        // The platform's dimension is looked up by name; getIdentifier returns 0 when it is
        // absent, and the margin is then 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Shows this app's name followed by suffix. */
    public static void applyAppNameText(TextView textView, String suffix) {
        // The name is looked up through the application context for this app's own package.
        String selfName = AppNameUtils.getAppName(textView.getContext().getApplicationContext(),
                AppPackages.getSelfPackageName());
        // When the lookup gives null, the fixed label is used, so the text always begins with a
        // name.
        if (selfName == null) {
            selfName = "Space Cleaner";
        }
        textView.setText(selfName + suffix);
    }
}
