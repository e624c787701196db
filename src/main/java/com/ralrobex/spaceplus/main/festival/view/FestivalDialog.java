/*
 * Dialog with a title and one optional listener, which its dismiss listener calls. The field is
 * read at dismiss time, so setListener may be called at any point before the dialog closes.
 */
package com.ralrobex.spaceplus.main.festival.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralrobex.spaceplus.R;

/**
 * The festival greeting, opened from the Home tab's festival icon.
 */
public class FestivalDialog extends Dialog {
    private FestivalDialogListener listener;

    public FestivalDialog(Context context) {
        super(context);
        setTitle(R.string.main_festival_greeting);
        // An outside touch cancels the dialog and cancelling dismisses it, so the listener is also
        // called for these closes.
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogClosed();
                }
            }
        });
    }

    public void setListener(FestivalDialogListener listener) {
        this.listener = listener;
    }
}
