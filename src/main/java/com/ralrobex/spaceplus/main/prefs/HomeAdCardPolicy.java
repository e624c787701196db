/*
 * Decides whether the home page's main ad card may show, and counts its showings per day. The
 * count lives in default SharedPreferences as today's yyyyMMdd date, two underscores and a number,
 * so a value from another day reads as zero without any reset step. shouldShowHomeAdCard requires
 * the install period from HomepageCardStrategy to be over, today's count to be under both the
 * local and the cloud maximum, and the cloud priority list to mention h005. recordAdShown raises
 * today's count, which the next daily-limit check reads.
 */
package com.ralrobex.spaceplus.main.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.main.splashcard.HomepageCardPrefs;
import com.ralrobex.spaceplus.main.splashcard.strategy.HomepageCardStrategy;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlNoticeBarBean;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralsadex.framework.log.NLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页主卡片广告是否显示的规则判断
 */

public class HomeAdCardPolicy {

    /**
     * Returns 0 when nothing is stored, when the stored date is not today, or when the number
     * after the underscores cannot be parsed.
     */
    private static int todayAdCount(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SpaceApplication.getAppContext());
        String key = "home_main_ad_count";
        String value = preferences.getString(key, null);
        String keyDate = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault()).format(new Date());
        int count = 0;
        if (value == null || value.startsWith(keyDate)) {
            try {
                if (value != null) {
                    // For a value stored today that ends in __3, the split yields 3.
                    count = Integer.parseInt(value.split("__")[1]);
                }
            } catch (Exception e) {
            }
        }
        return count;
    }

    public static void recordAdShown(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SpaceApplication.getAppContext());
        String key = "home_main_ad_count";
        int count = todayAdCount();
        String keyDate = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault()).format(new Date());
       // On a new day todayAdCount returns 0, so the first showing writes today's date with count
       // 1.
       String  newValue = keyDate + "__" + (count + 1);
        preferences.edit().putString(key, newValue).apply();

        // Also raises the total show count in HomepageCardPrefs, which is not reset per day.
        HomepageCardPrefs.getInstance().setShowCount(HomepageCardPrefs.getInstance().getShowCount() + 1);
    }

    /**
     * 广告显示次数过限则不显示了
     */
    private static boolean isWithinDailyLimit() {
        // Both limits must pass: a local maximum of 5 with a cloud value of 2 and count 2 gives
        // false.
        int count = todayAdCount();
        if (count >= HomepageCardPrefs.getInstance().getMaxDailyCount()) {
            return false;
        }
        CloudControlNoticeBarBean bean = CloudControlManager.getInstance()
                .getNoticeBarBean();
        // A missing or unparsable cloud maximum gives false, so the card is blocked until the
        // cloud config supplies a number.
        if (bean != null && bean.homepageCard != null && bean.homepageCard.admaxtimes != null) {

            try {
                if(DebugUtils.isDebug())
                {
                    NLog.e("---->>", "首页广告卡片服务器返回次数: "+ bean.homepageCard.admaxtimes );
                }
                int maxTimes = Integer.parseInt(bean.homepageCard.admaxtimes);
                if (count < maxTimes) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    private static boolean isPriorityH005Configured() {

        CloudControlNoticeBarBean bean = CloudControlManager.getInstance()
                .getNoticeBarBean();
        if (bean != null && bean.homepageCard != null && bean.homepageCard.prioritysplashcardNew != null) {
            // This is a substring test on the raw priority string, not a match against a parsed
            // list.
            return bean.homepageCard.prioritysplashcardNew.contains("h005");
        }
        return false;
    }


    /**
     * 安装天数、每天显示次数和h005优先级都满足时才显示
     */
    public static boolean shouldShowHomeAdCard() {
        boolean result = true;
        // The install check is inverted: the card qualifies only when isWithinInstallDays returns
        // false.
        boolean isInstallEnough = !HomepageCardStrategy.isWithinInstallDays();
        boolean isDayShowEnough = isWithinDailyLimit();
        boolean isPriorityEnough = isPriorityH005Configured();
        if(!isInstallEnough && DebugUtils.isDebug()) {
            NLog.e("---->>", "首页广告云控不显示: 安装天数不够");
        }
        if(!isDayShowEnough && DebugUtils.isDebug()) {
            NLog.e("---->>", "首页广告云控不显示: 每天显示次数达最大值 : " + todayAdCount());
        }
        if(!isPriorityEnough) {
            NLog.e("---->>", "首页广告云控不显示: 优先级未配置h005");
        }
        // Any one failed check returns false; all three are evaluated first so that each failure
        // can be logged.
        if (!isInstallEnough || !isDayShowEnough || !isPriorityEnough) {
            result = false;
        }
        return result;
    }
}
