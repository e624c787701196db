/*
 * Shows a pattern lock window for the package named in the start bundle, and unlocks that package
 * when the drawn pattern matches the stored one. onCreate builds the views once: it pushes the
 * header back view below the status bar, wires the pattern listener and the hide-trail toggle, and
 * sizes and requests a banner ad. onStart needs those views; it fills the header with the locked
 * app's icon and label, rebuilds the lock-time tip, and restores the saved hide-trail setting into
 * both the pattern view and its checkbox. A matching pattern sets the unlocked flag and asks
 * MonitorImpl to unlock the package. finish reports an event only when no pattern matched, then
 * clears the pending-unlock setting and releases the shared AdManager.
 */
package com.ralsadex.applock.module.lock.locker.window;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralsadex.applock.R;
import com.ralsadex.applock.module.ad.AdManager;
import com.ralsadex.applock.module.ad.AdverContainer;
import com.ralsadex.applock.module.event.EventReporter;
import com.ralsadex.applock.module.lock.locker.view.LockPatternView;
import com.ralsadex.applock.module.permission.UsageAccessHelper;
import com.ralsadex.applock.module.theme.ThemeManager;
import com.ralsadex.applock.module.view.BackView;
import com.ralsadex.applock.module.view.WindowBackViewRightWrapper;
import com.ralsadex.applock.utils.DisplayUtils;
import com.ralsadex.applock.utils.LogUtils;
import com.ralsadex.applockpubliclibrary.library.LockTimeManager;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.MonitorImpl;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.XWindowImpl;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation.UnlockWindow;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation.WindowType;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.framework.log.NLog;

import java.util.List;

@UnlockWindow(type = WindowType.PatternType)
public class PatternUnlockWindow extends XWindowImpl {

    private ThemeManager themeManager;
    private ViewGroup rootView;
    private LockPatternView patternView;
    private ImageView backgroundImage;
    private WindowBackViewRightWrapper rightWrapper;
    private BackView backView;
    /**
     * Package to unlock. It is read from the "pkgname" extra on each onStart and passed to
     * MonitorImpl.unlock when a pattern matches.
     */
    private String packageName;
    private String appName;
    /**
     * Assigned in setupTipView, which must run before startTipAnimation uses it.
     */
    private LinearLayout tipLayout;
    //广告条
    private AdverContainer adContainer;

