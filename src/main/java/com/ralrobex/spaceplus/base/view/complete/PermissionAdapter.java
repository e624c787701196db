/*
 * Adds no behavior of its own: it passes context and config straight to RecommendAdapter, so
 * inflation, binding and taps work as in the parent.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;

/**
 * Binds the system cache card (codes 5001/5002): a tap opens the page that asks for the
 * permission to clean the cache.
 */
public class PermissionAdapter extends RecommendAdapter {
    public PermissionAdapter(Context context, CompleteFragment.AdConfig config) {
        super(context, config);
    }
}
