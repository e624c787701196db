package com.nova;

import com.nova.bean.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the news feed SDK. It pages through a local list of articles (fetch), serves the
 * countries in its list, and keeps the reports it is sent (shown articles, page time) in memory.
 */
public class NovaSdk {
    private static final String[] COUNTRIES = {"US", "GB", "CA", "AU", "IN", "ID", "BR", "DE", "FR"};
    private static final int[] STYLES = {1, 2, 3, 5, 6, 7, 8};
    private static final int FEED_SIZE = 24;
    private static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static boolean isCountrySupported(String country) {
        for (String c : COUNTRIES) {
            if (c.equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page-th page (from 0) of the channel's feed; an empty list past the end. A channel
     * unknown to the SDK (null or empty) reads the default channel.
     */
    public static List<News> fetch(String channelId, int page, int pageSize) throws java.io.IOException {
        String channel = channelId == null || channelId.isEmpty() ? "default" : channelId;
        List<News> list = new ArrayList<>();
        for (int i = page * pageSize; i < Math.min(FEED_SIZE, (page + 1) * pageSize); i++) {
            News news = new News();
            news.setContentId(channel + "-" + i);
            news.setTitle(String.format(Locale.US, "Article %d of the %s channel", i + 1, channel));
            news.setSourceDesc("Nova " + channel);
            news.setUrl("http://127.0.0.1/news/" + channel + "/" + i);
            news.setStyle(STYLES[i % STYLES.length]);
            list.add(news);
        }
        return list;
    }

    public static void report(String event) {
        reports.add(event);
    }
}
