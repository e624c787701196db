/*
 * Fixes NewsViewBinder's type to NewsItem2 and passes every constructor argument straight through,
 * so style 2 cards use the same layout, binding and tap report as all other news cards.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem2;

/**
 * Binds a news card of the feed's style 2.
 */
public class NewsItem2ViewBinder extends NewsViewBinder<NewsItem2> {
    public NewsItem2ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        super(context, pageType, sourcePage, entrys);
    }
}
