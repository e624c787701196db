/*
 * Runs the first password-setup screen, built around a two-page pager from GuidePagerAdapter.
 * onCreate reads the launch type, registers on EventBus, builds the pager and logs a one-time show
 * event. When a type-1 PasswordEvent arrives on the main thread, setPasswordSuccess stores
 * password type "1" and branches on whether a password was already set. A reset goes straight to
 * AppListActivity. A first set marks the password as set, then on Android M and later asks for
 * GET_ACCOUNTS to either take the Google account or ask for a security email. The pager's current
 * page is reported as the protect type in analytics, and onDestroy undoes the EventBus
 * registration.
 */
package com.ralsadex.applock.module.launch.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.applock.AppLockState;
import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.password.PasswordEvent;
import com.ralsadex.applock.module.base.BaseActivity;
import com.ralsadex.applock.module.base.PermissionCallback;
import com.ralsadex.applock.module.event.AppLockEvent;
import com.ralsadex.applock.module.event.EventReporter;
import com.ralsadex.applock.module.launch.adapter.GuidePagerAdapter;
import com.ralsadex.applock.module.view.NoTouchScrollViewPager;
import com.ralsadex.applockpubliclibrary.library.module.flurry.AnalyticsTracker;
import com.ralsadex.applockpubliclibrary.library.module.flurry.OneTimeEvents;
import com.ralsadex.applockpubliclibrary.library.module.function.AccountUtils;
import com.ralsadex.framework.log.NLog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

public class SplashSetProtectInfoActivity extends BaseActivity {
    private TextView rightTextView;
    private NoTouchScrollViewPager pager;

    /**
     * Set once in onCreate; isNewPasswordMode and setupPager read it.
     */
    private int type;

