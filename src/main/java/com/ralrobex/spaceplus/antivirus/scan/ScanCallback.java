/*
 * Groups the callbacks ScanState uses to drive the scan page: first the finished result list and
 * its counts, then per-row removals, list refreshes, header updates and the final hand-off to the
 * result page.
 */
package com.ralrobex.spaceplus.antivirus.scan;

import com.ralrobex.spaceplus.antivirus.bean.AntivirusResultHeader;
import com.ralrobex.spaceplus.util.multitype.ListItem;

import java.util.List;

public interface ScanCallback {
    /**
     * The scan page, told by ScanState what to show.
     */
    interface ScanListener {
        /**
         * notificationCount is 1 when ScanState added a clipboard row, else 0.
         */
        void onScanResult(List<ListItem> resultItems, int notificationCount, boolean isFullSuccess,
                          boolean hasPotentialRisk, int virusCount, int riskCount);

        void refreshList();

        void onItemRemoved(int position);

        void onScanItemClicked(AntivirusResultHeader data);

        /** Every threat is handled: show the result page with the dealt count. */
        void onItemChecked(int position, boolean isFinished);

        /** A found threat left the list (its index among the found ones). */
        void onIgnoreItem(int position);

        /** The last found threat left the list. */
        void onClearItem(int position);
    }
}
