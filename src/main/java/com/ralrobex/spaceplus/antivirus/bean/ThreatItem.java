/*
 * Wraps one risky app's AntiVirusInfo as a list item for ThreatItemAdapter on the scan result
 * list.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.util.multitype.ListItem;

/**
 * A risky (not malicious) app row on the scan result list.
 */
public class ThreatItem implements ListItem {
    public AntiVirusInfo info;

    public ThreatItem(AntiVirusInfo info) {
        this.info = info;
    }
}
