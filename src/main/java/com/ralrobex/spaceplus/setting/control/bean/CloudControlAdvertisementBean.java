/*
 * Gson target for the advertisement block. It holds one switch group and two sets of per-page
 * numbers, bound by field name.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import com.google.gson.annotations.SerializedName;

/** Cloud-control block "advertisement". */
public class CloudControlAdvertisementBean {
    /**
     * switch is a Java keyword, so its JSON key is bound to mSwitch.
     */
    @SerializedName("switch")
    public Switch mSwitch;
    /**
     * Absent keys leave the int fields at 0.
     */
    public PageNumbers preCacheNum;
    public PageNumbers cardAnimation;

    public static class Switch {
        public int cacheNum;
        public int facebookClick;
        public int multiAd;
    }

    /** One number per result page. */
    public static class PageNumbers {
        public int pageJunk;
        public int pageBoost;
        public int pageCPU;
        public int pageAntivirus;
        public int pageSavePower;
        public int pageNotify;
        public int pageMainHome;
    }
}
