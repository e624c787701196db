/*
 * Declares what the result page view must do: show the item list with its card count and refresh
 * either the whole list or its rows.
 */
package com.ralrobex.spaceplus.antivirus.presenter;

import com.ralrobex.spaceplus.antivirus.base.BaseView;
import com.ralrobex.spaceplus.util.multitype.ListItem;

import java.util.List;

public interface AntivirusContract {
    interface AntivirusView extends BaseView {
        void showItems(List<ListItem> items, int recommendCount);

        void notifyDataChanged();

        void notifyItemsChanged();
    }
}
