/*
 * The contract between pages and the ad layer: a page passes its slot view and entry name, and the
 * provider reports back through AdCallback whether an ad was placed.
 */
package com.ralrobex.spaceplus.provider;

import android.view.View;

/**
 * Fills an ad slot of a page. The ad layer provides it (ProviderRegistry).
 */
public interface AdProvider {
    interface AdCallback {
        void onResult(boolean isSuccess);
    }

    /** Loads an ad into the slot view; callback tells whether one was shown. */
    void loadAd(View slot, String entry, AdCallback callback);
}
