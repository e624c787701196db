/*
 * A dialog-only activity started by start with a type extra. onCreate counts the showing in
 * ScreenLockPrefs before it builds the dialog, and the dismiss listener finishes the activity, so
 * the activity lives only as long as its dialog. Button handlers run before the dialog dismisses,
 * so each choice is carried out before finish.
 */
package com.ralrobex.spaceplus.screenlock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.spaceplus.screenlock.R;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;

/**
 * Offers to turn on smart charge: Open goes to the guide, "Never" stores the never-show flag. Each
 * showing counts toward today's limit.
 */
public class FunctionNoticeActivity extends Activity {

    /**
     * NEW_TASK lets callers start this from a service or an application context, not only from an
     * activity.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FunctionNoticeActivity.class);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as ScreenLockPrefs.CHARGING. The count is taken on every
        // onCreate, including a recreation after a configuration change.
        ScreenLockPrefs.getInstance().incrementFunctionNoticeTimes(getIntent().getIntExtra("type", ScreenLockPrefs.CHARGING));
        new AlertDialog.Builder(this)
                .setTitle(R.string.screenlock_setting_screen_smart_charge)
                .setMessage(R.string.screenlock_guide_desc1)
                .setPositiveButton(R.string.screenlock_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChargingLockOpenActivity.start(FunctionNoticeActivity.this, 1, 1);
                    }
                })
                .setNegativeButton(R.string.screenlock_never_show, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the flag is stored here; the dialog then dismisses itself, and the
                        // dismiss listener finishes the activity.
                        ScreenLockPrefs.getInstance().setNeverShowChargingNotice(true);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Finishing on dismiss covers both buttons and the back key, so the
                        // activity never stays open without its dialog.
                        finish();
                    }
                })
                .show();
    }
}
