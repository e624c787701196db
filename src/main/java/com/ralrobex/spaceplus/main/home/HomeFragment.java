/*
 * Runs the home screen: a ViewPager whose first page is a grade dashboard and whose optional
 * second page is a recommendation card or a native ad frame, plus four tool tiles, a screen-lock
 * shortcut icon and an optional festival icon. Setup happens in lifecycle order: onCreate creates
 * the handler, registers EventBus and a one-time idle preload; onViewReady builds the dashboard
 * page and then the tiles; onViewCreated registers app-list, network and festival listeners, which
 * onDestroyView removes again. Each onResume refreshes tiles and icons, restarts a 10-second
 * refresh loop driven by HomeHandler message 1, loads the ad card and either rebuilds the pages or
 * only reports the current one. A dashboard click runs a GradeAnimator whose callbacks push fake
 * grades into the dash and, at the end, may scroll to the ad page. The pager adapter and the ad
 * helpers share pageViews, adFrame, adCard and currentPage, so the ad page is recognised only by
 * adFrame being the very object at index 1.
 */
package com.ralrobex.spaceplus.main.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemProperties;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.AppInstallChecker;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.util.AdHelper;
import com.ralrobex.spaceplus.adver.AdViewBuilder;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusSdkWrapper;
import com.ralrobex.spaceplus.antivirus.view.SpringInterpolator;
import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.appmgr.appmanager.AppListListener;
import com.ralrobex.spaceplus.appmgr.appmanager.bean.InstalledPackageInfo;
import com.ralrobex.spaceplus.base.BaseFragment;
import com.ralrobex.spaceplus.base.stats.StatisticsTracker;
import com.ralrobex.spaceplus.base.stats.StatisticsTrackerFactory;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DateUtils;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.boost.BoostPrefs;
import com.ralrobex.spaceplus.boost.util.BoostPermissions;
import com.ralrobex.spaceplus.junk.engine.storage.StorageConfig;
import com.ralrobex.spaceplus.main.MainActivity;
import com.ralrobex.spaceplus.main.bean.StorageInfo;
import com.ralrobex.spaceplus.main.prefs.HomeAdCardPolicy;
import com.ralrobex.spaceplus.main.prefs.MainPreferences;
import com.ralrobex.spaceplus.main.festival.FestivalLock;
import com.ralrobex.spaceplus.main.festival.view.FestivalDialog;
import com.ralrobex.spaceplus.main.festival.view.FestivalDialogListener;
import com.ralrobex.spaceplus.main.festival.view.GifView;
import com.ralrobex.spaceplus.main.recommend.MobVistaLauncher;
import com.ralrobex.spaceplus.main.splashcard.HomepageCardPrefs;
import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.action.HomepageCardAction;
import com.ralrobex.spaceplus.main.splashcard.action.WelcomeCardAction;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.HomepageCardModel;
import com.ralrobex.spaceplus.main.splashcard.factory.HomepageCardFactory;
import com.ralrobex.spaceplus.main.splashcard.strategy.HomepageCardStrategy;
import com.ralrobex.spaceplus.main.util.DrawableLoader;
import com.ralrobex.spaceplus.main.util.PagerHintHelper;
import com.ralrobex.spaceplus.main.view.SizeAniView;
import com.ralrobex.spaceplus.main.viewnew.CircleImageViewIndicator;
import com.ralrobex.spaceplus.main.viewnew.GradeAnimator;
import com.ralrobex.spaceplus.main.viewnew.GradeColor;
import com.ralrobex.spaceplus.main.viewnew.HomeDashViewNew;
import com.ralrobex.spaceplus.main.viewnew.style.DashStyle;
import com.ralrobex.spaceplus.module.bridge.AppMgrBridge;
import com.ralrobex.spaceplus.module.bridge.BoostBridge;
import com.ralrobex.spaceplus.module.bridge.CpuBridge;
import com.ralrobex.spaceplus.module.bridge.GradeBridge;
import com.ralrobex.spaceplus.module.bridge.ScreenLockBridge;
import com.ralrobex.spaceplus.module.bridge.UsageStats;
import com.ralrobex.spaceplus.permission.access.AccessChecker;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.screenlock.event.ScreenLockChangedEvent;
import com.ralrobex.spaceplus.service.MobVistaService;
import com.ralrobex.spaceplus.setting.PermissionRequestActivity;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlScreenLockBean;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralrobex.spaceplus.util.ConnectivityUtils;
import com.ralrobex.spaceplus.util.DateFormatUtils;
import com.ralrobex.spaceplus.util.DialogUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.SizeFormatter;
import com.ralrobex.spaceplus.util.StorageUtils;
import com.ralrobex.spaceplus.util.track.ActionTracker;
import com.ralrobex.spaceplus.util.track.EventLogger;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.TopicSubscriber;
import com.ralsadex.mig.commonframework.annotation.view.ViewInject;
import com.ralsadex.mig.commonframework.base.BaseApplication;
import com.ralsadex.mig.commonframework.thread.ThreadPool;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import external.guide.SplashExitHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, FestivalDialogListener, GradeAnimator.OnGradeChangeListener {

    @ViewInject(id = R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Created in onCreate with type 1; every tool tile click in onClick sends the same event name
     * through it.
     */
    private StatisticsTracker statisticsTracker;

    /**
     * Card view built by HomepageCardFactory in refreshPages; it becomes page 1 only when its tag
     * is not "ad", while an "ad"-tagged card instead leads to loading adFrame.
     */
    private View splashCardView;
    /**
     * Index of the page last selected or forced; refreshPages resets it to 0 when only the
     * dashboard remains and sets it to 1 when the card must be shown first.
     */
    private int currentPage;
    /**
     * Backing list of the pager: index 0 holds speedLayout and index 1, when present, holds either
     * splashCardView or adFrame.
     */
    private List<View> pageViews;
    /**
     * Inflated without a parent in initDashView and reused as page 0 on every rebuild, which is
     * why the adapter detaches views from an old parent first.
     */
    private View speedLayout;

    /**
     * The four tool tiles share one item layout, so initItemViews and updateCpuItem look up the
     * title, icon and mark by the same child ids inside each tile.
     */
    @ViewInject(id = R.id.junk_clean_layout)
    RelativeLayout junkLayout;
    @ViewInject(id = R.id.men_boost_layout)
    RelativeLayout boostLayout;
    @ViewInject(id = R.id.anti_virus_layout)
    RelativeLayout antivirusLayout;
    @ViewInject(id = R.id.cpu_cool_layout)
    RelativeLayout cpuLayout;


    /**
     * Visibility and clickability are decided in refreshScreenLockIcon on every resume and on
     * every ScreenLockChangedEvent.
     */
    @ViewInject(id = R.id.iv_screenlock)
    ImageView screenLockIcon;

    /**
     * Badge shown while MainPreferences still reports the recommendation list as unseen; a click
     * on the container clears the preference and hides it.
     */
    @ViewInject(id = R.id.ad_red_icon)
    ImageView adRedIcon;
    /**
     * Shown and made clickable only while the "mobvistahome" switch is on; otherwise its
     * visibility is left as the layout sets it.
     */
    @ViewInject(id = R.id.ad_mobvista_container)
    FrameLayout adContainer;
    @ViewInject(id = R.id.viewpager)
    ViewPager viewPager;

    /**
     * Replaced with a fresh instance on each page rebuild instead of being notified of changes.
     */
    HomePagerAdapter pagerAdapter;
    /**
     * This view and the three below are taken from speedLayout in initDashView, so they point into
     * the current page 0.
     */
    HomeDashViewNew homeDashView;
    View dashLayout;
    TextView memStateText;
    ImageView stateIcon;

    /**
     * Made visible only when there is more than one page; refreshPages hides it again when only
     * the dashboard remains.
     */
    @ViewInject(id = R.id.indicator)
    CircleImageViewIndicator pageIndicator;
    SizeAniView sizeAniView;

    /**
     * Created anew on each dash click from the clicked grade, 100 and 3000, with this fragment as
     * listener; it is started only once the clean size has been formatted.
     */
    private GradeAnimator dashAnimator;

    /**
     * Kept invisible from the first layout until showGradeAnimation scales it in.
     */
    View stateLayout;//评级视图
    /**
     * Limits the daily fade-in of the screen-lock icon to the first time it becomes visible in
     * this fragment instance.
     */
    private boolean screenLockShown;

    /**
     * HomeHandler instance used for the refresh loop, the delayed app-list load and posts from the
     * festival subscriber; onDestroyView clears all its messages and callbacks.
     */
    private Handler handler;
    /**
     * Kept so onDestroyView can remove exactly the listener that registerListeners added to
     * AppMgrBridge.
     */
    private AppListListener installListener;

    /**
     * Updated on every refresh tick and handed to BoostBridge.startBoost when the boost tile is
     * clicked without the three permissions.
     */
    private int boostGrade;
    /**
     * These four are filled by loadStorageInfo; usedSize and totalStorage are reset to 0 on each
     * call and then summed over the volumes found.
     */
    private long todaySize;
    private long totalSize;
    private long usedSize;
    private long totalStorage;

    //FESTIVAL
    View festivalLayout;
    GifView festivalGif;
    ImageView festivalGifImage;
    /**
     * Set when the festival dialog opens; the next onResume clears it and shows the festival icon
     * again.
     */
    boolean festivalPending;
    FestivalDialog festivalDialog;
    /**
     * Set only when pauseFestival hid a visible gif, so resumeFestival restores just what it hid.
     */
    boolean gifHidden;

    //CPU温度检测数据
    int cpuTemperature;
    boolean cpuHot;

    private boolean junkPending;
    private long junkClickTime;




    /**
     * Serves pageViews directly; each page view is also its own key object, so no separate model
     * is kept.
     */
    private class HomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports no pages until initDashView has created the list.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is the whole match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // speedLayout and adFrame are reused across adapters and rebuilds, and
            // ViewGroup.addView throws for a child that already has a parent, so the view is
            // detached from any old container first.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The position may no longer exist in pageViews after a rebuild cleared and refilled
            // it, so any exception from the removal is ignored.
            try {
                container.removeView(pageViews.get(position));
            } catch (Exception e){}
        }
    }

    /**
     * Preloads UsageStats data once when the queue first becomes idle; returning false removes it
     * after one run.
     */
    static class IdleCacheHandler implements MessageQueue.IdleHandler {
        @Override
        public boolean queueIdle() {
            UsageStats.preload();
            // 为false的话，执行完一次之后就会移除这个handler
            // 如果返回true的话，再下次空闲的时候会再次执行
            return false;
        }
    }

    /**
     * One instance kept in a field so onDestroy can remove the same object onCreate added to the
     * queue.
     */
    private IdleCacheHandler idleCacheHandler = new IdleCacheHandler();

    /**
     * Holds the fragment only weakly, so delayed messages still queued do not keep a destroyed
     * fragment alive; message 1 is the refresh tick.
     */
    static class HomeHandler extends Handler {
        private WeakReference<HomeFragment> fragmentRef;

        public HomeHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1 :
                    try {
                        HomeFragment fragment = fragmentRef.get();
                        // The loop ends by itself once the fragment is gone or no longer resumed;
                        // scheduleRefresh restarts it from onResume or the first layout.
                        if (fragment != null && fragment.isResumed()) {
                            fragment.refreshData();
                            fragment.updateBoostAbnormal();
                            // Reschedules the next tick 10 * 1000 ms later; this runs only after
                            // both refresh calls return, since any throw jumps to the empty catch.
                            sendEmptyMessageDelayed(1, 10*1000);
                        }
                    } catch (Throwable t) {
                    }
                    break;
            }
        }
    }

    public final int stateUnknown = -1;
    public final int stateBad = 0;
    public final int stateGood = 1;
    public final int stateGreat = 2;

    public final int stateDefault = stateGood;

    /**
     * Two-slot buffer that SizeFormatter.formatSize fills from the clean size before the dash
     * animator starts.
     */
    String[] cleanResultArgs = new String[2];

    /**
     * Per-volume totals, used sizes and percentages; a volume that is absent or reports zero size
     * keeps whatever values an earlier call left.
     */
    private long systemTotal;
    private long systemUsed;

    private long sdcardTotal;
    private long sdcardUsed;
    private long internalSdTotal;
    private long internalSdUsed;
    private int systemPercent;
    private int internalSdPercent;
    private int sdcardPercent;

    /**
     * True until the end of the first onResume; it keeps that resume from jumping to the ad page
     * and, with splash cards enabled, keeps refreshPages from adding the ad page.
     */
    private boolean firstResume = true;

    /**
     * Hides the festival views when the network becomes unreachable and reruns the festival check
     * on any other status.
     */
    private NetworkHelper.NetworkInductor networkInductor = new NetworkHelper
            .NetworkInductor() {
        @Override
        public void onNetworkChanged(NetworkHelper.NetworkStatus networkStatus) {
            if (networkStatus ==
                    NetworkHelper.NetworkStatus.NetworkNotReachable) {
                if (festivalLayout != null) {
                    festivalLayout.setVisibility(View.GONE);
                }
                if (festivalGif != null) {
                    festivalGif.setVisibility(View.GONE);
                }
            } else {
                refreshFestival();
            }
        }
    };

    /**
     * Called from onViewReady after initDashView, because it uses homeDashView and stateLayout
     * that initDashView assigns.
     */
    private void initItemViews() {
        TextView tv = junkLayout.findViewById(R.id.main_item_title);
        tv.setText(ResourceUtils.getString(R.string.main_item_junk));
        tv.setSelected(true);

        sizeAniView = junkLayout.findViewById(R.id.v_sizeani);

        tv = boostLayout.findViewById(R.id.main_item_title);
        tv.setText(ResourceUtils.getString(R.string.main_item_booster));
        tv.setSelected(true);
        ((ImageView)boostLayout.findViewById(R.id.main_item_icon)).setImageResource(R.drawable.main_icon_boost);
        ImageView iv = boostLayout.findViewById(R.id.main_item_abnormal);
        // The abnormal mark appears only when all three BoostPermissions checks are true;
        // updateBoostAbnormal and the boost click repeat the same test.
        boolean accessibilityAuthSetting = BoostPermissions.isAccessibilityAuthSetting();
        boolean floatAnimationWindow = BoostPermissions.isFloatAnimationWindow();
        boolean cameraAuthSetting = BoostPermissions.isCameraAuthSetting();
        if (accessibilityAuthSetting && floatAnimationWindow && cameraAuthSetting) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }

        tv = antivirusLayout.findViewById(R.id.main_item_title);
        ImageView antivirusIcon = antivirusLayout.findViewById(R.id.main_item_icon);
            tv.setText(ResourceUtils.getString(R.string.main_menu_item_antivirus));
            tv.setSelected(true);
            antivirusIcon.setImageResource(R.drawable.main_icon_secu);

        junkLayout.setOnClickListener(this);
        boostLayout.setOnClickListener(this);
        antivirusLayout.setOnClickListener(this);
        cpuLayout.setOnClickListener(this);

        // Below API level 21 each tile's first child is stretched to fill the tile.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            junkLayout.getChildAt(0).setLayoutParams(lp);
            boostLayout.getChildAt(0).setLayoutParams(lp);
            antivirusLayout.getChildAt(0).setLayoutParams(lp);
            cpuLayout.getChildAt(0).setLayoutParams(lp);
        }

        homeDashView.setOnDashClickListener(new HomeDashViewNew.OnDashClickListener() {
            @Override
            public void onDashClick(View v, int grade) {
                // The animator starts inside the size callback, so cleanResultArgs is filled
                // before any grade update; if the callback never arrives the animation never runs.
                dashAnimator = new GradeAnimator(grade, 100, 3000);
                dashAnimator.setListener(HomeFragment.this);

                GradeBridge.requestCleanSize(new GradeBridge.SizeCallback() {
                    @Override
                    public void onResult(long result) {
                        SizeFormatter.formatSize(result, cleanResultArgs);
                        dashAnimator.start();
                    }
                });

                // Reported at once on the click, independent of when the size callback returns.
                reportDashClick(grade);
            }

            @Override
            public void onGradeShow(int grade) {
                showGradeAnimation(grade);
            }

            @Override
            public void onDashIdle() {
            }
        });


        //FESTIVAL
        refreshFestival();

        // getScreenLockIcon returns null when the cloud config has no icon; the bundled drawable
        // id is passed alongside.
        screenLockIcon.setImageDrawable(DrawableLoader.load(this.getScreenLockIcon(), R.drawable.main_screenlock_icon));
        screenLockIcon.setOnClickListener(this);

        // Runs on the first global layout of the dash: hides stateLayout until the grade
        // animation, starts the refresh loop, then removes itself so this happens only once.
        homeDashView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stateLayout.setVisibility(View.INVISIBLE);
                scheduleRefresh();
                homeDashView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Removing any pending tick before sending a new one keeps onResume and the first layout from
     * running two loops side by side.
     */
    private void scheduleRefresh() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs on each resume and each 10-second tick; while the mark is visible an event is reported
     * on every call.
     */
    private void updateBoostAbnormal() {
        ImageView iv = boostLayout.findViewById(R.id.main_item_abnormal);
        if (iv != null) {
            boolean accessibilityAuthSetting = BoostPermissions.isAccessibilityAuthSetting();
            boolean floatAnimationWindow = BoostPermissions.isFloatAnimationWindow();
            boolean cameraAuthSetting = BoostPermissions.isCameraAuthSetting();
            if (accessibilityAuthSetting && floatAnimationWindow && cameraAuthSetting) {
                iv.setVisibility(View.VISIBLE);
                DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "2", "2", ""));
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 主页显示CPU温度
     */
    private void updateCpuItem() {
        // Resets the title every time and then shows either the temperature or the cooler icon
        // depending on isCpuHot.
        TextView tv = cpuLayout.findViewById(R.id.main_item_title);
        tv.setText(ResourceUtils.getString(R.string.main_cpu_check_title));
        tv.setSelected(true);
        TextView temperatureTv = cpuLayout.findViewById(R.id.main_item_cpu_temperature);
        ImageView cpuIcon = cpuLayout.findViewById(R.id.main_item_icon);

        //温度检测
        cpuTemperature = CpuBridge.getTemperature();
        // For example a reading of 45 taken outside the quiet window hides the icon and shows the
        // formatted temperature; cpuHot becomes true only if the temperature view exists.
        if (isCpuHot(cpuTemperature)) {
            cpuIcon.setVisibility(View.INVISIBLE);
            if (temperatureTv != null) {
                temperatureTv.setText(CpuBridge.formatTemperature(cpuTemperature));
                temperatureTv.setVisibility(View.VISIBLE);
                DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "18", ""));
                cpuHot = true;
            }
        } else {
            if (temperatureTv != null) {
                if (DebugUtils.isDebug()) {
                    NLog.e("MainFragment", "hide cpu temper");
                }
                temperatureTv.setVisibility(View.INVISIBLE);
            }
            cpuIcon.setImageResource(R.drawable.main_icon_cpu_cooler);
            cpuIcon.setVisibility(View.VISIBLE);
            cpuHot = false;
            if (DebugUtils.isDebug()) {
                NLog.e("MainFragment", "show cpu icon");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces shouldRefreshCards to return true on the first resume, so the pages are built by
        // refreshPages at least once.
        initialized = false;
        handler = new HomeHandler(this);

        statisticsTracker = StatisticsTrackerFactory.create(1, context);

        try {
            // Registers on the calling thread's queue; since IdleCacheHandler returns false,
            // UsageStats.preload runs once on the first idle moment.
            MessageQueue mq = Looper.myQueue();
            if (mq != null) {
                mq.addIdleHandler(idleCacheHandler);
            }
        } catch (Throwable t) {}

        // Paired with unregister in onDestroy; refreshScreenLockIcon is the subscribed method.
        EventBus.getDefault().register(this);

        AntiVirusSdkWrapper.instance.init();
        // Read once per fragment instance; later changes to the preference are not seen until a
        // new instance.
        splashCardEnabled = HomepageCardPrefs.getInstance().isCardEnabled();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListeners();
    }

    @Override
    public void onDestroyView() {
        // Undoes registerListeners and stops the refresh loop and the delayed app load by clearing
        // the handler; UsageStats.release pairs with the preload.
        super.onDestroyView();
        if (installListener != null) {
            AppMgrBridge.removeListener(installListener);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        NetworkHelper.sharedHelper().removeNetworkInductor(networkInductor);
        NotificationCenter.defaultCenter().unsubscribe("event_festival", festivalSubscriber);

        UsageStats.release();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This listener is added through addOnPageChangeListener, so it runs alongside the one
        // initDashView sets with setOnPageChangeListener and shows the pager hint when scrolling
        // settles.
        super.onActivityCreated(savedInstanceState);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (viewPager != null) {
                            PagerHintHelper.showHint(viewPager);
                        }
                    }
                }
            });
        }
    }

    public static HomeFragment newInstance(Entrys entry) {
        HomeFragment fragment = new HomeFragment();
        fragment.setEntrys(entry);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_main_new;
    }

    @Override
    protected void onViewReady(LayoutInflater inflater, Bundle savedInstanceState) {
            // The toolbar is set before the dashboard and tiles are built from the inflated
            // layout.
            toolbar.setTitle(ResourceUtils.getString(R.string.app_name));
            toolbar.setTitleMarginStart(ResourceUtils.getDimension(R.dimen.main_title_margin_left));

        // Must come first because initItemViews uses the dash views this creates.
        initDashView();
        initItemViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a background ad load only when the home ad card is allowed and no ad is cached
        // for the home slot.
        if (HomeAdCardPolicy.shouldShowHomeAdCard() && !AdHelper.hasCachedAd(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1)) {
            AdLoader.getInstance().startLoad(false, false, true);
        }

        updateCpuItem();

        // Restores scale and alpha on every resume.
        resetDashView();
        refreshScreenLockIcon(null);
        if (festivalPending) {
            festivalPending = false;
            FestivalLock.getInstance().showIcon(context, festivalGif, festivalGifImage);
        }

        showMobVistaAd();
        scheduleRefresh();
        updateBoostAbnormal();

        // Returning from background goes through loadAdIfNeeded; other resumes load only on launch
        // state 0 with the ad page already in the list.
        if (BaseApplication.getIsFromBackGround()) {
            loadAdIfNeeded();
        } else {
            loadAdOnLaunch();
        }

        // Rebuilding the pages also reports the page index at its end, so the other branch reports
        // it directly.
        if (shouldRefreshCards()) {
            refreshPages();
        } else {
            reportPageIndex();
        }

        // Skipped on the first resume so the dashboard stays on screen; later resumes move to the
        // ad page if one is in the list.
        if (!firstResume) {
            scrollToAdPage();
        }

        firstResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseFestival();
    }

    @Override
    public void onStart() {
        super.onStart();
        resumeFestival();
    }




    /**
     * Each resume while the switch is on repeats the report and starts MobVistaService again; any
     * exception only prints a stack trace.
     */
    private void showMobVistaAd() {
        boolean isShowMobVista = AppInstallChecker.isSwitchOn(context, "mobvistahome");
        try {
            if (isShowMobVista) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.setOnClickListener(this);
                if (MainPreferences.getInstance().isShowMobvistaAd()) {
                    adRedIcon.setVisibility(View.VISIBLE);
                } else {
                    adRedIcon.setVisibility(View.GONE);
                }

                // 展示推荐榜单.(21)
                DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "21", "2", ""));
                MobVistaService.start(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //FESTIVAL
    public void pauseFestival() {
        // Hides the gif only when visible and remembers that it did, so onStart can bring it back.
        if (festivalGif != null && festivalGif.getVisibility() == View.VISIBLE) {
            festivalGif.setVisibility(View.GONE);
            gifHidden = true;
        }

    }

    public void resumeFestival() {
        if (festivalGif != null && gifHidden) {
            festivalGif.setVisibility(View.VISIBLE);
            gifHidden = false;
        }
    }



    /**
     * One refresh tick: storage figures, the boost grade and the real home grade shown on the
     * dash.
     */
    private void refreshData() {
        loadStorageInfo();

        boostGrade = GradeBridge.getBoostGrade();
        updateHomeGrade();
    }

    /**
     * Sets the real grade; the fake grade set by onGradeUpdate is shown during the click animation
     * until endFakeGrade.
     */
    private void updateHomeGrade() {
        int grade = GradeBridge.getHomeGrade();
        homeDashView.setRealGrade(grade);
    }

    /***
     * 显示评级并做缩放动画
     * @param grade
     */
    private void showGradeAnimation(int grade){
        // Makes the rating visible, sets text and colour, then scales it from 0 to 1 on both axes
        // over 1000 ms with a spring interpolator.
        stateLayout.setVisibility(View.VISIBLE);
        updateStateText(grade);
        ObjectAnimator sx = ObjectAnimator.ofObject(stateLayout,"scaleX",new FloatEvaluator(),0,1);
        ObjectAnimator sy = ObjectAnimator.ofObject(stateLayout,"scaleY",new FloatEvaluator(),0,1);
        final AnimatorSet as = new AnimatorSet();
        as.playTogether(sx, sy);
        as.setDuration(1000);
        as.setInterpolator(new SpringInterpolator(2, 0.2F));
        as.start();
    }

    private void loadStorageInfo() {
        // Usage totals come from UsageStats, which onCreate preloads on the first idle moment.
        todaySize = UsageStats.getTodaySize();
        totalSize = UsageStats.getTotalSize();
        if (DebugUtils.isDebug()) {
            NLog.i("MainFragment", "mTodaySize %s  mTotalSize %s", todaySize, totalSize);
        }
        usedSize = 0;
        totalStorage = 0;
        StorageInfo systemInfo = StorageUtils.getSystemStorage();
        StorageInfo sdcardInfo = UsageStats.getRemovableSdcardInfo();
        StorageInfo internalSdInfo= null;
        // Internal SD storage is read only when StorageConfig does not disable it; otherwise
        // internalSdInfo stays null and that block is skipped.
        if(!StorageConfig.internalSdDisabled){
            internalSdInfo = UsageStats.getInternalSdInfo();
        }
        // A volume counts only if present and non-zero in size, so the percentage is never
        // computed with a zero total.
        if ((systemInfo != null) && (0 != systemInfo.allSize)) {
            // The system low-memory threshold is taken off the free space; for example 64 GB
            // total, 10 GB free and a 0.5 GB threshold give 9.5 GB free and 54.5 GB used, and a
            // missing property means 0 is reserved.
            long lowValue = SystemProperties.getLong("sys.memory.threshold.low", 0);
            // Taking the minimum keeps freeSize from going below 0 when less than the threshold is
            // free.
            long reserved = Math.min(systemInfo.freeSize, lowValue);
            systemInfo.freeSize -= reserved;
            systemTotal = systemInfo.allSize;
            systemUsed = systemInfo.allSize - systemInfo.freeSize;
            usedSize += systemUsed;
            totalStorage += systemTotal;
            if (systemTotal != 0) {
                try {
                    systemPercent = UsageStats.getPercent(systemUsed, systemTotal);
                } catch (Exception e) {
                    // ignore
                    String.format("systemInfo.allSize = %s, systemInfo.freeSize = %s", systemInfo.allSize, systemInfo.freeSize);
                }
            }
        }
        // The removable card is counted without any reserve, unlike system storage.
        if ((sdcardInfo != null) && (0 != sdcardInfo.allSize)) {
            sdcardTotal = sdcardInfo.allSize;
            sdcardUsed = sdcardInfo.allSize - sdcardInfo.freeSize;
            usedSize += sdcardUsed;
            totalStorage += sdcardTotal;
            if (sdcardTotal != 0) {
                try {
                    sdcardPercent = UsageStats.getPercent(sdcardUsed, sdcardTotal);
                } catch (Exception e) {
                    // ignore
                    String.format("removeSdcardInfo.allSize = %s, removeSdcardInfo.freeSize = %s", sdcardInfo.allSize, sdcardInfo.freeSize);
                }
            }
        }

        if ((internalSdInfo != null) && (0 != internalSdInfo.allSize)) {
            internalSdTotal = internalSdInfo.allSize;
            internalSdUsed = internalSdInfo.allSize - internalSdInfo.freeSize;
            usedSize += internalSdUsed;
            totalStorage += internalSdTotal;
            if (internalSdTotal != 0) {
                try {
                    internalSdPercent = UsageStats.getPercent(internalSdUsed, internalSdTotal);
                } catch (Exception e) {
                    // ignore
                    String.format("internalSdInfo.allSize = %s, internalSdInfo.freeSize = %s", internalSdInfo.allSize, internalSdInfo.freeSize);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Sent on each tool tile click in addition to that tile's own tracking.
     */
    private void reportLoyalClick() {
        ActionTracker.track(CleanApplication.getContext(), "loyal_click");
    }

    @Override
    public void onDestroy() {
        // Removes the same idle handler instance onCreate added, in case it has not run yet.
        super.onDestroy();
        try {
            MessageQueue mq = Looper.myQueue();
            if (mq != null) {
                mq.removeIdleHandler(idleCacheHandler);
            }
        } catch (Throwable t) {}
        EventBus.getDefault().unregister(this);
        // Tells HomepageCardPrefs the home screen is no longer alive.
        HomepageCardPrefs.getInstance().setHomeAlive(false);
    }

    private void registerListeners() {
        // 延时300ms加载应用列表，避免阻塞界面展示
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppMgrBridge.loadApps();
                }
            }, 300);
        }
        // Only the change callbacks act; each of them reports the total app memory size through
        // onAppListChanged.
        installListener = new AppListListener() {
            @Override
            public void onAppListLoaded(List<InstalledPackageInfo> infoList) {
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onAppsChanged() {
                onAppListChanged();
            }

            @Override
            public void onAppAdded(InstalledPackageInfo info) {
                onAppListChanged();
            }

            @Override
            public void onAppRemoved(InstalledPackageInfo info) {
                onAppListChanged();
            }
        };

        AppMgrBridge.addListener(installListener);

        NetworkHelper.sharedHelper().addNetworkInductor(networkInductor);
        // Both subscriptions are undone in onDestroyView with the same objects.
        NotificationCenter.defaultCenter().subscribe("event_festival", festivalSubscriber);
    }

    /**
     * 报告清理大小
     */
    private void reportCleanSize(final long size) {
        // Reporting runs on ThreadPool so the caller's thread is not held; any exception from it
        // is dropped.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataReporter.reportCleanSize(size);
                } catch (Exception ex) {
                }
            }
        });

    }

    /**
     * Reports the total memory of installed apps only when at least one app is counted.
     */
    private void onAppListChanged() {
        int totalSize = AppMgrBridge.getAppCount();
        long totalMemSize = AppMgrBridge.getAppsMemorySize();
        if (totalSize >= 1) {
            reportCleanSize(totalMemSize);
        }
    }


    private void updateStateText(int grade) {
        // Colour comes from the shared DashStyle grade table; text and icon follow three bands:
        // exactly 100 is great, 36 to 99 good, 35 and below bad.
        DashStyle style = homeDashView.dashStyle;
        GradeColor s = DashStyle.gradeColors.forGrade(grade);
        memStateText.setTextColor(s.color);
        stateIcon.setColorFilter(s.color);
        if (grade == 100) {
            memStateText.setText(ResourceUtils.getString(R.string.main_home_state_great));
            stateIcon.setImageResource(R.drawable.main_icon_state_great);
        } else if (grade > 35) {
            memStateText.setText(ResourceUtils.getString(R.string.main_home_state_good));
            stateIcon.setImageResource(R.drawable.main_icon_state_good);
        } else {
            memStateText.setText(ResourceUtils.getString(R.string.main_home_state_bad));
            stateIcon.setImageResource(R.drawable.main_icon_state_bad);
        }
    }

    @Override
    public void onGradeUpdate(int grade) {
        // Each animator step overrides what the dash shows with the animated grade.
        homeDashView.setFakeGrade(grade);
    }

    @Override
    public void onGradeEnd() {
        // Returns the dash to its real grade once the animation ends.
        homeDashView.endFakeGrade();
        // The ad check is repeated after 2000 ms, so a rebuild that removed the ad page in between
        // cancels the hint and scroll.
        if (isAdPageShowing()) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdPageShowing()) {
                            if (viewPager != null) {
                                PagerHintHelper.showHint(viewPager, 800);
                            }
                            scrollToAdPage();
                        }
                    }
                }, 2000);
            }
            if (DebugUtils.isDebug()) {
                NLog.e("---->>", "加速完毕");
            }
        }
    }

    private void resetDashView() {
        // Undoes any scale or fade left on the dashboard, so it shows at full size and opacity on
        // each resume.
        dashLayout.setScaleX(1f);
        dashLayout.setScaleY(1f);
        dashLayout.setAlpha(1f);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshScreenLockIcon(ScreenLockChangedEvent event) {
        boolean isOpen = ScreenLockPrefs.getInstance().isChargingOrScreenLockEnabled();
        boolean isUsageOk = AccessChecker.isGranted(context);
        boolean isLocked = ScreenLockPrefs.getInstance().hasChargingSetting();
        int appLockCount = MainPreferences.getInstance().getScreenlockClickCount();
        // The shortcut is offered only while the lock feature is off and usage access is granted;
        // otherwise the icon is hidden.
        if (!isOpen && isUsageOk) {
            CloudControlScreenLockBean bean = CloudControlManager.getInstance().getScreenLockConfig();
            // Mode 1 is kept when the config, its indexIcon or showMode is missing or not a
            // number, since any exception from the parse is ignored.
            int showMode = 1;
            try {
                showMode = Integer.parseInt(bean.indexIcon.showMode);
            } catch (Exception e) {
                // ignore
            }
            // Mode 1 hides the icon if a charging setting exists and otherwise falls into mode 2;
            // mode 2 hides it after 3 clicks; -1 always hides it; any other value shows it. For
            // example mode 1, no setting and 3 clicks leaves it hidden.
            switch (showMode) {
                case 1 :
                    if (isLocked) {
                        screenLockIcon.setVisibility(View.GONE);
                        return;
                    }
                    // 不break，继续按模式2判断
                case 2 :
                    if (appLockCount >= 3) {
                        screenLockIcon.setVisibility(View.GONE);
                        return;
                    }
                    break;
                case -1 :
                    screenLockIcon.setVisibility(View.GONE);
                    return;
            }
            screenLockIcon.setVisibility(View.VISIBLE);
            screenLockIcon.setClickable(true);
            if (!screenLockShown) {
                screenLockShown = true;
                String strDate = MainPreferences.getInstance().getScreenlockDate();
                String nowDate = DateFormatUtils.formatDate(System.currentTimeMillis());
                // The fade from 0.1 to full alpha over 3000 ms runs at most once per calendar day;
                // the date is stored first and clicks stay disabled until the fade ends.
                if (TextUtils.isEmpty(strDate) || !nowDate.equalsIgnoreCase(strDate)) {
                    MainPreferences.getInstance().setScreenlockDate(nowDate);
                    screenLockIcon.setClickable(false);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(screenLockIcon, "alpha",
                            0.1f, 1f);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            screenLockIcon.setClickable(true);
                        }
                    });
                    anim.setDuration(3000);
                    anim.start();
                    //展示加锁入口.(20)
                    DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "20", "2"));
                }
            }
        }  else {
            screenLockIcon.setVisibility(View.GONE);
        }
    }

    private String getScreenLockIcon() {
        // Returns the cloud icon string only when config, indexIcon and icon are all present and
        // non-empty, else null.
        CloudControlScreenLockBean bean = CloudControlManager.getInstance().getScreenLockConfig();
        if (bean != null && bean.indexIcon != null && !TextUtils.isEmpty(bean.indexIcon.icon)) {
            return bean.indexIcon.icon;
        }
        return null;
    }

    private void reportDashClick(int grade) {
        // The click is bucketed into three values: 100 gives "3", 51 to 99 gives "2", and 50 or
        // below gives "1"; for example 75 reports "2".
        String extraParam = "";
        if (grade == 100) {
            extraParam = "3";//"3"-空间100
        } else if (grade > 50) {
            extraParam = "2";//"2"-空间小于100，大于50
        } else {
            extraParam = "1";//"1"-空间小于等于50
        }
        DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "14", "2", extraParam));
    }

    private boolean isCpuHot(int temper) {
        try {
            // A reading of 40 or more counts as hot unless the last check fell strictly inside the
            // quiet window; any exception yields false.
            if (temper >= 40) {
                long time = CpuBridge.getLastCheckTime();
                // 安静时间不显示
                if (time > DateUtils.getQuietStart()
                    && time < DateUtils.getQuietEnd()) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_screenlock:
                // Each click raises the count that mode 2 in refreshScreenLockIcon checks against
                // 3.
                ScreenLockBridge.open(context,"1002",this.context.getClass().getName());
                MainPreferences.getInstance().incrementScreenlockClick();
                DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "20", "2", "1"));
                break;
            case R.id.ad_mobvista_container:
                // Clearing the preference keeps the badge hidden on later resumes.
                MainPreferences.getInstance().setShowMobvistaAd(false);
                adRedIcon.setVisibility(View.GONE);
                MobVistaLauncher.open((Activity) context);
                //MobVista推荐的点击.(21)
                DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "21", "2", "1"));
                break;
            case R.id.junk_clean_layout:
                HomepageCardPrefs.getInstance().setEntered(true);
                statisticsTracker.onEvent("StatisticsID");
                EventLogger.log(EventLogger.createEvent("Junk"));
                if (junkPending) {
                    String.valueOf(junkClickTime);
                }
                //清理垃圾点击.(1)
                DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "1", "2"));
                ActionTracker.track(CleanApplication.getContext(), "click_junk");
                reportLoyalClick();

                // Without storage permission the click opens the permission screen instead of the
                // junk cleaner.
                if (!ConnectivityUtils.hasStoragePermission()) {
                    //开始权限设置
                    ActivityLauncher.start(context,PermissionRequestActivity.class,"1004","2",this.context.getClass().getName());
                } else {
                    UsageStats.startJunkClean(context, "1002", "2", MainActivity.class.getName());
                }

                //表示已经点击进入
                HomepageCardPrefs.getInstance().setEntered(true);
                break;
            case R.id.men_boost_layout:
                statisticsTracker.onEvent("StatisticsID");

                boolean accessibilityAuthSetting = BoostPermissions.isAccessibilityAuthSetting();
                boolean floatAnimationWindow = BoostPermissions.isFloatAnimationWindow();
                boolean cameraAuthSetting = BoostPermissions.isCameraAuthSetting();
                // With all three permissions the accessibility boost runs and the boost time is
                // stored; otherwise the normal boost gets the grade from the last refresh tick.
                if (accessibilityAuthSetting && floatAnimationWindow && cameraAuthSetting) {
                    DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "2", "2", "1"));
                    BoostPrefs.getInstance().setLastBoostTime(System.currentTimeMillis());
                    BoostBridge.startAccessibilityBoost(getContext(), "1002", "2");
                } else {
                    EventLogger.log(EventLogger.createEvent("Boost"));
                    //点击强杀按钮
                    DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "2", "2", "2"));
                    ActionTracker.track(CleanApplication.getContext(), "click_boost");
                    reportLoyalClick();
                    BoostBridge.startBoost(context, "1002", "2", boostGrade);
                }
                break;

            case R.id.anti_virus_layout:
                statisticsTracker.onEvent("StatisticsID");
                EventLogger.log(EventLogger.createEvent("Antivirus"));
                ActionTracker.track(CleanApplication.getContext(), "click_antivirus");
                //点击杀毒按钮的次数
                DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "15", "2"));
                reportLoyalClick();
               SplashExitHelper.startAntivirus((Activity) context);
                break;

            case R.id.cpu_cool_layout:
                statisticsTracker.onEvent("StatisticsID");
                EventLogger.log(EventLogger.createEvent("CPUCooler"));
                ActionTracker.track(CleanApplication.getContext(), "click_cpucool");
                //点击CPU降温按钮的次数
                if (cpuHot) {
                    //CPU降温强提示
                    DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "18", "2", "1"));
                    // The hot case reports two events, the second carrying the temperature last
                    // read in updateCpuItem.
                    DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "19", "2", String.valueOf(cpuTemperature)));
                } else {
                    DataReporter.getInstance().report(new PageEvent(getEntryId(), "1002", "16", "2"));
                }
                reportLoyalClick();

                CpuBridge.startCpuCooler(context);

                break;
            // Both festival views share this branch; when FestivalLock returns no dialog nothing
            // happens.
            case R.id.gif_festival:
            case R.id.gif_festival_imageview:
                festivalDialog =
                        FestivalLock.getInstance().createDialog(context);
                if (festivalDialog != null) {
                    // Set so that the next onResume shows the icon again after the dialog, besides
                    // onDialogClosed.
                    festivalPending = true;
                    festivalDialog.setListener(this);
                    FestivalLock.getInstance().hideIcon(festivalGif, festivalGifImage);
                    DialogUtils.show((Dialog) festivalDialog);

                    DataReporter.getInstance().report(new PageEvent(getEntryId(), "1007", "2", "2"));
                }
                break;
            default:
                break;
        }
    }

    private FestivalTopicSubscriber festivalSubscriber = new FestivalTopicSubscriber();

    /**
     * Receives "event_festival" topics; data must be a Boolean and the UI work is posted to the
     * handler.
     */
    private class FestivalTopicSubscriber implements TopicSubscriber {
        @Override
        public void onEvent(final String topic, final Object data) {
            final boolean isFestival = (Boolean) data;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The icon appears only if the event says true and FestivalLock still
                        // reports the festival on; the views are inflated on first need and hidden
                        // before showIcon sets them.
                        if (isFestival && FestivalLock.getInstance().isFestivalOn()) {
                            inflateFestivalView();
                            if (festivalLayout != null) {
                                festivalLayout.setVisibility(View.VISIBLE);
                            }
                            festivalGif.setVisibility(View.GONE);
                            festivalGifImage.setVisibility(View.GONE);
                            FestivalLock.getInstance().showIcon(context, festivalGif, festivalGifImage);

                            DataReporter.getInstance().report(new PageEvent(getEntryId(), "1007", "1", ""));
                        } else {
                            if (festivalLayout != null) {
                                festivalLayout.setVisibility(View.GONE);
                            }
                            if (festivalGif != null) {
                                festivalGif.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    private void refreshFestival() {
        // Without a network all three festival views are hidden and no check is started.
        if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
            if (festivalLayout != null) {
                festivalLayout.setVisibility(View.GONE);
            }
            if (festivalGif != null) {
                festivalGif.setVisibility(View.GONE);
            }
            if (festivalGifImage != null) {
                festivalGifImage.setVisibility(View.GONE);
            }
            return;
        }
        FestivalLock.getInstance().checkFestival();
    }

    private void inflateFestivalView() {
        // The ViewStub is inflated only once; afterwards festivalLayout is kept and the stub
        // lookup is skipped.
        if (festivalLayout == null) {
            View festivalStub = findView(R.id.iv_festival);
            if (festivalStub != null) {
                festivalLayout = ((ViewStub)festivalStub).inflate();
            }
        }
        if (festivalLayout != null) {
            // Sizes and click listeners are set once, when the gif view is first found.
            if (festivalGif == null) {
                festivalGif = festivalLayout.findViewById(R.id.gif_festival);
                festivalGifImage = festivalLayout.findViewById(R.id.gif_festival_imageview);
                festivalGif.setSize(ResourceUtils.getDimension(R.dimen.main_festival_home_icon),
                    ResourceUtils.getDimension(R.dimen.main_festival_home_icon));
                festivalGif.setOnClickListener(this);
                festivalGifImage.setOnClickListener(this);
            }
            // Left hidden so the caller decides when to show it.
            festivalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogClosed() {
        // Brings the festival icon back once the dialog closes.
        FestivalLock.getInstance().showIcon(context, festivalGif, festivalGifImage);
    }

    /**
     * False until refreshPages runs; while false shouldRefreshCards returns true.
     */
    private boolean initialized;
    private void initDashView() {
        // Page 0 is rebuilt from a fresh inflate each time, while splashCardView and splashData
        // kept from an earlier view can be added back as page 1.
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
        pageViews.clear();

        speedLayout = LayoutInflater.from(context).inflate(R.layout.main_fragment_speed_layout, null);
        dashLayout = speedLayout.findViewById(R.id.dash_layout);
        homeDashView = speedLayout.findViewById(R.id.home_dash_view);
        stateLayout = speedLayout.findViewById(R.id.state_layout);
        memStateText = speedLayout.findViewById(R.id.mem_state);
        stateIcon = speedLayout.findViewById(R.id.state_icon);

        // This is the pager's single legacy listener; it keeps currentPage and the indicator in
        // step and reports each selected page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pageIndicator != null && pageIndicator.getVisibility() == View.VISIBLE) {
                    pageIndicator.setCurrent(position);
                }
                currentPage = position;
                reportPageIndex();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (speedLayout != null) {
            pageViews.add(speedLayout);
        }
        if (splashCardView != null && !isAdCard(splashCardView)) {
            pageViews.add(splashCardView);
            // Texts come from resource ids in the card model; a failed cast or lookup is ignored
            // and the card keeps its own texts.
            try {
                ((TextView) splashCardView.findViewById(R.id.recom_text)).setText(ResourceUtils.getString(((HomepageCardModel) splashData).textRes));
                ((Button) splashCardView.findViewById(R.id.recom_btn)).setText(ResourceUtils.getString(((HomepageCardModel) splashData).buttonRes));
            } catch (Exception e) {

            }
        }
        pagerAdapter = null;
        pagerAdapter = new HomePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The indicator is only made visible here, never hidden; refreshPages hides it for a
        // single page.
        if (pageViews.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setTotal(pageViews.size());
            if (currentPage != -1) {
                pageIndicator.setCurrent(currentPage);
            }
        }
    }

    private FrameLayout adFrame;
    private AdInfo adCard;
    private void loadAdCard() {
        // Takes a ready ad for the home slot; when one arrives, its view is wrapped in the reused
        // adFrame so isAdPageShowing can still match it by identity.
        AdInfo loadedCard = AdLoader.getInstance().obtainAd(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1, "1002");
        if (loadedCard != null) {
            View adView = AdViewBuilder.obtainAdView(SpaceApplication.getContext(),
                    loadedCard.nativeAd, 9, AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1);
            if (adView != null) {
                adCard = loadedCard;
                if (adFrame == null) {
                    adFrame = new FrameLayout(context);
                }
                adFrame.removeAllViews();
                adFrame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                if (adCard.hkNativeAd != null) {
                    // Unregistering first moves the ad's interaction tracking onto the newly built
                    // view.
                    adCard.hkNativeAd.unregisterView();
                    adCard.hkNativeAd.registerViewForInteraction(adView);
                }
            }
        }
        // Success is reported only when this call's ad became adCard; a null result with an old
        // adCard logs failure.
        if (adCard != null && loadedCard == adCard) {
            DataReporter.getInstance().report(new AdverEvent("", "1002", "0008", "0,,",
                    AdverEvent.getAdIdByKey(AdKey.getKeyByTypeAndIndex(10, 1))));
            if (DebugUtils.isDebug()) {
                NLog.e("---->>", "ad-----首页加载了广告success----ad");
            }
        } else {
            if (DebugUtils.isDebug()) {
                NLog.e("---->>", "ad-----首页加载了广告failed----ad");
            }
        }
        // Another load starts when no ad card exists yet or the cache for the slot is empty, so
        // the next call has something to take.
        if (adCard == null || !AdHelper.hasCachedAd(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1)) {
            AdLoader.getInstance().startLoad(false, false,true);
        }
    }

    /**
     * Does nothing while the dashboard page is current or when page 1 is not the ad frame.
     */
    public void reloadAdCard() {

        if(viewPager==null)
            return;

        if(viewPager.getCurrentItem()==0){
            return;
        }
        if (isAdPageShowing()) {
            loadAdCard();
        }
    }

    private void loadAdIfNeeded() {
        // Loads only when policy and ads allow it and no recommendation card holds page 1, and
        // then only if the ad page is already listed or adFrame is still empty.
        if (HomeAdCardPolicy.shouldShowHomeAdCard() && AdHelper.isAdEnabled() && !hasOtherCard()) {
            if (isAdPageShowing() || adFrame == null || adFrame.getChildCount() <= 0) {
                loadAdCard();
            }
        }
    }

    private void loadAdOnLaunch() {
        // On launch state 0 a load happens only when adFrame is already page 1.
        if (MainActivity.launchState == 0 && isAdPageShowing()) {
            loadAdCard();
        }
    }

    private boolean isAdCard(View view) {
        // Cards that stand for an ad are marked with the tag "ad".
        return view != null && "ad".equals(view.getTag());
    }

    private boolean isAdPageShowing() {
        // True when adFrame sits at index 1 of the list, whether or not that page is currently on
        // screen.
        if (pageViews != null && pageViews.size() >= 2) {
            View adView = pageViews.get(1);
            return (adView == adFrame);
        }
        return false;
    }

    private boolean hasOtherCard() {
        // True when a second page exists and it is not the ad frame, that is, a recommendation
        // card.
        if (pageViews != null && pageViews.size() >= 2) {
            return !isAdPageShowing() && pageViews.size() > 1;
        }
        return false;
    }

    private void refreshPages() {
        // Rebuild order: dashboard first, then the next card from HomepageCardStrategy if it is
        // not an ad card, otherwise the ad frame under the conditions below.
        if (pageViews != null) {
            initialized = true;
            pageViews.clear();
            pageViews.add(speedLayout);

            splashCard = HomepageCardStrategy.getInstance().nextCard();
            if (splashCard != null) {
                splashCardView = HomepageCardFactory.getInstance().createView((Activity)context, splashCard);
                if (splashCardView != null && !isAdCard(splashCardView)) {
                    splashData = HomepageCardFactory.getInstance().getCurrentModel();
                    pageViews.add(splashCardView);
                }
            }

            // An ad-type card triggers the first ad load only while adFrame does not exist yet.
            if (splashCardView != null && isAdCard(splashCardView)) {
                if (adFrame == null) {
                    loadAdCard();
                }
            }
            // The ad page is added only when no card took page 1, policy allows it and adFrame
            // holds a view; with a native ad it also needs splash cards off or a resume after the
            // first.
            if (adFrame != null && adCard != null && pageViews.size() == 1 && HomeAdCardPolicy.shouldShowHomeAdCard() && adFrame.getChildCount() > 0) {
                    HKNativeAd ad = adCard.hkNativeAd;
                    if (ad != null) {
                        // Reporting status differs between cached and fresh ads and between shown,
                        // missing native ad and ad not placed.
                        if (!splashCardEnabled || !firstResume) {
                            ad.unregisterView();
                            pageViews.add(adFrame);
                            // Tracking is moved to the frame's first child, the ad view loadAdCard
                            // put there.
                            ad.registerViewForInteraction(adFrame.getChildAt(0));
                            if (adCard.cacheCount == 0) {
                                DataReporter.getInstance().report(new AdverEvent("", "1002", "0003", "0,,",
                                        AdverEvent.getAdIdByKey(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1)));
                            } else {
                                DataReporter.getInstance().report(new AdverEvent("", "1002", "00031", "0,,",
                                        AdverEvent.getAdIdByKey(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1)));
                            }
                            // HomeAdCardPolicy.recordAdShown runs once per fragment instance, and
                            // again on each return from background.
                            if (!adReported || BaseApplication.getIsFromBackGround()) {
                                adReported = true;
                                HomeAdCardPolicy.recordAdShown();
                            }
                        }
                    } else {
                        if (adCard.cacheCount == 0) {
                            DataReporter.getInstance().report(new AdverEvent("", "1002", "0003", "1,,o",
                                    AdverEvent.getAdIdByKey(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1)));
                        } else {
                            DataReporter.getInstance().report(new AdverEvent("", "1002", "00031", "1,,o",
                                    AdverEvent.getAdIdByKey(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1)));
                        }
                    }
            } else if (adCard != null) {
                    if (adCard.cacheCount == 0) {
                        DataReporter.getInstance().report(new AdverEvent("", "1002", "0003", "1,,a",
                                AdverEvent.getAdIdByKey(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1)));
                    } else {
                        DataReporter.getInstance().report(new AdverEvent("", "1002", "00031", "1,,a",
                                AdverEvent.getAdIdByKey(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1)));
                    }
            }

            pagerAdapter = null;
            pagerAdapter = new HomePagerAdapter();
            viewPager.setAdapter(pagerAdapter);

            // One page hides the indicator and resets currentPage to 0.
            if (pageViews.size() <= 1) {
                pageIndicator.setVisibility(View.GONE);
                currentPage = 0;
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setTotal(pageViews.size());
                if (splashCardEnabled) {
                    // The show-card-first flag is consumed once: cleared and page 1 selected, for
                    // example with the splash already shown.
                    if (HomepageCardPrefs.getInstance().isSplashShown() && HomepageCardPrefs.getInstance().isShowCardFirst()) {
                        HomepageCardPrefs.getInstance().setShowCardFirst(false);
                        currentPage = 1;
                    }
                }
                pageIndicator.setCurrent(currentPage);
                viewPager.setCurrentItem(currentPage);
            }

            // The page-0 report is skipped once when MainActivity marks it skipped, then that mark
            // is cleared.
            if (currentPage == 0) {
                if (!((MainActivity)getActivity()).isHomeReportSkipped()) {
                    reportPageIndex();
                }
                ((MainActivity) getActivity()).setHomeReportSkipped(false);
            }
        }
    }

    /**
     * Copied from HomepageCardPrefs in onCreate; gates the card-first jump in refreshPages and the
     * wait for the splash in scrollToAdPage.
     */
    private boolean splashCardEnabled;
    private CardAction splashCard;
    private BaseCardModel splashData;
    /**
     * Set after the first ad-shown record; from then on recordAdShown runs again only on a return
     * from background.
     */
    private boolean adReported;
    public void scrollToAdPage() {
        if (pageViews == null || pageViews.isEmpty()) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        // With splash cards on, nothing moves until the splash has been shown.
        if (splashCardEnabled) {
            if (!HomepageCardPrefs.getInstance().isSplashShown()) {
                return;
            }
        }
        // Finds the index of adFrame by identity; for pages [speedLayout, adFrame] i ends at 1 and
        // the pager moves there, while a list without adFrame leaves the page unchanged.
        int i = -1;
        boolean adFound = false;
        Iterator<View> iterator = pageViews.iterator();
        while (iterator.hasNext()) {
            View child = iterator.next();
            i++;
            if (child != null) {
                if (child == adFrame) {
                    adFound = true;
                    break;
                }
            }
        }

        if (adFound) {
            viewPager.setCurrentItem(i);
        }
    }

    public void reportPageIndex() {
        // Page 0 sends a fixed event; any other page reports the card model's own report fields,
        // and nothing is sent when no card model exists, as with an ad page.
        if (currentPage == 0) {
            DataReporter.getInstance().report(new PageEvent("1002", "1012", "2", "1", ""));
        } else {
            if (splashCard != null && splashData != null) {
                DataReporter.getInstance().report(new PageEvent("1002", "1012", splashData.mReportContent, "1", splashData.mReportContent1));
            }
        }
    }

    private boolean shouldRefreshCards() {
        if (DebugUtils.isDebug()) {
            NLog.e("HomepageCard", "onresume");
            NLog.e("HomepageCard", "BaseApplication.getIsFromBackGround()=" + BaseApplication.getIsFromBackGround() +
                    "---_>2=" + (splashCardEnabled && HomepageCardPrefs.getInstance().isSplashShown() && HomepageCardPrefs.getInstance().isShowCardFirst()) + "3--->" + (splashData != null && HomepageCardAction.matches(splashData.mCardNumber)) + "4---->" + (splashData != null && WelcomeCardAction.matches(splashData.mCardNumber)) + "mIsInit--->" + initialized);
        }
        // Rebuild on return from background, on a pending card-first request, when the card model
        // matches HomepageCardAction or WelcomeCardAction, or before the first rebuild; for
        // example a plain resume after a rebuild with a non-matching card only reports.
        return BaseApplication.getIsFromBackGround() ||
                (splashCardEnabled && HomepageCardPrefs.getInstance().isSplashShown() && HomepageCardPrefs.getInstance().isShowCardFirst()) ||
                (splashData != null && (HomepageCardAction.matches(splashData.mCardNumber))) ||
                (splashData != null && (WelcomeCardAction.matches(splashData.mCardNumber))) ||
                !initialized;
    }
}
