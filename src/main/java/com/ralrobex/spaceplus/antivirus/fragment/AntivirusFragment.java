/*
 * Runs an antivirus scan through the shared ScanState presenter and turns its results into an
 * interactive card list. onAttach picks up the host's callback interfaces and registers this
 * fragment as the presenter's scan listener; onViewCreated starts the scanning child fragment and
 * the scan after a short delay. The presenter reports back through onScanResult, refreshList,
 * onItemRemoved and the item callbacks, and the fragment answers by inflating and updating the
 * result list. User actions in the list are sent back to the presenter, and the submit button
 * removes app entries one by one behind a window-wide touch overlay until it can collapse the
 * list. onDestroy cancels pending work, releases the presenter and unregisters the package
 * receiver.
 */
package com.ralrobex.spaceplus.antivirus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.ralrobex.spaceplus.antivirus.ActivityStack;
import com.ralrobex.spaceplus.antivirus.AntivirusActivity;
import com.ralrobex.spaceplus.antivirus.FileScanActivity;
import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.adapter.ClipboardAdapter;
import com.ralrobex.spaceplus.antivirus.adapter.FileScanAdapter;
import com.ralrobex.spaceplus.antivirus.adapter.IgnoreItemAdapter;
import com.ralrobex.spaceplus.antivirus.adapter.PlaceholderAdapter;
import com.ralrobex.spaceplus.antivirus.adapter.ResultHeaderAdapter;
import com.ralrobex.spaceplus.antivirus.adapter.ThreatItemAdapter;
import com.ralrobex.spaceplus.antivirus.adapter.AntivirusCardAdapter;
import com.ralrobex.spaceplus.antivirus.bean.AntiVirusEventBuilder;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusCallback;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPageReporter;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPageTimeEvent;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPlaceholderBean;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusResultHeader;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusSpacerBean;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusTextBean;
import com.ralrobex.spaceplus.antivirus.bean.IgnoreItem;
import com.ralrobex.spaceplus.antivirus.bean.ThreatItem;
import com.ralrobex.spaceplus.antivirus.stats.ScanStatsHelper;
import com.ralrobex.spaceplus.antivirus.scan.ScanCallback;
import com.ralrobex.spaceplus.antivirus.scan.ScanState;
import com.ralrobex.spaceplus.antivirus.report.ResultReportHelper;
import com.ralrobex.spaceplus.antivirus.report.ScanReportHelper;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusSdkWrapper;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.BaseFragment;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.base.view.badge.ViewColorHelper;
import com.ralrobex.spaceplus.base.view.complete.CompleteItemAnimator;
import com.ralrobex.spaceplus.provider.AdProvider;
import com.ralrobex.spaceplus.provider.ProviderRegistry;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralrobex.spaceplus.util.BroadcastUtils;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.multitype.ListItem;
import com.ralrobex.spaceplus.util.multitype.MultiTypeAdapter;
import com.ralsadex.framework.log.NLog;

import java.util.ArrayList;
import java.util.List;

public class AntivirusFragment extends BaseFragment implements ScanCallback.ScanListener {

    /**
     * Host callbacks, set in onAttach only when the context implements each interface; every use
     * checks them for null.
     */
    private OnAntivirusActionListener activityListener;
    private AntivirusCallback.ResultShownListener resultShownListener;
    private AntivirusCallback.ScanDoneListener scanDoneListener;

    /**
     * Also handed to the header adapter as its headerView, so the header card works with the scan
     * animation area.
     */
    private FrameLayout scanContainer; // 扫描动画的容器
    private RecyclerView resultRecyclerView;

    /**
     * Null until the first scan result arrives; it is built once in setupResultView and reused
     * after that.
     */
    private MultiTypeAdapter resultAdapter; // 包含所有结果的ADAPTER

    /**
     * Receiver created by the presenter in onViewCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver packageReceiver;
    private ScanningFragment scanningFragment;

    /**
     * Shared singleton from ScanState.getInstance(); onDestroy releases it and sets this field to
     * null, so every callback and posted runnable checks it before use.
     */
    private ScanState presenter;
    private ResultHeaderAdapter headerAdapter;
    private PlaceholderAdapter placeholderAdapter;

