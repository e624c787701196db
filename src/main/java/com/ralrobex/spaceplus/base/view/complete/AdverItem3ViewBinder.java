/*
 * Ad card binder for AdverItem3 items; all the binding logic is in AdvertViewBinder.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem3;

/**
 * Binds a AdverItem3 ad card in card style 3.
 */
public class AdverItem3ViewBinder extends AdvertViewBinder<AdverItem3> {
    public AdverItem3ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        // Card style 3 is passed to AdViewBuilder to pick the layout; entrys is passed on to the
        // base.
        super(context, pageType, sourcePage, entrys, 3);
    }
}
