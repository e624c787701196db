/*
 * Thin facade: every call is forwarded to a NativeAdLoader created for this placement, and the
 * placement id is kept only to be read back. Nothing is cached here, so getAd and view
 * registration reflect whatever the loader holds at the time of the call.
 */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;

/**
 * The app's handle on one native ad placement: loads through NativeAdLoader and binds the loaded
 * ad to the view the app shows it in.
 */
public class HKNativeAd {
    private final NativeAdLoader loader;
    private final String placementId;

    public HKNativeAd(Context context, String placementId) {
        this.placementId = placementId;
        // One loader per HKNativeAd; two instances for the same placement load independently.
        loader = new NativeAdLoader(context, placementId);
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setNativeAdListener(HkNativeAdListener listener) {
        loader.setListener(listener);
    }

    public void loadAd(HawkAdRequest request) {
        // The loader's second argument is always false from here.
        loader.loadAd(request, false);
    }

    /**
     * The network's ad object (AdMob install/content ad, Facebook NativeAd, or the in-house
     * HawkNativeAd), or null.
     */
    public Object getAd() {
        return loader.getAd();
    }

    /**
     * Both view calls go straight to the loader; this class does not track which view is
     * registered.
     */
    public void registerViewForInteraction(View view) {
        loader.registerView(view);
    }

    public void unregisterView() {
        loader.unregisterView();
    }
}
