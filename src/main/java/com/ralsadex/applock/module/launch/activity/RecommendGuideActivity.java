/*
 * Loads the installed apps, shows them with recommended ones preselected on a first run, and
 * groups entries by package name so that one tap toggles every entry sharing that package. Each
 * tap updates checkedApps, the database and the row lock flags, and the accept button label
 * follows the size of checkedApps. Accept does one of two things. With usage access it saves
 * locked entries and moves on to the next screen. Without it, a permission dialog appears, and
 * choice 1 saves them on a background thread. onStop halts loading, onRestart resumes a load whose
 * spinner is still visible, and onDestroy sends an exit report unless navigated was set.
 */
package com.ralsadex.applock.module.launch.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.AppLockState;
import com.ralsadex.applock.module.base.BaseActivity;
import com.ralsadex.applock.module.event.AppLockEvent;
import com.ralsadex.applock.module.event.EventReporter;
import com.ralsadex.applock.module.launch.adapter.NewApplistAdapter;
import com.ralsadex.applock.module.launch.receiver.HomeTabReceiver;
import com.ralsadex.applock.module.launch.view.LaunchViewHelper;
import com.ralsadex.applock.module.launch.view.LinearRecyclerView;
import com.ralsadex.applock.module.launch.view.PermissionDialog;
import com.ralsadex.applock.module.lock.manager.AppsLoadCallback;
import com.ralsadex.applock.module.lock.manager.AppsLoader;
import com.ralsadex.applock.module.lock.manager.LockManager;
import com.ralsadex.applock.module.view.BackView;
import com.ralsadex.applock.module.view.LoadingView;
import com.ralsadex.applock.utils.ClickUtils;
import com.ralsadex.applock.utils.DisplayUtils;
import com.ralsadex.applockpubliclibrary.library.module.flurry.AnalyticsTracker;
import com.ralsadex.applockpubliclibrary.library.module.flurry.OneTimeEvents;
import com.ralsadex.applockpubliclibrary.library.module.function.db.AppLockDao;
import com.ralsadex.applockpubliclibrary.library.module.function.db.model.AppInfo;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 引导界面，默认推荐锁定应用列表
 */
