/*
 * Pairs a native ad with the AdKey it was loaded for and records its creation time on the
 * elapsedRealtime clock, so expiry is not affected by wall-clock changes.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.os.SystemClock;

import com.zalvilor.android.adsdk.ads.HKNativeAd;

public class AdInfo {

    public final AdKey adKey;
    public int cacheCount;
    public CleanerNativeAd nativeAd;
    public HKNativeAd hkNativeAd;
    private long createTime;

    public AdKey lastAdKey = null;

    public AdInfo(AdKey adKey, CleanerNativeAd nativeAd) {
        createTime = SystemClock.elapsedRealtime();
        this.nativeAd = nativeAd;
        this.adKey = adKey;

    }

    /**
     * Treats nativeAd.getTimestamp() as a maximum age in milliseconds. With a value of 3,600,000,
     * the entry becomes expired one hour after construction.
     */
    public boolean isExpired() {
        long nativeAdTimestamp = nativeAd.getTimestamp();
        long now = SystemClock.elapsedRealtime();
        return now - createTime >= nativeAdTimestamp;// 大于过期时间，认为广告物料已经不可用
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "adKey=" + adKey +
                ", mNativeAd=" + nativeAd +
                ", lastCreateTime=" + createTime +
                '}';
    }
}
