/*
 * Ad card binder for AdvertiseVisitItem items; all the binding logic is in AdvertViewBinder.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;

/**
 * Binds a AdvertiseVisitItem ad card in card style 2.
 */
public class AdvertiseVisitViewBinder extends AdvertViewBinder<AdvertiseVisitItem> {
    public AdvertiseVisitViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        // Card style 2 is passed to AdViewBuilder to pick the layout; entrys is passed on to the
        // base.
        super(context, pageType, sourcePage, entrys, 2);
    }
}
