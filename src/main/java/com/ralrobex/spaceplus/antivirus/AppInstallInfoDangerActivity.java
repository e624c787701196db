/*
 * Full-screen warning that a newly installed app is risky, with buttons to open the antivirus
 * screen or close. A static showing flag is set in onCreate and cleared in onDestroy, and
 * AppInstallInfoActivity.showInstallInfo reads it so it does not stack a second dialog. The dialog
 * closes itself when stopped. Its finish override hides the window before finishing.
 */
package com.ralrobex.spaceplus.antivirus;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.base.AntivirusBaseActivity;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusActionEvent;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.AppPackages;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;

import java.util.ArrayList;

public class AppInstallInfoDangerActivity extends AntivirusBaseActivity {
    private String packageName;

    /**
     * Shared by every instance through the static field. It is read by
     * AppInstallInfoActivity.showInstallInfo through isDangerShowing.
     */
    private static boolean showing = false;

    public static boolean isDangerShowing() {
        return showing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing = true;

        packageName = getIntent().getStringExtra("packageName");
        setContentView(R.layout.antivirus_activity_app_info_danger);
        String selfName = AppNameUtils.getAppName(getApplicationContext(),
                AppPackages.getSelfPackageName());
        if (selfName == null) {
            selfName = "Space Cleaner";
        }

        ((TextView) findViewById(R.id.tv_self_app_name)).setText(selfName + " : ");

        String appName = AppNameUtils.getAppName(getApplicationContext(), packageName);
        if (appName == null) {
            appName = packageName;
        }

        TextView desc = (TextView) findViewById(R.id.tv_desc);
        // Formats the description with "__" as the argument and splits on it, so the colored app
        // name can be placed where the argument sat. For example, a formatted "A __ B" gives "A "
        // and " B". The formatted text needs non-empty text after the marker, because split drops
        // trailing empty strings and split[1] would then not exist.
        String source = ResourceUtils.getString(R.string.antivirus_realtime_danger_desc, "__");
        String[] split = source.split("__");
        desc.setText(split[0]);

        SpannableString colored = new SpannableString(appName);
        // Colors the whole app name, from 0 to its length, in the danger color.
        colored.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.antivirus_target_danger)), 0, appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc.append(colored);
        desc.append(split[1]);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntivirusActionEvent.report("9", "5");
                // If the antivirus screen is running, this dialog closes and those screens are
                // closed and reopened after a delay. Otherwise the navigator opens the antivirus
                // screen before the dialog closes.
                if (ActivityStack.isRunning(AntivirusActivity.class.getName())) {
                    finish();
                    finishAntivirusActivities();
                } else {
                    ActivityNavigator.navigate(AppInstallInfoDangerActivity.this, ActivityNavigator.NavigatorTarget.ANTIVIRUS,
                            "125", "7", "1002");
                    finish();
                }
            }
        });


        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AntivirusActionEvent.report("8", "5");
    }

    /**
     * Copies the current AntivirusActivity instances, treating null as empty, so later stack
     * changes don't affect the loop. After 250 ms it finishes each copied instance and then
     * schedules reportDelayedAction.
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
     * 800 ms later it reopens the antivirus screen with the same navigator codes as the confirm
     * button, but only if no AntivirusActivity is running anymore.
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
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog closes whenever it leaves the foreground, which also clears showing through
        // onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showing = false;
    }

    @Override
    public void finish() {
        // Sets alpha to 0 first so the window disappears at once instead of staying visible during
        // the exit.
        getWindow().getDecorView().setAlpha(0f);
        super.finish();
    }
}
