/*
 * Recommendation adapter for the Fahrenheit CPU temperature card, set up for one page entry.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;

/**
 * Binds the CPU temperature card (in Fahrenheit) as a recommendation card of the given page.
 */
public class CpuFahrenheitViewBinder extends RecommendAdapter {
    public CpuFahrenheitViewBinder(Context context, String pageEntry) {
        // Passes null as the second constructor argument. setup is then called with an empty first
        // value, the page entry and null.
        super(context, null);
        setup("", pageEntry, null);
    }
}
