/*
 * Fixes NewsViewBinder's type to NewsItem1 and passes all four constructor arguments straight
 * through, so style 1 cards inflate, bind and report taps exactly like every other news card.
 */
package com.ralrobex.spaceplus.nova.novasdk.news;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.nova.novasdk.bean.NewsItem1;

/**
 * Binds a news card of the feed's style 1.
 */
public class NewsItem1ViewBinder extends NewsViewBinder<NewsItem1> {
    public NewsItem1ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        super(context, pageType, sourcePage, entrys);
    }
}
