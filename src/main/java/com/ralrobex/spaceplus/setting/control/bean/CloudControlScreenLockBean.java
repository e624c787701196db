/*
 * Gson target for the screen lock block. It holds the ad switch, three popups that share one Popup
 * shape, and the index icon settings.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import com.google.gson.annotations.SerializedName;

/** Cloud-control block "screenLock". */
public class CloudControlScreenLockBean {
    /**
     * Binds the JSON key switch, which is a Java keyword.
     */
    @SerializedName("switch")
    public Switch mSwitch;
    public Popup chargePopup;
    public Popup settingPopup;
    public Popup exitKillvirusPopup;
    public IndexIcon indexIcon;

    public static class Switch {
        public int lockscreenAd;
    }

    public static class Popup {
        /** Delay in seconds before the notice shows. */
        public String duration;
        /**
         * Absent counts become 0 when the block is parsed.
         */
        public int dayFrequency;
        public int frequency;
        /** "0": the first notice type shown today blocks the other for the day. */
        public String conflict;
        /** 0: the guide opens on smart charge, else on screen lock. */
        public int guidePage;
    }

    public static class IndexIcon {
        public String showMode;
        public String icon;
    }
}
