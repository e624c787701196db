/*
 * Shows a single-choice dialog of relock modes read from a string array, with the stored index
 * checked, and passes a tapped row to the listener. The index and the listener are read only when
 * the dialog is built and when a row is tapped, so callers set both before showDialog.
 */
package com.ralsadex.applock.module.setting.activity.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ralsadex.applock.R;

/** Picks the relock mode from lock_screen_mode_value, with the current one checked. */
public class LockModeDialog {
    private final Context context;
    /**
     * Row checked when the dialog opens; it is 0, the first mode, unless set.
     */
    private int selectedIndex;
    private OnLockModeSelectedListener listener;

    public LockModeDialog(Context context) {
        this.context = context;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setOnLockModeSelectedListener(OnLockModeSelectedListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        final String[] modes = context.getResources().getStringArray(R.array.lock_screen_mode_value);
        new AlertDialog.Builder(context)
                .setTitle(R.string.relock_mode_title)
                .setSingleChoiceItems(modes, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One tap both closes the dialog and picks a mode, so there is no separate
                        // confirm button.
                        dialog.dismiss();
                        if (listener != null) {
                            // The position and the label at that position go out together: which 2
                            // gives modes[2].
                            listener.onLockModeSelected(which, modes[which]);
                        }
                    }
                })
                .show();
    }
}
