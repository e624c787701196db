/*
 * Builds plain text report lines and hands each to NovaSdk.report: a page-open line from the
 * static page info, an item line listing content ids, and a page-time line. setPageInfo must run
 * before report(), because report() reads the two static fields that every caller shares through
 * the single instance.
 */
package com.ralrobex.spaceplus.nova.novasdk;

import com.nova.NovaSdk;
import com.nova.bean.News;

import java.util.List;

/**
 * Reports to the news feed SDK what the result page showed and how long it was open.
 */
public class NovaReporter {
    private static final NovaReporter instance = new NovaReporter();
    /**
     * Both fields start empty, so report() before any setPageInfo sends a line with nothing after
     * the two equals signs.
     */
    private static String pageEntry = "";
    private static String pageId = "";

    public static NovaReporter getInstance() {
        return instance;
    }

    /** The page that opens the news feed, for report(). */
    public static void setPageInfo(String entry, String page) {
        pageEntry = entry;
        pageId = page;
    }

    /** Reports that the page set by setPageInfo was opened. */
    public void report() {
        NovaSdk.report("page entry=" + pageEntry + " page=" + pageId);
    }

    /**
     * Puts a comma after every content id, so ids a and b give "ids=a,b," and an empty list gives
     * "ids=". The pageId parameter shadows the static field of the same name.
     */
    public void reportItems(int action, String pageId, String channelId, List<News> list) {
        StringBuilder ids = new StringBuilder();
        for (News news : list) {
            ids.append(news.getContentId()).append(',');
        }
        NovaSdk.report("items action=" + action + " page=" + pageId + " channel=" + channelId + " ids=" + ids);
    }

    public void reportPageTime(String pageId, long time, String channelId) {
        NovaSdk.report("pagetime page=" + pageId + " time=" + time + " channel=" + channelId);
    }
}
