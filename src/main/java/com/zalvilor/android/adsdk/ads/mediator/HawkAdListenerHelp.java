/*
 * Bridges the adapter-level listener interface to the app-level one: each adapter event maps one
 * to one onto the same-named HawkAdListener method, dropping which adapter sent it.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;

public class HawkAdListenerHelp {

    /**
     * Adapter events passed on to the app listener without the adapter argument.
     */
    public static HawkAdapterListener wrapAdListener(final HawkAdListener listener) {
        // A null listener is allowed: the returned object then swallows every event, because each
        // method checks before forwarding.
        return new HawkAdapterListener() {
            @Override
            public void onAdLoaded(AdAdapter adapter) {
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(AdAdapter adapter, int errorCode) {
                if (listener != null) listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened(AdAdapter adapter) {
                if (listener != null) listener.onAdOpened();
            }

            @Override
            public void onAdClosed(AdAdapter adapter) {
                if (listener != null) listener.onAdClosed();
            }

            @Override
            public void onAdLeftApplication(AdAdapter adapter) {
                if (listener != null) listener.onAdLeftApplication();
            }

            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (listener != null) listener.onAdClicked();
            }
        };
    }
}
