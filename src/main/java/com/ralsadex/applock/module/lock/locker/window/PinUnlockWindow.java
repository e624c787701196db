/*
 * Shows a numeric PIN lock window for the package named in the start bundle, and unlocks that
 * package when the entered code is accepted. onCreate builds the views once: it pushes the header
 * below the status bar, links the NumberKeyboard to its NumberPasswordProcessor, wires the
 * random-keyboard toggle, and sizes and requests a banner ad. onStart fills the header with the
 * locked app's icon and name, rebuilds the lock-time tip, resets the processor and keyboard, and
 * re-applies the saved random-keyboard setting. The processor reports each handled entry through a
 * callback. A correct entry unlocks the package via MonitorImpl and calls finish, which clears the
 * pending-unlock setting and releases the shared AdManager.
 */
package com.ralsadex.applock.module.lock.locker.window;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberKeyboard;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.NumberPasswordProcessor;
import com.ralsadex.applock.module.lock.locker.view.numberPwd.OnPasswordHandledListener;
import com.ralsadex.applock.module.permission.UsageAccessHelper;
import com.ralsadex.applock.module.theme.ThemeManager;
import com.ralsadex.applock.module.view.BackView;
import com.ralsadex.applock.module.view.WindowBackViewRightWrapper;
import com.ralsadex.applock.utils.AppIconUtil;
import com.ralsadex.applock.utils.DisplayUtils;
import com.ralsadex.applock.utils.LogUtils;
import com.ralsadex.applockpubliclibrary.library.LockTimeManager;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.MonitorImpl;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.XWindowImpl;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation.UnlockWindow;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.library.annotation.WindowType;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.framework.log.NLog;

@UnlockWindow(type = WindowType.PinType)
public class PinUnlockWindow extends XWindowImpl {

    private ThemeManager themeManager;
    private ViewGroup rootView;
    private NumberKeyboard keyboard;
    private NumberPasswordProcessor passwordProcessor;
    private ImageView backgroundImage;
    private WindowBackViewRightWrapper rightWrapper;
    private BackView backView;
    /**
     * Context from the constructor. It is used for the package lookup, icons and resources in
     * onStart and in the tip code.
     */
    private Context context;
    /**
     * Read from the "pkgname" extra on each onStart. A correct PIN passes it to
     * MonitorImpl.unlock.
     */
    private String packageName;
    private String appName;
    //tips
    private LinearLayout tipLayout;
    //广告
    private AdverContainer adContainer;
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

