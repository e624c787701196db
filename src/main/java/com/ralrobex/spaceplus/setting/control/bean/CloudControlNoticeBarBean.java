/*
 * Gson target for the notice bar block. The card priorities and the daily ad cap arrive as
 * strings, and readers must split or parse them.
 */
package com.ralrobex.spaceplus.setting.control.bean;

/** Cloud-control block "noticeBar": the splash and home card settings. */
public class CloudControlNoticeBarBean {
    public SplashCardBean splashCard;
    public HomepageCardBean homepageCard;

    public static class SplashCardBean {
        /** Splash card keys in order, comma separated. */
        public String prioritysplashcard;
    }

    public static class HomepageCardBean {
        /** Home card keys in order, comma separated. */
        public String prioritysplashcardNew;
        /** Most home ad cards a day. */
        public String admaxtimes;
    }
}
