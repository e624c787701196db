/*
 * Maps numeric platform ids, as read from the config, to adapter classes by plain comparison with
 * the enum ids. Native and interstitial support differ: ids 1 and 2 have native adapters, ids 1
 * and 4 have interstitial adapters, and every other id yields null, which callers must handle.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob.AdmobAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob.AdmobNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook.FacebookNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub.MoPubAdapter;

/**
 * The ad platforms the config's levSdk ids name. A platform's id is its 1-based position in
 * PlatForms; the adapters are looked up by that id.
 */
public class HawkAdPlatform {

    public enum PlatForms {
        /**
         * The ids are explicit constructor arguments, not ordinals, so reordering the constants
         * keeps them; a new platform needs its id given here.
         */
        ADMOB(1), FACEBOOK(2), HAWK(3), MOPUB(4), SMAATO(5), INMOBI(6), ADX(7);

        public final int id;

        PlatForms(int id) {
            this.id = id;
        }
    }

    public enum NativePlatForms {
        /**
         * Uses the same ids as PlatForms for the same names; the lookup methods below compare
         * against PlatForms only.
         */
        ADMOB(1), FACEBOOK(2), HAWK(3), MOPUB(4);

        public final int id;

        NativePlatForms(int id) {
            this.id = id;
        }
    }

    /**
     * Native adapter class for a platform id, or null when the platform has no native adapter.
     */
    public static Class<? extends HawkNativeAdapter> getNativeAdapter(int id) {
        if (id == PlatForms.ADMOB.id) {
            return AdmobNativeAdapter.class;
        } else if (id == PlatForms.FACEBOOK.id) {
            return FacebookNativeAdapter.class;
        }
        return null;
    }

    /**
     * Interstitial adapter class for a platform id, or null when the platform has none.
     */
    public static Class<? extends AdAdapter> getAdapterClass(int id) {
        if (id == PlatForms.ADMOB.id) {
            return AdmobAdapter.class;
        } else if (id == PlatForms.MOPUB.id) {
            return MoPubAdapter.class;
        }
        return null;
    }
}
