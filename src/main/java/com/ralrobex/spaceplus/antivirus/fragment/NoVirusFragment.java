/*
 * Shows the scan result list for a finished antivirus scan: an animated header card followed by
 * recommendation, ad and news cards in one RecyclerView. initViews creates an AntivirusPresenter
 * from the two counts in the argument bundle and attaches this fragment as its view. The first
 * showItems call with a non-null list builds the adapter and all binders, and keeps the list
 * locked against touch until the header animation completes. Completion then lets the presenter
 * show the items, reports an ad page view and listens for ad loads that append ad cards. Scrolling
 * drives title switching, exposure reporting, ad appending and news paging through
 * NovaNewsManager, with the shared footer state tracked by LoadMoreHelper. Lifecycle callbacks add
 * up visible time, report page time once on stop, and release the presenter, receiver, listeners
 * and news manager on teardown.
 */
package com.ralrobex.spaceplus.antivirus.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdManager;
import com.ralrobex.spaceplus.ad.util.AdHelper;
import com.ralrobex.spaceplus.antivirus.AntiVirusIgnoreActivity;
import com.ralrobex.spaceplus.antivirus.AntivirusActivity;
import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.adapter.AntivirusCardAdapter;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusCallback;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPageTimeEvent;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusResultHeader;
import com.ralrobex.spaceplus.antivirus.adapter.ResultHeaderAdapter;
import com.ralrobex.spaceplus.antivirus.presenter.AntivirusContract;
import com.ralrobex.spaceplus.antivirus.presenter.AntivirusPresenter;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntivirusSdkState;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.BaseFragment;
import com.ralrobex.spaceplus.base.image.ImageLoader;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DataReport.EntrysManager;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.FinishPageEvent;
import com.ralrobex.spaceplus.base.view.complete.AdverItem3ViewBinder;
import com.ralrobex.spaceplus.base.view.complete.AdverItem4ViewBinder;
import com.ralrobex.spaceplus.base.view.complete.AdvertiseFullViewBinder;
import com.ralrobex.spaceplus.base.view.complete.AdvertiseInstallViewBinder;
import com.ralrobex.spaceplus.base.view.complete.AdvertiseItem8ViewBinder;
import com.ralrobex.spaceplus.base.view.complete.AdvertiseVisitViewBinder;
import com.ralrobex.spaceplus.base.view.complete.CompleteItemAnimator;
import com.ralrobex.spaceplus.base.view.complete.CpuFahrenheitViewBinder;
import com.ralrobex.spaceplus.base.view.complete.FooterItem;
import com.ralrobex.spaceplus.base.view.complete.FooterView;
import com.ralrobex.spaceplus.base.view.complete.LoadMoreScrollListener;
import com.ralrobex.spaceplus.base.view.complete.NewsCardViewHolder;
import com.ralrobex.spaceplus.base.view.complete.PageParams;
import com.ralrobex.spaceplus.base.view.complete.RecommendAdapter;
import com.ralrobex.spaceplus.base.view.complete.SettingRecommendViewBinder;
import com.ralrobex.spaceplus.base.view.state.AdCardState;
import com.ralrobex.spaceplus.base.view.state.LoadMoreHelper;
import com.ralrobex.spaceplus.base.view.badge.ViewColorHelper;
import com.ralrobex.spaceplus.delegate.ModuleDelegate;
import com.ralrobex.spaceplus.nova.novasdk.NovaCallback;
import com.ralrobex.spaceplus.nova.novasdk.NovaNewsManager;
import com.ralrobex.spaceplus.nova.novasdk.NovaReporter;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem1;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem2;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem3;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem5;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem6;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem7;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem8;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem1ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem2ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem3ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem5ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem6ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem7ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem8ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsHolder;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem3;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem4;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseInstallItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseItem8;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;
import com.ralrobex.spaceplus.setting.recommend.bean.CpuFahrenheitDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.SettingRecommendDisplayBean;
import com.ralrobex.spaceplus.util.BroadcastUtils;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.ListUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.multitype.ListItem;
import com.nova.bean.News;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 当没有有害信息时
 */

public class NoVirusFragment extends BaseFragment implements AntivirusContract.AntivirusView {

    /**
     * Created lazily in initViews and set to null in onDestroy, so every later callback checks it
     * for null before use.
     */
    private AntivirusPresenter presenter;
    /**
     * Argument keys: newInstance writes both counts under these keys and initViews reads them back
     * under the same keys.
     */
    private static String virusNumKey = "virusnumkey";
    private static String fileNumKey = "filenumkey";

