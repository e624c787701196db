/*
 * Fixes NewsViewBinder's type to NewsItem7 and passes every constructor argument straight through,
 * so style 7 cards use the same layout, binding and tap report as all other news cards.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem7;

/**
 * Binds a news card of the feed's style 7.
 */
public class NewsItem7ViewBinder extends NewsViewBinder<NewsItem7> {
    public NewsItem7ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        super(context, pageType, sourcePage, entrys);
    }
}
