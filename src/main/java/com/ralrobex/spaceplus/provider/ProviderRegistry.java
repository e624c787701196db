/*
 * Stores one AdProvider in a volatile static, so a registration made on any thread is seen by
 * later getProvider calls. Passing null restores the fallback, whose loadAd immediately calls back
 * with false, so callers never get null.
 */
package com.ralrobex.spaceplus.provider;

import android.view.View;

/**
 * Holds the AdProvider that the ad layer registers at start; until then slots get no ad.
 */
public final class ProviderRegistry {
    private static final AdProvider NO_AD = new AdProvider() {
        @Override
        public void loadAd(View slot, String entry, AdCallback callback) {
            callback.onResult(false);
        }
    };
    private static volatile AdProvider provider = NO_AD;

    private ProviderRegistry() {
    }

    public static void setProvider(AdProvider adProvider) {
        provider = adProvider == null ? NO_AD : adProvider;
    }

    public static AdProvider getProvider() {
        return provider;
    }
}
