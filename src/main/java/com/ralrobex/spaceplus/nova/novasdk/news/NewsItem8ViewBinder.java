/*
 * Fixes NewsViewBinder's type to NewsItem8 and passes every constructor argument straight through,
 * so style 8 cards use the same layout, binding and tap report as all other news cards.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem8;

/**
 * Binds a news card of the feed's style 8.
 */
public class NewsItem8ViewBinder extends NewsViewBinder<NewsItem8> {
    public NewsItem8ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        super(context, pageType, sourcePage, entrys);
    }
}