    /**
     * Built only by the first showItems call that gets a non-null list. Later calls just replace
     * its items. onDestroyView resets it to null, so the next showItems with items builds a fresh
     * one.
     */
    private AntivirusCardAdapter adapter;

    /**
     * Set only when the host activity implements the listener. Otherwise it stays null and the
     * completion callback skips the notification.
     */
    private AntivirusCallback.ResultShownListener resultShownListener;
    private RecyclerView recyclerView;
    /**
     * Header binder. Its completeListener fires after the header animation and starts the ad
     * setup, and updateTitle reads the title text from its holder.
     */
    private ResultHeaderAdapter headerAdapter;

    /**
     * Receiver returned by presenter.registerReceiver. onDestroy unregisters it against the
     * application context and then clears it.
     */
    private BroadcastReceiver receiver;
    /**
     * Title bar text captured the first time updateTitle runs with an activity present. It is
     * restored whenever the header row is back at the top.
     */
    private String originalTitle;
    /**
     * True only when attached to AntivirusActivity. It gates title switching, page-time reporting
     * in onStop, setFunEntry and the badge reset in onResume.
     */
    private boolean isAntivirusPage;
    /**
     * Timestamp taken in onResume. onPause subtracts it from the current time to get the length of
     * the visible interval.
     */
    private long resumeTime;
    /**
     * Total resumed time. For example, resuming at 1000 and pausing at 4000, then resuming at 5000
     * and pausing at 6000, gives 4000 ms. onDestroyView reports this total.
     */
    private long pageTime;
    /**
     * Binder for FooterItem rows. Its load-more click starts the same loadMore path that scrolling
     * uses.
     */
    private FooterView footerView;
    // 加载更多帮助类
    private LoadMoreHelper loadMoreHelper;
    /**
     * Created inside the header completion callback, so it stays null until the animation ends.
     * onDestroy removes it from the AdManager singleton.
     */
    AdManager.AdverListener adListener;
    /**
     * Adapter positions whose card counted as fully visible on the last exposure pass. A card that
     * leaves full view is reset to false, so it is reported again when it returns.
     */
    private SparseBooleanArray reportedPositions;
    /**
     * The touch listener consumes every event while this is false, which stops the user from
     * scrolling before the header animation has finished.
     */
    private boolean animationDone = false;
    //动画是否播放完毕

    private final long startTime = System.currentTimeMillis();
    // the page's entry, handed to the cards as CompleteFragment hands its entrys
    private Entrys cardCallback;
    /**
     * Ensures onStop reports the page time at most once per fragment instance, even if the
     * fragment is stopped again later.
     */
    private boolean pageTimeReported = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. The scan
     * counts must go through newInstance, which sets the arguments.
     */
    public NoVirusFragment() {
        super();
    }

