/*
 * Ad card binder for AdverItem4 items; all the binding logic is in AdvertViewBinder.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem4;

/**
 * Binds a AdverItem4 ad card in card style 4.
 */
public class AdverItem4ViewBinder extends AdvertViewBinder<AdverItem4> {
    public AdverItem4ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        // Card style 4 is passed to AdViewBuilder to pick the layout; entrys is passed on to the
        // base.
        super(context, pageType, sourcePage, entrys, 4);
    }
}
