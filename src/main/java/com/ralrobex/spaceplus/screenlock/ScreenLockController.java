/*
 * Shows a full-screen lock view as a system overlay window on top of other apps, either as a plain
 * lock page (mode 2) or a charging page (mode 3, with 4 also treated as charging by the UI), and
 * tears it down again. A lazily created singleton owns one ViewPager: page 0 is a black view and
 * page 1 the inflated lock layout. The show methods attach the pager through WindowManager. A
 * swipe to page 0, an ad click, a menu action or an outside call to dismiss removes it. While the
 * page is shown, the controller holds a minute tick receiver for the clock, a notification service
 * binding and ad views; dismiss releases them. Charging data enters through updateChargingState
 * and is drawn by updateBatteryUi. Session length runs from markResumeTime to computeDuration and
 * is shared with the reports through static fields.
 */
package com.ralrobex.spaceplus.screenlock;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.notify.data.NotifyDataCenter;
import com.ralrobex.notify.data.model.NotifyEntity;
import com.ralrobex.notify.service.IRemoveNotificationItem;
import com.ralrobex.notify.service.NotificationMonitorService;
import com.ralrobex.notify.util.NotifyPermissionChecker;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdManager;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageTimeEvent;
import com.ralrobex.spaceplus.screenlock.action.PermissionDispatcher;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockHelper;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockSettings;
import com.ralrobex.spaceplus.screenlock.ad.NativeAdPresenter;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.screenlock.entity.ScreenLockEvent;
import com.ralrobex.spaceplus.screenlock.permission.NotificationAccess;
import com.ralrobex.spaceplus.screenlock.permission.NotificationGuide;
import com.ralrobex.spaceplus.screenlock.permission.OverlayPermission;
import com.ralrobex.spaceplus.screenlock.report.ScreenLockReporter;
import com.ralrobex.spaceplus.screenlock.service.ScreenLockService;
import com.ralrobex.spaceplus.screenlock.ui.ScreenLockActivity;
import com.ralrobex.spaceplus.screenlock.ui.TurnOffDialog;
import com.ralrobex.spaceplus.screenlock.view.AdContainer;
import com.ralrobex.spaceplus.screenlock.view.ChargingCurrent;
import com.ralrobex.spaceplus.screenlock.view.ElectricityView;
import com.ralrobex.spaceplus.screenlock.view.NotifyAdapter;
import com.ralrobex.spaceplus.screenlock.view.NotifyItemTouchCallback;
import com.ralrobex.spaceplus.screenlock.view.ScreenLockEntranceView;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class ScreenLockController {
    private static final String TAG = ScreenLockController.class.getSimpleName();

    /**
     * Charge level in whole percent, set by updateChargingState from a 0..1 fraction;
     * updateBatteryUi may lower it to 99 while chargingState is 1.
     */
    private int progress;
    /**
     * Estimated time left in milliseconds as last passed to updateChargingState; it is shown
     * divided by 1000, as seconds.
     */
    private long remainingMillis;
    /**
     * Display mode: 2 is the plain lock page and 3 the charging page. updateBatteryUi shows the
     * battery area for 3 and 4, and getPageId/getPageTag map 3 to the charging ids and every other
     * value to the lock ids. dismiss does not reset it, so reports made right after dismiss still
     * see the mode just closed.
     */
    private int mode = 0;
    /**
     * Last target passed to dismiss while the view was attached.
     */
    private int targetItem = 0;
    /**
     * Charger state from updateChargingState: 1 selects the fast-charging texts, 2 the full texts
     * and stops the current animation, and any other value selects the normal charging texts. A
     * value of 0 also makes updateChargingState fall back to mode 2.
     */
    private int chargingState = 0;

    /**
     * The one application context used for every view, receiver, window and service binding in
     * this class.
     */
    private static final Context CONTEXT = SpaceApplication.getAppContext();
    /**
     * Shared window parameters for every addView of the pager, filled once by the static block
     * below.
     */
    private static final WindowManager.LayoutParams LAYOUT_PARAMS = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
    );

    static {
        // The window type depends on which of these callbacks PermissionDispatcher invokes. In the
        // Marshmallow case, TYPE_PHONE is used only when ScreenLockSettings allows it; otherwise
        // TYPE_TOAST is used.
        PermissionDispatcher.dispatchPermissionCallback(new PermissionDispatcher.PermissionCallback() {
            @Override
            public void onBelowKitKat() {
                LAYOUT_PARAMS.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            @Override
            public void onKitKat() {
                LAYOUT_PARAMS.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

            @Override
            public void onMarshmallow() {
                if (ScreenLockSettings.isPhoneWindowAllowed()) {
                    LAYOUT_PARAMS.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    LAYOUT_PARAMS.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }

            @Override
            public void onNougat() {
                LAYOUT_PARAMS.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        });
        // Top-left gravity with zero offsets places the full-size overlay at the screen origin,
        // and an animation value of 0 adds the window without a transition.
        LAYOUT_PARAMS.gravity = Gravity.LEFT | Gravity.TOP;
        LAYOUT_PARAMS.windowAnimations = 0;
        LAYOUT_PARAMS.y = 0;
        LAYOUT_PARAMS.x = 0;
        // RGBA_8888 gives the window an alpha channel, so the black page can be drawn partly
        // transparent.
        LAYOUT_PARAMS.format = PixelFormat.RGBA_8888;
        // This first flag is assigned rather than ORed, so it sets the starting flag set that the
        // following lines extend.
        LAYOUT_PARAMS.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        LAYOUT_PARAMS.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        LAYOUT_PARAMS.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        LAYOUT_PARAMS.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // The translucent status and navigation flags are only requested on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LAYOUT_PARAMS.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            LAYOUT_PARAMS.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * Handler on the main looper; it moves notification updates onto the UI thread before they
     * touch the adapter.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True once a native ad request was made for the current showing. It keeps updateBatteryUi
     * from requesting again and is reset when the view is hidden or leaves battery mode.
     */
    private boolean adLoaded = false;
    /**
     * Registered with AdManager when a native ad is requested. A click on the SCREEN_RESULT
     * position-1 ad closes the lock screen with target 3; other keys and all load results are
     * ignored.
     */
    AdManager.AdverListener adListener = new AdManager.AdverListener() {
        @Override
        public void onAdverClick(AdKey adKey) {
            if (AdKey.SCREEN_RESULT_AD_KEY_POSITION1.equals(adKey)) {
                dismiss(3);
            }
        }

        @Override
        public void onAdverSuccess(AdKey adKey) {

        }

        @Override
        public void onAdverFailed(AdKey adKey, String s) {

        }
    };

    private static ScreenLockController instance = null;
    /**
     * Creates the controller on first call under a class lock with a repeated null check; later
     * calls return the stored instance. The constructor registers a receiver and binds a service,
     * so it is meant to run only once.
     */
    public static ScreenLockController getInstance() {
        if (instance == null) {
            synchronized (ScreenLockController.class) {
                if (instance == null) {
                    instance = new ScreenLockController();
                }
            }
        }
        return instance;
    }

    /**
     * Java runs field initializers such as rootView, viewPager, recyclerView, adContainer and
     * actionReceiver before this body, so they are already set here even though they are declared
     * further down.
     */
    private ScreenLockController() {
        final View blackView = new View(CONTEXT);
        blackView.setBackgroundColor(Color.BLACK);
        // Two fixed pages: page 0 is blackView and page 1 the lock layout. The same two view
        // objects are added and removed each time and are never recreated.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object object = null;
                View view = null;
                switch (position) {
                    case 0:
                        view = blackView;
                        object = view;
                        break;
                    case 1:
                        view = rootView;
                        object = view;
                        break;
                    default:
                        break;
                }
                // Positions outside 0..1 fall back to the base adapter; with a count of 2 the
                // pager does not ask for them.
                if (object != null) {
                    container.addView(view);
                } else {
                    object = super.instantiateItem(container, position);
                }
                return object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
                // The view is taken out of the container so the same instance can be added again
                // later, because a view that still has a parent cannot be added twice.
                container.removeView((View) object);
            }
        });
        // The pager opens on the lock layout; page 0 is reached only by swiping.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Alpha follows the scroll position. Fully on page 1 it is (1 + 0) × 0.9 = 0.9,
                // halfway it is (0 + 0.5) × 0.9 = 0.45, and on page 0 it reaches 0.
                blackView.setAlpha((position + positionOffset) * 0.9f);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The lock closes only once a swipe has settled on page 0; a swipe that returns to
                // page 1 keeps it shown.
                if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 0) {
                    // dismiss() recomputes pageDuration first, so getDuration() in the event below
                    // carries this session's length. The tag is read first, as dismiss detaches the
                    // pager.
                    String pageTag = getPageTag();
                    dismiss(3);
                    // The tag tells which page was swiped away: a006 for the lock page, otherwise
                    // the charging page. Each has its own event position.
                    if ("a006".equals(pageTag)) {
                        reportScreenLockPageEvent("3");
                    } else {
                        reportSmartChargePageEvent("2");
                    }
                    ScreenLockEvent.report(getPageId(), "6", ScreenLockReporter.getInstance().getStatusCodes(), getDuration(), "");
                }
            }
        });
        // Top
        hourView = (TextView) rootView.findViewById(R.id.tv_time1);
        minuteView = (TextView) rootView.findViewById(R.id.tv_time2);
        colonView = (TextView) rootView.findViewById(R.id.tv_time3);
        dateView = (TextView) rootView.findViewById(R.id.tv_date);

        // Middle
        electricityView = (ElectricityView) rootView.findViewById(R.id.view_electricity);
        batteryTimeStateView = (TextView) rootView.findViewById(R.id.tv_battery_time_state);
        batteryTimeView = (TextView) rootView.findViewById(R.id.tv_battery_time);
        batteryLayout = rootView.findViewById(R.id.layout_battery);
        settingView = rootView.findViewById(R.id.iv_setting);
        // The notification list is set up only on KitKat and later; on older versions
        // notifyAdapter stays null.
        if (NotificationGuide.isKitKatOrLater()) {
            initNotifyList();
        }

        // This must be set here, because showView reloads it on every show.
        entranceView = (ScreenLockEntranceView) rootView.findViewById(R.id.layout_entrance);

        registerActionReceiver();
    }

    /**
     * Adds the view as an overlay window unless it already has a parent, which here means it is
     * already shown. ScreenLockActivity is notified before addView, and entranceView reloads only
     * after the add succeeds. If addView throws, the exception is printed, the view stays
     * detached, and onLockViewShown has already run.
     */
    private void showView(View v) {
        if (v != null && v.getParent() == null) {
            WindowManager windowManager = (WindowManager) CONTEXT.getSystemService(Context.WINDOW_SERVICE);
            try {
                ScreenLockActivity.onLockViewShown(BaseApplication.getAppContext());
                windowManager.addView(v, LAYOUT_PARAMS);
                entranceView.reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the overlay only if it is attached. The page-time report runs before removeView
     * because getPageTag returns null once the pager has no parent; it uses the pageDuration that
     * dismiss computed just before. adLoaded is cleared so the next showing requests a new ad.
     */
    private void hideView(View v) {
        if (v != null && v.getParent() != null) {
            WindowManager windowManager = (WindowManager) CONTEXT.getSystemService(Context.WINDOW_SERVICE);
            try {
                reportPageTime(getDuration());
                ScreenLockActivity.onLockViewHidden();
                windowManager.removeView(v);
                adLoaded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver timeTickReceiver;

    /**
     * Unregisters the minute receiver if one is held. A failed unregister is logged only in debug
     * builds, and the field is cleared either way so registerTimeReceiver starts from nothing.
     */
    private void unregisterTimeTickReceiver() {
        if (timeTickReceiver != null) {
            try {
                CONTEXT.getApplicationContext().unregisterReceiver(timeTickReceiver);
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
            timeTickReceiver = null;
        }
    }

    /**
     * The pager gets a parent only through WindowManager.addView in showView, so a parent means
     * the lock screen is currently on screen.
     */
    private boolean isViewAttached() {
        return viewPager.getParent() != null;
    }

    /**
     * Inflated once without a parent. It becomes pager page 1 and is the source of every
     * findViewById in this class.
     */
    private final View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.screenlock_lay_screenlock_main, null);

    private ViewPager viewPager = new ViewPager(CONTEXT);
    private RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_msg_item_list);
    private TextView batteryTimeStateView;
    private TextView batteryTimeView;
    private View batteryLayout;
    private ChargingCurrent chargingCurrentView = (ChargingCurrent) rootView.findViewById(R.id.charging_current);
    private TextView chargingProgressView = (TextView) rootView.findViewById(R.id.charging_progress);
    private TextView hourView;
    private TextView minuteView;
    private TextView colonView;
    private TextView dateView;
    private ElectricityView electricityView;
    private View settingView;

    private NotifyAdapter notifyAdapter;
    private AdContainer adContainer = (AdContainer) rootView.findViewById(R.id.ad_container);
    private ServiceConnection notifyServiceConnection;
    private boolean serviceBound = false;

    /**
     * Installs a new click listener on the settings icon on every show, replacing the previous
     * one. Each click inflates and shows a new popup menu whose items depend on the mode at click
     * time.
     */
    private void setupSettingClick() {
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View layout = View.inflate(v.getContext(), R.layout.screenlock_lay_menu_setting, null);
                final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // to make outside touchable
                // The drop-down is shifted 13 dp upward from its default position below the icon.
                popupWindow.showAsDropDown(v, 0, -DensityUtil.dp2px(13.0F));
                // The smart-charge menu appears only on the charging page while charging is
                // enabled. Any other state gets the lock menu, including mode 3 after charging was
                // turned off.
                if (mode == 3 && ScreenLockPrefs.getInstance().isChargingEnabled()) {
                    reportSmartChargePageEvent("7");
                    layout.findViewById(R.id.screenlock_screen_lock).setVisibility(View.GONE);
                    layout.findViewById(R.id.screenlock_smart_charge).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.screenlock_trun_off_smart_charge).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            reportSmartChargePageEvent("8");
                            TurnOffDialog.showSmartChargeDialog(CONTEXT, viewPager, new TurnOffDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    // Disables smart charge. The service is stopped only if
                                    // isScreenLockDisabled reports true after this change.
                                    ScreenLockPrefs.getInstance().setChargingEnabled(false, null);
                                    if (ScreenLockPrefs.getInstance().isScreenLockDisabled()) {
                                        ScreenLockService.stop(CONTEXT);
                                    }
                                    reportSmartChargePageEvent("9");
                                    // dismiss runs before the event, so the event carries the
                                    // duration dismiss computed. Because dismiss leaves mode
                                    // unchanged, getPageId still gives the charging page id.
                                    dismiss(3);
                                    ScreenLockEvent.report(getPageId(), "15", ScreenLockReporter.getInstance().getStatusCodes(), getDuration(), "2");
                                }

                                @Override
                                public void onCancel() {
                                    // Cancel
                                    reportSmartChargePageEvent("10");
                                }
                            });
                        }
                    });
                } else {
                    reportScreenLockPageEvent("2");
                    layout.findViewById(R.id.screenlock_screen_lock).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.screenlock_smart_charge).setVisibility(View.GONE);
                    // On Jelly Bean MR2 and older, the notification toggle and its divider are
                    // hidden, though the click listener below is still attached.
                    if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        layout.findViewById(R.id.screenlock_notice).setVisibility(View.GONE);
                        layout.findViewById(R.id.divider).setVisibility(View.GONE);
                    }
                    layout.findViewById(R.id.screenlock_notice).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportScreenLockPageEvent("8");
                            popupWindow.dismiss();
                            // The lock closes before access is flipped. The event's last field
                            // reports the state after the flip: 2 when access ended up enabled, 1
                            // when it ended up disabled.
                            dismiss(3);
                            if (NotificationAccess.isEnabled(SpaceApplication.getAppContext())) {
                                NotificationAccess.setEnabled(CONTEXT, false);
                            } else {
                                NotificationAccess.setEnabled(CONTEXT, true);
                            }
                            ScreenLockEvent.report(getPageId(), "17", ScreenLockReporter.getInstance().getStatusCodes(), ScreenLockController.this.getDuration(),
                                    NotificationAccess.isEnabled(SpaceApplication.getAppContext()) ? "2" : "1");

                        }
                    });
                    layout.findViewById(R.id.screenlock_trun_off_screen_lock).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportScreenLockPageEvent("9");
                            popupWindow.dismiss();
                            TurnOffDialog.showScreenLockDialog(CONTEXT, viewPager, new TurnOffDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    // Follows the smart-charge case: the feature is disabled, the
                                    // service stops only if the prefs then report the lock
                                    // disabled, and dismiss comes before the event so its duration
                                    // is current.
                                    ScreenLockPrefs.getInstance().setScreenLockEnabled(false, null);
                                    if (ScreenLockPrefs.getInstance().isScreenLockDisabled()) {
                                        ScreenLockService.stop(CONTEXT);
                                    }
                                    reportScreenLockPageEvent("10");
                                    dismiss(3);
                                    ScreenLockEvent.report(getPageId(), "16", ScreenLockReporter.getInstance().getStatusCodes(), getDuration(), "2");
                                }

                                @Override
                                public void onCancel() {
                                    // Cancel
                                    reportScreenLockPageEvent("11");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void registerTimeReceiver() {
        // The clock is drawn at once because ACTION_TIME_TICK arrives only at minute boundaries;
        // without this call the stale time would show until the next tick.
        ScreenLockHelper.updateClockViews(CONTEXT, hourView, minuteView, dateView);

        // Dropping any earlier receiver first keeps repeated shows from stacking several
        // registrations.
        unregisterTimeTickReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ScreenLockHelper.updateClockViews(context, hourView, minuteView, dateView);
            }
        };
        CONTEXT.getApplicationContext().registerReceiver(timeTickReceiver, filter);

        // The thin font is applied once: the empty-string tag marks hourView as done, so later
        // calls skip this block. It needs Jelly Bean or later. Because the tag is set first, a
        // failure leaves the default font and is not retried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && hourView.getTag() == null) {
            try {
                hourView.setTag("");
                hourView.getPaint().setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                minuteView.getPaint().setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
            } catch (Exception e) {
                if (DebugUtils.isDebug()) {
                    NLog.printStackTrace(e);
                }
            }
        }
    }

    private ScreenLockEntranceView entranceView;

    /**
     * Draws the page for the current mode. In modes 3 and 4 it hides the notification list, shows
     * the battery area, requests at most one native ad per showing and fills the charge texts. In
     * any other mode it clears the ad area and shows the list. isCharging chooses between the
     * charging texts and the interrupted message, and decides whether the current animation may
     * run.
     */
    private void updateBatteryUi(final boolean isCharging) {
        final boolean visible = mode == 3 || mode == 4;
        batteryLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            recyclerView.setVisibility(View.INVISIBLE);
            // A native ad is requested only when ads are enabled, the container is empty and no
            // request was made since the view was last hidden. adLoaded is set before the request,
            // so a second call during this showing does not request again.
            if (AdSdkManager.isAdEnabled() && adContainer != null && adContainer.getChildCount() == 0 && !adLoaded) {
                adLoaded = true;
                NativeAdPresenter.showNativeAd(AdKey.SCREEN_RESULT_AD_KEY_POSITION1, 1, 1, adContainer);
                entranceView.setVisibility(View.VISIBLE);
                // When the container reports too little height, the ad becomes invisible but keeps
                // its space, and the entrance view is removed from layout. Otherwise the ad stays
                // visible.
                adContainer.setHeightNotEnoughListener(new AdContainer.HeightNotEnoughListener() {
                    @Override
                    public void onHeightChecked(boolean enough) {
                        if (!enough) {
                            adContainer.setVisibility(View.INVISIBLE);
                            entranceView.setVisibility(View.GONE);
                            adContainer.requestLayout();
                        } else {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
                adContainer.setVisibility(View.VISIBLE);
                AdManager.getInstance().addListener(adListener);
            }
            // The clamp below runs after this call. With progress 100 and chargingState 1, the
            // meter gets 100 while the stored field and the percentage text become 99.
            electricityView.setProgress(progress);
            int stateTextId;
            if (chargingState == 1) {
                progress = Math.min(progress, 99);
                stateTextId = R.string.screenlock_fast_charging;
            } else if (chargingState == 2) {
                stateTextId = R.string.screenlock_battery_charging_state_full;
            } else {
                stateTextId = R.string.screenlock_battery_charging_state_charging;
            }
            // Time label: fast charging uses the remaining-time text, full uses the full text, and
            // any other state uses the charging text.
            int timeTextId = R.string.screenlock_battery_time_desc_charging;
            if (chargingState == 1) {
                timeTextId = R.string.screenlock_estimate_the_remaining_time;
            } else if (chargingState == 2) {
                timeTextId = R.string.screenlock_battery_time_desc_full;
            }

            if (isCharging) {
                batteryTimeStateView.setText(CONTEXT.getString(timeTextId) + " : ");
            } else {
                batteryTimeStateView.setText(R.string.screenlock_smart_charge_interrupted);
            }
            chargingProgressView.setText(progress + "%");
            if (isCharging) {
                // remainingMillis is converted to seconds for formatDuration (5,400,000 ms becomes
                // 5400 s), then colored with the battery number color.
                this.batteryTimeView.setText(ScreenLockHelper.colorText(ScreenLockHelper
                        .formatDuration(remainingMillis / 1000)
                        .toString(), ResourceUtils.getColor(R.color.screenlock_battery_number)));
            } else {
                this.batteryTimeView.setText("");
            }

            // The charging current animation runs only while charging, shown, in mode 3, with the
            // battery area visible and not full; in every other case it is stopped.
            if (isCharging && isViewAttached() && mode == 3 && batteryLayout.getVisibility() == View.VISIBLE && chargingState != 2) {
                if (chargingCurrentView != null) {
                    chargingCurrentView.start();
                }
            } else {
                if (chargingCurrentView != null) {
                    chargingCurrentView.stop();
                }
            }
        } else {
            // Looks up the same ad container again into a local variable. All its ad views are
            // dropped and adLoaded is reset, so a return to battery mode requests a new ad.
            AdContainer adContainer = (AdContainer) rootView.findViewById(R.id.ad_container);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            adLoaded = false;

            recyclerView.setVisibility(View.VISIBLE);
            if (entranceView != null) {
                entranceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the whole feature off: hides the lock, disables all lock prefs and stops the lock
     * service. Both show methods call it when overlay permission is missing.
     */
    private void closeLockScreen() {
        this.dismiss(0);
        ScreenLockPrefs.getInstance().disableAll();
        ScreenLockService.stop(SpaceApplication.getAppContext());
    }

    /**
     * Static timing state read by all reports: markResumeTime sets the start, and computeDuration
     * stores the time elapsed since it.
     */
    private static long lastResumeTime;
    private static long pageDuration;

    public void refreshEntrance() {
        entranceView.refreshIcon();
    }

    /**
     * Shows the charging page, or switches to it, and returns true. It returns false when smart
     * charge is disabled or the view is detached while not charging. When overlay permission is
     * missing, it also shuts the feature off and returns false. An attached page already in mode 3
     * or 4 is left unchanged.
     */
    public boolean showSmartChargePage(boolean isCharging) {
        if(!OverlayPermission.isOverlayPermissionGranted()){
            closeLockScreen();
        } else if (ScreenLockPrefs.getInstance().isChargingEnabled() && (isCharging || isViewAttached())) {
            if (isViewAttached()) {
                if (mode == 3 || mode == 4) {
                    return true;
                } else {
                    // An attached lock page switches to the charging page in place, without adding
                    // the window again or reporting another open event.
                    mode = 3;
                    updateBatteryUi(isCharging);
                }
            } else {
                mode = isCharging ? 3: 4;
                this.bindNotifyService();
                // The pager may still be on page 0 after being swiped away, so page 1 is selected
                // before the window is added. showView comes before updateBatteryUi because the
                // current animation starts only while isViewAttached is true.
                viewPager.setCurrentItem(1);
                showView(viewPager);
                setupSettingClick();
                registerTimeReceiver();
                updateBatteryUi(isCharging);
                // Position 1 makes the event type 1. It is sent only for a new show, not for an
                // in-place switch.
                reportSmartChargePageEvent("1");
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the plain lock page, or switches to it, and returns true when the lock feature is
     * enabled. It returns false when the feature is disabled. When overlay permission is missing,
     * it also shuts the feature off and returns false.
     */
    public boolean showScreenLockPage() {
        if (!OverlayPermission.isOverlayPermissionGranted()) {
            closeLockScreen();
        } else if (ScreenLockPrefs.getInstance().isScreenLockEnabled()) {
            // Made visible on every call, because a short ad container in battery mode may have
            // set it to GONE.
            if (entranceView != null) {
                entranceView.setVisibility(View.VISIBLE);
            }
            if (isViewAttached()) {
                if (mode == 2) {
                    return true;
                } else {
                    mode = 2;
                    // In mode 2, updateBatteryUi(false) takes its non-battery branch: the ads are
                    // cleared and the notification list is shown.
                    updateBatteryUi(false);
                }
            } else {
                this.bindNotifyService();
                mode = 2;
                viewPager.setCurrentItem(1);
                showView(viewPager);
                setupSettingClick();
                registerTimeReceiver();
                updateBatteryUi(false);
                reportScreenLockPageEvent("1");
            }
            return true;
        }
        return false;
    }

    /**
     * Closes the lock screen and releases what a show acquired. Duration is computed first, so
     * hideView's page-time report and any caller's event use this session's length. The tick
     * receiver, ad views, notifications and service binding are released even when the view was
     * not attached, so repeated calls only repeat the cleanup.
     */
    public void dismiss(int target) {
        computeDuration();
        if (isViewAttached()) {
            targetItem = target;
            hideView(viewPager);
        }
        unregisterTimeTickReceiver();
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        if (notifyAdapter != null) {
            notifyAdapter.clear();
        }
        unbindNotifyService();
    }

    /**
     * Stores the latest battery readings and redraws only if the page is shown; when detached, the
     * values wait for the next show. percent is a 0..1 fraction: 0.876 gives (int) 87.6 = 87.
     * Charger 0 switches to mode 2. A nonzero charger switches to mode 3 only if smart charge is
     * enabled; otherwise the mode stays as it was.
     */
    public void updateChargingState(float percent, int charger, long remainingMillis) {
        progress = (int) (100 * percent);
        this.chargingState = charger;
        this.remainingMillis = remainingMillis;
        if (isViewAttached()) {
            if (charger == 0) {
                mode = 2;
            } else if (ScreenLockPrefs.getInstance().isChargingEnabled()) {
                mode = 3;
            }
            // Charging texts and the animation are used only in mode 3. In mode 2 this call clears
            // the battery area and shows the list.
            updateBatteryUi(mode == 3);
        }
    }

    /**
     * Sets up the notification list from the constructor. It installs the adapter, swipe handling
     * through ItemTouchHelper, a data-center listener for new notifications, and a binding that
     * hands the adapter the removal interface.
     */
    private void initNotifyList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
        notifyAdapter = new NotifyAdapter(CONTEXT);
        recyclerView.setAdapter(notifyAdapter);
        new ItemTouchHelper(new NotifyItemTouchCallback(notifyAdapter)).attachToRecyclerView(this.recyclerView);

        NotifyDataCenter.getInstance().addListener(new NotifyDataCenter.OnNotifyChangeListener() {
            @Override
            public void onNotifyAdded(final NotifyEntity entity) {
                // New notifications are ignored while NotificationAccess reports disabled.
                // Accepted ones are posted to mainHandler so the adapter changes on the main
                // thread.
                if (mainHandler == null || entity == null || notifyAdapter == null || !NotificationAccess.isEnabled(CONTEXT)) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdapter.addItem(entity).notifyDataSetChanged();
                    }
                });
            }
        });

        // Binds with its own anonymous connection, separate from notifyServiceConnection, so the
        // adapter gets the removal interface as soon as the service connects.
        Intent it = new Intent(CONTEXT, NotificationMonitorService.class);
        it.putExtra("bind_entry", "screen_lock");
        CONTEXT.bindService(it, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                notifyAdapter.setRemoveService(IRemoveNotificationItem.Stub.asInterface(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds the notification monitor service only if notification permission is granted. The
     * connection object is created once and reused, because unbindService must receive the same
     * object that was bound. serviceBound is set on connect and gates both a repeat bind and the
     * unbind.
     */
    private void bindNotifyService() {
        if (NotifyPermissionChecker.hasPermission(CONTEXT)) {
            Intent it = new Intent(CONTEXT, NotificationMonitorService.class);
            it.putExtra("bind_entry", "screen_lock");
            if (notifyServiceConnection == null) {
                notifyServiceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        notifyAdapter.setRemoveService(IRemoveNotificationItem.Stub.asInterface(service));
                        serviceBound = true;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                };
            }
            if (!serviceBound) {
                CONTEXT.bindService(it, notifyServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Unbinds only after a connection was established, and clears serviceBound so the next show
     * binds again.
     */
    private void unbindNotifyService() {
        if (notifyServiceConnection != null && serviceBound) {
            CONTEXT.unbindService(notifyServiceConnection);
            serviceBound = false;
        }
    }

    /**
     * Event page id: 8 for the charging page, 7 for every other mode.
     */
    public String getPageId() {
        return mode == 3 ? "8" : "7";
    }

    /**
     * Analytics page tag: null when nothing is shown, otherwise a007 in mode 3 and a006 in any
     * other mode. For example, attached in mode 2 gives a006.
     */
    public String getPageTag() {
        return !isViewAttached() ? null : "a00" + (mode == 3 ? "7" : "6");
    }

    /**
     * Starts a timing session only while the lock or the smart-charge feature is enabled;
     * otherwise the previous start time is kept.
     */
    public void markResumeTime() {
        if (ScreenLockPrefs.getInstance().isScreenLockEnabled() || ScreenLockPrefs.getInstance().isChargingEnabled()) {
            lastResumeTime = System.currentTimeMillis();
        }
    }

    /**
     * Stores the milliseconds elapsed since the last markResumeTime for getDuration. A start at
     * 1,000,000 and a call at 1,045,000 give 45,000.
     */
    public void computeDuration() {
        pageDuration = System.currentTimeMillis() - lastResumeTime;
    }

    /**
     * Reports a leave event with the current session length, only while the lock is shown; the
     * view itself stays attached.
     */
    public void reportLeave() {
        if (isViewAttached()) {
            computeDuration();
            ScreenLockEvent.report(getPageId(), "18", ScreenLockReporter.getInstance().getStatusCodes(), getDuration(), "2");
        }
    }

    /**
     * Sends the page time with the enable-entry value and the current tag. Callers must call it
     * while the view is attached, or the tag is null.
     */
    public void reportPageTime(long duration) {
        PageTimeEvent pageTimeEvent = new PageTimeEvent(ScreenLockPrefs.getInstance().getEnableEntry(), getPageTag(), String.valueOf(duration));
        DataReporter.getInstance().report(pageTimeEvent);
    }

    /**
     * Position 1 is the page open and gets type 1; every other position is an in-page action and
     * gets type 2.
     */
    private void reportScreenLockPageEvent(String position) {
        String type = "1".equals(position) ? "1" : "2";
        PageEvent pageEvent = new PageEvent("", "a006", position, type);
        DataReporter.getInstance().report(pageEvent);
    }

    /**
     * Same type rule as the lock-page report, sent under tag a007.
     */
    private void reportSmartChargePageEvent(String position) {
        String type = "1".equals(position) ? "1" : "2";
        PageEvent pageEvent = new PageEvent("","a007", position, type);
        DataReporter.getInstance().report(pageEvent);
    }

    /**
     * True only while attached in mode 3, because getPageTag is null when detached.
     */
    public boolean isSmartChargePage() {
        return "a007".equals(getPageTag());
    }

    public long getDuration() {
        return pageDuration;
    }

    /**
     * Broadcast action that makes the entrance view reload.
     */
    public static String TRANSLATE_ACTION = "notify_translate_page";

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(TRANSLATE_ACTION)){
                showEntranceOnAction();
            }
        }
    };

    private void showEntranceOnAction() {
        entranceView.reload();
    }

    /**
     * Registered on the application context from the constructor, once per controller, so this
     * broadcast reloads the entrance view whether or not the lock is shown.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TRANSLATE_ACTION);
        CONTEXT.registerReceiver(actionReceiver, filter);
    }
}
