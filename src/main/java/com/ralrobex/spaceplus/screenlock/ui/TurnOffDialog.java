/*
 * Asks for the same confirmation as CloseConfirmDialog, but creates the dialog first and changes
 * its window type before show, because a dialog on a non-activity context has no window token of
 * its own. Both buttons forward to Callback; back or an outside touch calls neither.
 */
package com.ralrobex.spaceplus.screenlock.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.ralrobex.spaceplus.screenlock.R;

/**
 * Asks before turning a feature off from the lock page. Shown with the application context over
 * the lock overlay, so it is an overlay window itself.
 */
public class TurnOffDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public static AlertDialog showSmartChargeDialog(Context context, View anchor, Callback callback) {
        return show(context, anchor, R.string.screenlock_turn_off_smart_charge, callback);
    }

    public static AlertDialog showScreenLockDialog(Context context, View anchor, Callback callback) {
        return show(context, anchor, R.string.screenlock_turn_off_screen_lock, callback);
    }

    private static AlertDialog show(Context context, View anchor, int messageId, final Callback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setMessage(messageId)
                .setPositiveButton(R.string.screenlock_turn_off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // From Oreo, apps use TYPE_APPLICATION_OVERLAY; before it, TYPE_PHONE. From API 23, either
        // type needs the draw-over-other-apps grant.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        if (anchor != null) {
            // With an anchor, the dialog borrows that view's window token; the anchor must be
            // attached, or getWindowToken returns null.
            lp.token = anchor.getWindowToken();
        }
        // The attributes must be set before show, because show adds the window with whatever
        // attributes it has then.
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
