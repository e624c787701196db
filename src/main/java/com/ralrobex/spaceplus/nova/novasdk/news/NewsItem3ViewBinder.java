/*
 * Fixes NewsViewBinder's type to NewsItem3 and passes every constructor argument straight through,
 * so style 3 cards use the same layout, binding and tap report as all other news cards.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem3;

/**
 * Binds a news card of the feed's style 3.
 */
public class NewsItem3ViewBinder extends NewsViewBinder<NewsItem3> {
    public NewsItem3ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        super(context, pageType, sourcePage, entrys);
    }
}