    /**
     * Packs both counts into the argument bundle. For example, newInstance(0, 1200) makes
     * initViews create the presenter with virusNum 0 and fileNum 1200.
     */
    public static NoVirusFragment newInstance(int totalVirusEntryNum, int deepScanFileNum) {
        Bundle args = new Bundle();
        args.putInt(virusNumKey, totalVirusEntryNum);
        args.putInt(fileNumKey, deepScanFileNum);
        NoVirusFragment fragment = new NoVirusFragment();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Runs before onViewCreated, so the page flag, the card entry and the result listener are all
     * ready when initViews and showItems use them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAntivirusPage = activity instanceof AntivirusActivity;
        // Looked up by the host activity's class name. The same object is passed to every card
        // binder that showItems registers.
        cardCallback = EntrysManager.getEntrys(activity.getClass().getName());
        if (DebugUtils.isDebug()) {
            NLog.e("---->>", "是否attach的杀毒页面: " + isAntivirusPage);
        }
        if (activity instanceof AntivirusCallback.ResultShownListener) {
            this.resultShownListener = (AntivirusCallback.ResultShownListener) activity;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.antivirus_fragment_novirus;
    }

    /**
     * Reports the time since this fragment object was constructed, not the resumed time held in
     * pageTime, and does so only on the antivirus page.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!pageTimeReported) {
            pageTimeReported = true;

            if (isAntivirusPage) {
                // Elapsed time since construction. For example, a fragment created at t and
                // stopped at t+30000 reports 30000 ms.
                AntivirusPageTimeEvent.report(AntivirusActivity.getPageEntry(), "6002", System.currentTimeMillis() - startTime);
            }

        }
    }

    /**
     * recyclerView must be bound before initViews, because initViews attaches its touch and scroll
     * listeners to it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) getRootView().findViewById(R.id.recycleView);
        initViews();

        if (isAntivirusPage) {
            // Records the same code that this fragment passes to its card binders and reports.
            AntivirusActivity.setFunEntry("6002");
        }
    }


    /**
     * The presenter and receiver are created only once. When the view is recreated, the existing
     * presenter is kept and no second receiver is registered, but new listeners go on the new
     * RecyclerView and loadData runs again.
     */
    private void initViews() {

        if (presenter == null) {
            // With no argument bundle, both counts fall back to 0.
            Bundle args = getArguments();
            int virusNum = 0;
            int fileNum = 0;
            if (args != null) {
                virusNum = args.getInt(virusNumKey);
                fileNum = args.getInt(fileNumKey);
            }
            presenter = AntivirusPresenter.create(virusNum, fileNum);

            presenter.attachView(this);
            // The context field is cast to Activity for receiver registration. The returned
            // receiver is kept so onDestroy can unregister it.
            receiver = presenter.registerReceiver((Activity) context);
        }

        // Returning true consumes the event, so the list ignores all touches until the completion
        // callback sets animationDone.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !animationDone;
            }
        });

        // Both the state-change and offset callbacks re-evaluate the title, so it follows the list
        // both during a drag and after a fling settles.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                updateTitle();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateTitle();
            }
        });
        // Runs on every initViews call, including after view recreation when the presenter was
        // kept.
        presenter.loadData();
    }

    /**
     * Shows the header card's title in the title bar once the header is no longer the top attached
     * row, and restores the original title when it is. It returns early when the activity, list,
     * original title, first child or toolbar title view is missing.
     */
    private void updateTitle() {
        if (isAntivirusPage) {
            // Captured only once, so later title swaps never overwrite the text that will be
            // restored.
            if (originalTitle == null) {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    originalTitle = activity.getTitleBar().getTitle().toString();
                }
            }

            BaseActivity activity = (BaseActivity) getActivity();
            if (activity == null || recyclerView == null || originalTitle == null) return;
            // Child 0 is the topmost attached row, which may be only partly on screen.
            View child = recyclerView.getChildAt(0);
            if (child == null || ColorAnimHelper.findTitleView(activity.getToolbar()) == null)
                return;
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
            if (vh != null) {
                if (!(vh instanceof ResultHeaderAdapter.HeaderViewHolder)) {
                    // Copies the text currently shown in the header holder's title view, so this
                    // relies on the header holder having been bound.
                    activity.getTitleBar().setTitle(headerAdapter.getHolder().getTitleView().getText().toString());
                } else {
                    activity.getTitleBar().setTitle(originalTitle);
                }

            }
        }
    }

    /**
     * The first call with non-null items builds the adapter, layout manager, header callbacks,
     * every binder, the item decoration and the load-more scroll listener. Later calls only
     * replace the items. A call with null items does nothing.
     */
    @Override
    public void showItems(List<ListItem> items, int recommendCount) {
        if (adapter == null && items != null) {
            adapter = new AntivirusCardAdapter(items);

            // This same list object is later grown in place by presenter.appendAds and passed back
            // to adapter.setItems, and the completion callback hands it to presenter.showItems.
            final List<ListItem> list = items;
            // The status is moved by loadMore: 1 with no network, 2 while loading, 4 on failure, 3
            // when no more news is returned, and 5 after news is added. The idle scroll handler
            // resets it to 0 before retrying when it is pending.
            loadMoreHelper = LoadMoreHelper.create(1);
            // One FooterItem is shared by the footer click, the scroll listener and every loadMore
            // callback. Its isLoading flag and text reflect the latest paging result.
            final FooterItem footerItem = new FooterItem();
            footerView = new FooterView(AntivirusActivity.getPageEntry(), AntiVirusIgnoreActivity.sourcePage);
            footerView.setOnLoadMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DebugUtils.isDebug()) {
                        NLog.i("NoVirusFragment", "footViewOnClick startLoadMore");
                    }
                    loadMore(recyclerView, null, null, footerItem);
                }
            });
            // Shared with the ad success callback and the scroll listener, which both read its
            // first visible position.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);

            headerAdapter = new ResultHeaderAdapter();
            // Order matters here. The touch lock is released first, then the presenter is told the
            // animation ended and shows the list, then the host is notified. Only after that is
            // the ad page view reported and the ad listener registered, so ad cards are appended
            // only once the results are shown.
            headerAdapter.completeListener = new ResultHeaderAdapter.CompleteListener() {
                @Override
                public void onComplete() {

                    if (DebugUtils.isDebug()) {
                        NLog.i("tomlee", "杀毒 onAnimEnd");
                    }
                    animationDone = true;
                    if (presenter != null) {
                        presenter.onAnimationEnd();
                        presenter.showItems(list);
                    }
                    if (resultShownListener != null) {
                        resultShownListener.onResultShown();
                    }
                    if (DebugUtils.isDebug()) {
                        NLog.i("NoVirusFragment", "onAnimEnd");
                    }
                    // The page view is reported only when a network connection is present.
                    // Offline, nothing is reported.
                    if (AdHelper.isNetworkConnected()) {
                        AdverEvent adverEvent = new AdverEvent("",
                                "6002", "0008", "0,,", AdverEvent.getAdIdByKey(AdKey.getKeyByTypeAndIndex(4, 1)));
                        DataReporter.getInstance().report(adverEvent);

                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "反病毒广告pv 页面来源于页面 = %s, key = %s", "6002", AdKey.getKeyByTypeAndIndex(4, 1));
                        }
                    } else {
                        //无网络，所以PV不上报了
                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "无网络，所以反病毒广告pv不上报");
                        }
                    }
                    // Success for the matching key appends ads in place, and a click sets the
                    // static flag that onResume reads to force a refresh.
                    adListener = new AdManager.AdverListener() {
                        @Override
                        public void onAdverFailed(AdKey key, String error) {

                        }

                        @Override
                        public void onAdverSuccess(AdKey key) {
                            if (DebugUtils.isDebug()) {
                                NLog.i("NoVirusFragment", "第一个可见item position is %s", layoutManager.findFirstVisibleItemPosition());
                            }
                            // Ad cards are appended only for the key built from type 4 and index
                            // 1, and only while layoutManager.findFirstVisibleItemPosition() is 3 or less. Callbacks for
                            // other keys are ignored.
                            if (list != null && key.equals((AdKey.getKeyByTypeAndIndex(4, 1))) && layoutManager.findFirstVisibleItemPosition() <= 3) {
                                if (DebugUtils.isDebug()) {
                                    NLog.i("NoVirusFragment", "[反病毒]onsuccess调用并且处于可视区域内 before addAdCards");
                                }
                                //加广告逻辑
                                int oldSize = list.size();
                                if (presenter != null) {
                                    presenter.appendAds(list);
                                    if (list.size() > oldSize) {
                                        if (adapter != null) {
                                            adapter.setItems(list);
                                        }
                                        if (DebugUtils.isDebug()) {
                                            NLog.i("NoVirusFragment", "反病毒增加了新的广告卡片，并且刷新");
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdverClick(AdKey key) {
                            if (DebugUtils.isDebug()) {
                                NLog.i("NoVirusFragment", "Antivirusfragment onAdverClick key=" + key);
                            }
                            // A static flag. onResume checks it and calls notifyDataChanged when
                            // it is set.
                            AdCardState.needClickRefresh = true;
                        }
                    };
                    // Registered on the AdManager singleton, so it must be removed in onDestroy to
                    // stop callbacks reaching a dead fragment.
                    AdManager.getInstance().addListener(adListener);
                }
            };
            // Animates the color of view_color_holder and hands it the continuation runnable, so
            // the next header step runs after the color change.
            headerAdapter.headUpListener = new ResultHeaderAdapter.HeadUpListener() {
                @Override
                public void runAfterAnimation(Runnable next) {
                    ColorAnimHelper.animateColor(
                            findView(R.id.view_color_holder), next
                    );
                    if (DebugUtils.isDebug()) {
                        NLog.i("NoVirusFragment", "doAnim");
                    }
                }
            };
            // The adapter picks a binder by item class, so each bean type below renders through
            // the binder registered for it.
            adapter.register(AntivirusResultHeader.class, headerAdapter);

            RecommendAdapter recommendViewBinder = new RecommendAdapter(getContext(), null);
            recommendViewBinder.setItemWidth(0);
            recommendViewBinder.setItemHeight(-1);
            recommendViewBinder.setup("6002", AntivirusActivity.getPageEntry(), cardCallback);
            adapter.register(RecommendDisplayBean.class, recommendViewBinder);

            SettingRecommendViewBinder settingRecommendViewBinder = new SettingRecommendViewBinder(getContext(), "6002", AntivirusActivity.getPageEntry(), cardCallback);
            adapter.register(SettingRecommendDisplayBean.class, settingRecommendViewBinder);


            CpuFahrenheitViewBinder cpuFahrenheitViewBinder = new CpuFahrenheitViewBinder(getContext(), AntivirusActivity.getPageEntry());
            adapter.register(CpuFahrenheitDisplayBean.class, cpuFahrenheitViewBinder);

            // register AdvertiseInstallViewBinder view
            adapter.register(AdvertiseInstallItem.class, new AdvertiseInstallViewBinder(getContext(), 4, "6002", cardCallback));
            // register AdvertiseVisitViewBinder view
            adapter.register(AdvertiseVisitItem.class, new AdvertiseVisitViewBinder(getContext(), 4, "6002", cardCallback));
            // The ad binders all share the arguments 4, "6002" and cardCallback with the news
            // binders registered below.
            adapter.register(AdverItem3.class, new AdverItem3ViewBinder(getContext(), 4, "6002", cardCallback));
            adapter.register(AdverItem4.class, new AdverItem4ViewBinder(getContext(), 4, "6002", cardCallback));
            adapter.register(AdvertiseFullItem.class, new AdvertiseFullViewBinder(getContext(), 4, "6002", cardCallback));
            adapter.register(AdvertiseItem8.class, new AdvertiseItem8ViewBinder(getContext(), 4, "6002", cardCallback));

            // The news binders receive the application context rather than getContext().
            adapter.register(NewsItem1.class, new NewsItem1ViewBinder(SpaceApplication.getAppContext(), 4, "6002", cardCallback));
            adapter.register(NewsItem2.class, new NewsItem2ViewBinder(SpaceApplication.getAppContext(), 4, "6002", cardCallback));
            adapter.register(NewsItem3.class, new NewsItem3ViewBinder(SpaceApplication.getAppContext(), 4, "6002", cardCallback));
            adapter.register(NewsItem5.class, new NewsItem5ViewBinder(SpaceApplication.getAppContext(), 4, "6002", cardCallback));
            adapter.register(NewsItem6.class, new NewsItem6ViewBinder(SpaceApplication.getAppContext(), 4, "6002", cardCallback));
            adapter.register(NewsItem7.class, new NewsItem7ViewBinder(SpaceApplication.getAppContext(), 4, "6002", cardCallback));
            adapter.register(NewsItem8.class, new NewsItem8ViewBinder(SpaceApplication.getAppContext(), 4, "6002", cardCallback));

            // FooterItem rows are rendered by the footerView whose load-more click was wired
            // above.
            adapter.register(FooterItem.class, footerView);
            // If the view is already gone, the adapter is built but never attached, and later
            // showItems calls only set its items.
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new CompleteItemAnimator());
                recyclerView.setAdapter(adapter);
                // Adds a 4 dp bottom gap under the last row, except at position 0, and only when
                // news paging is off. For example, with 10 items and news disabled, position 9
                // gets the gap.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int itemPosition = parent.getChildAdapterPosition(view);
                        if (itemPosition != 0) {
                            if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                                // last one
                                if (!NovaNewsManager.isNovaEnabled() || !NovaNewsManager.isCountrySwitchOn()) {
                                    outRect.bottom = DensityUtil.dip2px(SpaceApplication.getAppContext(), 4.0F);
                                }
                            }
                        }
                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "getItemOffsets position %d", itemPosition);
                        }
                    }
                });
                if (DebugUtils.isDebug()) {
                    NLog.i("NoVirusFragment", "recommendCount %d", recommendCount);
                }
                // The base listener, given recommendCount, decides when onLoadMore fires. This
                // subclass adds idle-time exposure reporting, a retry of pending loads and ad
                // appending.
                recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager, recommendCount) {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "onScrollStateChanged");
                        }
                        // Work is done only once scrolling stops, so exposure and ad checks run
                        // once per settled position rather than on every frame.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            reportExposure();

                            if (DebugUtils.isDebug()) {
                                NLog.i("NoVirusFragment", "onScrollStateChanged SCROLL_STATE_IDLE");
                            }
                            // A load marked pending is retried on the next idle. Its status is
                            // reset to 0 first, and loadMore then sets a new status.
                            if (loadMoreHelper != null && loadMoreHelper.isPending()) {
                                loadMoreHelper.setStatus(0);
                                loadMore(NoVirusFragment.this.recyclerView, null, null, footerItem);
                                if (DebugUtils.isDebug()) {
                                    NLog.i("NoVirusFragment", "处理滑动重新加载的情况");
                                }
                            }
                            //加载广告的逻辑
                            if (layoutManager.findFirstVisibleItemPosition() <= 3) {
                                if (DebugUtils.isDebug()) {
                                    NLog.i("NoVirusFragment", "反病毒滑到第三个卡片, before addAdCards");
                                }
                                //加广告逻辑
                                int oldSize = list.size();
                                if (presenter != null) {
                                    presenter.appendAds(list);
                                    if (list.size() > oldSize) {
                                        if (adapter != null) {
                                            adapter.setItems(list);
                                        }
                                        if (DebugUtils.isDebug()) {
                                            NLog.i("NoVirusFragment", "反病毒增加了新的广告卡片，并且刷新");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadMore() {
                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "onLoadMore");
                        }
                        loadMore(NoVirusFragment.this.recyclerView, null, null, footerItem);
                    }
                });
            }
        } else {
            // Replaces the adapter contents without rebuilding binders or listeners.
            if (adapter != null && items != null) {
                adapter.setItems(items);
                if (DebugUtils.isDebug()) {
                    NLog.i("NoVirusFragment", "mAdapter.setItems");
                }
            }
        }

    }

    /**
     * Returns without touching the footer when news is disabled or the country switch is off. With
     * no network, it shows the network message in the footer. Otherwise it shows loading text and
     * requests the next page, and the callback writes the failure, end or new news items through
     * addItems.
     */
    private void loadMore(final RecyclerView recyclerView, PageParams pageParams, final List<RecommendDisplayBean> boostAppList, final FooterItem footerItem) {
        if (!NovaNewsManager.isNovaEnabled()) {
            return;
        }
        if (!NovaNewsManager.isCountrySwitchOn()) {
            if (DebugUtils.isDebug()) {
                NLog.i("NoVirusFragment", "国家开关关闭了不进行任何处理!!");
            }
            return;
        }
        if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
            if (footerItem != null) {
                footerItem.isLoading = false;
            }
            if (loadMoreHelper != null) {
                loadMoreHelper.setStatus(1);
            }
            // Network-unavailable text. No request is made, and the next idle scroll may retry if
            // the helper reports pending.
            String desError = ResourceUtils.getString(com.ralrobex.result.R.string.result_news_network_unconnected);
            addItems(recyclerView, null, null, footerItem, desError);
        } else {
            if (footerItem != null) {
                footerItem.isLoading = true;
            }
            if (loadMoreHelper != null) {
                loadMoreHelper.setStatus(2);
            }

            final String loadingText = ResourceUtils.getString(com.ralrobex.result.R.string.result_news_loading);
            addItems(recyclerView, null, boostAppList, footerItem, loadingText);

            // The callback may arrive after teardown. It uses the recyclerView passed in, and
            // addItems posts to that view only when it is non-null.
            NovaNewsManager.getInstance().loadMore(NovaNewsManager.channelId, new NovaCallback() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (DebugUtils.isDebug()) {
                        NLog.e("NoVirusFragment", "onLoadMore onFailure %s", errorMsg);
                    }
                    if (footerItem != null) {
                        footerItem.isLoading = false;
                    }
                    if (loadMoreHelper != null) {
                        loadMoreHelper.setStatus(4);
                    }
                    String desError = ResourceUtils.getString(com.ralrobex.result.R.string.result_news_reload);
                    addItems(recyclerView, null, boostAppList, footerItem, desError);
                }

                @Override
                public void onSuccess(List<RecommendDisplayBean> newsList) {
                    // A null list counts as the end of the feed: status 3 and the load-complete
                    // text. An empty non-null list goes down the success path instead.
                    if (newsList == null) {
                        if (DebugUtils.isDebug()) {
                            NLog.e("NoVirusFragment", "onLoadMore 已经到底了");
                        }
                        if (footerItem != null) {
                            footerItem.isLoading = false;
                        }
                        if (loadMoreHelper != null) {
                            loadMoreHelper.setStatus(3);
                        }
                        String completeText = ResourceUtils.getString(com.ralrobex.result.R.string.result_news_load_complete);
                        addItems(recyclerView, null, null, footerItem, completeText);
                    } else {
                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "onLoadMore onSuccess newsList size %d", newsList.size());
                        }
                        // Empty footer text is passed together with the new news beans. The status
                        // becomes 5 right after the post is queued.
                        addItems(recyclerView, null, newsList, footerItem, "");
                        if (loadMoreHelper != null) {
                            loadMoreHelper.setStatus(5);
                        }
                    }
                }
            });
        }
    }

    /**
     * Defers all list changes to the RecyclerView's UI queue, so network callbacks never mutate
     * the adapter off the main thread. It builds itemList from recommendList through
     * ListUtils.mergeList, hands it with the footer and text to presenter.loadFooter, then reports
     * each incoming item. If recyclerView is null, nothing happens.
     */
    private void addItems(RecyclerView recyclerView, final List<ListItem> listItems, final List<RecommendDisplayBean> recommendList, final FooterItem footer,
                          final String text) {
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // A raw List, so the merged beans can be passed as-is to presenter.loadFooter.
                    List itemList = new ArrayList<>();
                    if (recommendList != null) {
                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "onLoadMore addMoreList size %d", recommendList.size());
                        }
                        List<RecommendDisplayBean> destList = new ArrayList<>();
                        ListUtils.mergeList(recommendList, destList);
                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "end onLoadMore notifyDataSetChanged size %d", itemList.size());
                        }
                        if (destList != null && destList.size() > 0) {
                            itemList.addAll(destList);
                            if (DebugUtils.isDebug()) {
                                NLog.i("NoVirusFragment", "destList size %s", destList.size());
                            }
                        }
                    }

                    if (footer != null) {
                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "addFoot des %s", text);
                            footer.setBgColorRes(com.ralrobex.result.R.color.result_news_bottom_bg_color);
                            footer.setText(text);
                        }

                        if (DebugUtils.isDebug()) {
                            NLog.i("NoVirusFragment", "itemList allSize %d", itemList.size());
                        }
                        // When the post runs after onDestroy has cleared the presenter, nothing is
                        // loaded.
                        if (presenter != null) {
                            presenter.loadFooter(itemList, footer, text);
                        }
                        // One event with "1" is sent per incoming item. For example, 5 news items
                        // yield 5 events, while reportExposure later sends "2" for those that
                        // become fully visible.
                        if (recommendList != null) {
                            for (RecommendDisplayBean it : recommendList) {
                                String contentId = it.getContentId();
                                int isHot = it.code;
                                DataReporter.getInstance().report(new FinishPageEvent(AntivirusActivity.getPageEntry(), "6002", contentId, "1", isHot));
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Full refresh of every row. It is also used by onResume after an ad click.
     */
    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does the same full refresh as notifyDataChanged.
     */
    @Override
    public void notifyItemsChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stamps the resume time and resumes the presenter. On the antivirus page it clears the badge,
     * and it replays the animation of one card if a replay was requested. Both replay flags are
     * then reset unconditionally, and an ad click since the last visit forces a full refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();

        if (presenter != null) {
            presenter.onResume();
        }
        if (isAntivirusPage) {
            ViewColorHelper.updateBadge(0);
        }
        // Only attached children are scanned. The loop stops at the first holder whose bean code
        // is 4001, so at most one animation is scheduled.
        if (AntivirusSdkState.needReplay && (AntivirusSdkState.clickedPosition > -1) && recyclerView != null){
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                    if (vh != null) {
                        if (vh instanceof SettingRecommendViewBinder.AnimHolder) {
                            final SettingRecommendViewBinder.AnimHolder holder = (SettingRecommendViewBinder.AnimHolder) vh;

                            if (holder.getBean().code == 4001) {
                                // Delayed by 100 ms. The animation starts only if the module call
                                // reports the key as true, and any exception from the module call
                                // or its result is swallowed so resuming continues.
                                holder.animView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (ModuleDelegate.getInstance().callModule("com.ralrobex.spaceplus.module.screenlock", 10001, null)
                                                    .getBoolean("key_screen_lock_enabled")) {
                                                holder.animView.start();
                                            }
                                        } catch (Exception ignore) {
                                        }
                                    }
                                }, 100);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Reset even when no matching card was found, so each replay request is consumed by a
        // single resume.
        AntivirusSdkState.clickedPosition = -1;
        AntivirusSdkState.needReplay = false;
        if (AdCardState.needClickRefresh){
            notifyDataChanged();
        }

    }

    /**
     * Tears down in order: destroys and drops the presenter, unregisters the receiver, detaches
     * the header completion listener, drops the adapter, view and helper, releases the news
     * manager, clears the image cache and removes the ad listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (receiver != null) {
            BroadcastUtils.unregisterReceiver(context.getApplicationContext(), receiver);
            receiver = null;
        }
        if (headerAdapter != null) {
            headerAdapter.completeListener = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        // Nova销毁
        NovaNewsManager.getInstance().release();
        if (loadMoreHelper != null) {
            loadMoreHelper = null;
        }
        ImageLoader.getInstance().clearCache();

        // 广告的销毁
        AdManager.getInstance().removeListener(adListener);
    }

    /**
     * Reports the accumulated resumed time with "1001" and the current channel, then drops
     * view-bound objects. A new showItems call can rebuild them after the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NovaReporter.getInstance().reportPageTime(String.valueOf("1001"), pageTime,
                NovaNewsManager.channelId);
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (loadMoreHelper != null) {
            loadMoreHelper = null;
        }
        ImageLoader.getInstance().clearCache();
        // Nova销毁
        NovaNewsManager.getInstance().release();
    }

    /**
     * Has an effect only once the presenter exists. Before initViews has run, the entry is dropped
     * and no refresh happens.
     */
    public void setPageEntry(String entry) {
        if (presenter != null) {
            presenter.pageEntry = entry;
            presenter.refreshData();
        }
    }

    /**
     * Exposure is reported before the page is hidden, then the visible interval since onResume is
     * added to pageTime.
     */
    @Override
    public void onPause() {
        super.onPause();
        reportExposure();
        pageTime += (System.currentTimeMillis() - resumeTime);
    }

    /**
     * 上报曝光率
     */
    private void reportExposure() {
        // Walks the visible positions and counts a card only when it is a CardView lying fully
        // inside the list. NewsCardViewHolder cards are reported once per stretch of full
        // visibility. Those that are also NewsHolder add a News entry to one batched reportItems
        // call.
        if (recyclerView == null) {
            return;
        }

        // Height of the list in pixels, used as the lower edge of the full-visibility check.
        final int measuredHeight = recyclerView.getHeight();

        if (reportedPositions == null) {
            reportedPositions = new SparseBooleanArray();
        }
        if (adapter != null) {

            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Position-to-child mapping below needs a LinearLayoutManager. Any other manager, or
            // none, ends the pass.
            if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
                return;
            }

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            ArrayList<News> displayedForNova = new ArrayList<>();
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {

                // The child index is the position minus the first visible position. For example,
                // with first 3 and last 6, children 0 to 3 map to positions 3 to 6.
                if (this.recyclerView.getChildAt(i - firstVisibleItemPosition) instanceof CardView) {
                    final View child = this.recyclerView.getChildAt(i - firstVisibleItemPosition);
                    if (child == null)
                        continue;

                    // Full-visibility check. For example, with a height of 1000 and a card
                    // spanning 850 to 1050, the card fails and its position is reset to false.
                    if (child.getTop() >= 0 && child.getBottom() <= measuredHeight - child.getPaddingBottom()) {

                        final RecyclerView.ViewHolder v = recyclerView.getChildViewHolder(child);

                        if (v instanceof NewsCardViewHolder) {
                            NewsCardViewHolder newsCardViewHolder = (NewsCardViewHolder) v;

                            // Keyed by adapter position, so a card is reported again only after it
                            // has left full view and come back.
                            if (!reportedPositions.get(i, false)) {

                                DataReporter.getInstance().report(new FinishPageEvent(AntivirusActivity.getPageEntry(), "6002", ((NewsCardViewHolder) v).getBean().getContentId(), "2", ((NewsCardViewHolder) v).getBean().code));

                                if (v instanceof NewsHolder) {
                                    RecommendDisplayBean bean = ((NewsHolder) v).getBean();
                                    if (bean != null) {
                                        News news = new News();
                                        // Beans that are not NewsItem still add an empty News
                                        // object to the batch.
                                        if (bean instanceof NewsItem) {
                                            news.setContentId(((NewsItem) bean).contentId);
                                            news.setSourceDesc(((NewsItem) bean).sourceDesc);
                                        }

                                        displayedForNova.add(news);
                                    }
                                }

                            }
                        }
                        // Marked true for any fully visible CardView, not only news cards.
                        reportedPositions.put(i, true);
                    } else {
                        reportedPositions.put(i, false);
                    }
                }
            }
            // One batched report per pass, skipped when no new news card became visible.
            if (displayedForNova != null && displayedForNova.size() > 0) {
                // A null channel is sent as an empty string.
                String channelId = NovaNewsManager.channelId == null ? "" : NovaNewsManager.channelId;
                NovaReporter.getInstance().reportItems(1, "1001", channelId, displayedForNova);
            }
        }
    }
}
