/*
 * Builds and shows the scan page's popup menu and forwards the chosen item's id to the listener;
 * the popup is returned so the caller can dismiss it.
 */
package com.ralrobex.spaceplus.antivirus.helper;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.ralrobex.spaceplus.antivirus.R;

/**
 * The scan page's menu: 1 ignore list, 2 file scan, 3 security tool.
 */
public class MenuPopup {
    public interface MenuPopupListener {
        void onMenuItemSelected(int menuId);
    }

    public static PopupMenu show(View anchor, final MenuPopupListener listener) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        // Each item's id is also its order, so the listener receives 1, 2 or 3.
        popup.getMenu().add(0, 1, 1, R.string.antivirus_menu_ignore_list);
        popup.getMenu().add(0, 2, 2, R.string.antivirus_file_scan);
        popup.getMenu().add(0, 3, 3, R.string.antivirus_menu_security_tool);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onMenuItemSelected(item.getItemId());
                // Returning true marks every click as handled.
                return true;
            }
        });
        popup.show();
        return popup;
    }
}
