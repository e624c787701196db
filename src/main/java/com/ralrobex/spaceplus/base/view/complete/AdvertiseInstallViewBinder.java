/*
 * Ad card binder for AdvertiseInstallItem items; all the binding logic is in AdvertViewBinder.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseInstallItem;

/**
 * Binds a AdvertiseInstallItem ad card in card style 1.
 */
public class AdvertiseInstallViewBinder extends AdvertViewBinder<AdvertiseInstallItem> {
    public AdvertiseInstallViewBinder(Context context, int pageType, String sourcePage, Entrys entrys) {
        // Card style 1 is passed to AdViewBuilder to pick the layout; entrys is passed on to the
        // base unchanged.
        super(context, pageType, sourcePage, entrys, 1);
    }
}
