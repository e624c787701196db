/*
 * Hosts the antivirus scan flow. onCreate resets shared static scan flags, works out the function
 * and page entry codes, places AntivirusFragment in the content frame, starts SDK init,
 * recommendation and ad loading, and reports the page-open event. Fragments call back through
 * three listener interfaces: onDangerFound tints the page and starts the result timer, showResult
 * swaps in NoVirusFragment and re-tags the page entry, and onResultShown reveals a floating menu
 * button over the decor view. Static fields such as the entry codes, isActive and resultShown are
 * shared across instances. Exiting by back key or toolbar goes once through exitPage, which
 * reports, tags the current fragment and finishes.
 */
package com.ralrobex.spaceplus.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.antivirus.base.AntivirusBaseActivity;
import com.ralrobex.spaceplus.antivirus.bean.AntiVirusEventBuilder;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusCallback;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPageTimeEvent;
import com.ralrobex.spaceplus.antivirus.fragment.AntivirusFragment;
import com.ralrobex.spaceplus.antivirus.fragment.NoVirusFragment;
import com.ralrobex.spaceplus.antivirus.fragment.ScanningFragment;
import com.ralrobex.spaceplus.antivirus.helper.MenuPopup;
import com.ralrobex.spaceplus.antivirus.helper.ScanRunFlags;
import com.ralrobex.spaceplus.antivirus.helper.SecurityToolLauncher;
import com.ralrobex.spaceplus.antivirus.scan.ScanState;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusSdkWrapper;
import com.ralrobex.spaceplus.antivirus.stats.AntivirusStats;
import com.ralrobex.spaceplus.antivirus.stats.ScanStatsHelper;
import com.ralrobex.spaceplus.antivirus.util.ScanTextHelper;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DataReport.EntrysManager;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.nova.novasdk.NovaNewsManager;
import com.ralrobex.spaceplus.nova.novasdk.NovaReporter;
import com.ralrobex.spaceplus.screenlock.ScreenLockBroadcasts;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.HomeKeyWatcher;
import com.ralrobex.spaceplus.util.ResourceUtils;

import java.util.List;

/**
 * 隐私扫描界面
 */
public class AntivirusActivity extends AntivirusBaseActivity implements AntivirusCallback.ResultShownListener, AntivirusCallback.ScanDoneListener, AntivirusFragment.OnAntivirusActionListener {
    /**
     * Set in onCreate from the entry lookup or the notification launch; separate from
     * currentFunEntry, which getFunEntry reads.
     */
    public static String funEntry = AntiVirusEventBuilder.defaultResult;
    /**
     * Stays null until setFunEntry is called; getFunEntry then fills in "6001".
     */
    private static String currentFunEntry;
    /**
     * showResult overwrites this with 6001, 6003 or 6004, so later reports (head-up event, page
     * time, exit event) carry the result page code.
     */
    private static String currentPageEntry = "5001";
    private ImageView menuButton;
    public static boolean resultShown = false;
    /** True while an antivirus scan page exists. */
    public static boolean isActive = false;
    /**
     * Passed as "entry" to the ignore list: "2" for no virus, "3" for a dangerous result, "4" for
     * a non-dangerous result with findings.
     */
    private String resultEntry = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        resultShown = false;
        // Clears static timers and the running flag so this page does not inherit a previous run's
        // state.
        ScanningFragment.startTime = 0L;
        ScanState.startTime = 0L;
        ScanRunFlags.running = false;
        // Looked up by the launched component's class name; when found, funEntry falls back to "6"
        // if the entry has none, and the page entry is adopted.
        Entrys entrys = EntrysManager.getEntrys(getIntent().getComponent().getClassName());
        if (entrys != null) {
            funEntry = entrys.funEntry;
            if (funEntry == null) {
                funEntry = "6";
            }
            this.setPageEntry(entrys.pageEntry);
        }
        String from = getIntent().getStringExtra("from");
        // Runs after the lookup, so a notification launch always wins: funEntry becomes "10" and
        // the page entry an empty string.
        if ("notification".equals(from)) {
            funEntry = "10";
            setPageEntry("");
        }
        setContentView(R.layout.antivirus_activity_antivirus);
        // Hides the menu until a result exists; the first call also creates the button.
        updateMenuButton(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AntiVirusSdkWrapper.instance.init();
        ActivityLauncher.replaceFragment(getSupportFragmentManager(), AntivirusFragment.newInstance(), R.id.content_frame);
        setPageTitle(R.string.title_activity_antivirus);
        //load recommendations
        RecommendManager.getInstance().loadRecommendations(4);
        // Reported with the page entry as set just above.
        PageEvent event = new PageEvent(AntivirusActivity.getPageEntry(), "6001", "", "1");
        DataReporter.getInstance().report(event);
        //load ad
        AdLoader.getInstance().loadPage(4);
        //data report
        if (NovaNewsManager.isNovaEnabled()) {
            NovaNewsManager.getInstance();
            NovaReporter.setPageInfo(AntivirusActivity.getPageEntry(), "6001");
            NovaReporter.getInstance().report();
        }
        AntivirusStats.init();
    }