public class RecommendGuideActivity extends BaseActivity implements View.OnClickListener,
        NewApplistAdapter.OnItemClickListener {
    /**
     * Header text that showSensitiveCount fills with the recommended count after each load.
     */
    private TextView sensitiveAppsText;
    private LinearRecyclerView recommendList;
    /**
     * Entries currently selected: preselected ones are added on load and taps add or remove them.
     * Its size drives the button label and several reports. Being copy-on-write, it can be
     * iterated by the background saver while the UI thread changes it, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<AppInfo> checkedApps;
    /**
     * Copies of every loaded entry; each load builds a new adapter over this list.
     */
    private CopyOnWriteArrayList<AppInfo> allApps;
    private LoadingView loadingView;
    private Button acceptButton;
    /**
     * Loader entries flagged recommended, appended on each load; reportUncheckedApps later removes
     * the selected ones from it.
     */
    private List<AppInfo> recommendedApps = new ArrayList<>();
    /**
     * Set only by the title back arrow; onDestroy reads it to choose between exit reports "4" and
     * "5".
     */
    private boolean backPressed = false;

    /**
     * Receives the loader result on each load, including the restart in onRestart; onDestroy drops
     * the reference.
     */
    private AppsLoadCallback loadListener = new AppsLoadCallback<AppInfo>() {

        @Override
        public void onAppsLoaded(List<AppInfo> infos) {

            // Both lists are emptied first so a repeated load replaces their contents instead of
            // appending to them.
            allApps.clear();

            /**
             * 添加应用
             */
            int sensitiveCount = 0;
            checkedApps.clear();

            // Read once per load; while the guide has not been shown, every recommended copy
            // starts locked.
            boolean showGuide = AppLockSettings.getInstance(getBaseContext()).isGuideShown();

            for (AppInfo info : infos) {

                if (info.isRecommended()) {
                    sensitiveCount++;
                    recommendedApps.add(info);

                    AnalyticsTracker.newEvent("guide_recommend_info")
                            .addParam("default_name", info.getLabel() + ";" + info.getPackageName())
                            .send();
                }
                // Each row is a new AppInfo filled by copyFrom, and lock flags are later changed
                // on these rows rather than on the loader's entries.
                AppInfo app = new AppInfo();
                app.copyFrom(info);

                /**
                 * 如果未第一次显示，则默然选中所有匹配列表缓存中的APP
                 */
                if (!showGuide && app.isRecommended()) {
                    app.setLocked(true);
                }

                // Membership in checkedApps follows isPreselected, independently of the locked
                // flag set just above.
                if (app.isPreselected())
                    checkedApps.add(app);

                allApps.add(app);
            }

            /**
             * APP分组
             */
            groupedApps = new HashMap<>();

            // Maps each package name to its entries, e.g. two entries a and b with package p give
            // p -> [a, b]; onItemClick uses this to treat both as one choice. A fresh map is built
            // on every load.
            for (AppInfo appInfo : allApps) {
                // 分组并添加所有应用
                if (groupedApps.get(appInfo.getPackageName()) == null) {
                    List<AppInfo> list = new ArrayList<>();
                    list.add(appInfo);
                    groupedApps.put(appInfo.getPackageName(), list);
                } else {
                    groupedApps.get(appInfo.getPackageName()).add(appInfo);
                }
            }

            // Rows are notified as index + 1 throughout onItemClick, so adapter positions run one
            // ahead of getItems indexes.
            adapter = new NewApplistAdapter(RecommendGuideActivity.this, null, allApps);
            adapter.setOnItemClickListener(RecommendGuideActivity.this);
            recommendList.setAdapter(adapter);

            // The label and header count are refreshed only once the lists are complete, and the
            // spinner is hidden last.
            updateAcceptButton();
            showSensitiveCount(sensitiveCount);
            AnalyticsTracker.newEvent("guide_recommend_info")
                    .addParam("default_number", sensitiveCount + "")
                    .send();

            loadingView.setVisibility(View.GONE);
        }
    };

    private AppsLoader lockManager;

    private HomeTabReceiver homeTabReceiver;
    private NewApplistAdapter adapter;
    private Map<String, List<AppInfo>> groupedApps;
    private AppLockDao appDao;
    private final HashSet<String> unlockedPackages = new HashSet<>();
    private PermissionDialog permissionDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_guide);

        setupHeader();

        // Loading goes through the lock manager viewed as an AppsLoader; onStop stops it through
        // the same singleton.
        lockManager = LockManager.getInstance(getApplicationContext());
        appDao = new AppLockDao(getApplicationContext());
        // Registered here and unregistered in onDestroy, which pairs the two lifecycle calls.
        registerHomeReceiver();
        setupContent();
        // Runs after setupContent because the load callback and this method use loadingView,
        // recommendList and acceptButton, which are assigned there. appDao is set before this so
        // it exists before any row can be clicked.
        loadRecommendations();

        HashMap<String, String> data = new HashMap<>();
        data.put("os_version", Build.VERSION.RELEASE);
        OneTimeEvents.logOnce(this, "guide_recommend_show", data);

        EventReporter.reportPageWithExtra("a502", "", "1");      // 引导设置锁定应用页面显示总数
    }

    private void setupHeader() {
        sensitiveAppsText = (TextView) findViewById(R.id.sensitive_apps_format);

        // On Lollipop and later the status bar height is added because initBackView makes it
        // translucent. At density 3 with a 72 px status bar: toolbar 168 + 72 = 240 px, wrapper
        // 240 + 240 = 480 px.
        int toolbarHeight = DisplayUtils.dpToPx(56.0F);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        // The scrim fades in over 10 ms once the visible height falls below 100 dp.
        collapsingToolbarLayout.setScrimAnimationDuration(10);
        collapsingToolbarLayout.setScrimVisibleHeightTrigger(DisplayUtils.dpToPx(100.0F));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            collapsingToolbarLayout.setMinimumHeight(toolbarHeight + DisplayUtils.statusBarHeight);
            findViewById(R.id.recommend_title_wrapper).setMinimumHeight(toolbarHeight + DisplayUtils.statusBarHeight + DisplayUtils.dpToPx(80.0F));
        } else {
            collapsingToolbarLayout.setMinimumHeight(toolbarHeight);
            findViewById(R.id.recommend_title_wrapper).setMinimumHeight(toolbarHeight + DisplayUtils.dpToPx(80.0F));
        }
        // This padding includes the status bar height on every version, unlike the minimum heights
        // above.
        findViewById(R.id.top_layout).setPadding(0,
                DisplayUtils.dpToPx(56.0F) + DisplayUtils.statusBarHeight, 0, 0);
    }

    private void registerHomeReceiver() {
        homeTabReceiver = new HomeTabReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, for example on a
        // home or recents key press.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeTabReceiver, filter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removes the launch overlay if it is still up when this screen becomes visible.
        if (LaunchViewHelper.getInstance(getApplicationContext()).isShowing()) {
            LaunchViewHelper.getInstance(getApplicationContext()).dismiss();
        }
    }

    private void setupContent() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        acceptButton = (Button) findViewById(R.id.accept_btn);
        recommendList = (LinearRecyclerView) findViewById(R.id.recommend_app_list);

        // The listener is attached 1000 ms later, so taps on the button during the first second do
        // nothing.
        acceptButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                acceptButton.setOnClickListener(RecommendGuideActivity.this);
            }
        }, 1000);

        initBackView();
    }

    private void initBackView() {
        BackView backView = (BackView) findViewById(R.id.back_view);

        if (backView != null) {
            backView.setTitleBackClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backPressed = true;
                    finish();
                }
            });
            // The status-bar top margin and the translucent flag are applied together. The toolbar
            // heights in setupHeader rely on the same condition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                RelativeLayout.LayoutParams backViewParams = (RelativeLayout.LayoutParams) backView.getLayoutParams();
                backViewParams.topMargin = DisplayUtils.statusBarHeight;
                backView.setLayoutParams(backViewParams);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }


    /**
     * 加载默认推荐应用
     */
    private void loadRecommendations() {
        // The lists are created here, not in the callback, which only clears them; they must exist
        // before loadApps can call back.
        checkedApps = new CopyOnWriteArrayList<>();
        allApps = new CopyOnWriteArrayList<>();

        loadingView.setVisibility(View.VISIBLE);
        // The result arrives in loadListener, and the spinner stays visible until then.
        lockManager.loadApps(loadListener);
    }

    /**
     * 更新默认推荐敏感应用数量
     */
    private void showSensitiveCount(int sensitiveCount) {
        String sensitiveCountValue = String.valueOf(sensitiveCount);

        // The first characters are enlarged to 24 sp, as many as the count has digits: a count of
        // 12 enlarges two characters. This relies on the formatted string starting with the
        // number.
        SpannableString countString = new SpannableString(getString(R.string.sensitive_apps_format, sensitiveCount));
        countString.setSpan(new AbsoluteSizeSpan(24, true), 0, sensitiveCountValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sensitiveAppsText.setText(countString);
    }


    @Override
    public void onItemClick(View view, int position) {
        // The adapter position is one ahead of the getItems index.
        AppInfo clickedApp = adapter.getItems().get(position - 1);
        List<AppInfo> samePackageApps = groupedApps.get(clickedApp.getPackageName());
        if (samePackageApps != null && !samePackageApps.isEmpty()) {
            // Each entry of the package goes into or out of checkedApps and the database according
            // to its current locked flag, before any flag is flipped below.
            for (AppInfo sameApp : samePackageApps) {
                if (sameApp.isLocked()) {
                    checkedApps.remove(sameApp);
                    appDao.removeApp(sameApp.getPackageName());

                    AnalyticsTracker.newEvent("applock_remove")
                            .addParam("from", "recommend")
                            .addParam("name", sameApp.getLabel() + ";" + sameApp.getPackageName()).send();
                } else {
                    checkedApps.add(sameApp);
                    appDao.addApp(sameApp);
                    AnalyticsTracker.newEvent("applock_add")
                            .addParam("from", "recommend")
                            .addParam("name", sameApp.getLabel() + ";" + sameApp.getPackageName()).send();
                }
            }

            // With several entries per package, every matching row is scanned and flipped;
            // otherwise only the clicked row is.
            if (samePackageApps.size() > 1) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    AppInfo row = adapter.getItems().get(i);
                    if (row != null && row.getPackageName().equals(clickedApp.getPackageName())) {
                        // The flag is inverted per row, so the database change above and this flag
                        // always point in opposite directions for the same entry.
                        boolean lockState = !adapter.getItems().get(i).isLocked();
                        adapter.getItems().get(i).setLocked(lockState);
                        adapter.notifyItemChanged(i + 1);
                        EventReporter.reportPage("a502", lockState ? "1" : "2");

                        // unlockedPackages counts packages turned off on this screen. A lock
                        // reports the size of checkedApps and an unlock reports the size of this
                        // set, e.g. "2" with 1 after unlocking one package.
                        if (lockState) {
                            unlockedPackages.remove(row.getPackageName());
                        } else {
                            unlockedPackages.add(row.getPackageName());
                        }
                        AppLockEvent.report(lockState ? "1" : "2", lockState ? (checkedApps.size() + "") : (unlockedPackages.size() + ""), row.getLabel(), true);
                        if (DebugUtils.isDebug())
                            NLog.e("---->>", lockState ? "加锁" : "解锁");
                    }
                }
            } else {
                AppInfo row = adapter.getItems().get(position - 1);
                boolean lockState = !row.isLocked();
                adapter.getItems().get(position - 1).setLocked(lockState);

                adapter.notifyItemChanged(position);
                EventReporter.reportPage("a502", lockState ? "1" : "2");
                if (lockState) {
                    unlockedPackages.remove(row.getPackageName());
                } else {
                    unlockedPackages.add(row.getPackageName());
                }

                AppLockEvent.report(lockState ? "1" : "2", lockState ? (checkedApps.size() + "") : (unlockedPackages.size() + ""), row.getLabel(), true);
                if (DebugUtils.isDebug())
                    NLog.e("---->>", lockState ? "加锁" : "解锁");
            }
        }
        // The label is refreshed after every tap, even when the package had no group.
        updateAcceptButton();
    }


    /**
     * 更新保护按钮文字显示
     */
    private void updateAcceptButton() {
        // Three checked entries give protect_format with 3; none give proceed_format with 0.
        if (checkedApps != null && checkedApps.size() > 0) {
            acceptButton.setText(getResources().getString(R.string.protect_format, checkedApps.size()));
        } else {
            acceptButton.setText(getResources().getString(R.string.proceed_format, 0));
        }
    }

    /**
     * 上报真实锁定应用数量和包信息
     */
    private void reportCheckedApps() {
        // Sends one count event, then one event per selected entry with "label;package".
        AnalyticsTracker.newEvent("guide_recommend_info")
                .addParam("real_number", String.valueOf(checkedApps.size()))
                .send();

        for (AppInfo info : checkedApps) {
            AnalyticsTracker.newEvent("guide_recommend_info")
                    .addParam("real_name", info.getLabel() + ";" + info.getPackageName())
                    .send();
        }
    }

    /**
     * 上报未选中的应用数量和包信息
     */
    private void reportUncheckedApps() {
        // Removes selected entries from recommendedApps, using AppInfo equality, so what remains
        // are recommended apps left unselected. The list itself changes, so a later call starts
        // from this remainder.
        for (AppInfo info : checkedApps) {
            if (recommendedApps.contains(info)) {
                recommendedApps.remove(info);
            }
        }

        AnalyticsTracker.newEvent("guide_recommend_info")
                .addParam("unchecked_number", String.valueOf(recommendedApps.size()))
                .send();

        for (AppInfo info : recommendedApps) {
            AnalyticsTracker.newEvent("guide_recommend_info")
                    .addParam("unchecked_name", info.getLabel() + ";" + info.getPackageName())
                    .send();
        }
    }

    @Override
    public void onClick(View v) {
        // Everything below runs only when isFastClick returns false.
        if (!ClickUtils.isFastClick()) {
            AppLockEvent.report("3", checkedApps.size() + "", null, true);
            EventReporter.reportPage("a502", "3");
            if (DebugUtils.isDebug())
                NLog.e("---->>", "button clicked");

            reportCheckedApps();
            reportUncheckedApps();

            OneTimeEvents.logOnce(this, "guide_protect_click");

            // With usage access, the locked entries are saved synchronously, and the next screen
            // depends on whether a lock password exists.
            if (AppLockState.hasUsageAccess(getBaseContext())) {
                for (AppInfo info : checkedApps) {
                    if (info.isLocked()) {
                        appDao.addApp(info);
                    }
                }

                if (!AppLockState.hasLockPassword(getBaseContext())) {
                    startActivity(new Intent(this, SplashSetProtectInfoActivity.class));
                } else {
                    startActivity(new Intent(this, AppListActivity.class));
                }

                // navigated is set before finish so that onDestroy skips its exit report.
                AppLockSettings.getInstance(getBaseContext()).setProtectGuideDone(true);
                LockManager.getInstance(getBaseContext()).lock(this, false);
                navigated = true;
                finish();
                return;
            }

            // Without usage access a dialog decides. Any choice other than 1 is reported as "5",
            // and the guide is marked dismissed for every choice.
            permissionDialog = new PermissionDialog(this);
            permissionDialog.show(new PermissionDialog.Callback() {
                @Override
                public void onChoice(int choice) {
                    if (choice != 1) {
                        AppLockEvent.report("5", checkedApps.size() + "", null, true);
                        if (DebugUtils.isDebug())
                            NLog.e("---->>", "授权取消");
                    }

                    AppLockSettings.getInstance(getBaseContext()).setGuideDismissed(true);

                    switch (choice) {
                        case 1:
                            // Choice 1 saves on a new thread and builds a "package#" string from
                            // the locked entries, e.g. "a#b#". The string is saved after the lock
                            // manager reloads. This screen stays open on this path.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    StringBuilder sb = new StringBuilder("");
                                    for (AppInfo info : checkedApps) {
                                        if (info.isLocked()) {
                                            sb.append(info.getPackageName() + "#");
                                            appDao.addApp(info);
                                        }
                                    }
                                    AppLockSettings.getInstance(getBaseContext()).setProtectGuideDone(true);
                                    LockManager.getInstance(getBaseContext()).reload(getBaseContext());
                                    AppLockSettings.getInstance(getBaseContext()).saveLockedPackages(sb.toString());
                                }
                            }).start();

                            break;
                    }
                }
            });

            // Logged only on the path where the dialog was shown.
            HashMap<String, String> data = new HashMap<>();
            data.put("os_version", Build.VERSION.RELEASE);
            OneTimeEvents.logOnce(this, "first_permission_dialog_show", data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed here so its window does not outlive the activity.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        if (homeTabReceiver != null) {
            unregisterReceiver(homeTabReceiver);
            homeTabReceiver = null;
        }
        if (loadListener != null) {
            loadListener = null;
        }
        // Sends "4" after the title back arrow and "5" after any other exit. Nothing is sent once
        // goToProtectInfo or the accept with usage access has moved on.
        if (backPressed) {
            if (!navigated) {
                EventReporter.reportPage("a502", "4");
            }
        } else {
            if (!navigated) {
                EventReporter.reportPage("a502", "5");
            }
        }
        if (DebugUtils.isDebug())
            if (!navigated)
                NLog.e("---->>", backPressed ? "左上角返回" : "back键返回");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A load that onStop cut short, with the spinner still up, starts again.
        if (loadingView.getVisibility() == View.VISIBLE) {
            lockManager.loadApps(loadListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Loading is stopped whenever the activity leaves the screen; onRestart loads again.
        LockManager.getInstance(getBaseContext()).stopLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 3 is handled. Usage access is checked again on return.
        // "first_permission_get" is sent only while isPermissionRequested is false, and the flag
        // is set straight after, so only the first result is reported.
        if (requestCode == 3) {
            if (AppLockState.hasUsageAccess(getBaseContext())) {
                if(!AppLockSettings.getInstance(getBaseContext()).isPermissionRequested()) {
                    AnalyticsTracker.newEvent("first_permission_get")
                            .addParam("status", "yes")
                            .send();
                    AppLockSettings.getInstance(this).setPermissionRequested(true);
                }
                // When access is granted, this moves on and sets navigated, so onDestroy sends no
                // exit report.
                goToProtectInfo();
                EventReporter.reportPage("a504", "1");
                AppLockEvent.report("4", checkedApps.size() + "", null, true);

            } else {
                if(!AppLockSettings.getInstance(getBaseContext()).isPermissionRequested()) {
                    AnalyticsTracker.newEvent("first_permission_get")
                            .addParam("status", "no")
                            .send();
                    AppLockSettings.getInstance(this).setPermissionRequested(true);
                }
                AppLockEvent.report("5", checkedApps.size() + "", null, true);

                EventReporter.reportPage("a504", "2");
            }
        }
    }

    /**
     * Always opens SplashSetProtectInfoActivity whether or not a password exists, unlike the
     * accept path with usage access.
     */
    private void goToProtectInfo() {
        startActivity(new Intent(this, SplashSetProtectInfoActivity.class));
        LockManager.getInstance(getBaseContext()).lock(this, false);
        navigated = true;
        finish();
    }

    /**
     * Set only by the two forward paths, the accept with usage access and goToProtectInfo;
     * onDestroy reads it.
     */
    private boolean navigated = false;
}
