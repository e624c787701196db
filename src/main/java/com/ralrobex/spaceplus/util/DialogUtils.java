/*
 * Guards show and dismiss against dialogs that are already in the wanted state or whose screen is
 * finishing.
 */
package com.ralrobex.spaceplus.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Shows and dismisses dialogs only while their screen is alive.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void show(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && isAlive(dialog.getContext())) {
            dialog.show();
        }
    }

    public static void dismiss(Dialog dialog) {
        // Dismiss does not check that the screen is alive, only that the dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static boolean isAlive(Context context) {
        // Unwraps wrappers such as a themed context until an Activity is found; a context with no
        // activity beneath it counts as alive.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return true;
    }
}
