/*
 * Dialog for a timed-scan finding, with a malware or riskware layout chosen by the "type_" extra.
 * Confirm leads to the antivirus screen. If that screen is running, the dialog closes its
 * instances after 250 ms and reopens a fresh one 800 ms later, but only when none remains. If it
 * is not running, the dialog navigates there directly. Cancel and close just finish, and the
 * finish override hides the window first.
 */
package com.ralrobex.spaceplus.antivirus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.util.ScanTextHelper;
import com.ralrobex.spaceplus.antivirus.helper.TimingScanSettings;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.ArrayList;

public class TimingScanDangerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than MAL_WARE, including a missing extra, gets the riskware layout.
        if (ScanInfo.MAL_WARE.equals(getIntent().getStringExtra("type_"))) {
            setContentView(R.layout.antivirus_timing_scan_malware);
        } else {
            setContentView(R.layout.antivirus_timing_scan_riskware);
        }

        ScanTextHelper.applyAppNameText(((TextView) findViewById(R.id.tv_self_app_name)), " :");

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running antivirus screen is closed and reopened. Otherwise the navigator opens
                // it directly.
                if (ActivityStack.isRunning(AntivirusActivity.class.getName())) {
                    finish();
                    finishAntivirusActivities();
                } else {
                    ActivityNavigator.navigate(TimingScanDangerActivity.this, ActivityNavigator.NavigatorTarget.ANTIVIRUS,
                            "125", "7", "1002");
                    finish();
                }
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies the AntivirusActivity list, treating null as empty. After 250 ms it finishes each
     * instance and then schedules the reopen check.
     */
    private static void finishAntivirusActivities() {
        ArrayList<Activity> temp = ActivityStack.getActivities(AntivirusActivity.class.getName());
        if (temp == null) {
            temp = new ArrayList<>(0);
        }

        final ArrayList<Activity> list = new ArrayList<>(temp);
        SpaceApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Activity activity : list) {
                    activity.finish();
                }
                reportDelayedAction();
            }
        }, 250);
    }

    /**
     * After a further 800 ms it opens the antivirus screen only if no AntivirusActivity is still
     * running.
     */
    private static void reportDelayedAction() {
        SpaceApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityStack.isRunning(AntivirusActivity.class.getName())) {
                    ActivityNavigator.navigate(SpaceApplication.getContext(), ActivityNavigator.NavigatorTarget.ANTIVIRUS,
                            "125", "7", "1002");
                }
            }
        }, 800);
    }

    @Override
    public void finish() {
        // Hides the window before finishing so it doesn't stay visible during the exit.
        getWindow().getDecorView().setAlpha(0f);
        super.finish();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes on stop only while timed scanning is enabled. Otherwise the dialog stays in the
        // back stack.
        if (TimingScanSettings.isEnabled()) {
            finish();
        }
    }
}
