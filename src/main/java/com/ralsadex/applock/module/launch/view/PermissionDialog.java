/*
 * Builds and shows the usage-access prompt and reports the user's choice through Callback.
 * Refusing reports 0 at once. Accepting reports 1 only after both the settings screen and the
 * guide have started. If the settings screen cannot be opened, it reports 0 instead. The
 * activity's result for request code 3 arrives later, separately from this callback.
 */
package com.ralsadex.applock.module.launch.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.ralsadex.applock.R;

/**
 * Asks for usage access. Choice 1 opens the usage-access settings (result code 3 comes back to
 * the activity) with the guide over them; 0 is a refusal.
 */
public class PermissionDialog {

    public interface Callback {
        void onChoice(int choice);
    }

    private final Activity activity;
    private AlertDialog dialog;

    public PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new dialog and replaces the reference that dismiss() uses, so only the
     * latest dialog can be dismissed through this object.
     */
    public void show(final Callback callback) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(R.string.permission_dialog_message)
                .setNegativeButton(R.string.dialog_negetive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onChoice(0);
                    }
                })
                .setPositiveButton(R.string.give_access, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            // If no activity handles the usage-access settings intent, this throws
                            // before the guide is shown, and the catch reports a refusal.
                            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 3);
                            LaunchViewHelper.getInstance(activity).show();
                        } catch (ActivityNotFoundException e) {
                            callback.onChoice(0);
                            return;
                        }
                        // Reached only when both the launch and the guide succeeded, so the caller
                        // never hears 1 without the settings screen being opened.
                        callback.onChoice(1);
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when show() was never called or the dialog is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
