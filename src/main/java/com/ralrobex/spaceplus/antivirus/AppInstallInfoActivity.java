/*
 * Shows a short popup after an app is installed, and decides which popup that is. showInstallInfo
 * uses network state, the ignore list and the safe flag to choose between three results: the
 * danger dialog, this popup, or a hand-off to InstallInfoHelper. Before it starts either popup it
 * sends a local broadcast. Any instance of this popup that is already open receives it and closes,
 * so only the newest one stays on screen. A popup closes itself when tapped, when stopped, or
 * after 3 or 5 seconds, and dismiss protects against finishing twice.
 */
package com.ralrobex.spaceplus.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.base.AntivirusBaseActivity;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusActionEvent;
import com.ralrobex.spaceplus.antivirus.helper.InstallInfoHelper;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralrobex.spaceplus.base.utils.AppPackages;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.ResourceUtils;

import space.network.util.net.NetworkChecker;

public class AppInstallInfoActivity extends AntivirusBaseActivity {
    /**
     * Registered in onCreate for the "appInstallInfo.new" action. It closes this popup at once,
     * with no fade, when another popup is about to open.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismiss(false);
        }
    };

    /**
     * Returns without doing anything when there is no network or the package name is null or
     * empty. Only an unsafe package that is not on the ignore list reaches the danger dialog. An
     * ignored unsafe package takes the same path as a safe one. For example, safe=false with an
     * ignored package skips the first branch, finds isSafeCheckEnabled true, and ends in
     * notifySafeInstall.
     */
    public static void showInstallInfo(String packageName, boolean safe) {
        if (!NetworkChecker.isNetworkAvailable(SpaceApplication.getContext()) || packageName == null || packageName.isEmpty()) {
            return;
        }
        if (!safe && !IgnoreListManager.getInstance().isIgnored(packageName)){
            // When a danger dialog is already open, the new unsafe result is dropped rather than
            // opening a second dialog.
            if (!AppInstallInfoDangerActivity.isDangerShowing()) {
                // Closes any open AppInstallInfoActivity before the danger dialog appears.
                LocalBroadcastManager.getInstance(SpaceApplication.getContext()).sendBroadcast(new Intent().setAction("com.ralrobex.spaceplus.antivirus.appInstallInfo.new"));
                Intent intent = new Intent(SpaceApplication.getContext(), AppInstallInfoDangerActivity.class);
                intent.putExtra("packageName", packageName);
                // NEW_TASK is needed because the application context starts the activity, not an
                // activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SpaceApplication.getContext().startActivity(intent);
            }
        } else if (!isSafeCheckEnabled()) {
            LocalBroadcastManager.getInstance(SpaceApplication.getContext()).sendBroadcast(new Intent().setAction("com.ralrobex.spaceplus.antivirus.appInstallInfo.new"));
            Intent intent = new Intent(SpaceApplication.getContext(), AppInstallInfoActivity.class);
            intent.putExtra("packageName", packageName);
            intent.putExtra("safe", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SpaceApplication.getContext().startActivity(intent);
        } else {
            InstallInfoHelper.notifySafeInstall(packageName);
        }

    }

    /**
     * Returns a fixed true. As a result, showInstallInfo sends safe installs to
     * InstallInfoHelper.notifySafeInstall and does not open this popup.
     */
    private static boolean isSafeCheckEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("packageName");
        // Defaults to true when the extra is absent. showInstallInfo always puts true, so the red
        // underlined branch below is reached only by an intent that carries safe=false.
        boolean safe = getIntent().getBooleanExtra("safe", true);
        if (packageName == null) {
            finish();
            return;
        }
        setContentView(R.layout.antivirus_activity_app_install_info);
        String selfName = AppNameUtils.getAppName(getApplicationContext(),
                AppPackages.getSelfPackageName());
        if (selfName == null) {
            selfName = "Space Cleaner";
        }

        ((TextView) findViewById(R.id.tv_self_app_name)).setText(selfName + " : ");

        final TextView tvName = (TextView) findViewById(R.id.tv_apk_install_name);
        final TextView tvState = (TextView) findViewById(R.id.tv_apk_install_safe);
        String safeHead = ResourceUtils.getString(R.string.antivirus_result_safe_head_title);
        String appName = AppNameUtils.getAppName(getApplicationContext(), packageName);
        // Falls back to the raw package name when no label can be found.
        if (appName == null) {
            appName = packageName;
        }
        String install = appName + ResourceUtils.getString(R.string.antivirus_install_apk_with_risk);
        String deal = ResourceUtils.getString(R.string.antivirus_install_apk_deal);

        if (safe) {
            tvName.setText(appName);
            tvState.setText(safeHead + " ! ");
        } else {
            tvName.setText(install + " , ");
            tvState.setText(deal + " ! ");
            tvState.setTextColor(Color.parseColor("#FF5C5C"));
            tvState.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        // Applies whether or not the package is safe. For an unsafe package it replaces the text
        // but keeps the red underline set above.
        if (IgnoreListManager.getInstance().isIgnored(packageName)) {
            tvState.setText(ResourceUtils.getString(R.string.antivirus_app_monitor_ignore_risk));
        }

        // Compares the combined text width in pixels with 90% of the screen width minus 90dp. For
        // example, on a 1080px-wide screen at density 3 the limit is 972 - 270 = 702px.
        if (tvName.getPaint().measureText(tvName.getText().toString()) + tvState.getPaint().measureText(tvState.getText().toString()) > (DensityUtil.getScreenWidth(this) * 0.9f - DensityUtil.dp2px(90.0f))) {
            //文字状态会在两行显示
            LinearLayout layoutText = (LinearLayout) findViewById(R.id.layout_text);
            layoutText.setOrientation(LinearLayout.VERTICAL);
        }

        // Only the unsafe layout gets a click target that leads to the antivirus screen.
        if (!safe) {
            findViewById(R.id.layout_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AntivirusActionEvent.report("9", "5");
                    // If the antivirus screen is already running, the popup just closes and the
                    // user returns to it. Otherwise the navigator opens that screen first.
                    if (ActivityStack.isRunning(AntivirusActivity.class.getName())) {
                        dismiss(true);
                    } else {
                        ActivityNavigator.navigate(AppInstallInfoActivity.this, ActivityNavigator.NavigatorTarget.ANTIVIRUS,
                                "125", "7", "1002");
                        dismiss(true);
                    }
                }
            });
        }

        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });

        // Fallback auto-close timer posted on the decor view. If the popup has already closed,
        // dismiss returns early because isFinishing is true.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss(true);
            }
        }, safe ? 3000 : 5000);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrobex.spaceplus.antivirus.appInstallInfo.new");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Reports a different event code depending on whether the result is safe.
        AntivirusActionEvent.report(safe ? "7" : "8", "5");
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground closes the popup immediately, so it never comes back later from
        // the back stack.
        dismiss(false);
    }

    @Override
    protected void onDestroy() {
        // onCreate returns before registering when packageName is null, so this call can run for a
        // receiver that was never registered. Any exception is only logged.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * With animate=false the popup finishes at once. With animate=true it fades the decor view to
     * alpha 0 over 200 ms and finishes when the fade ends. The isFinishing checks stop a second
     * call, such as the timer firing after a tap, from finishing again.
     */
    private void dismiss(boolean animate) {
        if (isFinishing()) {
            return;
        }
        if (!animate) {
            finish();
            return;
        }
        getWindow().getDecorView().animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }).start();
    }
}
