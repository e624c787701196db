/*
 * Creates result page cards from string resources. Each public builder passes a code, a navigation
 * target and resource ids to card, settingCard or the permission path, and fill sets the shared
 * fields. Every card, ad slots included, takes the next value of one static counter as its order.
 * Orders therefore keep rising across all calls in the process, not per list. The ad slot helpers
 * append a placeholder straight into the caller's list instead of returning it.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import android.os.Build;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.util.ActivityNavigator.NavigatorTarget;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.SizeFormatter;

import java.util.List;

/**
 * Builds the local result cards (used when no server cards fit). Cards get ascending orders in
 * the order they are built, so a builder's list keeps its sequence when sorted by order.
 */
public class DisplayFactory {
    /**
     * Shared by every builder and never reset, so the first card of the process gets order 1.
     */
    private static int nextOrder = 0;

    /**
     * synchronized keeps two threads from getting the same value and producing equal orders.
     */
    private static synchronized int nextOrder() {
        return ++nextOrder;
    }

    /**
     * A non-null value fills the title's format placeholders; null leaves the title text as it is.
     */
    private static RecommendDisplayBean card(int code, NavigatorTarget target, int titleId, int contentId,
                                             int buttonId, String value) {
        RecommendDisplayBean bean = new RecommendDisplayBean();
        fill(bean, code, target, titleId, contentId, buttonId, value);
        return bean;
    }

    private static void fill(RecommendDisplayBean bean, int code, NavigatorTarget target, int titleId,
                             int contentId, int buttonId, String value) {
        bean.code = code;
        // The type is the code's thousands group: 1002 gives "1", 3004 gives "3" and 12001 gives
        // "12".
        bean.type = String.valueOf(code / 1000);
        bean.order = nextOrder();
        bean.target = target;
        String title = ResourceUtils.getString(titleId);
        // String.format puts the value into the title, so "%s MB" with "250" reads "250 MB". With
        // a null value the raw text is kept unformatted.
        bean.title = value == null ? title : String.format(title, value);
        bean.content = ResourceUtils.getString(contentId);
        bean.button = ResourceUtils.getString(buttonId);
        // Every card gets the same result background color.
        bean.backgroundColorId = ResourceUtils.getColor(R.color.result_background_color);
    }

    private static SettingRecommendDisplayBean settingCard(int code, NavigatorTarget target, int titleId,
                                                           int contentId, int promptId) {
        // Wraps a fresh empty bean, then fill sets the shared fields on the wrapper itself.
        SettingRecommendDisplayBean bean = new SettingRecommendDisplayBean(new RecommendDisplayBean());
        // Setting cards always show the open button label and take no title value.
        fill(bean, code, target, titleId, contentId, R.string.result_card_open, null);
        bean.resultPrompt = ResourceUtils.getString(promptId);
        return bean;
    }

    private static RecommendDisplayBean adSlot(int code, int openType, int slot) {
        RecommendDisplayBean bean = new RecommendDisplayBean();
        // Feature codes are 1000 or more, so type "0" never matches a feature card's type.
        bean.type = "0";
        bean.code = code;
        bean.order = nextOrder();
        // Has the form ad_<openType>_<slot>: page 3, slot 1 gives ad_3_1.
        bean.contentId = "ad_" + openType + "_" + slot;
        return bean;
    }

    /** Ad slot "slot" of page openType, shown as a full (code 6) ad card. */
    public static void appendResultCardBean0006(List<RecommendDisplayBean> list, int openType, int slot) {
        // The slot goes both into the contentId and into adSiteId. The card takes the next global
        // order, so its sort position depends on when this is called relative to other builders.
        list.add(new AdvertiseFullItem(adSlot(6, openType, slot), slot));
    }

    /** Ad slot "slot" of page openType, shown as a visit (code 2) ad card. */
    public static void appendResultCardBean0002(List<RecommendDisplayBean> list, int openType, int slot) {
        list.add(new AdvertiseVisitItem(adSlot(2, openType, slot), slot));
    }

    /** Junk size in MB. */
    public static RecommendDisplayBean resultCardBean1002(String mb) {
        // The title is formatted with the MB text. Cards 1002 to 1005 share the same content and
        // button resources.
        return card(1002, NavigatorTarget.JUNK, R.string.result_card_1002_title, R.string.result_card_junk_content,
                R.string.result_card_clean, mb);
    }

    /** Free memory in percent. */
    public static RecommendDisplayBean resultCardBean1003(String percent) {
        return card(1003, NavigatorTarget.JUNK, R.string.result_card_1003_title, R.string.result_card_junk_content,
                R.string.result_card_clean, percent);
    }

    /** Days since the last clean. */
    public static RecommendDisplayBean resultCardBean1004(String days) {
        return card(1004, NavigatorTarget.JUNK, R.string.result_card_1004_title, R.string.result_card_junk_content,
                R.string.result_card_clean, days);
    }

