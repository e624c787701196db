/*
 * Lists the ad placements as enum constants. Each carries the SDK space key used to load, a page
 * type and slot index used to look it up, and the id written into reports. A shared per-key
 * card-animation table is filled from cloud control and read by the ad cards. Both of its
 * accessors lock on the class.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's ad placements: each is one space of the SDK config (its key value), shown on a page
 * type at an index, with the id that data reports name it by.
 */
public enum AdKey {
    MAINPAGE_RESULT_AD_KEY_POSITION1("7f96941e453e458fb1614d67c2330d92", 10, 1, "1018011"),
    APPLOCK_RESULT_AD_KEY_POSITION1("cf3a611b1ab74968864c5f59f510e780", 8, 1, "1018012"),
    SCREEN_RESULT_AD_KEY_POSITION1("fa8261d16b6741df9abc8c6ef4a5c91b", 7, 1, "1018013"),
    JUNK_RESULT_AD_KEY_POSITION1("63127307f3f64aefbcaed328db7fa356", 1, 1, "1018014"),
    BOOST_RESULT_AD_KEY_POSITION1("15fd19565c6d40cfa57ff468e098e8ab", 2, 1, "1018015"),
    CPU_RESULT_AD_KEY_POSITION1("836748e0f8de462f96792c7b1b7825d3", 3, 1, "1018016"),
    ANTIVIRUS_RESULT_AD_KEY_POSITION1("766113179e0e4b489e5dac07b2b55c2b", 4, 1, "1018017"),
    SAVEPOWER_RESULT_AD_KEY_POSITION1("c6e60c37a9a04b98af73a0095ef3c688", 5, 1, "1018018"),
    NOTIFY_RESULT_AD_KEY_POSITION1("ba53defd385c4f4bafc01e13018e47ba", 6, 1, "1018019");

    /**
     * Guarded by the class lock through the two static synchronized methods below.
     */
    private static final Map<AdKey, Integer> cardAnimations = new EnumMap<>(AdKey.class);

    private final String keyValue;
    /**
     * Each page type here has exactly one key, at index 1.
     */
    private final int pageType;
    private final int index;
    private final String adId;

    AdKey(String keyValue, int pageType, int index, String adId) {
        this.keyValue = keyValue;
        this.pageType = pageType;
        this.index = index;
        this.adId = adId;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public int getPageType() {
        return pageType;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Returns the space keys in declaration order, one per constant.
     */
    public static String[] getAllKeyValues() {
        AdKey[] keys = values();
        String[] result = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            result[i] = keys[i].keyValue;
        }
        return result;
    }

    /**
     * The key shown at this index of this page type, or null when the page has none there.
     */
    public static AdKey getKeyByTypeAndIndex(int pageType, int index) {
        // Scans in declaration order and returns the first match. For example, (6, 1) gives
        // NOTIFY_RESULT_AD_KEY_POSITION1, while (6, 2) gives null.
        for (AdKey key : values()) {
            if (key.pageType == pageType && key.index == index) {
                return key;
            }
        }
        return null;
    }

    public static synchronized void setCardAnimation(AdKey key, int animation) {
        cardAnimations.put(key, animation);
    }

    /**
     * 0 (none) until AdSdkManager.refreshCardAnimations has set it.
     */
    public static synchronized int getCardAnimation(AdKey key) {
        // A null key gives 0, the same as a key whose animation was never set.
        Integer animation = key == null ? null : cardAnimations.get(key);
        return animation == null ? 0 : animation;
    }
}
