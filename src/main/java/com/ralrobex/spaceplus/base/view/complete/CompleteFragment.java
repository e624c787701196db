/*
 * Shows a result page as a RecyclerView made of a header row, then recommendation, permission,
 * setting, ad and news cards, and a footer that shows load-more status. The first bindRecommends
 * call builds the adapter, registers a binder per item class and shows only the header. When the
 * header animation's onLoadFinish fires, ad cards whose slot is disabled are parked in adItemList
 * and the other cards join the list. Parked ads come back through addAdCards when an ad loads or
 * scrolling stops near the top, and news pages from NovaNewsManager are merged into the same
 * recommends list. Visible cards are reported once per position, and page time is summed across
 * resumes and reported when the view is destroyed.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdManager;
import com.ralrobex.spaceplus.ad.adver.ad.AdManager.AdverListener;
import com.ralrobex.spaceplus.ad.util.AdHelper;
import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.BaseFragment;
import com.ralrobex.spaceplus.base.image.ImageLoader;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.FinishPageEvent;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageTimeEvent;
import com.ralrobex.spaceplus.base.view.state.AdCardState;
import com.ralrobex.spaceplus.base.view.state.LoadMoreHelper;
import com.ralrobex.spaceplus.boost.util.AccessibilityUtils;
import com.ralrobex.spaceplus.delegate.DelegateException;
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
import com.ralrobex.spaceplus.nova.novasdk.news.NewsHolder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem1ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem2ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem3ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem5ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem6ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem7ViewBinder;
import com.ralrobex.spaceplus.nova.novasdk.news.NewsItem8ViewBinder;
import com.ralrobex.spaceplus.setting.recommend.RecommendManager;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem3;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem4;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseInstallItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseItem8;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;
import com.ralrobex.spaceplus.setting.recommend.bean.PermissionRecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.SettingRecommendDisplayBean;
import com.ralrobex.spaceplus.util.DensityUtil;
import com.ralrobex.spaceplus.util.ListUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.multitype.MultiTypeAdapter;
import com.nova.bean.News;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mig.commonframework.thread.ThreadPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Callers set scene id, source page, entries, listener and ad config, then call bindRecommends
 * after onViewCreated; the adapters built there are dereferenced without null checks during the
 * first bind.
 */
public class CompleteFragment extends BaseFragment {
    public static String getFragmentName() {
        return "CompleteFragment";
    }

