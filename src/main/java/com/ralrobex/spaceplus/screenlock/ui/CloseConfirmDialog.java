/*
 * Both public methods build the same activity-bound AlertDialog through show, differing only in
 * the message string, and return it already shown so the caller can dismiss it. The positive
 * button calls onConfirm and the negative one calls onCancel; dismissing with back or an outside
 * touch calls neither.
 */
package com.ralrobex.spaceplus.screenlock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralrobex.spaceplus.screenlock.R;

/**
 * Asks before a settings screen turns smart charge or screen lock off.
 */
public class CloseConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public static AlertDialog showCloseSmartCharge(Activity activity, String source, ConfirmListener listener) {
        return show(activity, R.string.screenlock_turn_off_smart_charge, listener);
    }

    public static AlertDialog showCloseScreenLock(Activity activity, String source, ConfirmListener listener) {
        return show(activity, R.string.screenlock_turn_off_screen_lock, listener);
    }

    /**
     * The listener is final because both anonymous click handlers capture it; a null listener
     * fails only when a button is pressed.
     */
    private static AlertDialog show(Activity activity, int messageId, final ConfirmListener listener) {
        return new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.screenlock_turn_off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