    /**
     * Package of the IgnoreItem removed by the last submit step; onResume checks whether that app
     * is still installed, then clears it.
     */
    private String pendingPackageName;
    /**
     * Set when results are first shown; onStop reports the elapsed time and resets it to 0, so
     * each visible period is reported once.
     */
    private long pageStartTime;

    // 为 false 时列表拦截触摸
    private boolean touchBlocked = false;
    /**
     * True while the submit overlay is shown; onListScrollIdle reads it to keep removing entries
     * after each removal animation ends.
     */
    private boolean selectionMode = false;

    /**
     * Created lazily by setOverlayVisible and attached to the window's decor view, not to this
     * fragment's layout.
     */
    private View touchBlocker; // 用于蒙层遮挡，拦截触摸事件


    /**
     * 是否已跳转到文件扫描页
     */
    private boolean fromFileScan = false;

    /**
     * Toolbar title captured on the first updateTitle call, so it can be put back when the header
     * card scrolls back to the top.
     */
    private String pageTitle;

    /**
     * Delayed resumeScan posts go through this handler; onDestroy removes all of its callbacks.
     */
    private Handler handler = new Handler();

    public static AntivirusFragment newInstance() {
        return new AntivirusFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AntivirusFragment.OnAntivirusActionListener) {
            activityListener = (AntivirusFragment.OnAntivirusActionListener) context;
        }
        if (context instanceof AntivirusCallback.ResultShownListener) {
            resultShownListener = (AntivirusCallback.ResultShownListener) context;
        }
        if (context instanceof AntivirusCallback.ScanDoneListener) {
            scanDoneListener = (AntivirusCallback.ScanDoneListener) context;
        }
        presenter = ScanState.getInstance();
        presenter.setScanListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.antivirus_fragment_antivirus;
    }

    @Override
    protected void onViewReady(LayoutInflater inflater, Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scanContainer = (FrameLayout) findView(R.id.fl_scan_container);
        scanningFragment = (ScanningFragment) getChildFragmentManager().
                findFragmentById(R.id.fragment_scanning);

        packageReceiver = presenter.registerPackageReceiver(getActivity());
        AntivirusActivity.setFunEntry("6001");
        scanContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    scanningFragment.setActivity(activity);
                    presenter.startScan();
                    scanningFragment.start();
                }
            }
        }, 200);
    }

    @Override
    public void onScanResult(final List<ListItem> resultItems, int notificationCount,
                             boolean isFullSuccess, boolean hasPotentialRisk,
                             int virusCount, int riskCount) {
        String reportPage = isFullSuccess ? "6004"
                : virusCount > 0 && riskCount > 0 ? "6007"
                : virusCount > 0 ? "6006"
                : "6003";
        AntivirusActivity.setFunEntry(reportPage);

        if (activityListener != null) {
            activityListener.onDangerFound(isFullSuccess, hasPotentialRisk);
        }
        setupResultView(resultItems, notificationCount);
        // The page timer starts only after the result list is set up, so onStop measures time
        // spent on the results.
        pageStartTime = System.currentTimeMillis();

    }


    @Override
    public void refreshList() {
        if (resultAdapter != null)
            resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int position) {

        if (resultAdapter != null)
            resultAdapter.notifyItemRemoved(position);

    }

    @Override
    public void onScanItemClicked(final AntivirusResultHeader data) {
        if (resultRecyclerView == null || resultAdapter == null || resultAdapter.getItemCount() <= 0) {
            return;
        }

        if (data != null) {

            if (presenter != null && presenter.headerAdapter != null && presenter.headerAdapter.getHolder() != null) {
                presenter.headerAdapter.getHolder().bind(data);

                updateTitle();

                if (data.recommend) {
                    AntivirusActivity.resultShown = true;
                    ScanStatsHelper.markScanned(true);
                }
            }

            try {
                ((AntivirusActivity) getActivity()).setRootBackgroundColor(data.getHeadColor());
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Called on every scroll event and after header rebinds. If the first visible child is not the
     * header card, the toolbar shows the header card's title text; once the header is back at the
     * top, the title captured in pageTitle is restored.
     */
    private void updateTitle() {
        // The original title is captured only once, before any header title has replaced it.
        if (pageTitle == null) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) pageTitle = baseActivity.getToolbar().getTitle().toString();
        }
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity == null || resultRecyclerView == null || pageTitle == null) {
            return;
        }
        View child = resultRecyclerView.getChildAt(0); // 第一个可见元素
        if (child == null) return;
        View titleView = ColorAnimHelper.findTitleView(baseActivity.getToolbar());
        if (titleView == null) return;
        RecyclerView.ViewHolder holder = resultRecyclerView.getChildViewHolder(child);
        if (holder == null) return;
        if (!(holder instanceof ResultHeaderAdapter.HeaderViewHolder)) { // 非头部则使用头部卡片的标题
            baseActivity.getToolbar().setTitle(headerAdapter.getHolder().getTitleView().getText().toString());
        } else {
            baseActivity.getToolbar().setTitle(pageTitle);
        }
    }

    /**
     * Both halves run at most once: the view part inflates the ViewStub on the first result, and
     * the adapter part is built from the first list. On later calls both branches are skipped and
     * cardDataList is not used; later changes reach the list through refreshList and
     * onItemRemoved.
     */
    private void setupResultView(final List<ListItem> cardDataList, int notificationCount) {
        if (resultRecyclerView == null) {
            View content = ((ViewStub) findView(R.id.stub_virus_result)).inflate();
            if (content == null) return;
            resultRecyclerView = (RecyclerView) content.findViewById(R.id.recyclerView);
            resultRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Returning true consumes the event before the RecyclerView's own touch handling, so
            // the list does not scroll while touchBlocked is false; the header completion listener
            // sets it to true.
            resultRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return !touchBlocked;
                }
            });

            // When an item's removal animation ends, onListScrollIdle decides what happens next,
            // either the result animation or the next submit step.
            CompleteItemAnimator itemAnimator = new CompleteItemAnimator();
            itemAnimator.setAnimationListener(new CompleteItemAnimator.AnimationListener() {
                @Override
                public void onAnimationEnd(View itemView) {
                    onListScrollIdle();
                }
            });
            resultRecyclerView.setItemAnimator(itemAnimator);

            // Position 0 gets no bottom gap, and the last item gets an 8 dp bottom gap once at
            // least two children are laid out; with 5 items, only position 4 gets the gap.
            resultRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.bottom = 0;
                    } else if (parent.getChildCount() >= 2 && position == (parent.getAdapter().getItemCount() - 1)) {
                        outRect.bottom = DensityUtil.dip2px(SpaceApplication.getContext(), 8.0F);
                    }
                }
            });

            resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    updateTitle();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateTitle();
                }
            });
            // The presenter keeps this list so it can work with the result views directly.
            presenter.resultView = resultRecyclerView;
        }


        if (resultAdapter == null) {

            resultAdapter = new AntivirusCardAdapter(cardDataList, 200L);

            headerAdapter = new ResultHeaderAdapter();
            // Fires when the header finishes its completion: touches on the list are allowed from
            // then on, the host is told the result is shown, and the presenter finishes the scan.
            headerAdapter.completeListener = new ResultHeaderAdapter.CompleteListener() {
                @Override
                public void onComplete() {
                    touchBlocked = true;
                    if (resultShownListener != null) resultShownListener.onResultShown();
                    if (presenter != null) {
                        presenter.finishScan();
                    }
                }
            };
            // Runs the given action only after the colour animation on view_color_holder ends and
            // only while AntivirusActivity is still in the activity stack. It then fades the
            // submit tab in and wires the submit button.
            headerAdapter.headUpListener = new ResultHeaderAdapter.HeadUpListener() {
                @Override
                public void runAfterAnimation(final Runnable action) {
                    ColorAnimHelper.animateColor(findView(R.id.view_color_holder), new Runnable() {
                        @Override
                        public void run() {

                            // AntivirusActivity 不在栈中时无须更新
                            if (!ActivityStack.isActivityInStack(AntivirusActivity.class.getName())) {
                                return;
                            }
                            if (action != null) {
                                action.run();
                            }

                            // 手动设置元素显示
                            final View submitTab = findView(R.id.layout_onetab);
                            if (submitTab != null) {
                                submitTab.animate().alpha(1f).start();
                                View buttonView = findView(R.id.btn_submit);
                                if (buttonView != null) {
                                    buttonView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Taps during the fade-in are ignored; submit runs
                                            // only once the tab is fully opaque.
                                            if (submitTab.getAlpha() >= 1f) {
                                                onSubmit();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            };
            // Sharing the header adapter lets onScanItemClicked reach its holder through the
            // presenter.
            if (presenter != null)
                presenter.headerAdapter = headerAdapter;
            headerAdapter.headerView = scanContainer;
            // Each list item class is paired with the sub-adapter that renders it; the presenter's
            // items may be headers, app entries, threats, placeholders, clipboard text or the file
            // scan card.
            resultAdapter.register(
                    AntivirusResultHeader.class, headerAdapter);

            IgnoreItemAdapter ignoreAdapter = new IgnoreItemAdapter(getActivity());
            ignoreAdapter.setHeaderType(0);
            resultAdapter.register(
                    IgnoreItem.class, ignoreAdapter);

            ThreatItemAdapter threatAdapter = new ThreatItemAdapter(getActivity());
            resultAdapter.register(
                    ThreatItem.class, threatAdapter);

            placeholderAdapter = new PlaceholderAdapter();
            resultAdapter.register(AntivirusPlaceholderBean.class, placeholderAdapter);

            ClipboardAdapter clipboardAdapter = new ClipboardAdapter(getActivity());
            resultAdapter.register(
                    AntivirusTextBean.class, clipboardAdapter);

            FileScanAdapter fileScanAdapter = new FileScanAdapter();
            resultAdapter.register(AntivirusSpacerBean.class, fileScanAdapter);
            // Confirm clears FileScanActivity.source, opens the file scan screen and sets
            // fromFileScan so onResume resumes the scan on return; cancel resumes the scan at
            // once.
            fileScanAdapter.listener = new FileScanAdapter.FileScanListener() {
                @Override
                public void onConfirm() {
                    if (presenter != null && activity != null) {
                        FileScanActivity.source = "";
                        FileScanActivity.start(activity);
                        fromFileScan = true;
                    }
                }

                @Override
                public void onCancel() {
                    if (presenter != null && activity != null) {
                        presenter.resumeScan();
                    }
                }
            };

            resultRecyclerView.setAdapter(resultAdapter);

            // Loads an ad into the placeholder's view under the current report entry. Only on
            // success does the presenter's pending action run, and only after the holder's own
            // animation; on failure nothing follows.
            placeholderAdapter.listener = new PlaceholderAdapter.PlaceholderListener() {
                @Override
                public void onAdBind(final PlaceholderAdapter.ViewHolder holder, boolean hasAd) {
                    ProviderRegistry.getProvider().loadAd(holder.itemView, AntivirusActivity.getFunEntry(), new AdProvider.AdCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess) {
                                holder.runAfterAnimation(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (presenter != null) {
                                            presenter.runPendingAction();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            };
            // Ignoring a threat passes false and clearing it passes true to setItemIgnored, along
            // with the item's adapter position.
            threatAdapter.setItemListener(new ThreatItemAdapter.ThreatItemListener() {
                @Override
                public void onIgnore(ThreatItem data, int position) {

                    if (presenter != null) {
                        presenter.setItemIgnored(false, position);
                    }
                }

                @Override
                public void onClear(ThreatItem data, int position) {
                    if (presenter != null) {
                        presenter.setItemIgnored(true, position);
                    }
                }
            });
            // Clipboard actions only update the header state: false for ignore, true for clear.
            clipboardAdapter.listener = new ClipboardAdapter.ClipboardListener() {
                @Override
                public void onIgnore(AntivirusTextBean data, int position) {
                    if (presenter != null) {
                        presenter.updateHeaderState(false);
                    }
                }

                @Override
                public void onClear(AntivirusTextBean data, int position) {
                    if (presenter != null) {
                        presenter.updateHeaderState(true);
                    }
                }
            };

            // Ignore and clear go to different presenter calls and each reports a PageEvent with
            // the current report entry; only the third argument differs between them.
            ignoreAdapter.setItemClickListener(new IgnoreItemAdapter.ItemClickListener() {
                @Override
                public void onIgnore(View view, int position) {
                    if (presenter != null)
                        presenter.ignoreItem(position);

                    PageEvent event = new PageEvent("6001", AntivirusActivity.getFunEntry(),
                            "1", "2");
                    DataReporter.getInstance().report(event);

                }

                @Override
                public void onClear(View view, int position) {
                    if (presenter != null)
                        presenter.removeItem(position);

                    PageEvent event = new PageEvent("6001", AntivirusActivity.getFunEntry(),
                            "2", "2");
                    DataReporter.getInstance().report(event);
                }
            });

        }

    }


    /**
     * Shows the touch overlay, then removes the first app entry if any exist, or collapses the
     * list otherwise. Each removal's animation end calls onListScrollIdle, which keeps removing
     * while selectionMode is true and collapses once no app entries remain. The report uses "25"
     * when the current entry is "6003" and "23" for any other entry.
     */
    private void onSubmit() {
        if (presenter == null || activity == null) return;
        setOverlayVisible(true);
        if (hasAppEntries()) {
            removeFirstAppEntry();

        } else { // 折叠
            collapseResults();
        }
        AntiVirusEventBuilder.reportAntivirusAction(presenter.getRiskCount() > 0, presenter.getPageKey(), presenter.getRiskCount());
        String reportPage = "6003".equals(AntivirusActivity.getFunEntry()) ?
                "25" : "23";
        AntivirusPageReporter.reportResultPage(reportPage);
    }


    /**
     * A list with fewer than two items counts as having no app entries, even if its single item is
     * an IgnoreItem.
     */
    private boolean hasAppEntries() {
        List<ListItem> existItems = presenter.getItems();
        if (existItems == null || existItems.size() < 2) return false;
        for (ListItem item : existItems) {
            if (item instanceof IgnoreItem) return true;
        }
        return false;
    }

    /**
     * 删除第一个 IgnoreItem 项
     */
    private void removeFirstAppEntry() {
        // Only the first IgnoreItem is handled per call. Its package name is read at index i after
        // the removal has been requested; if that read fails, pendingPackageName stays null and
        // onResume skips its install check.
        List<ListItem> existItems = presenter.getItems();
        if (existItems != null) {

            pendingPackageName = null;
            for (int i = 0; i < existItems.size(); i++) {
                if (existItems.get(i) instanceof IgnoreItem) {
                    presenter.removeItem(i);
                    try {
                        pendingPackageName = ((IgnoreItem) existItems.get(i)).info.packageName;
                    } catch (Exception ignore) {
                    }
                    return;
                }
            }
        }
    }

    /**
     * 折叠结果，只保留第一项
     */
    private void collapseResults() {
        // The item count is read before collapse so the notification covers everything after the
        // first card; with 6 items, positions 1 to 5 are reported as removed and position 0 stays.
        if (presenter == null || activity == null) return;
        int removedCount;
        List<ListItem> existItems = presenter.getItems();
        if (existItems != null && existItems.size() >= 2) {
            removedCount = existItems.size();
            presenter.collapse();
            if (resultAdapter != null)
                resultAdapter.notifyItemRangeRemoved(1, removedCount - 1);

            //统计相关
            ScanReportHelper.reportCollapsed();
            ResultReportHelper.reportCollapsedResult();
        }
    }


    /**
     * 设置遮罩显示/隐藏，状态同步于 selectionMode
     */
    private void setOverlayVisible(boolean visible) {
        // The blocker is clickable and fills the whole window, so it takes every touch while
        // shown. The parent checks make repeated calls with the same value have no further effect.
        selectionMode = visible;
        if (touchBlocker == null) { // 延迟初始化
            touchBlocker = new View(activity);
            touchBlocker.setClickable(true);
            touchBlocker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (visible && touchBlocker.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(touchBlocker);
        } else if (!visible && touchBlocker.getParent() != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(touchBlocker);
        }
    }

    /**
     * Lets the host mark that the file scan screen was opened, so the next onResume resumes the
     * scan.
     */
    public void setFromFileScan(boolean fromFileScan) {
        this.fromFileScan = fromFileScan;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.onFragmentResume();
        if (fromFileScan && presenter != null) {
            //从文件扫描返回，重新扫描
            if (NetworkHelper.sharedHelper().isNetworkAvailable()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (presenter != null) {
                            presenter.resumeScan();
                        }
                    }
                }, 350);
            }
        }
        fromFileScan = false; //重置文件扫描状态

        if (pendingPackageName != null) {
            if (AppNameUtils.isAppInstalled(activity, pendingPackageName)) {
                setOverlayVisible(false);
            }

            pendingPackageName = null;
        }
    }

    /**
     * 列表项动画结束后的后续处理
     */
    private void onListScrollIdle() {
        // In result mode the result animation starts 500 ms after the item animation ends; in
        // selection mode the next app entry is removed, or the list collapses 300 ms later when
        // none remain.
        if (presenter == null || resultRecyclerView == null) return;
        if (presenter.isResultMode()) {
            resultRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null)
                        presenter.startResultAnimation();
                }
            }, 500);
        } else if (selectionMode) {
            if (hasAppEntries()) {
                removeFirstAppEntry();
            } else {
                resultRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collapseResults();
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onItemChecked(int position, boolean isFinished) {
        if (activityListener != null)
            activityListener.showResult(position, isFinished);
        setOverlayVisible(false);
    }

    @Override
    public void onIgnoreItem(int position) {
        scanningFragment.removeAt(position);
    }

    @Override
    public void onClearItem(int position) {
        scanningFragment.removeAt(position, new Runnable() {
            @Override
            public void run() {
                if (presenter != null && presenter.canClear()) {
                    if (scanDoneListener != null)
                        scanDoneListener.showResultTitle();

                    presenter.startClear();
                }
            }
        });
    }

    /**
     * Stores the keyword on the presenter and refreshes it; does nothing after the presenter is
     * released.
     */
    public void setKeyword(String keyword) {
        if (presenter != null) {
            presenter.keyword = keyword;
            presenter.refresh();
        }
    }

    /**
     * Returns ScanState.DEFAULT_TYPE once the presenter has been released.
     */
    public int getScanState() {
        return presenter != null ? presenter.getScanType() : ScanState.DEFAULT_TYPE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (packageReceiver != null) {
            BroadcastUtils.unregisterReceiver(getActivity(), packageReceiver);
            packageReceiver = null;
        }
        if (headerAdapter != null) {
            headerAdapter.completeListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 扫描结果数减去忽略数后更新角标
        if (AntiVirusSdkWrapper.instance.getEngineState() == 2) {

            List<String> ignoreList = IgnoreListManager.getInstance().getIgnoreList();
            int ignoreSize = ignoreList == null ? 0 : ignoreList.size();
            int virusSize = AntiVirusSdkWrapper.instance.getAllResults().size();
            int totalSize = virusSize - ignoreSize;
            if (totalSize < 0) return;
            ViewColorHelper.updateBadge(totalSize);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        if (2000 == resultCode) {
            ArrayList unignoredInfos = (ArrayList) data.getSerializableExtra("result_pkg_name");
            if (!unignoredInfos.isEmpty() && presenter != null) {
                presenter.addPackages(unignoredInfos);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pageStartTime > 0) {
            AntivirusPageTimeEvent.report("6001", AntivirusActivity.getFunEntry(), System.currentTimeMillis() - pageStartTime);
            pageStartTime = 0;
        }
    }

    /**
     * 用于主界面回调
     */
    public interface OnAntivirusActionListener {
        void showResult(int position, boolean isClick);

        void onDangerFound(boolean isFullSuccess, boolean hasPotentialRisk);
    }

}