    /**
     * Passed to requestPermission with the GET_ACCOUNTS request and handed back to the callback.
     */
    private final int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_set_protect_info);

        // A missing extra gives 0. Only start() passes 1, and that value hides the tip text in
        // setupPager.
        type = getIntent().getIntExtra("type", 0);

        // While registered, setPasswordSuccess receives PasswordEvent posts; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        setupPager();

        HashMap<String, String> map = new HashMap<>();
        map.put("os_version", Build.VERSION.RELEASE);
        OneTimeEvents.logOnce(this, "password_firstset_show", map);
    }

    public boolean isNewPasswordMode() {
        return type == 1;
    }

    /**
     * Passing 1 makes isNewPasswordMode true in the started screen, so its tip text is hidden.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SplashSetProtectInfoActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * Wires the pager, the right-hand text in the back view that toggles pages, and the label that
     * follows scrolling.
     */
    private void setupPager() {
        pager = (NoTouchScrollViewPager) findViewById(R.id.splash_set_password_viewpager);
        // Without a back view, rightTextView stays null and no toggle listener is attached.
        if (getBackView() != null) {
            rightTextView = (TextView) getBackView().findViewById(R.id.back_view_default_right_text_view);
            if (rightTextView != null) {
                rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between the two pages: from page 0 it goes to 1, and from any
                        // other page back to 0.
                        pager.setCurrentItem(pager.getCurrentItem() == 0 ? 1 : 0);
                    }
                });
            }
        }
        pager.setScrollable(false);
        pager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The label names the page the toggle leads to. On page 0 ("pattern" in
                // getProtectType) it offers number unlock. On page 1 ("pin") it offers pattern
                // unlock. It is reset on every scroll callback.
                if (position == 0) {
                    rightTextView.setText(R.string.number_unlock);
                } else {
                    rightTextView.setText(R.string.pattern_unlock);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // INVISIBLE rather than GONE, so the tip keeps its space and the layout does not shift.
        if (isNewPasswordMode()) {
            findViewById(R.id.tip_text).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events whose type is 1 are handled; all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void setPasswordSuccess(PasswordEvent event) {
        if (event.getType() == 1) {
            AppLockSettings.getInstance(this).setPasswordType("1");
            // A password already set means this is a reset. The analytics "from" value is "reset"
            // here and "set" in the else branch.
            if (AppLockSettings.getInstance(getBaseContext()).isPasswordSet()) {
                AnalyticsTracker.newEvent("password_set").addParam("type", getProtectType()).addParam("from", "reset" ).send();

                // With a security email on file, the app list is started normally. Without one, it
                // needs usage access and then starts in a cleared task.
                if (AppLockSettings.getInstance(getBaseContext()).hasSecurityEmail()) {
                    startActivity(new Intent(this, AppListActivity.class));
                } else {
                    if (!AppLockState.hasUsageAccess(getBaseContext())) {
                        // Returns before finish(), so this screen stays open when usage access is
                        // missing.
                        return;
                    }
                    Intent intent = new Intent(this, AppListActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so
                    // AppListActivity becomes its only activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
            } else {
                AnalyticsTracker.newEvent("password_set").addParam("type", getProtectType()).addParam("from" , "set").send();
                // Marked set now, so a later type-1 event takes the reset branch above.
                AppLockSettings.getInstance(getBaseContext()).setPasswordSet(true);
                // Runtime permissions exist from API 23. Older devices skip the account lookup and
                // go straight to the email dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(new String[]{Manifest.permission.GET_ACCOUNTS}, requestCode, new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                            // Only one permission was requested, so index 0 holds the GET_ACCOUNTS
                            // result.
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                                EventReporter.reportPage("a509", "1");
                                if (DebugUtils.isDebug()) {
                                    NLog.e("---->>", "applock: 联系人权限允许");
                                }

                                // With no Google account on the device the user is asked for an
                                // email. Otherwise that account is stored as the Google email and
                                // the app list opens.
                                if (AccountUtils.isGoogleAccountMissing(getBaseContext())) {
                                    showSecurityEmailDialog();
                                } else {
                                    AnalyticsTracker.newEvent("first_security_email").addParam("type", "google account").send();
                                    AppLockSettings.getInstance(getBaseContext()).setGoogleEmail(AccountUtils.getGoogleAccount(getBaseContext()));
                                    startActivity(new Intent(SplashSetProtectInfoActivity.this, AppListActivity.class));
                                    finish();
                                }

                            } else {
                                // Denying the permission also leads to the email dialog, so each
                                // path ends in the app list or the dialog.
                                showSecurityEmailDialog();
                                EventReporter.reportPage("a509", "2");
                                if (DebugUtils.isDebug()) {
                                    NLog.e("---->>", "applock: 联系人权限拒绝");
                                }
                            }
                        }
                    });

                } else {
                    showSecurityEmailDialog();
                }

            }
        }
    }

    /**
     * Shows a dialog that back presses and outside taps cannot dismiss. Skip leaves with no email;
     * the positive button leaves only with a valid one. Both exits start AppListActivity and
     * finish this screen.
     */
    private void showSecurityEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashSetProtectInfoActivity.this);
        builder.setTitle(R.string.security_email_title);
        View contentView = View.inflate(SplashSetProtectInfoActivity.this, R.layout.view_security_email_edittext, null);
        final AppCompatEditText editText = (AppCompatEditText) contentView.findViewById(R.id.edit_text);
        final TextView errorText = (TextView) contentView.findViewById(R.id.error_text);
        builder.setView(contentView);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.security_email_skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsTracker.newEvent("first_security_email").addParam("type", "not set").send();
                startActivity(new Intent(SplashSetProtectInfoActivity.this, AppListActivity.class));
                EventReporter.reportPage("a505", "2");
                AppLockEvent.report("6", null, null);
                finish();
            }
        });
        // The listener is null here because a click listener set through the builder would dismiss
        // the dialog on any input. The real handler is attached after show(), so invalid input
        // keeps it open.
        builder.setPositiveButton(R.string.set_email, null);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog creates its buttons during show(), so they can only be fetched after that
        // call.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.gray5));
        positiveButton.setGravity(Gravity.RIGHT);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or invalid input shows the error text, tints the field red and leaves the
                // dialog open. Valid input clears the error tint, saves the email and leaves.
                if (!TextUtils.isEmpty(editText.getText()) && AccountUtils.isValidEmail(editText.getText().toString())) {
                    errorText.setVisibility(View.INVISIBLE);
                    editText.getBackground().setColorFilter(getResources().getColor(R.color.setting_switch_bg),
                            PorterDuff.Mode.SRC_ATOP);
                    AppLockSettings.getInstance(getBaseContext()).setSecurityEmail(editText.getText().toString());
                    startActivity(new Intent(SplashSetProtectInfoActivity.this, AppListActivity.class));
                    // The analytics type is chosen from the typed address itself: "google account"
                    // if hasGoogleAccount accepts it, otherwise "email".
                    if (AccountUtils.hasGoogleAccount(editText.getText().toString())) {
                        AnalyticsTracker.newEvent("first_security_email").addParam("type", "google account").send();
                    } else {
                        AnalyticsTracker.newEvent("first_security_email").addParam("type", "email").send();
                    }
                    EventReporter.reportPage("a505", "1");
                    AppLockEvent.report("7", null, null);
                    finish();
                } else {
                    errorText.setVisibility(View.VISIBLE);
                    editText.getBackground().setColorFilter(getResources().getColor(R.color.red1),
                            PorterDuff.Mode.SRC_ATOP);
                }
            }
        });
    }

    /**
     * Maps page 0 to "pattern" and page 1 to "pin". Any other page index falls back to the initial
     * "pattern".
     */
    private String getProtectType() {
        String protectType = "pattern";
        switch (pager.getCurrentItem()) {
            case 0:
                protectType = "pattern";
                break;
            case 1:
                protectType = "pin";
                break;
        }
        return protectType;
    }
}
