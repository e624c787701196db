/*
 * Keeps a per-key FIFO cache of loaded native ads and loads more through the SDK on demand.
 * initConfig should run first, because until then the space map is empty and lifetime() gives 0
 * for every ad. startLoad and loadPage top up caches to their pre-cache counts through fill. load
 * starts one SDK request per key at a time, tracked in the loading set. Results are appended to
 * the cache and announced through AdLoadNotifier. obtainAd later takes the oldest unexpired ad
 * out.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;

import com.ralrobex.spaceplus.ad.adver.request.AdRequestManager;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.model.AdSpaceConfig;
import com.zalvilor.android.adsdk.ads.mediator.model.PlatformConfig;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads native ads per AdKey through the SDK and keeps them in a cache until a page takes one.
 * A cached ad expires after its platform's cacheTime. Loads run on the main thread.
 */
public class AdLoader {
    private static AdLoader instance;

    /**
     * One list per key, oldest first; every access locks on the map.
     */
    private final Map<AdKey, List<AdInfo>> cache = new EnumMap<>(AdKey.class);
    /**
     * Keys with a request in flight; guarded by its own lock.
     */
    private final Set<AdKey> loading = EnumSet.noneOf(AdKey.class);
    /**
     * Space configs by space key, replaced whole by initConfig.
     */
    private Map<String, AdSpaceConfig> spaces = new HashMap<>();

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    private Context context() {
        return SpaceApplication.getContext();
    }

    /**
     * Reads the ad spaces the SDK stored and the card animations of cloud control.
     */
    public void initConfig() {
        spaces = AdPlatformConfigParser.parseAdSpaces(PrefUtil.getString(context(), "space", ""));
        AdSdkManager.refreshCardAnimations();
    }

    /**
     * Fills the cache of the result pages' keys and/or the main page's key up to their pre-cache
     * numbers; force asks for one more ad even when the cache is full.
     */
    public void startLoad(boolean force, boolean resultPages, boolean mainPage) {
        if (!AdSdkManager.isAdEnabled()) {
            return;
        }
        for (AdKey key : AdKey.values()) {
            // The main-page key follows mainPage and every other key follows resultPages. For
            // example, (false, true, false) fills the eight result keys only.
            boolean main = key == AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1;
            if (main ? mainPage : resultPages) {
                fill(key, force);
            }
        }
    }

    /**
     * Fills the cache of the keys of one page type.
     */
    public void loadPage(int pageType) {
        if (!AdSdkManager.isAdEnabled()) {
            return;
        }
        for (AdKey key : AdKey.values()) {
            if (key.getPageType() == pageType) {
                fill(key, false);
            }
        }
    }

    private void fill(AdKey key, boolean force) {
        // Counting through validAds also drops expired ads first, so stale ads do not count toward
        // the target.
        int cached = validAds(key).size();
        // One request per call. For example, with a pre-cache number of 2 and 1 valid ad cached,
        // one load starts; with 2 cached, a load starts only when force is set.
        if (force || cached < AdSdkManager.getPreCacheNum(key)) {
            load(key, 1);
        }
    }

    /**
     * Loads one ad of the key; immediate means a page waits to show it (its cacheCount is 0).
     */
    public void loadAd(AdKey key, boolean immediate) {
        // The cacheCount stored on the result is 0 for immediate and 1 otherwise.
        load(key, immediate ? 0 : 1);
    }

