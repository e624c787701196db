/*
 * Static pass-throughs that hold no state: network state comes from the SDK's NetworkUtil with the
 * application context, the enabled flag from AdSdkManager and a key's cache state from the
 * AdLoader singleton.
 */
package com.ralrobex.spaceplus.ad.util;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.zalvilor.android.adsdk.ads.util.NetworkUtil;

/**
 * The checks pages make before showing an ad.
 */
public class AdHelper {
    public static boolean isNetworkConnected() {
        return NetworkUtil.isNetworkAvailable(SpaceApplication.getContext());
    }

    public static boolean isAdEnabled() {
        return AdSdkManager.isAdEnabled();
    }

    public static boolean hasCachedAd(AdKey key) {
        return AdLoader.getInstance().hasCachedAd(key);
    }
}