    public PatternUnlockWindow(Context context, Object window, Object params) {
        super(context, window, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_pattern_lock_layout);
        rootView = (ViewGroup) findViewById(R.id.root_view);
        rightWrapper = (WindowBackViewRightWrapper) findViewById(R.id.right_wrapper);
        rightWrapper.analyticsEnabled = true;
        rightWrapper.setPopRootView(rootView);
        backgroundImage = (ImageView) findViewById(R.id.bg_image);
        if (setRootViewStatusBarPadding()) {
            backView = rootView.findViewById(R.id.back_view);
            ViewGroup.LayoutParams layoutParams = backView.getLayoutParams();
            // The margin is set through whichever of these two parent layout types holds the back
            // view. Any other parent type keeps its margin unchanged.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = DisplayUtils.statusBarHeight;
            }
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).topMargin = DisplayUtils.statusBarHeight;
            }
            // Setting the params again is what makes the view apply the changed top margin.
            backView.setLayoutParams(layoutParams);
        }
        // This assigns patternView, which onStart dereferences, so onCreate must run before
        // onStart.
        setupPatternView();
        setupStealthToggle();

        if (Build.VERSION.SDK_INT < 21) {
            rightWrapper.getSecondItemCbView().setButtonDrawable(R.drawable.window_checkbox_selector);
            rightWrapper.setPadding(DisplayUtils.dpToPx(10), 0, 0, 0);
        }
        EventReporter.reportPage("a501", "", "1");
        setupAdView();

        if (DebugUtils.isDebug()) {
            NLog.e("---->>", "Pattern Unlock Window showing");
        }
    }

    /**
     * Wires the wrapper's second item as the hide-trail switch. Each tap flips the pattern view's
     * stealth mode and shows the new state in the checkbox. It stores the inverse of the new
     * stealth mode as the "pattern visible" setting. Example: with stealth off, a tap turns
     * stealth on, checks the box, saves visible = false and reports "2". The next tap reverses all
     * three and reports "3".
     */
    private void setupStealthToggle() {
        rightWrapper.getSecondItemView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean stealth = patternView.isStealthMode();
                patternView.setInStealthMode(!stealth);
                rightWrapper.getSecondItemCbView().setChecked(!stealth);
                //统计个数loockevent
                AppLockSettings.getInstance(getApplicationContext()).setPatternVisible(stealth);
                if(!stealth){
                    EventReporter.reportPage("a501","2");
                    if (DebugUtils.isDebug()) {
                        NLog.e("---->>", "选择隐藏轨迹");
                    }
                }else{
                    EventReporter.reportPage("a501","3");
                    if (DebugUtils.isDebug()) {
                        NLog.e("---->>", "去掉隐藏轨迹");
                    }
                }
            }
        });
        rightWrapper.getSecondItemTextView().setText(getApplicationContext().getResources().getString(R.string.Invisible_pattern));
    }

    /**
     * Returning true makes onCreate assign backView and move it below the status bar. onStart
     * dereferences backView without a null check.
     */
    @Override
    public boolean setRootViewStatusBarPadding() {
        return true;
    }

    /**
     * Runs with the start bundle after onCreate, because it uses backView, patternView and
     * rightWrapper set there. It is synchronized on the window instance.
     */
    @Override
    public synchronized void onStart(Bundle data) {
        super.onStart(data);
        packageName = data.getString("pkgname");
        appName = data.getString("appName");
        // If the package is not installed, getApplicationInfo throws and the header keeps its
        // previous icon and title. The exception is only printed.
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            // For the package installer, the header is left untouched.
            if (!"com.google.android.packageinstaller".equals(packageName)) {
                backView.setBackIconVisible(View.VISIBLE);
                backView.setBackIcon(applicationInfo.loadIcon(pm));
                backView.setTitle(applicationInfo.loadLabel(pm).toString());
            }
	    } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //若没有使能tips 则隐藏layout
        boolean enableTip = LockTimeManager.getInstance().isTipEnabled();
        if(enableTip){
            this.findViewById(R.id.window_pattern_lock_tip).setVisibility(View.VISIBLE);
        }else{
            this.findViewById(R.id.window_pattern_lock_tip).setVisibility(View.GONE);
        }
        setupTipView();
        resetPatternState();
        applyTheme();
        rightWrapper.resetState();
        // Drops any pattern still drawn from an earlier showing of this window.
        patternView.clearPattern();
        LogUtils.print("finger", "window onstart");
        // The setting stores visibility, which is the inverse of stealth mode, so both the view
        // and the checkbox get !visible.
        boolean visible = AppLockSettings.getInstance(getApplicationContext()).isPatternVisible();
        patternView.setInStealthMode(!visible);
        rightWrapper.getSecondItemCbView().setChecked(!visible);
    }

    private void applyTheme() {
        patternView.setPatternTheme(null);
        backgroundImage.setImageResource(R.drawable.background_color);
    }

    private void setupPatternView() {
        themeManager = new ThemeManager(getApplicationContext());
        patternView = (LockPatternView) findViewById(R.id.window_pattern_lock_default);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            // A new stroke cancels any clear still pending from the last wrong attempt. Without
            // this, the 600 ms timer could wipe the pattern now being drawn.
            @Override
            public void onPatternStart() {
                patternView.removeCallbacks(clearPatternTask);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                // The drawn cells are turned into a string, and PasswordManager checks that string
                // against the stored pattern password.
                String patternPsw = LockPatternView.patternToString(pattern);
                if (PasswordManager.getInstance(mContext).checkPatternPwd(patternPsw)) {
                    // finish reads this flag to decide whether to report the not-unlocked event.
                    unlocked = true;
                    MonitorImpl.getIns().unlock(packageName);
                } else {
                    // A wrong pattern is shown in the Wrong display mode. After 600 ms
                    // clearPatternTask clears it, unless a new stroke starts first and removes the
                    // task.
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    patternView.postDelayed(clearPatternTask, 600);
                    rightWrapper.showWrongPasswordFeedback();
                }
            }
        });
    }

    /**
     * Posted on patternView after a wrong pattern and removed in onPatternStart. It does nothing
     * if patternView is null.
     */
    private Runnable clearPatternTask = new Runnable() {

        @Override
        public void run() {
            if (patternView != null) {
                patternView.clearPattern();
            }
        }
    };
    private boolean unlocked = false;

    /**
     * Sets the tip text from getScreenLockMode. Index 0 uses the screen-off text, index 1 hides
     * the tip, and any other index takes lock_screen_mode_value at that same index. So that array
     * must line up entry for entry with lock_screen_mode_time.
     */
    private void setupTipView() {
        tipLayout = (LinearLayout) findViewById(R.id.window_pattern_lock_tip);
        TextView tipTv = (TextView) findViewById(R.id.window_pin_lock_tip_tv);
        int lockMode = getScreenLockMode();
        if (lockMode != 1) {///即时 不显示文字
            if (lockMode == 0) {
                tipTv.setText(mContext.getResources().getString(R.string.screen_lock_text_format, mContext.getString(R.string.screen_off)));
            } else {
                tipTv.setText(mContext.getResources().getString(R.string.screen_lock_text_format, mContext.getResources().getStringArray(R.array.lock_screen_mode_value)[lockMode]));
            }
            tipLayout.setVisibility(View.VISIBLE);
            startTipAnimation();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pulses the tip's opacity from 0.5 to 1.0 and back, 1.5 s each way (3 s per full cycle), with
     * no end. Clearing first drops the animation started by an earlier onStart.
     */
    private void startTipAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        tipLayout.clearAnimation();
        tipLayout.startAnimation(alphaAnimation);
    }

    /**
     * Returns the index of the configured lock time in lock_screen_mode_time, or the array length
     * when no entry matches. Example: with times {t0, t1, t2}, a lock time equal to t1 gives 1,
     * and a lock time not in the array gives 3.
     */
    private int getScreenLockMode() {

        long lockTime = LockTimeManager.getInstance().getLockTime();
        int[] lockTimes = mContext.getResources().getIntArray(R.array.lock_screen_mode_time);
        int i;
        for (i = 0; i < lockTimes.length; i++) {
            if (lockTime == lockTimes[i]) {
                return i;
            }
        }
        return i;
    }

    private void resetPatternState() {
    }

    /**
     * Reports "4" only when unlocked is still false. After super.finish it clears the
     * unlock-pending setting and broadcasts close_finger_print_activity when usage access is
     * granted. It then dismisses the wrapper's theme tip, and pauses and releases the AdManager
     * loaded in setupAdView.
     */
    @Override
    public void finish() {
        if (!unlocked) {
            EventReporter.reportPage("a501", "4");
            if (DebugUtils.isDebug()) {
                NLog.e("---->>", "物理back键返回");
            }
        }
        super.finish();
        AppLockSettings.getInstance(getApplicationContext()).setUnlockPending(false);
        if (UsageAccessHelper.isUsageAccessGranted(getApplicationContext())) {
            getApplicationContext().sendBroadcast(new Intent("close_finger_print_activity"));//关闭指纹认证activity
        }
        // rightWrapper stays null if onCreate never ran.
        if (rightWrapper != null) {
            rightWrapper.dismissThemeTip();
        }
        AdManager.getInstance().pauseRequests();
        AdManager.getInstance().release();
    }

    /**
     * Sizes the ad container to the screen width minus an adjusted 35-unit margin, with height at
     * width / 1.9 truncated. Example: a resulting width of 950 px gives a height of (int)(950 /
     * 1.9) = 500 px. The cast requires the container's parent to be a LinearLayout, otherwise it
     * throws ClassCastException.
     */
    private void setupAdView() {
        int windowWidth = getScreenWidth((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        adContainer = (AdverContainer) findViewById(R.id.activity_pattern_ad_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
        layoutParams.width = windowWidth - (int) DensityUtil.getAdjustedDimension(SpaceApplication.getAppContext(), 35, 1);
        //广告视图宽高比例固定(1.9 : 1)
        layoutParams.height = (int) (layoutParams.width / 1.9d);
        adContainer.setLayoutParams(layoutParams);
        AdManager.getInstance().setVisibilityChecker(adCondition).loadAd(AdKey.APPLOCK_RESULT_AD_KEY_POSITION1, 1, adContainer);
    }

    /**
     * Full width of the default display in pixels, read into a fresh DisplayMetrics.
     */
    private int getScreenWidth(WindowManager manager) {
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Given to AdManager in setupAdView. It reports the window as visible until isFinish() returns
     * true.
     */
    private AdManager.VisibilityChecker adCondition = new AdManager.VisibilityChecker() {
        @Override
        public boolean isVisible() {
            return isFinish() == false;
        }
    };
}