    private void load(final AdKey key, final int cacheCount) {
        if (key == null) {
            return;
        }
        // While requests for this key are paused, the call is queued with AdRequestManager. It
        // re-enters load with the same arguments later, so the pause is checked again then.
        if (AdRequestManager.getInstance().isPaused(key)) {
            AdRequestManager.getInstance().defer(new Runnable() {
                @Override
                public void run() {
                    load(key, cacheCount);
                }
            });
            return;
        }
        synchronized (loading) {
            // A second request for a key already in flight is dropped, whatever its cacheCount, so
            // at most one SDK load per key runs at once.
            if (!loading.add(key)) {
                return;
            }
        }
        AdLoadNotifier.getInstance().notifyStarted(key);
        final HKNativeAd hkNativeAd = new HKNativeAd(context(), key.getKeyValue());
        hkNativeAd.setNativeAdListener(new HkNativeAdListener() {
            @Override
            public void onNativeAdLoaded() {
                synchronized (loading) {
                    // The key leaves the loading set before the success is announced, so a
                    // listener reacting to it can start the next load.
                    loading.remove(key);
                }
                Object ad = hkNativeAd.getAd();
                // The expiry lifetime is looked up from the platform that actually served this ad.
                AdInfo info = new AdInfo(key, new CleanerNativeAd(ad, lifetime(key, ad)));
                // The SDK object is kept with the ad, because AdSlotProvider registers the shown
                // view through it.
                info.hkNativeAd = hkNativeAd;
                info.cacheCount = cacheCount;
                synchronized (cache) {
                    List<AdInfo> list = cache.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        cache.put(key, list);
                    }
                    list.add(info);
                }
                AdLoadNotifier.getInstance().notifySucceeded(key);
            }

            @Override
            public void onNativeAdFailed(int errorCode) {
                synchronized (loading) {
                    loading.remove(key);
                }
                // Clears the in-flight mark and reports the SDK error code as text.
                AdLoadNotifier.getInstance().notifyFailed(key, String.valueOf(errorCode));
            }

            @Override
            public void onAdClick() {
                // Clicks are passed to AdManager's listeners together with this loader's key.
                AdManager.getInstance().onAdClick(key);
            }
        });
        hkNativeAd.loadAd(null);
    }

    /**
     * The cacheTime (s) of the platform that served the ad, in ms; 0 when the config does not
     * name it.
     */
    private long lifetime(AdKey key, Object ad) {
        AdSpaceConfig space = spaces.get(key.getKeyValue());
        if (space == null) {
            return 0;
        }
        // A throwaway wrapper classifies the ad's network. Facebook ads match the FACEBOOK
        // platform id, Hawk ads match a platform whose fuse type is 2, and every other type
        // matches the ADMOB id.
        CleanerNativeAd.AdType type = new CleanerNativeAd(ad, 0).getAdType();
        for (PlatformConfig platform : space.getPlatformConfigs()) {
            boolean match;
            if (type == CleanerNativeAd.AdType.DATA_FACEBOOK) {
                match = platform.getId() == HawkAdPlatform.PlatForms.FACEBOOK.id;
            } else if (type == CleanerNativeAd.AdType.DATA_HAWK) {
                match = platform.getFuseType() == 2;
            } else {
                match = platform.getId() == HawkAdPlatform.PlatForms.ADMOB.id;
            }
            if (match) {
                // The first matching platform wins. Its cacheTime in seconds becomes ms; for
                // example, 3600 gives 3,600,000.
                return platform.getCacheTime() * 1000;
            }
        }
        return 0;
    }

    private List<AdInfo> validAds(AdKey key) {
        synchronized (cache) {
            List<AdInfo> list = cache.get(key);
            if (list == null) {
                return new ArrayList<>();
            }
            // Expired ads are removed from the cached list itself, not only from the returned
            // copy.
            for (Iterator<AdInfo> it = list.iterator(); it.hasNext(); ) {
                if (it.next().isExpired()) {
                    it.remove();
                }
            }
            // Returns a copy, so callers can read it after the lock is released.
            return new ArrayList<>(list);
        }
    }

    public boolean hasCachedAd(AdKey key) {
        // Also purges expired ads of the key as a side effect.
        return key != null && !validAds(key).isEmpty();
    }

    /**
     * Takes the oldest unexpired ad of the key out of the cache. With ads switched off, the page
     * gets the app's own default card instead; null when nothing is cached.
     */
    public AdInfo obtainAd(AdKey key, String pageId) {
        if (key == null) {
            return null;
        }
        if (!AdSdkManager.isAdEnabled()) {
            // With ads off, a fresh default card is returned every time; nothing is taken from or
            // added to the cache.
            return new AdInfo(key, CleanerNativeAd.createDefault(context()));
        }
        AdInfo info = null;
        // The outer lock makes choosing and removing the ad one step, so two pages never get the
        // same ad. The inner lock taken by validAds is the same monitor and re-enters.
        synchronized (cache) {
            List<AdInfo> valid = validAds(key);
            if (!valid.isEmpty()) {
                // Index 0 is the oldest valid ad, since loads append at the end.
                info = valid.get(0);
                // The key's list exists here, because the valid copy was not empty.
                cache.get(key).remove(info);
            }
        }
        return info;
    }
}
