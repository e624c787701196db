/*
 * Builds an AlertDialog with the clipboard title and the given text, and maps the negative button
 * to ignore and the positive button to clear. It then shows the dialog and returns it, so the
 * caller can keep or dismiss it.
 */
package com.ralrobex.spaceplus.antivirus.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.ralrobex.spaceplus.antivirus.R;

/**
 * Asks whether to ignore or clear one clipboard entry.
 */
public class ConfirmDialog {
    public interface ConfirmDialogListener {
        void onIgnoreClick(Dialog dialog);

        void onClearClick(Dialog dialog);
    }

    /**
     * listener must not be null, because it is called without a check when a button is tapped.
     * Both callbacks get the dialog itself, which the AlertDialog also dismisses after the tap.
     */
    public static Dialog show(Activity activity, String text, final ConfirmDialogListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.antivirus_clipboard_title)
                .setMessage(text)
                .create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.antivirus_ignore),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onIgnoreClick(dialog);
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.antivirus_clear),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClearClick(dialog);
                    }
                });
        dialog.show();
        return dialog;
    }
}
