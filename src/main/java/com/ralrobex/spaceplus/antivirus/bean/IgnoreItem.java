/*
 * Wraps one scanned app's AntiVirusInfo as a list item, shared by the scan result and the ignore
 * list.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.util.multitype.ListItem;

/**
 * An infected app row: on the scan result list and on the ignore list.
 */
public class IgnoreItem implements ListItem {
    public AntiVirusInfo info;

    public IgnoreItem(AntiVirusInfo info) {
        this.info = info;
    }
}
