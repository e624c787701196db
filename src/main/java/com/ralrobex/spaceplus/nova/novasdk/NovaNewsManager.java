/*
 * Loads news pages from NovaSdk on the shared thread pool and turns each entry into a NewsItem
 * subclass chosen by its style. A load-more takes its page number from nextPage under the instance
 * lock and clears loadingMore however it ends. A successful page updates nextPage before its
 * callback runs, and page 0 is also kept as newsList. release puts the state back to a fresh
 * start.
 */
package com.ralrobex.spaceplus.nova.novasdk;

import com.nova.NovaSdk;
import com.nova.bean.News;
import com.ralrobex.spaceplus.AppInstallChecker;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem1;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem2;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem3;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem5;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem6;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem7;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem8;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralsadex.mig.commonframework.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The result page's news feed over the news SDK: load gives the first page, loadMore the next
 * ones (null at the end of the feed). Results arrive on a worker thread.
 */
public class NovaNewsManager {
    private static final int PAGE_SIZE = 8;
    /** Orders of news cards follow all result cards unless a news slot gives them its order. */
    private static final int NEWS_ORDER = 10000;
    private static final NovaNewsManager instance = new NovaNewsManager();
    /** The feed channel; null reads the SDK's default channel. */
    public static String channelId;
    /** Who opened the result page (1..3 ask the page to fetch the news once), -1 when consumed. */
    public static int invokeFrom = -1;

    /**
     * The page the next loadMore asks for; it moves on only after a non-empty page.
     */
    private int nextPage;
    private boolean loadingMore;
    private List<RecommendDisplayBean> newsList;

    public static NovaNewsManager getInstance() {
        return instance;
    }

    public static boolean isNovaEnabled() {
        return AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "news");
    }

    public static boolean isCountrySwitchOn() {
        return NovaSdk.isCountrySupported(Locale.getDefault().getCountry());
    }

    /** The first page as last loaded, for the result page's news slots; null before a load. */
    public List<RecommendDisplayBean> getNewsList() {
        return newsList;
    }

    public void load(final String channelId, final NovaCallback callback) {
        // load always asks for page 0 and is not gated by loadingMore, but its success still sets
        // nextPage to 1.
        fetch(channelId, 0, callback);
    }

    /** A call while a load-more is in flight is dropped: that load answers. */
    public void loadMore(final String channelId, final NovaCallback callback) {
        int page;
        synchronized (this) {
            // The flag check and the page number are taken in one locked step, so two quick calls
            // cannot fetch the same page twice.
            if (loadingMore) {
                return;
            }
            loadingMore = true;
            page = nextPage;
        }
        fetch(channelId, page, callback);
    }

    public synchronized void release() {
        // A fetch still running when release is called will set nextPage again when it finishes,
        // and for page 0 also newsList.
        newsList = null;
        nextPage = 0;
        loadingMore = false;
    }

    private void fetch(final String channelId, final int page, final NovaCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<News> news;
                try {
                    news = NovaSdk.fetch(channelId, page, PAGE_SIZE);
                } catch (Exception e) {
                    done();
                    // String.valueOf turns a null message into the text "null", and the error code
                    // is always -1.
                    callback.onFailure(-1, String.valueOf(e.getMessage()));
                    return;
                }
                // An empty page means the end of the feed; nextPage stays the same, so a later
                // loadMore asks for the same page again.
                if (news.isEmpty()) {
                    done();
                    callback.onSuccess(null);
                    return;
                }
                List<RecommendDisplayBean> items = new ArrayList<>();
                for (int i = 0; i < news.size(); i++) {
                    NewsItem item = toItem(news.get(i));
                    // Orders continue across pages: the fourth item of page 2 gets 10000 + 2 * 8 +
                    // 3 = 10019.
                    item.order = NEWS_ORDER + page * PAGE_SIZE + i;
                    items.add(item);
                }
                // The state is updated before the callback, so a callback that calls loadMore at
                // once is not dropped and gets the next page.
                synchronized (NovaNewsManager.this) {
                    loadingMore = false;
                    nextPage = page + 1;
                    if (page == 0) {
                        // A copy is kept, so changes the caller makes to the list it receives do
                        // not reach newsList.
                        newsList = new ArrayList<>(items);
                    }
                }
                callback.onSuccess(items);
            }
        });
    }

    private synchronized void done() {
        loadingMore = false;
    }

    private static NewsItem toItem(News news) {
        NewsItem item;
        switch (news.getStyle()) {
            case 2:
                item = new NewsItem2();
                break;
            case 3:
                item = new NewsItem3();
                break;
            case 5:
                item = new NewsItem5();
                break;
            case 6:
                item = new NewsItem6();
                break;
            case 7:
                item = new NewsItem7();
                break;
            case 8:
                item = new NewsItem8();
                break;
            // Styles 1, 4 and any unknown style all use NewsItem1.
            default:
                item = new NewsItem1();
                break;
        }
        item.type = "0";
        item.code = 5;
        item.contentId = news.getContentId();
        item.title = news.getTitle();
        item.sourceDesc = news.getSourceDesc();
        item.url = news.getUrl();
        return item;
    }
}