    /**
     * The page type travels in the arguments so it survives re-creation; onViewReady reads it
     * back, and it selects ad keys, ad slots and binder variants.
     */
    public static CompleteFragment newInstance(int pageType) {
        CompleteFragment fragment = new CompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * resumeTime is stamped in onResume and totalTime grows by each resumed span in onPause; the
     * sum is reported in onDestroyView.
     */
    private long resumeTime, totalTime;
    /**
     * Marks adapter positions already reported as shown, keyed by position rather than by item, so
     * a position reported once is not reported again even if a later load puts a different card
     * there.
     */
    private SparseBooleanArray reportedPositions;
    private String sceneId;
    /**
     * Kept non-null by setSourcePage; an empty value skips every FinishPageEvent report in this
     * class.
     */
    private String sourcePage = "";
    private Entrys entrys;
    private AdConfig config;
    private String reportTag;
    private boolean animEnabled;
    private LoadListener listener;
    /**
     * The list's touch listener returns the negation of this flag, so while it is false every
     * touch is consumed and the list cannot be scrolled; the header animation sets it true on
     * start and on finish.
     */
    private boolean touchLocked = false;
    private int pageType;
    private HeadView headView;
    private FooterView footView;
    /**
     * Recreated by each bindRecommends call and set to null when the view or fragment is
     * destroyed, so every use checks for null first.
     */
    private LoadMoreHelper loadStatus;
    /**
     * Re-entry guard for reportVisibleItems, which is reached from both the scroll listener and
     * onPause.
     */
    private boolean reporting = false;
    /**
     * Ad cards parked by removeAdCards because their slot was disabled, kept sorted by order;
     * addAdCards moves them back into the recommends list once their slot is enabled.
     */
    private List<RecommendDisplayBean> adItemList = new ArrayList<>();
    /**
     * Same list object the caller passed to bindRecommends, not a copy; onDetach clears it, which
     * empties the caller's list and the list the listeners captured.
     */
    private List<RecommendDisplayBean> recommendList = null;
    /**
     * Both adapters are created in onViewCreated with the ad config known at that moment;
     * bindRecommends relies on them being non-null.
     */
    PermissionAdapter permissionAdapter;
    RecommendAdapter recommendAdapter;
    /**
     * ad callback
     */
    AdverListener adCallback;
    /**
     * Kept so the next bindRecommends can remove the old listener before adding a new one, leaving
     * one active at a time.
     */
    private LoadMoreScrollListener scrollListener;
    /**
     * Sorts ascending by order: orders 3 and 1 compare as 2, so the bean with order 1 comes first.
     */
    private Comparator<RecommendDisplayBean> positionComparator = new Comparator<RecommendDisplayBean>() {
        @Override
        public int compare(RecommendDisplayBean lhs, RecommendDisplayBean rhs) {
            return lhs.order - rhs.order;
        }
    };
    /**
     * Bound to the main looper so the delayed auto-scroll after the header animation runs on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.result_fragment_complete;
    }

    @Override
    protected void onViewReady(LayoutInflater inflater, Bundle savedInstanceState) {
        super.onViewReady(inflater, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("pageType");
        }
        recyclerView = (RecyclerView) findView(R.id.recycleView);
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public void setEntrys(Entrys entrys) {
        this.entrys = entrys;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
        if (this.sourcePage == null) {
            this.sourcePage = "";
        }
    }

    public void setReportTag(String tag) {
        reportTag = tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // playEntrance is cleared after this block whether or not the accessibility service is
        // enabled, so the entrance animation is tried at most once per flag.
        if (AdCardState.playEntrance) {
            if (AccessibilityUtils.isServiceEnabled(SpaceApplication.getContext(), SpaceApplication.getContext().getPackageName(), MonitorAccessibilityService.class.getName())) {
                try {
                    Bundle params = new Bundle();
                    params.putInt("state", 3);
                    // Sends state 3 to the boost engine module; a DelegateException is printed and
                    // the animation step below still runs.
                    ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_BOOSTENGINE, 3, params);
                } catch (DelegateException e) {
                    e.printStackTrace();
                }

                if (recyclerView != null) {
                    // Looks only at the second attached row, which is the first card when the list
                    // sits at the top; if it is a setting card its animation starts 300 ms later.
                    View itemView = recyclerView.getChildAt(1);
                    if (itemView != null) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                        if (holder instanceof SettingRecommendViewBinder.AnimHolder) {
                            ((SettingRecommendViewBinder.AnimHolder) holder).animView.postDelayed(new Runnable() {
                                public void run() {
                                    ((SettingRecommendViewBinder.AnimHolder) holder).animView.start();
                                }
                            }, 300);
                        }
                    }
                }
            }
            AdCardState.playEntrance = false;
        }
        // 锁屏状态是否更新
        if (AdCardState.needRefresh && recyclerView != null
                && AdCardState.refreshPosition > -1) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View itemView = recyclerView.getChildAt(i);
                if (itemView != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                    if (holder != null && holder instanceof SettingRecommendViewBinder.AnimHolder) {
                        SettingRecommendViewBinder.AnimHolder animHolder = (SettingRecommendViewBinder.AnimHolder) holder;
                        if (animHolder.getBean().code == 4001) {
                            try {
                                Bundle bundle = ModuleDelegate.getInstance().callModule(ModuleDelegate.MODULE_SCREENLOCK, 10001, null);
                                if (bundle.getBoolean("key_screen_lock_enabled")) {
                                    animHolder.animView.start();
                                }
                            } catch (Exception e) {
                            }

                            animHolder.animView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, 100);
                            // Stops after the first matching card, so at most one card is
                            // refreshed per resume.
                            break;
                        }
                    }
                }
            }
        }
        // Both refresh flags are reset on every resume, even when the block above did not run
        // because the list was missing or the position was -1.
        AdCardState.refreshPosition = -1;
        AdCardState.needRefresh = false;

        // needClickRefresh is set by the ad click callback, so returning from an ad rebinds every
        // visible row.
        if (AdCardState.needClickRefresh) {
            refreshAdapter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recommendAdapter = new RecommendAdapter(getContext(), config);
        permissionAdapter = new PermissionAdapter(getContext(), config);
        if (DebugUtils.isDebug()) {
            NLog.i("CompleteFragment", "onViewCreated");
        }
    }

    /**
     * 绑定相关推荐列表
     *
     * @param headItem
     * @param recommends
     * @param size
     */
    public void bindRecommends(final HeaderItem headItem, final List<RecommendDisplayBean> recommends, int size) {
        if (recyclerView == null) {
            return;
        }
        final int recommendCount = recommends.size();
        recommendList = recommends;
        // Later binds keep the layout manager the list already has.
        final ScrollSpeedLinearLayoutManger layoutManager = adapter == null ? new ScrollSpeedLinearLayoutManger(context)
                : (ScrollSpeedLinearLayoutManger) recyclerView.getLayoutManager();
        layoutManager.findFirstVisibleItemPosition();
        final FooterItem footItem = new FooterItem();
        // Every bind starts from a fresh load-more status with value 1.
        loadStatus = LoadMoreHelper.create(1);
        if (DebugUtils.isDebug()) {
            NLog.i("CompleteFragment", "LoadStatus.newInstance showItem");
        }

        // The full setup runs only on the first bind. Later binds set the header and recommends.
        if (adapter == null && recommends != null) {
            // The adapter starts with the header alone; onLoadFinish later appends the cards to
            // this same list and then notifies the adapter.
            final List<Object> items = new ArrayList<>();
            items.add(headItem);
            adapter = new CompleteAdapter(items);
            headView = new HeadView(sceneId, sourcePage);
            headView.setAnimEnabled(animEnabled);

            footView = new FooterView(sceneId, sourcePage);
            footView.setOnLoadMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DebugUtils.isDebug()) {
                        NLog.i("CompleteFragment", "footViewOnClick startLoadMore");
                    }
                    // A footer click runs the same load-more path as scrolling to the end.
                    loadMoreNews(headItem, recommends, footItem);
                }
            });
            SettingRecommendViewBinder settingBinder = new SettingRecommendViewBinder(
                    context, sourcePage, sceneId, entrys);
            // Both adapters are configured at position 0 with the same source, scene and entries
            // as the other binders.
            recommendAdapter.setPosition(0);
            recommendAdapter.setCardType(size);
            recommendAdapter.setup(sourcePage, sceneId, entrys);
            permissionAdapter.setPosition(0);
            permissionAdapter.setup(sourcePage, sceneId, entrys);

            // Each item class is bound to one binder; items of any class that is not registered
            // here cannot be shown.
            adapter.register(HeaderItem.class, headView);
            adapter.register(PermissionRecommendDisplayBean.class, permissionAdapter);
            adapter.register(RecommendDisplayBean.class, recommendAdapter);
            adapter.register(SettingRecommendDisplayBean.class, settingBinder);
            adapter.register(AdvertiseInstallItem.class, new AdvertiseInstallViewBinder(getContext(),
                    pageType, sourcePage, entrys));
            adapter.register(AdvertiseVisitItem.class, new AdvertiseVisitViewBinder(getContext(),
                    pageType, sourcePage, entrys));
            adapter.register(AdverItem3.class, new AdverItem3ViewBinder(getContext(), pageType,
                    sourcePage, entrys));
            adapter.register(AdverItem4.class, new AdverItem4ViewBinder(getContext(), pageType,
                    sourcePage, entrys));
            adapter.register(AdvertiseFullItem.class, new AdvertiseFullViewBinder(
                    getContext(), pageType, sourcePage, entrys));
            adapter.register(AdvertiseItem8.class, new AdvertiseItem8ViewBinder(getContext(), pageType,
                    sourcePage, entrys));
            adapter.register(FooterItem.class, footView);
            adapter.register(NewsItem1.class, new NewsItem1ViewBinder(SpaceApplication.getContext(),
                    pageType, sourcePage, entrys));
            adapter.register(NewsItem2.class, new NewsItem2ViewBinder(SpaceApplication.getContext(),
                    pageType, sourcePage, entrys));
            adapter.register(NewsItem3.class, new NewsItem3ViewBinder(SpaceApplication.getContext(),
                    pageType, sourcePage, entrys));
            adapter.register(NewsItem5.class, new NewsItem5ViewBinder(SpaceApplication.getContext(),
                    pageType, sourcePage, entrys));
            adapter.register(NewsItem6.class, new NewsItem6ViewBinder(SpaceApplication.getContext(),
                    pageType, sourcePage, entrys));
            adapter.register(NewsItem7.class, new NewsItem7ViewBinder(SpaceApplication.getContext(),
                    pageType, sourcePage, entrys));
            adapter.register(NewsItem8.class, new NewsItem8ViewBinder(SpaceApplication.getContext(),
                    pageType, sourcePage, entrys));

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new CompleteItemAnimator());
            // The row index equal to the recommend count at bind time is the last card, since the
            // header takes row 0: with 5 recommends row 5 gets a 4 dp bottom gap, and only while
            // the news feed is disabled or switched off for the country.
            final int showItem = recommends.size();
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    if (position != 0) {
                        if (position == showItem) {
                            if (!NovaNewsManager.isNovaEnabled() || !NovaNewsManager.isCountrySwitchOn()) {
                                outRect.bottom = DensityUtil.dip2px(SpaceApplication.getContext(), 4.0F);
                            }
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Returning true consumes the event, so scrolling stays blocked until touchLocked
            // becomes true.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !touchLocked;
                }
            });
            headView.setListener(new HeadAnimView.AnimListener() {
                @Override
                public void onLoadFinish() {
                    // Ad cards with disabled slots are parked before the cards join the list, so
                    // they never show until addAdCards restores them.
                    if (recommends != null && recommends.size() > 0) {
                        removeAdCards(recommends);
                        items.addAll(recommends);
                        if (adapter != null) {
                            // Notifying while RecyclerView computes a layout throws
                            // IllegalStateException, so in that case the refresh is retried 100 ms
                            // later.
                            if (recyclerView.isComputingLayout()) {
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }, 100);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        touchLocked = true;
                    }
                    // Report 广告PV
                    if (AdHelper.isNetworkConnected()) {
                        if (DebugUtils.isDebug()) {
                            NLog.i("CompleteFragment", "CompleteFragment, 有网络，上报广告PV");
                        }
                        DataReporter.getInstance().report(new AdverEvent("", sourcePage, "0008", "0,,",
                                AdverEvent.getAdIdByKey(AdKey.getKeyByTypeAndIndex(pageType, 1))));
                    } else {
                        if (DebugUtils.isDebug()) {
                            NLog.i("CompleteFragment", "CompleteFragment, 无网络，不上报广告PV");
                        }
                    }
                    if (DebugUtils.isDebug()) {
                        NLog.i("CompleteFragment", "广告pv 页面来源于页面 = %s, key = %s", sourcePage, AdKey.getKeyByTypeAndIndex(pageType, 1));
                    }
                    // Ad Init; a listener of an earlier view is dropped first.
                    AdManager.getInstance().removeListener(adCallback);
                    // Success for the slot-1 key restores parked ads, but only while the list is
                    // near the top; a click flags a refresh that onResume performs.
                    adCallback = new AdverListener() {

                        @Override
                        public void onAdverFailed(AdKey key, String event) {

                        }


                        @Override
                        public void onAdverSuccess(AdKey key) {
                            if (DebugUtils.isDebug()) {
                                NLog.i("CompleteFragment", "第一个可见item position is %s", layoutManager.findFirstVisibleItemPosition());
                            }
                            // Example: first visible row 2 passes the check and parked ads may
                            // return; row 5 fails it and they stay parked until the scroll
                            // listener retries.
                            if ((recommends != null) && key.equals(AdKey.getKeyByTypeAndIndex(pageType, 1)) && (layoutManager.findFirstVisibleItemPosition() <= 3)) {
                                if (DebugUtils.isDebug()) {
                                    NLog.i("CompleteFragment", "onsuccess调用并且处于可视区域内 before addAdCards");
                                }
                                int before = recommends.size();
                                addAdCards(recommends);
                                if (recommends.size() > before) {
                                    // The rebuilt item list is header plus cards with no footer,
                                    // so a footer shown at this moment disappears.
                                    List<Object> localItems = new ArrayList<Object>();
                                    localItems.add(headItem);
                                    localItems.addAll(recommends);
                                    if (adapter != null) {
                                        adapter.setItems(localItems);
                                    }
                                    if (DebugUtils.isDebug()) {
                                        NLog.i("CompleteFragment", "增加了新的广告卡片，并且刷新");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdverClick(AdKey key) {
                            if (DebugUtils.isDebug()) {
                                NLog.i("CompleteFragment", "onAdverClick key=" + key);
                            }
                            AdCardState.needClickRefresh = true;
                        }

                    };
                    AdManager.getInstance().addListener(adCallback);
                    // Called each time the header animation finishes loading, after the ad
                    // listener is registered.
                    if (listener != null) {
                        listener.onLoad();
                    }

                    if (DebugUtils.isDebug()) {
                        NLog.i("CompleteFragment", "NovaNewsManager.mInvokeFrom %d", NovaNewsManager.invokeFrom);
                    }
                    // invokeFrom values 1 to 3 trigger one news fetch; it is reset to -1 first so
                    // a second finish does not fetch again, and a list that already holds a code 5
                    // item is not refetched.
                    if (NovaNewsManager.invokeFrom == 1
                            || NovaNewsManager.invokeFrom == 2
                            || NovaNewsManager.invokeFrom == 3) {
                        NovaNewsManager.invokeFrom = -1;
                        if (NovaNewsManager.isNovaEnabled() && NovaNewsManager.isCountrySwitchOn()) {
                            if (!hasCode5Item(recommends)) {
                                // The fetch starts off the UI thread; its result reaches the list
                                // through addItems, which posts to the RecyclerView.
                                ThreadPool.execute(new Runnable() {
                                    public void run() {
                                        loadNovaNews(headItem, recommends, footItem);
                                        if (DebugUtils.isDebug()) {
                                            NLog.i("CompleteFragment", "数据重新拉去处理");
                                        }
                                    }
                                });

                            }
                        } else {
                            if (DebugUtils.isDebug()) {
                                NLog.i("CompleteFragment", "国家开关关闭了不进行数据重新拉去处理!!");
                            }
                        }
                    }
                }

                @Override
                public void onLoadStart() {
                    touchLocked = true;
                }
            });
            // For page type 1, the list scrolls to the first card one second after the header
            // animation ends, unless the view was destroyed meanwhile.
            if (pageType == 1) {
                headView.setAnimCallback(new HeadAnimView.ScrollCallback() {
                    @Override
                    public void onAnimDone() {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView != null) {
                                    recyclerView.smoothScrollToPosition(1);
                                }
                            }
                        }, 1000);
                    }
                });
            }
            // Reported at bind time, before onLoadFinish parks any ads, so parked ad cards are
            // counted here too; the "1" type marks these as listed, while reportVisibleItems uses
            // "2" for cards on screen.
            if (!"".equals(sourcePage)) {
                for (RecommendDisplayBean bean : recommends) {
                    DataReporter.getInstance().report(new FinishPageEvent(sceneId, sourcePage, bean.getContentId(), "1", bean.code));
                }
            }
        } else if (recommends != null) {
            NLog.i("CompleteFragment", " notifyDataSetChanged size %d", recommends.size());
            List<Object> localItems = new ArrayList<Object>();
            localItems.add(headItem);
            localItems.addAll(recommends);
            adapter.setItems(localItems);
        }
        if (DebugUtils.isDebug()) {
            NLog.i("CompleteFragment", "recommendCount %d", recommendCount);
        }
        // Added on every bind in place of the previous bind's one. On idle it reports visible cards,
        // retries a pending load, and restores parked ads. It counts the rows now in the list: on
        // the first bind the header alone, as the cards join after its animation, less any parked
        // ad cards.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new LoadMoreScrollListener(layoutManager, adapter.getItemCount()) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (DebugUtils.isDebug()) {
                    NLog.i("CompleteFragment", "onScrollStateChanged");
                }
                // On idle: report visible cards, retry a load that was left pending, then try to
                // restore parked ads if the list is within the top rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems();
                    if (loadStatus != null && loadStatus.isPending() == true) {
                        // Status 0 is set before retrying so the retry is not triggered again by
                        // the next idle event.
                        loadStatus.setStatus(0);
                        loadMoreNews(headItem, recommends, footItem);
                        if (DebugUtils.isDebug()) {
                            NLog.i("CompleteFragment", "处理滑动重新加载的情况");
                        }
                    }
                    // Parked ads are restored only near the top: with the first visible row at 3
                    // they may return, at 4 they stay parked.
                    if (layoutManager.findFirstVisibleItemPosition() <= 3) {
                        if (DebugUtils.isDebug()) {
                            NLog.i("CompleteFragment", "滑到第三个卡片, before addAdCards");
                        }
                        int before = recommends.size();
                        addAdCards(recommends);
                        if (recommends.size() > before) {
                            List<Object> localItems = new ArrayList<Object>();
                            localItems.add(headItem);
                            localItems.addAll(recommends);
                            if (adapter != null) {
                                adapter.setItems(localItems);
                            }
                            if (DebugUtils.isDebug()) {
                                NLog.i("CompleteFragment", "增加了新的广告卡片，并且刷新");
                            }
                        }
                    }
                }
            }

            @Override
            public void onLoadMore() {
                loadMoreNews(headItem, recommends, footItem);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Iterates over a copy of the list. Example: codes 1, 5, 7 give true at the second item; a
     * null or empty list gives false.
     */
    private boolean hasCode5Item(List<RecommendDisplayBean> recommendList) {
        if (recommendList == null || recommendList.size() == 0) {
            return false;
        } else {
            List<RecommendDisplayBean> list = new ArrayList<>(recommendList);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (5 == list.get(i).code) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on a thread-pool thread; on success the page is merged into recommends and the rows are
     * rebuilt without a footer, and a failure changes nothing.
     */
    private void loadNovaNews(final HeaderItem headItem, final List<RecommendDisplayBean> recommends, final FooterItem footItem) {
        NovaNewsManager.getInstance().load(NovaNewsManager.channelId
                , new NovaCallback() {
                    @Override
                    public void onSuccess(List<RecommendDisplayBean> loadMoreList) {
                        ListUtils.mergeList(loadMoreList, recommends);

                        addItems(headItem, recommends, null, "");

                        if (loadStatus != null) {
                            loadStatus.setStatus(1);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }
                });
    }

    /**
     * 加载更多新闻
     */
    private void loadMoreNews(final HeaderItem headItem, final List<RecommendDisplayBean> recommends, final FooterItem footItem) {
        if (!NovaNewsManager.isNovaEnabled()) {
            return;
        }
        if (!NovaNewsManager.isCountrySwitchOn()) {
            if (DebugUtils.isDebug()) {
                NLog.i("CompleteFragment", "国家开关关闭了不进行任何处理!!");
            }
            return;
        }
        if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
            footItem.isLoading = false;
            if (loadStatus != null) {
                loadStatus.setStatus(1);
            }

            String text = ResourceUtils.getString(R.string.result_news_network_unconnected);
            addItems(headItem, recommends, footItem, text);
            return;
        }

        // isLoading is set before the footer is rebuilt, so the footer row is bound with the
        // loading state.
        footItem.isLoading = true;
        // change to loading status
        if (loadStatus != null) {
            loadStatus.setStatus(2);
        }

        String text = ResourceUtils.getString(R.string.result_news_loading);
        addItems(headItem, recommends, footItem, text);
        NovaNewsManager.getInstance().loadMore(NovaNewsManager.channelId
                , new NovaCallback() {
                    @Override
                    public void onSuccess(final List<RecommendDisplayBean> loadMoreList) {
                        // A null page means nothing more to load: the footer shows the complete
                        // text and status becomes 3.
                        if (loadMoreList == null) {
                            footItem.isLoading = false;
                            if (loadStatus != null) {
                                loadStatus.setStatus(3);
                            }

                            String text = ResourceUtils.getString(R.string.result_news_load_complete);
                            addItems(headItem, recommends, footItem, text);
                        } else {
                            if (recyclerView != null) {
                                // The merge happens inside a posted runnable, so recommends is
                                // changed on the UI thread while the adapter reads it there.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (recommends != null) {
                                            if (DebugUtils.isDebug()) {
                                                NLog.i("CompleteFragment", "start onLoadMore notifyDataSetChanged size %d", recommends.size());
                                                NLog.i("CompleteFragment", "onLoadMore addMoreList size %d", loadMoreList.size());
                                            }
                                            ListUtils.mergeList(loadMoreList, recommends);
                                            if (DebugUtils.isDebug()) {
                                                NLog.i("CompleteFragment", "end onLoadMore notifyDataSetChanged size %d", recommends.size());
                                            }

                                            // After a successful page the rows are rebuilt as
                                            // header plus all cards with no footer item.
                                            final List<Object> items = new ArrayList<>();
                                            if (headItem != null) {
                                                items.add(headItem);
                                            }
                                            items.addAll(recommends);
                                            //上报finish事件
                                            if (!"".equals(sourcePage)) {
                                                for (RecommendDisplayBean recommendDisplayBean : loadMoreList) {
                                                    DataReporter.getInstance().report(new FinishPageEvent(sceneId, sourcePage, recommendDisplayBean.getContentId(), "1", recommendDisplayBean.code));
                                                }
                                            }
                                            if (adapter != null && recyclerView != null) {
                                                adapter.setItems(items);
                                            }
                                        }
                                        if (loadStatus != null) {
                                            loadStatus.setStatus(5);
                                        }
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String err) {
                        if (DebugUtils.isDebug()) {
                            NLog.e("CompleteFragment", "onLoadMore onFailure %s", err);
                        }

                        footItem.isLoading = false;
                        if (loadStatus != null) {
                            loadStatus.setStatus(4);
                        }

                        String text = ResourceUtils.getString(R.string.result_news_reload);
                        addItems(headItem, recommends, footItem, text);
                    }
                }
        );
    }

    /**
     * Builds a new row list: header if present, cards if any, and the footer with its background
     * and text if given; passing a null footer drops the footer row.
     */
    private void addItems(final HeaderItem headItem, final List<RecommendDisplayBean> recommends,
                          final FooterItem footItem, String text) {

        final List<Object> items = new ArrayList<>();
        if (headItem != null) {
            items.add(headItem);
        }
        if (recommends != null && recommends.size() > 0) {
            items.addAll(recommends);
        }
        if (footItem != null) {
            footItem.setBgColorRes(R.color.result_news_bottom_bg_color);
            footItem.setText(text);
            items.add(footItem);
        }
        if (adapter != null && recyclerView != null) {
            // Posted because callers may be on a background thread; adapter and view are checked
            // again inside since onDestroyView may null them before the runnable runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null && recyclerView != null) {
                        adapter.setItems(items);
                    }
                }
            });

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty scene id becomes "1002"; a null scene id stays null because the check compares
        // from the literal side.
        if ("".equals(sceneId)) {
            sceneId = "1002";
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reports each fully visible card once. Child index is taken as the row position minus the
     * first visible position, so the first visible row is child 0.
     */
    private synchronized void reportVisibleItems() {
        if (reporting) {
            return;
        }
        reporting = true;
        if (recyclerView == null) {
            return;
        }
        int recyclerHeight = recyclerView.getHeight();
        if (reportedPositions == null) {
            reportedPositions = new SparseBooleanArray();
        }
        if (adapter == null) {
            reporting = false;
            return;
        }
        // Without an ad config nothing is reported, even news cards.
        if (config == null) {
            reporting = false;
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int last = linearLayoutManager.findLastVisibleItemPosition();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            FinishPageEvent event;
            ArrayList<News> reportList = new ArrayList<News>();
            for (int i = first; i <= last; i++) {
                View itemView = recyclerView.getChildAt(i - first);
                if (itemView != null && itemView instanceof CardView) {
                    // only report fully visible item
                    if (itemView.getTop() >= 0 && itemView.getBottom() <= recyclerHeight - itemView.getPaddingBottom()) {
                        RecyclerView.ViewHolder v = recyclerView.getChildViewHolder(itemView);
                        if (v instanceof NewsCardViewHolder) {
                            NewsCardViewHolder holder = (NewsCardViewHolder) v;
                            boolean reported = reportedPositions.get(i, false);
                            if (!reported) {
                                event = new FinishPageEvent(sceneId, sourcePage, holder.getBean().getContentId(), "2", holder.getBean().code);
                                DataReporter.getInstance().report(event);
                                reportedPositions.put(i, true);

                                // News rows are also collected into one batch for the news
                                // reporter; a bean that is not a NewsItem is added as a News with
                                // no content id or source set.
                                if (v instanceof NewsHolder) {
                                    RecommendDisplayBean recommendDisplayBean = ((NewsHolder) v).getBean();
                                    if (recommendDisplayBean != null) {
                                        News news = new News();
                                        if (recommendDisplayBean instanceof NewsItem) {
                                            news.setContentId(((NewsItem) recommendDisplayBean).contentId);
                                            news.setSourceDesc(((NewsItem) recommendDisplayBean).sourceDesc);
                                        }
                                        reportList.add(news);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (reportList != null && reportList.size() > 0) {
                // A missing channel id is reported as an empty string.
                String channelId = (NovaNewsManager.channelId == null ? "" : NovaNewsManager.channelId);
                NovaReporter.getInstance().reportItems(1, "1001", channelId, reportList);
            }
        }
        reporting = false;
    }

    @Override
    public void onPause() {
        reportVisibleItems();
        totalTime += System.currentTimeMillis() - resumeTime;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NovaNewsManager.getInstance().release();
        DataReporter.getInstance().report(new PageTimeEvent(sceneId, sourcePage, String.valueOf(totalTime)));
        NovaReporter.getInstance().reportPageTime("1001", totalTime, NovaNewsManager.channelId);
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (loadStatus != null) {
            loadStatus = null;
        }
        if (DebugUtils.isDebug()) {
            NLog.i("CompleteFragment", "onDestroyView");
        }
        ImageLoader.getInstance().clearMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NovaNewsManager.getInstance().release();
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (loadStatus != null) {
            loadStatus = null;
        }
        ImageLoader.getInstance().clearMemory();
        if (DebugUtils.isDebug()) {
            NLog.i("CompleteFragment", "onDestroy");
        }
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setAnimEnabled(boolean enabled) {
        this.animEnabled = enabled;
    }

    /**
     * Rebinds every row, used when returning from an ad click.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row 0 is the header only while the list is at the top; when it has scrolled off, this
     * returns null.
     */
    public HeadAnimView getHeadView() {
        try {
            if (recyclerView != null) {
                View view = recyclerView.getChildAt(0);
                if (view instanceof HeadAnimView) {
                    return (HeadAnimView) view;
                }
            }
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        return null;
    }

    /**
     * Called each time the header animation finishes loading the cards.
     */
    public interface LoadListener {
        void onLoad();
    }

    /**
     * Also pushes the config to recommendAdapter if it exists; permissionAdapter keeps the config
     * it was created with.
     */
    public void setAdConfig(AdConfig config) {
        this.config = config;
        if (recommendAdapter != null) {
            recommendAdapter.setConfig(this.config);
        }
    }

    /**
     * Has no methods; reportVisibleItems only checks that a config was set.
     */
    public interface AdConfig {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        AdManager.getInstance().removeListener(adCallback);
        if (adItemList != null && !adItemList.isEmpty()) {
            adItemList.clear();
        }
        if (recommendList != null && !recommendList.isEmpty()) {
            recommendList.clear();
        }
        // Clear the support library's child fragment manager through reflection
        try {
            // Sets the support library's private child fragment manager to null; if the field is
            // absent or inaccessible the exception is swallowed and nothing changes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Asks the recommend manager whether this page type has an ad card in the given slot.
     */
    private boolean isAdPositionEnabled(int order) {
        return RecommendManager.getInstance().hasAdCard(pageType, order);
    }

    /**
     * type must be non-null because equals is called on it; removeAdCards checks that first. A
     * bean already parked, equal by equals, is not added twice.
     */
    private void addAdItem(RecommendDisplayBean item) {
        if (adItemList != null && item.type.equals("0") && item.code != 5 && !adItemList.contains(item)) {
            adItemList.add(item);
        } else {
            if (DebugUtils.isDebug()) {
                NLog.e("CompleteFragment", "CompleteFragemnt mAdItemList is null");
            }
        }

    }

    /**
     * Parks ad cards whose slot is disabled. The list is sorted by order first, so ads are checked
     * from lowest order up. Only beans with type "0" and a code other than 5 count as ads, and
     * each is checked against its own slot (adSiteId). Example: ads A, B, C of slots 1, 2, 3;
     * slot 1 enabled keeps A, slot 2 disabled parks B, slot 3 enabled keeps C.
     */
    private synchronized void removeAdCards(List<RecommendDisplayBean> recommends) {
        if (DebugUtils.isDebug()) {
            NLog.i("CompleteFragment", "removeAdCards before size is = %s", recommends.size());
            NLog.i("CompleteFragment", "removeAdCards before aditems size is = %s", adItemList.size());
        }
        // Sorting first makes parking and later restoring happen from the lowest order up.
        Collections.sort(recommends, positionComparator);
        for (Iterator<RecommendDisplayBean> iterator = recommends.iterator(); iterator.hasNext(); ) {
            RecommendDisplayBean bean = iterator.next();
            if (bean.type != null && bean.type.equals("0") && bean.code != 5) {
                // Every bean with type "0" and a code other than 5 must be an AdvertItem, or this
                // cast throws ClassCastException.
                if (!isAdPositionEnabled(((AdvertItem) bean).adSiteId)) {
                    addAdItem(bean);
                    // The bean leaves recommends even when addAdItem declines it as a duplicate,
                    // so a duplicate ad disappears from the list.
                    iterator.remove();
                }
            }
        }
        Collections.sort(adItemList, positionComparator);
        if (DebugUtils.isDebug()) {
            NLog.i("CompleteFragment", "removeAdCards after size is = %s", recommends.size());
            NLog.i("CompleteFragment", "removeAdCards after aditems size is = %s", adItemList.size());
        }
    }

    /**
     * Reverse of removeAdCards. Parked ads are moved back into recommends when their own slot is
     * enabled. With no network it returns at once, and parked ads stay parked until a later call.
     */
    private synchronized void addAdCards(List<RecommendDisplayBean> recommends) {
        if (!AdHelper.isNetworkConnected()) {
            if (DebugUtils.isDebug()) {
                NLog.i("CompleteFragment", "无网络，不更新广告数据");
            }
            return;
        }
        if (DebugUtils.isDebug()) {
            NLog.i("CompleteFragment", "addAdCards before size is = %s", recommends.size());
            NLog.i("CompleteFragment", "addAdCards before aditems size is = %s", adItemList.size());
        }
        if (adItemList != null) {
            for (Iterator<RecommendDisplayBean> iterator = adItemList.iterator(); iterator.hasNext(); ) {
                RecommendDisplayBean bean = iterator.next();
                if (bean.type != null && bean.type.equals("0") && bean.code != 5) {
                    if (isAdPositionEnabled(((AdvertItem) bean).adSiteId)) {
                        // Restored ads are appended, then the sort puts them back in order: cards
                        // with orders 1, 2, 4 and a restored ad with order 3 end as 1, 2, 3, 4.
                        recommends.add(bean);
                        iterator.remove();
                    }
                }
            }
            Collections.sort(recommends, positionComparator);
            if (DebugUtils.isDebug()) {
                NLog.i("CompleteFragment", "addAdCards after size is = %s", recommends.size());
                NLog.i("CompleteFragment", "addAdCards after aditems size is = %s", adItemList.size());
            }
        }
    }

}
