/*
 * Ad card binder for AdvertiseItem8 items; all the binding logic is in AdvertViewBinder.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseItem8;

/**
 * Binds a AdvertiseItem8 ad card in card style 8.
 */
public class AdvertiseItem8ViewBinder extends AdvertViewBinder<AdvertiseItem8> {
    public AdvertiseItem8ViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        // Card style 8 is passed to AdViewBuilder to pick the layout; entrys is passed on to the
        // base.
        super(context, pageType, sourcePage, entrys, 8);
    }
}