    /** Free memory in percent, below 5. */
    public static RecommendDisplayBean resultCardBean1005(String percent) {
        // Differs from 1003 only in its title resource.
        return card(1005, NavigatorTarget.JUNK, R.string.result_card_1005_title, R.string.result_card_junk_content,
                R.string.result_card_clean, percent);
    }

    /**
     * A setting card whose resultPrompt comes from the 1006 finish string.
     */
    public static RecommendDisplayBean resultCardBean1006() {
        return settingCard(1006, NavigatorTarget.JUNK, R.string.result_card_1006_title,
                R.string.result_card_1006_content, R.string.result_1006_title_finish);
    }

    /**
     * Targets OTHER and takes no title value.
     */
    public static RecommendDisplayBean resultCardBean12001() {
        return card(12001, NavigatorTarget.OTHER, R.string.result_card_12001_title,
                R.string.result_card_12001_content, R.string.result_card_open, null);
    }

    /**
     * Points at LOCK_SCREEN, while 4001 points at SCREEN_LOCK, a separate target.
     */
    public static RecommendDisplayBean resultCardBean2001() {
        return settingCard(2001, NavigatorTarget.LOCK_SCREEN, R.string.result_card_2001_title,
                R.string.result_card_2001_content, R.string.result_2001_title_finish);
    }

    /** Memory that a boost frees, in percent. */
    public static RecommendDisplayBean resultCardBean3002(String percent) {
        return card(3002, NavigatorTarget.BOOST, R.string.result_card_3002_title, R.string.result_card_boost_content,
                R.string.result_card_boost, percent);
    }

    /** Days since the last boost. */
    public static RecommendDisplayBean resultCardBean3003(String days) {
        return card(3003, NavigatorTarget.BOOST, R.string.result_card_3003_title, R.string.result_card_boost_content,
                R.string.result_card_boost, days);
    }

    public static RecommendDisplayBean resultCardBean3004() {
        return settingCard(3004, NavigatorTarget.BOOST, R.string.result_card_3004_title,
                R.string.result_card_3004_content, R.string.result_3004_title_finish);
    }

    public static RecommendDisplayBean resultCardBean3007() {
        // A second boost setting card, with its own title, content and prompt.
        return settingCard(3007, NavigatorTarget.BOOST, R.string.result_card_3007_title,
                R.string.result_card_3007_content, R.string.result_3007_title_finish);
    }

    public static RecommendDisplayBean resultCardBean4001() {
        return settingCard(4001, NavigatorTarget.SCREEN_LOCK, R.string.result_card_4001_title,
                R.string.result_card_4001_content, R.string.result_screenlock_opened);
    }

    /** System cache in bytes: the card that asks for the permission to clean it. */
    public static RecommendDisplayBean resultCardBean5001(long sysCacheSize) {
        // Built like a setting card but as a PermissionRecommendDisplayBean. fill gets no value,
        // so the title's placeholders stay for the two-argument format below.
        PermissionRecommendDisplayBean bean = new PermissionRecommendDisplayBean(new RecommendDisplayBean());
        fill(bean, 5001, NavigatorTarget.JUNK_CLEAN, R.string.result_5001_title, R.string.result_card_5001_content,
                R.string.result_card_clean, null);
        String[] size = new String[2];
        // SizeFormatter fills size with the number and the unit, which are joined with a space
        // below.
        SizeFormatter.formatSize(sysCacheSize, size);
        // The title gets two arguments: the formatted size, then the device brand.
        bean.title = String.format(bean.title, size[0] + " " + size[1], Build.BRAND);
        // The raw byte count is kept next to the formatted title.
        bean.cacheSize = sysCacheSize;
        return bean;
    }

    /** Unread notifications. */
    public static RecommendDisplayBean resultCardBean7002(String count) {
        // Targets NOTIFICATION but uses the clean button label.
        return card(7002, NavigatorTarget.NOTIFICATION, R.string.result_card_7002_title,
                R.string.result_card_7002_content, R.string.result_card_clean, count);
    }

    /** CPU temperature. */
    public static RecommendDisplayBean resultCardBean8002(String temp) {
        // The only builder that uses the cool button label.
        return card(8002, NavigatorTarget.CPU, R.string.result_card_8002_title, R.string.result_card_8002_content,
                R.string.result_card_cool, temp);
    }

    public static RecommendDisplayBean resultCardBean9001() {
        return card(9001, NavigatorTarget.HOME, R.string.result_card_9001_title, R.string.result_card_9001_content,
                R.string.result_card_open, null);
    }

    public static RecommendDisplayBean resultCardBean11001() {
        // Targets PERMISSION and takes no title value.
        return card(11001, NavigatorTarget.PERMISSION, R.string.result_card_11001_title,
                R.string.result_card_11001_content, R.string.result_card_open, null);
    }
}
