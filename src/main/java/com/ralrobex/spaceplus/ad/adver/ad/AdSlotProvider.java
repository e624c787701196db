/*
 * Fills a slot view with one ad of a fixed key when a provider asks. The ad is taken from
 * AdLoader's cache, rendered as a style 6 card by AdViewBuilder, and registered with the SDK for
 * clicks. The callback reports whether a card was placed.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.adver.AdViewBuilder;
import com.ralrobex.spaceplus.provider.AdProvider;

/**
 * Fills a page's ad slot (ProviderRegistry) with a cached ad of one key, as a style 6 card.
 */
public class AdSlotProvider implements AdProvider {
    private final AdKey key;

    public AdSlotProvider(AdKey key) {
        this.key = key;
    }

    @Override
    public void loadAd(View slot, String entry, AdCallback callback) {
        // Only a ViewGroup can hold the card; any other slot gets no ad and a false result.
        AdInfo info = slot instanceof ViewGroup ? AdLoader.getInstance().obtainAd(key, entry) : null;
        View view = info == null ? null : AdViewBuilder.obtainAdView(slot.getContext(), info.nativeAd, 6, key);
        if (view == null) {
            callback.onResult(false);
            return;
        }
        ViewGroup container = (ViewGroup) slot;
        // Clears the slot first, so the new card replaces whatever was shown before.
        container.removeAllViews();
        container.addView(view);
        if (info.hkNativeAd != null) {
            // The SDK ad is detached from any earlier view before the new card is registered for
            // click tracking. A default card has no SDK ad and skips this.
            info.hkNativeAd.unregisterView();
            info.hkNativeAd.registerViewForInteraction(view);
        }
        callback.onResult(true);
    }
}
