/*
 * Entry screen of the app lock, which gates the app behind its own stored password. onCreate
 * checks PasswordManager: with neither a pattern nor a PIN stored it hands off to the guide and
 * finishes; otherwise it shows the splash layout and builds either a pattern view or a numeric
 * keypad from the stored lock type. A correct entry routes on through openAfterUnlock, and a wrong
 * one notifies rightWrapper, whose second checkbox toggles stealth pattern or random keyboard and
 * persists the choice in AppLockSettings. The activity is registered on EventBus from onCreate to
 * onDestroy so that a PasswordEvent of type 1 can close it.
 */
package com.ralsadex.applock.module.launch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.applock.R;
import com.ralsadex.applock.AppLockState;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.base.BaseActivity;
import com.ralsadex.applock.module.password.PasswordEvent;
import com.ralsadex.applock.module.event.EventReporter;
import com.ralsadex.applock.module.lock.manager.LockManager;
import com.ralsadex.applock.module.lock.locker.view.LockPatternView;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberKeyboard;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberPasswordProcessor;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.OnPasswordHandledListener;
import com.ralsadex.applock.module.view.BackViewDefaultRightWrapper;
import com.ralsadex.applock.module.view.FingerprintTipView;
import com.ralsadex.applock.utils.DisplayUtils;
import com.ralsadex.applockpubliclibrary.library.module.flurry.AnalyticsTracker;
import com.ralsadex.applockpubliclibrary.library.module.flurry.EventName;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;
import com.ralsadex.framework.log.NLog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class LaunchActivity extends BaseActivity {



    /**
     * Assigned only when the stored lock type is 2; the two keypad fields below are assigned only
     * in the other branch, and all stay null when onCreate takes the guide path.
     */
    private  LockPatternView patternView;
    private  NumberKeyboard numberKeyboard;
    private  NumberPasswordProcessor numberPasswordProcessor;
    private FingerprintTipView fingerprintTipView;

    /**
     * Assigned in initLockViews; it receives wrong-password notices, carries the forgot-password
     * action and hosts the mode checkbox.
     */
    private BackViewDefaultRightWrapper rightWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.init(getApplicationContext());

        // Registering here and unregistering in onDestroy keeps the subscription tied to the
        // activity's lifetime, so setPasswordSuccess is never delivered to a destroyed instance.
        EventBus.getDefault().register(this);

        LockManager.getInstance(getApplicationContext()).attachContext(getBaseContext());
        AnalyticsTracker.sendDailyEvent(getApplicationContext(), EventName.DailyEvent.Applock_Active);
        // The guide path finishes without calling setContentView, so no lock views are built in
        // that case.
        if (isPasswordUnset()) {
            // 尚未设置密码, 进入引导页面
            goToGuide();
        } else {
            //进入锁屏页面
            setContentView(R.layout.applock_activity_splash);

            initLockViews();

            EventReporter.report("a511", "", "1");
        }


    }


    /**
     * 未设置手势密码和数字密码时返回 true
     */
    private boolean isPasswordUnset() {
        PasswordManager pm = PasswordManager.getInstance(this);
        // Returns true only when both are missing; either a pattern or a PIN alone is enough to
        // show the lock screen.
        if (pm.bHavePatternPwd() == false && pm.isHavePinPwd() == false) {
            return true;
        }
        return false;
    }


    private void openAfterUnlock() {
        // Three outcomes: guide not completed with usage access granted goes to the app list,
        // guide not completed without access goes back to the guide, and a completed guide always
        // goes to the app list.
        if (AppLockSettings.getInstance(this).isGuideCompleted() == false) {
            if (AppLockState.hasUsageAccess(this)) {
                goToAppList();
            } else {
                goToGuide();
            }
        } else {
            goToAppList();
        }
    }

    private void goToGuide() {
        Intent it = new Intent(this, RecommendGuideActivity.class);
        // Finishing right after the start drops this lock screen from the back stack, so Back from
        // the next screen does not return here.
        startActivity(it);
        finish();
    }


    private void goToAppList() {
        Intent it = new Intent(this, AppListActivity.class);
        startActivity(it);
        finish();
    }


    private  void initLockViews() {
        rightWrapper = ((BackViewDefaultRightWrapper) findViewById(R.id.right_wrapper));
        // Here the forgot-password action only reports the click and logs it in debug builds.
        rightWrapper.forgotPasswordAction = (new Runnable() {
            public void run() {
                EventReporter.report("a511", "1");//找回密码按钮点击
                if (DebugUtils.isDebug()){
                    NLog.e("---->>","AppLock:入口解锁: " + "点击忘记密码");
                }

            }
        });

        // The value 2 selects the pattern lock; any other value, including whatever an unset
        // setting returns, selects the numeric keypad.
        if (AppLockSettings.getInstance(this).getLockType() == 2) {
            patternView =  (LockPatternView) findViewById(R.id.window_pattern_lock_default);
            patternView.setVisibility(View.VISIBLE);
            patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

                @Override
                public void onPatternCellAdded(List<LockPatternView.PatternCell> paramList) {

                }

                @Override
                public void onPatternStart() {
                    // Cancels a pending clear from a previous wrong attempt so the new stroke is
                    // not wiped while it is being drawn.
                    patternView.removeCallbacks(clearPatternRunnable);
                }

                @Override
                public void onPatternDetected(List<LockPatternView.PatternCell> paramList) {
                    // The drawn cells are turned into a string and checked against the stored
                    // pattern by PasswordManager.
                    String inputPwd = LockPatternView.patternToString(paramList);
                    PasswordManager pm = PasswordManager.getInstance(LaunchActivity.this);
                    boolean bUnLocked = pm.checkPatternPwd(inputPwd);
                    if (bUnLocked) {
                        AnalyticsTracker.newEvent("password_unlock").addParam("from", "own").addParam("name", getString(R.string.app_name) + ";" + getPackageName()).addParam("type", "pattern").send();
                        openAfterUnlock();
                    } else {
                        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // The wrong pattern stays on screen in the Wrong display mode for 600 ms,
                        // then clearPatternRunnable erases it.
                        patternView.postDelayed(clearPatternRunnable, 600L);
                        rightWrapper.onPasswordWrong();
                    }

                }

                @Override
                public void onPatternCleared() {


                }
            });
            // The stored flag means visible. The checkbox shows the
            // inverse, so visible=true leaves it unchecked.
            boolean patternVisible =  AppLockSettings.getInstance(getApplicationContext()).isPatternVisible();
            patternView.setInStealthMode(!patternVisible);
            rightWrapper.getSecondItemCbView().setChecked(!patternVisible);
            rightWrapper.getSecondItemTextView().setText(getResources().getString(R.string.Invisible_pattern));
            rightWrapper.getSecondItemView()
                    .setOnClickListener(new StealthClickListener());
        } else {
            numberKeyboard = (NumberKeyboard) findViewById(R.id.window_pin_lock_icon_view);
            numberPasswordProcessor = ((NumberPasswordProcessor) findViewById(R.id.number_keyboard_processor));
            // The keypad feeds its key presses to the processor, which judges the entered PIN and
            // reports the outcome through the listener set below.
            numberKeyboard.setPasswordProcessor(numberPasswordProcessor);

            numberKeyboard.setVisibility(View.VISIBLE);
            numberPasswordProcessor.setVisibility(View.VISIBLE);

            numberPasswordProcessor.setOnPswHandledListener(new OnPasswordHandledListener() {
                @Override
                public void onPasswordHandled(boolean authPass) {

                    if (authPass) {
                        AnalyticsTracker.newEvent("password_unlock").addParam("from", "own").addParam("name", getString(R.string.app_name) + ";" + getPackageName()).addParam("type", "pin").send();
                        openAfterUnlock();
                    } else {
                        rightWrapper.onPasswordWrong();
                    }
                }
            });

            // Unlike the pattern branch, the checkbox here mirrors the stored flag directly: true
            // means shuffled keys and a checked box.
            boolean bDisOrganizeMode = AppLockSettings.getInstance(getApplicationContext()).isRandomKeyboard();
            numberKeyboard.setDisorganizeMode(bDisOrganizeMode);
            rightWrapper.getSecondItemCbView().setChecked(bDisOrganizeMode);
            rightWrapper.getSecondItemTextView().setText(getResources().getString(R.string.Random_keyboard));
            rightWrapper.getSecondItemView()
                    .setOnClickListener(new DisorganizeClickListener());
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void setPasswordSuccess(PasswordEvent reportEvent) {
        // Delivered on the main thread; only type 1 closes this screen, and other event types are
        // ignored.
        if (reportEvent.getType() == 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and the report and log below still run
        // afterwards.
        super.onBackPressed();

        EventReporter.report("a511", "4");//入口解锁: 物理back
        if (DebugUtils.isDebug()){
            NLog.e("---->>","AppLock入口解锁: " + " 物理back");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted only by the pattern listener after a wrong attempt; the null check guards against
     * running when no pattern view was assigned.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (patternView != null) patternView.clearPattern();
        }
    };


    /**
     * Runs on every onStart, so the fingerprint tip is hidden each time the screen becomes
     * visible.
     */
    private void initFingerprintTip() {
        fingerprintTipView = (FingerprintTipView) findViewById(R.id.finger_print_tip_wrapper);
        fingerprintTipView.setVisibility(View.GONE);
    }


    class StealthClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles stealth and stores the old stealth value as the visible flag, keeping the
            // inverse relation: for example stealth false becomes true, the box is checked and
            // visible is stored as false; the report sends "2" for hiding and "3" for showing.
            boolean bStealthMode = patternView.isInStealthMode();
            patternView.setInStealthMode(!bStealthMode);
            rightWrapper.getSecondItemCbView().setChecked(!bStealthMode);
            AppLockSettings.getInstance(getApplicationContext()).setPatternVisible(bStealthMode);

            AnalyticsTracker.newEvent("unlock_invisible_pattern").addParam("status", !bStealthMode ? "on" : "off").send();
            EventReporter.report("a511", !bStealthMode ? "2" : "3");//隐藏轨迹按钮点击：2选择隐藏  3取消隐藏
            if (DebugUtils.isDebug()){

                NLog.e("---->>","" + (!bStealthMode?"隐藏轨迹":"取消隐藏"));
            }

        }
    }

    class DisorganizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A straight toggle: for example old false becomes true, the keys are shuffled, the
            // box is checked and true is stored, and the report sends "5"; turning it off sends
            // "6".
            boolean bDisorganizeModeOld = numberKeyboard.getDisorganizeMode();
            numberKeyboard.setDisorganizeMode(!bDisorganizeModeOld);
            rightWrapper.getSecondItemCbView().setChecked(!bDisorganizeModeOld);
            AppLockSettings.getInstance(getApplicationContext()).setRandomKeyboard(!bDisorganizeModeOld);

            AnalyticsTracker.newEvent("unlock_random_keyboard").addParam("status", !bDisorganizeModeOld ? "on" : "off").send();
            EventReporter.report("a511", !bDisorganizeModeOld ? "5" : "6");//随机键盘点击事件 5：选择乱序 6：取消乱序
            if (DebugUtils.isDebug()){

                NLog.e("---->>","" + (!bDisorganizeModeOld?"选择乱序":"取消乱序"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initFingerprintTip();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the wrapper react to the screen going to the background each time it stops.
        rightWrapper.onActivityStop();
    }

}
