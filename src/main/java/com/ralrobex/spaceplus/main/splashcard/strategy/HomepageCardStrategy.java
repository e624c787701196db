/*
 * Decides which home-page cards may appear and in what order, and builds the action for each key.
 * getPriorityOrder reads the order from the stored home-page card bean, with a built-in default.
 * Of the keys h002, h003 and h004 it keeps only the one that HomepageCardAction currently reports,
 * and createAction maps all three to the same action. shouldShow combines a daily counter that
 * resets on a new day with the enabled and install-age checks, all kept in HomepageCardPrefs.
 */
package com.ralrobex.spaceplus.main.splashcard.strategy;

import android.text.TextUtils;

import com.ralrobex.spaceplus.base.utils.DateUtils;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.main.config.NoticeBarSwitch;
import com.ralrobex.spaceplus.main.splashcard.HomepageCardPrefs;
import com.ralrobex.spaceplus.main.splashcard.SplashCardManager;
import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.action.HomepageCardAction;
import com.ralrobex.spaceplus.main.splashcard.action.AdCardAction;
import com.ralrobex.spaceplus.main.splashcard.action.WelcomeCardAction;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlNoticeBarBean;
import com.ralrobex.spaceplus.util.StringFormatter;
import com.ralsadex.framework.log.NLog;

public class HomepageCardStrategy extends CardStrategy {
    static HomepageCardStrategy instance;

    @Override
    public String[] getPriorityOrder() {
        String priority = null;
        CloudControlNoticeBarBean.HomepageCardBean bean = HomepageCardPrefs.getInstance().getCardBean();
        if (bean != null) {
            priority = bean.prioritysplashcardNew;
        }

        if (TextUtils.isEmpty(priority)) {
            // Used when no bean is stored or when its priority string is empty.
            priority = "h003,h001,h002,h005,h004";
        }

        if (DebugUtils.isDebug()) NLog.e("HomepageCard", "priority=" + priority);

        String[] returnArr = null;
        String realActionKey = HomepageCardAction.getActionKey();
        String[] arr = priority.split(",");
        String newPriority = null;
        for (String key : arr) {
            //不在h003，h002，h004集合之内的，或者等于当前actionkey的，可以被插入数组内
            if (!"h003,h002,h004".contains(key) || key.equals(realActionKey)) {
                if (TextUtils.isEmpty(newPriority)) {
                    newPriority = key;
                    continue;
                }
                newPriority += "," + key;
            }
        }

        // If every key is filtered out, the method returns null rather than an empty array.
        if (!TextUtils.isEmpty(newPriority)) {
            returnArr = StringFormatter.split(newPriority, ",");
        }
        return returnArr;
    }

    public static CardStrategy getInstance() {
        if (instance == null) {
            instance = new HomepageCardStrategy();
        }
        return instance;
    }

    @Override
    public CardAction createAction(String actionKey, CardAction preAction) {
        CardAction action = null;
        // A null key makes the String switch throw NullPointerException, and an unknown key
        // returns null.
        switch (actionKey) {
            case "h001":
                action = WelcomeCardAction.create(preAction);
                break;
            case "h002":
            case "h003":
            case "h004":
                action = HomepageCardAction.create(preAction);
                break;
            case "h005":
                action = new AdCardAction(preAction);
                break;
            default:
                break;
        }
        return action;
    }

    @Override
    public boolean shouldShow() {
        if (NoticeBarSwitch.getInstance().isEnabled()) {
            return isDailyLimitReached();
        } else {
            return isHomepageCardEnabled() ||
                    isDailyLimitReached() ||
                    isWithinInstallDays();
        }
    }

    public static boolean isHomepageCardEnabled() {
        return HomepageCardPrefs.getInstance().isEnabled() && !HomepageCardPrefs.getInstance().isNotifiedToday();
    }

    public static boolean isWithinInstallDays() {
        long installDate = HomepageCardPrefs.getInstance().getInstallDate();
        long nowDate = DateUtils.getNowTime();
        if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "isinstallData:" + installDate + "   nowDate:" + nowDate);
        // A zero install date counts as unset. The current time is stored and used, so the first
        // call gives day 0 and passes while the stored maximum is above 0.
        if (installDate == 0) {
            HomepageCardPrefs.getInstance().setInstallDate(nowDate);
            installDate = nowDate;
        }
        // Counts whole days by integer division: 3.5 days' worth of milliseconds gives 3, which
        // passes while the stored maximum is 4 or more.
        int day = (int) ((nowDate - installDate) / 1000 / 60 / 60 / 24);
        if (DebugUtils.isDebug())
            NLog.e("SplashCardFeature", "install day:" + day + "------>recomMaxInstallDay=" + HomepageCardPrefs.getInstance().getRecomMaxInstallDay());
        return day < HomepageCardPrefs.getInstance().getRecomMaxInstallDay();
    }

    private static boolean isDailyLimitReached() {
        String lastDate = HomepageCardPrefs.getInstance().getLastDate();
        String today = DateUtils.getToday();
        int count = 0;
        // When today differs from the stored date, the date is saved, the four counters are zeroed
        // and count stays 0. An empty today string skips the reset and reads the stored notify
        // count instead.
        if (!TextUtils.isEmpty(today) && !today.equals(lastDate)) {
            HomepageCardPrefs.getInstance().setLastDate(today);
            HomepageCardPrefs.getInstance().setNotifyTime(0);
            HomepageCardPrefs.getInstance().setDailyCount(0);
            HomepageCardPrefs.getInstance().setNotifyCount(0);
        } else {
            count = HomepageCardPrefs.getInstance().getNotifyCount();
        }


        int maxPerDay = HomepageCardPrefs.getInstance().getMaxNotifyPerDay();
        if (DebugUtils.isDebug())
            NLog.e("ZH", "count:" + count + "   maxNotifyoneDay:" + maxPerDay);

        // Reached once count equals the maximum, as in SplashCardStrategy.
        return count >= maxPerDay;
    }

}
