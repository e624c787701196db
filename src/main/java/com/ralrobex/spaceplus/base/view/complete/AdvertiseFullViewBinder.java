/*
 * Ad card binder for AdvertiseFullItem items; all the binding logic is in AdvertViewBinder.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;

/**
 * Binds a AdvertiseFullItem ad card in card style 6.
 */
public class AdvertiseFullViewBinder extends AdvertViewBinder<AdvertiseFullItem> {
    public AdvertiseFullViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        // Card style 6 is passed to AdViewBuilder to pick the layout; entrys is passed on to the
        // base.
        super(context, pageType, sourcePage, entrys, 6);
    }
}