    @Override
    public void showResult(int virusCount, boolean isDanger) {
        // resultShown is static and is cleared again in finish and onDestroy.
        resultShown = true;
        ScanStatsHelper.setResultSafe(true);
        setRootBackgroundColor(ResourceUtils.getColor(R.color.antivirus_result_safe_head_bg_color));
        // The second argument is always 0 here.
        NoVirusFragment fragment = NoVirusFragment.newInstance(virusCount, 0);
        ActivityLauncher.replaceFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
        PageEvent event = new PageEvent(AntivirusActivity.getPageEntry(), "6002", "", "1");
        DataReporter.getInstance().report(event);
        // Registers once per instance; the flag also tells onDestroy whether to unregister.
        if (!headUpRegistered) {
            headUpRegistered = true;
            LocalBroadcastManager.getInstance(SpaceApplication.getContext()).registerReceiver(headUpReceiver, new IntentFilter("com.ralrobex.spaceplus.antivirus.result_head_up_over"));
        }
        // Example: a count of 0 gives page 6001 and "2"; a count of 3 with isDanger gives 6004 and
        // "3"; a count of 3 without it gives 6003 and "4". The 6002 event above was already sent
        // with the previous page entry.
        if (virusCount == 0) {
            AntivirusActivity.setPageEntry("6001");
            resultEntry = "2";
        } else {
            if (isDanger) {
                AntivirusActivity.setPageEntry("6004");
                resultEntry = "3";
            } else {
                AntivirusActivity.setPageEntry("6003");
                resultEntry = "4";
            }
        }
        // reportPageTime does nothing if onDangerFound already reported. reportResultTime reports
        // only if onDangerFound ran earlier and set the timer.
        reportPageTime();
        reportResultTime();
    }

