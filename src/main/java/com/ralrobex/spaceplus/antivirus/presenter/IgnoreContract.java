/*
 * Declares the ignore list view: it receives the full list, is told of rows removed by an
 * uninstall or by the user, and supplies its entry value.
 */
package com.ralrobex.spaceplus.antivirus.presenter;

import com.ralrobex.spaceplus.antivirus.base.BaseView;
import com.ralrobex.spaceplus.antivirus.bean.IgnoreItem;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;

import java.util.List;

public interface IgnoreContract {
    interface IgnoreView extends BaseView {
        void showIgnoredList(List<IgnoreItem> items);

        /** The row at pos is gone (its app was uninstalled). */
        void removeItem(int pos);

        /** The user took the row at position off the ignore list. */
        void onIgnoreRemoved(int position, AntiVirusInfo info);

        String getEntry();
    }
}