    public PinUnlockWindow(Context context, Object windowManager, Object layoutParams) {
        super(context, windowManager, layoutParams);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_pin_lock_layout);
        rootView = (ViewGroup) findViewById(R.id.root_view);
        rightWrapper = (WindowBackViewRightWrapper) findViewById(R.id.right_wrapper);
        rightWrapper.setPopRootView(rootView);
        backgroundImage = (ImageView) findViewById(R.id.bg_image);
        // setRootViewStatusBarPadding returns true here, so backView is always assigned and moved
        // below the status bar. onStart dereferences it without a null check.
        if (setRootViewStatusBarPadding()) {
            backView = rootView.findViewById(R.id.back_view);
            ViewGroup.LayoutParams layoutParams = backView.getLayoutParams();
            // The margin is set through whichever of these two parent layout types holds the back
            // view. Any other parent type keeps its margin.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = DisplayUtils.statusBarHeight;
            }
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).topMargin = DisplayUtils.statusBarHeight;
            }
            backView.setLayoutParams(layoutParams);
        }
        // Assigns keyboard and passwordProcessor, which onStart resets, so onCreate must run
        // before onStart.
        setupKeyboard();
        if (Build.VERSION.SDK_INT < 21) {
            rightWrapper.getSecondItemCbView().setButtonDrawable(R.drawable.window_checkbox_selector);
            rightWrapper.setPadding(DisplayUtils.dpToPx(10), 0, 0, 0);
        }
        setupAdView();
        EventReporter.reportPage("a501", "", "1");
        if (DebugUtils.isDebug()) {
            NLog.e("---->>", "pin Unlock Window showing");
        }

    }

    /**
     * Labels the wrapper's second item and applies the saved random-keyboard mode. Each tap flips
     * the mode, shows it in the checkbox and saves the new value. The event code depends on the
     * state before the tap: turning random mode on reports "5", and turning it off reports "6".
     */
    private void setupDisorganizeToggle() {
        rightWrapper.getSecondItemTextView().setText(getApplicationContext().getResources().getString(R.string.Random_keyboard));
        keyboard.setDisorganizeMode(AppLockSettings.getInstance(getApplicationContext()).isRandomKeyboard());
        rightWrapper.getSecondItemView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean disorganizeMode = keyboard.getDisorganizeMode();
                keyboard.setDisorganizeMode(!disorganizeMode);
                rightWrapper.getSecondItemCbView().setChecked(!disorganizeMode);
                //统计个数  loockevent
                AppLockSettings.getInstance(getApplicationContext()).setRandomKeyboard(!disorganizeMode);
                EventReporter.reportPage("a501", disorganizeMode ? "6" : "5");
                if (DebugUtils.isDebug()) {
                    NLog.e("---->>", disorganizeMode ? "6" : "5");
                }
            }
        });
    }

    private void setupKeyboard() {
        themeManager = new ThemeManager(getApplicationContext());
        keyboard = (NumberKeyboard) findViewById(R.id.number_keyboard);
        passwordProcessor = (NumberPasswordProcessor) findViewById(R.id.number_keyboard_processor);
        keyboard.setPasswordProcessor(passwordProcessor);
        passwordProcessor.setOnPswHandledListener(new OnPasswordHandledListener() {
            @Override
            public void onPasswordHandled(boolean correct) {
                // A correct entry unlocks packageName and closes the window at once. A wrong entry
                // only triggers the wrapper's wrong-password feedback.
                if (correct) {
                    MonitorImpl.getIns().unlock(packageName);
                    finish();
                } else {
                    rightWrapper.showWrongPasswordFeedback();
                }
            }
        });

        // Runs last because it reads keyboard, which is assigned above.
        setupDisorganizeToggle();
    }

    /**
     * Synchronized on the window instance and called with the start bundle after onCreate has
     * created the views it uses.
     */
    @Override
    public synchronized void onStart(Bundle data) {
        super.onStart(data);
        packageName = data.getString("pkgname");
        appName = data.getString("appName");
        // If getApplicationInfo throws NameNotFoundException, every header step in this block is
        // skipped, including the AppIconUtil icon. The exception is only printed.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            // For the package installer, the header is hidden but keeps its space, because it is
            // set INVISIBLE rather than GONE.
            if ("com.google.android.packageinstaller".equals(packageName)) {
                backView.setVisibility(View.INVISIBLE);
            } else {
                backView.setBackIconVisible(View.VISIBLE);
                backView.setBackIcon(applicationInfo.loadIcon(pm));
                // The title comes from the appName extra, not from the package label.
                backView.setTitle(appName);
            }
            // When the package name is non-empty, this replaces the icon set just above with the
            // one from AppIconUtil.
            if (!TextUtils.isEmpty(packageName)) {
                backView.setBackIcon(AppIconUtil.getAppIcon(context, packageName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        setupTipView();
        LogUtils.print("finger", "window oncreate");
        showPasswordProcessor();
        applyTheme();
        rightWrapper.resetState();
        // Resets the processor and keyboard so input from an earlier showing does not carry over.
        passwordProcessor.reset();
        keyboard.reset();
        // Re-applied on each start so the keyboard and its checkbox match the value the toggle
        // last saved.
        boolean randomKeyboard = AppLockSettings.getInstance(getApplicationContext()).isRandomKeyboard();
        keyboard.setDisorganizeMode(randomKeyboard);
        rightWrapper.getSecondItemCbView().setChecked(randomKeyboard);
    }

    private void applyTheme() {
        keyboard.setTheme(null);
        backgroundImage.setImageResource(R.drawable.background_color);
    }

    private void showPasswordProcessor() {
        findViewById(R.id.number_keyboard_processor).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the lock-time tip from getScreenLockMode. Mode 0 uses the screen-off text, mode 1
     * hides the tip, and any other mode indexes lock_screen_mode_value directly. That array must
     * therefore line up with lock_screen_mode_time.
     */
    private void setupTipView() {
        tipLayout = (LinearLayout) findViewById(R.id.window_pin_lock_tip);
        TextView tipTv = (TextView) findViewById(R.id.window_pin_lock_tip_tv);
        int lockMode = getScreenLockMode();
        if (lockMode != 1) {///即时 不显示文字
            if (lockMode == 0) {
                tipTv.setText(context.getResources().getString(R.string.screen_lock_text_format, context.getString(R.string.screen_off)));
            } else {
                tipTv.setText(context.getResources().getString(R.string.screen_lock_text_format, context.getResources().getStringArray(R.array.lock_screen_mode_value)[lockMode]));
            }
            tipLayout.setVisibility(View.VISIBLE);
            startTipAnimation();
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opacity pulses between 0.5 and 1.0, 1.5 s each way, repeating forever. Clearing first drops
     * the animation left by an earlier onStart.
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
     * Linear search over lock_screen_mode_time. It returns the matching index, or the array length
     * when nothing matches. Example: times {t0, t1, t2} with lock time t2 give 2, and an unlisted
     * time gives 3.
     */
    private int getScreenLockMode() {

        long lockTime = LockTimeManager.getInstance().getLockTime();
        int[] lockTimes = context.getResources().getIntArray(R.array.lock_screen_mode_time);
        int i;
        for (i = 0; i < lockTimes.length; i++) {
            if (lockTime == lockTimes[i]) {
                return i;
            }
        }
        return i;
    }

    /**
     * After super.finish it clears the unlock-pending setting and broadcasts
     * close_finger_print_activity when usage access is granted. It then dismisses the theme tip,
     * and pauses and releases the AdManager loaded in setupAdView. No event is reported here.
     */
    @Override
    public void finish() {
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
     * Returning true makes onCreate assign backView and offset it by the status bar height.
     */
    @Override
    public boolean setRootViewStatusBarPadding() {
        return true;
    }

    /**
     * 设置广告
     */
    private void setupAdView() {
        int windowWidth = getScreenWidth();
        adContainer = (AdverContainer) findViewById(R.id.activity_pin_ad_container);
        // The cast requires the container's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
        // Width is the screen width minus an adjusted 35-unit margin, and the height below is that
        // width / 1.9, truncated. Example: 950 px wide gives (int)(950 / 1.9) = 500 px high.
        layoutParams.width = windowWidth - (int) DensityUtil.getAdjustedDimension(SpaceApplication.getAppContext(), 35, 1);
        //广告视图宽高比例固定(1.9 : 1)
        layoutParams.height = (int) (layoutParams.width / 1.9d);
        adContainer.setLayoutParams(layoutParams);
        adContainer.requestLayout();
        AdManager.getInstance().setVisibilityChecker(adCondition).loadAd(AdKey.APPLOCK_RESULT_AD_KEY_POSITION1, 1, adContainer);
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        // Reads the default display's metrics through the application context's WindowManager and
        // returns the width in pixels.
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