    private BroadcastReceiver headUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the report once the activity is finishing.
            if (!isFinishing()) {
                PageEvent event = new PageEvent(AntivirusActivity.getPageEntry(), "6002", "", "8");
                DataReporter.getInstance().report(event);
            }
        }
    };

    @Override
    public void onDangerFound(boolean isBottom, boolean hasDanger) {
        // Without hasDanger, the danger-top color is used; with it, the risk-head color.
        if (!hasDanger) {
            setRootBackgroundColor(ResourceUtils.getColor(R.color.antivirus_layout_danger_top_color));
        } else {
            setRootBackgroundColor(ResourceUtils.getColor(R.color.antivirus_risk_head));
        }
        ScanStatsHelper.setResultSafe(false);
        // The 6003 event is sent at most once per instance, however often danger is found.
        if (!dangerReported) {
            PageEvent event = new PageEvent(AntivirusActivity.getPageEntry(), "6003", "", "1");
            DataReporter.getInstance().report(event);
            dangerReported = true;
        }
        reportPageTime();
        // isBottom picks the page type for reportResultTime, where true gives 6004 and false gives
        // 6003; the timestamp starts the result timer.
        resultDanger = isBottom;
        resultStartTime = System.currentTimeMillis();
    }

    private boolean dangerReported = false;
    private boolean pageTimeReported = false;
    private boolean resultTimeReported = false;
    /**
     * The field initializer runs at construction, before onCreate, so page time is measured from
     * instance creation.
     */
    private final long startTime = System.currentTimeMillis();
    private long resultStartTime = 0;
    /**
     * Null means onDangerFound has not run; reportResultTime requires a value.
     */
    private Boolean resultDanger = null;

    public void setRootBackgroundColor(int color) {
        View rootView = findViewById(R.id.root_layout);
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    private void reportPageTime() {
        if (!pageTimeReported) {
            // Example: constructed at 10 000 ms and reported at 13 500 ms gives 3500 ms, filed
            // under the page entry current at that moment, which showResult may already have
            // changed.
            long time = System.currentTimeMillis() - startTime;
            AntivirusPageTimeEvent.report(currentPageEntry, "6001", time);
            pageTimeReported = true;
        }
    }

    private void reportResultTime() {
        // resultStartTime of at least 1 means onDangerFound has set it; each guard makes the event
        // fire once.
        if (!resultTimeReported && resultStartTime >= 1 && resultDanger != null) {
            String pageType;
            if (resultDanger) {
                pageType = "6004";
            } else {
                pageType = "6003";
            }
            long time = System.currentTimeMillis() - resultStartTime;
            AntivirusPageTimeEvent.report(currentPageEntry, pageType, time);
            resultTimeReported = true;
        }
    }

    @Override
    public void onResultShown() {
        updateMenuButton(true);
    }

    private void updateMenuButton(boolean show) {
        // Built once from the application context, 52 dp square, right-aligned, with its top
        // margin taken from ScanTextHelper; it is added straight onto the decor view so it floats
        // above the page layout.
        if (menuButton == null) {
            menuButton = new ImageView(SpaceApplication.getContext());
            menuButton.setImageResource(R.drawable.antivirus_ic_menu);
            menuButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(52.0f), DensityUtil.dp2px(52.0f));
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.topMargin = ScanTextHelper.getTopMargin(this);
            menuButton.setLayoutParams(layoutParams);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClicked();
                }
            });
        }
        if (show) {
            // The parent check keeps the button from being added twice; a View that already has a
            // parent cannot be added again.
            if (menuButton.getParent() == null) {
                ViewGroup parent = (ViewGroup) getWindow().getDecorView();
                parent.addView(menuButton);
            }
        } else {
            if (menuButton.getParent() != null) {
                ViewGroup parent = (ViewGroup) getWindow().getDecorView();
                parent.removeView(menuButton);
            }
        }
    }

    private void onMenuClicked() {
        if (menuButton != null) {
            MenuPopup.show(menuButton, new MenuPopup.MenuPopupListener() {
                @Override
                public void onMenuItemSelected(int menuId) {
                    switch (menuId) {
                        // Menu id 1 opens the ignore list. Starting it from the current fragment
                        // sends the result there; only without a fragment does the activity start
                        // it, with currentFunEntry as the source page.
                        case 1: {
                            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                            if (frag != null) {
                                AntiVirusIgnoreActivity.start(frag, resultEntry);
                            } else {
                                AntiVirusIgnoreActivity.start(AntivirusActivity.this, resultEntry, currentFunEntry);
                            }
                            PageEvent event = new PageEvent("6001", currentFunEntry, "1", "2");
                            DataReporter.getInstance().report(event);
                            break;
                        }
                        // Menu id 2 opens the file scan with source "8" and flags each
                        // AntivirusFragment present as coming from the file scan.
                        case 2: {
                            FileScanActivity.source = "8";
                            FileScanActivity.start(AntivirusActivity.this);
                            final List<Fragment> antivirusFragments = getSupportFragmentManager().getFragments();
                            if (antivirusFragments != null) {
                                for (Fragment antivirusFragment : antivirusFragments) {
                                    if (antivirusFragment instanceof AntivirusFragment) {
                                        ((AntivirusFragment) antivirusFragment).setFromFileScan(true);
                                    }
                                }
                            }
                            break;
                        }
                        // Menu id 3 opens the security tool; other ids do nothing.
                        case 3:
                            SecurityToolLauncher.launch(AntivirusActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected boolean onBackKeyPressed() {
        return exitPage(false);
    }

    @Override
    public boolean onBackClick() {
        return exitPage(true);
    }

    private boolean finishHandled = false;


    private boolean exitPage(boolean clickBtn) {
        // After the first exit, further back presses only return true, so events and finish are
        // not repeated.
        if (!finishHandled) {
            finishHandled = true;
            //通知锁屏exit
            SpaceApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenLockBroadcasts.sendExitBroadcast(ScreenLockPrefs.ANTIVIRUS);
                }
            }, 400L);
            setResult(1, new Intent());
            String fromStr = "";
            String pageStr = "";
            // Example: function entry "6003" with the toolbar button reports page "6001", from
            // "6". Entries 6001 and 6002 keep the current page entry, with "2"/"1" and "7"/"5".
            // Any unlisted entry sends empty strings.
            switch (getFunEntry()) {
                case "6001": {
                    fromStr = clickBtn ? "2" : "1";
                    pageStr = getPageEntry();
                    break;
                }
                case "6002": {
                    fromStr = clickBtn ? "7" : "5";
                    pageStr = getPageEntry();
                    break;
                }
                case "6003": {
                    fromStr = clickBtn ? "6" : "4";
                    pageStr = "6001";
                    break;
                }
                case "6004": {
                    fromStr = clickBtn ? "6" : "4";
                    pageStr = "6001";
                    break;
                }
                case "6006": {
                    fromStr = clickBtn ? "6" : "4";
                    pageStr = "6001";
                    break;
                }
                case "6007": {
                    fromStr = clickBtn ? "6" : "4";
                    pageStr = "6001";
                    break;
                }
                default: {
                    break;
                }
            }
            PageEvent event = new PageEvent(pageStr, getFunEntry(), fromStr, "2");
            DataReporter.getInstance().report(event);
            // Tags the visible fragment before finish so the fragment has the keyword when it is
            // torn down.
            updateFragmentStates(clickBtn);
            finish();
        }
        return true;
    }

    /**
     * 更新界面状态
     */
    private void updateFragmentStates(boolean clickButton) {
        // Keywords: the toolbar button gives "3" while scanning, "7" when done and "7" for
        // NoVirusFragment; the back key gives "2", "6" and "6". A home press uses "4", "8" and
        // "8".
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (frag != null) {
            if (clickButton) {
                if (frag instanceof AntivirusFragment) {
                    if (((AntivirusFragment) frag).getScanState() == ScanState.SCANNING) {
                        ((AntivirusFragment) frag).setKeyword("3");
                    }
                    if (((AntivirusFragment) frag).getScanState() == ScanState.DONE) {
                        ((AntivirusFragment) frag).setKeyword("7");
                    }
                } else if (frag instanceof NoVirusFragment) {
                    ((NoVirusFragment) frag).setPageEntry("7");
                }
            } else {
                if (frag instanceof AntivirusFragment) {
                    if (((AntivirusFragment) frag).getScanState() == ScanState.SCANNING) {
                        ((AntivirusFragment) frag).setKeyword("2");
                    }
                    if (((AntivirusFragment) frag).getScanState() == ScanState.DONE) {
                        ((AntivirusFragment) frag).setKeyword("6");
                    }
                } else if (frag instanceof NoVirusFragment) {
                    ((NoVirusFragment) frag).setPageEntry("6");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The home listener lives only between onResume and onPause.
        HomeKeyWatcher.getInstance().addListener(menuCallback);
        // Removes the file-scan and ignore-list entries from ActivityStack each time this page
        // comes back to the front.
        ActivityStack.remove(FileScanActivity.class.getName());
        ActivityStack.remove(AntiVirusIgnoreActivity.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        HomeKeyWatcher.getInstance().removeListener(menuCallback);
        // Pausing counts as leaving, so each time event is sent here if it has not been sent yet.
        reportPageTime();
        reportResultTime();
    }

    public static String getFunEntry() {
        if (currentFunEntry == null) {
            currentFunEntry = "6001";
        }
        return currentFunEntry;
    }

    public static void setFunEntry(String funEntry) {
        AntivirusActivity.currentFunEntry = funEntry;
    }

    public static String getPageEntry() {
        return currentPageEntry;
    }

    public static void setPageEntry(String pageEntry) {
        AntivirusActivity.currentPageEntry = pageEntry;
    }


    HomeKeyWatcher.OnHomePressedListener menuCallback = new HomeKeyWatcher.OnHomePressedListener() {
        @Override
        public void onHomePressed() {
            // Tags the visible fragment with the home-press codes; a fragment that is neither type
            // is left alone.
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (frag != null) {
                if (frag instanceof AntivirusFragment) {
                    if (((AntivirusFragment) frag).getScanState() == ScanState.SCANNING) {
                        ((AntivirusFragment) frag).setKeyword("4");
                    }
                    if (((AntivirusFragment) frag).getScanState() == ScanState.DONE) {
                        ((AntivirusFragment) frag).setKeyword("8");
                    }
                } else if (frag instanceof NoVirusFragment) {
                    ((NoVirusFragment) frag).setPageEntry("8");
                }
            }
        }
    };

    @Override
    public void showResultTitle() {
        super.setPageTitle(R.string.title_activity_antivirus_result);
    }

    @Override
    public void finish() {
        // Resets the static flags right after finishing; onDestroy resets them again.
        super.finish();
        resultShown = false;
        ScanRunFlags.running = false;
    }

    private boolean headUpRegistered = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isActive is cleared only here, so it stays true for a page that is finishing but not yet
        // destroyed.
        isActive = false;
        ScanRunFlags.running = false;
        resultShown = false;
        if (headUpRegistered) {
            try {
                // The unregister call is wrapped so that any exception it throws is swallowed and
                // does not break destruction.
                LocalBroadcastManager.getInstance(SpaceApplication.getContext()).unregisterReceiver(headUpReceiver);
            } catch (java.lang.Exception e) {
                //ignore
            }
        }
    }
}
