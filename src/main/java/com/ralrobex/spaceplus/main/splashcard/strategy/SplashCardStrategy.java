/*
 * Orders, gates and builds the splash cards. The order comes from the cloud-controlled notice bar
 * bean, or "s001,s002" when that is absent, and getStartIndex takes the starting position from the
 * manager's total count. createAction maps each of s001, s002 and s003 to its own action.
 * shouldShow joins a daily counter that resets when the date changes with an install-age window,
 * both held in SplashCardManager.
 */
package com.ralrobex.spaceplus.main.splashcard.strategy;

import android.text.TextUtils;

import com.ralrobex.spaceplus.base.utils.DateUtils;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.main.splashcard.SplashCardManager;
import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.action.QuietNotifyBarAction;
import com.ralrobex.spaceplus.main.splashcard.action.SavdChargingAction;
import com.ralrobex.spaceplus.main.splashcard.action.SmartChargingAction;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlNoticeBarBean;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralrobex.spaceplus.util.StringFormatter;
import com.ralsadex.framework.log.NLog;

public class SplashCardStrategy extends CardStrategy {
    /**
     * Typed as CardStrategy and filled lazily by getInstance. The private constructor keeps other
     * classes from creating more instances.
     */
    protected static CardStrategy instance;

    private SplashCardStrategy() {
    }

    @Override
    public String[] getPriorityOrder() {
        String sort = null;

        // The bean is fetched again for each check. A missing bean, a missing splashCard or an
        // empty priority string all fall through to the default order.
        if (CloudControlManager.getInstance().getNoticeBarBean() != null && CloudControlManager.getInstance().getNoticeBarBean().splashCard != null) {
            CloudControlNoticeBarBean.SplashCardBean bean = CloudControlManager.getInstance().getNoticeBarBean().splashCard;
            if (bean != null && !TextUtils.isEmpty(bean.prioritysplashcard)) {
                sort = bean.prioritysplashcard;
                if (DebugUtils.isDebug())
                    NLog.e("SplashCardFeature", "sort is :" + sort);
                if (!TextUtils.isEmpty(sort)) {
                    return StringFormatter.split(sort, ",");
                }
            }
        }
        // The default lists only s001 and s002, so an s003 action is created only when the cloud
        // order names it.
        return StringFormatter.split("s001,s002", ",");
    }

    /** Each card acted on counts in the total, so the next start offers the next card in order. */
    @Override
    protected int getStartIndex() {
        return SplashCardManager.getInstance().getTotalCount();
    }

    public static CardStrategy getInstance() {
        if (instance == null) {
            instance = new SplashCardStrategy();
        }
        return instance;
    }

    @Override
    public CardAction createAction(String actionKey, CardAction preAction) {
        CardAction action = null;
        // A null key throws NullPointerException from the String switch, and an unknown key
        // returns null without logging anything.
        switch (actionKey) {
            case "s001":
                if (DebugUtils.isDebug())
                    NLog.e("SplashCardFeature", "create SmartChargingAction");
                action = SmartChargingAction.create(preAction);
                break;
            case "s002":
                if (DebugUtils.isDebug())
                    NLog.e("SplashCardFeature", "create QuietNotifybarAction");
                action = QuietNotifyBarAction.create(preAction);
                break;
            case "s003":
                if (DebugUtils.isDebug())
                    NLog.e("SplashCardFeature", "create SavdChargingAction");
                action = SavdChargingAction.create(preAction);
                break;
        }
        return action;
    }

    @Override
    public boolean shouldShow() {
        return isDailyLimitReached() || isWithinInstallDays();
    }

    public static boolean isWithinInstallDays() {
        long installDate = SplashCardManager.getInstance().getInstallDate();
        long nowDate = DateUtils.getNowTime();
        if (DebugUtils.isDebug())
            NLog.e("SplashCardFeature", "isinstallData:" + installDate + "   nowDate:" + nowDate);
        // With no stored date, the first call records the current time and returns true without
        // computing an age. Later calls compare the whole days since that date.
        if (installDate == 0) {
            SplashCardManager.getInstance().setInstallDate(nowDate);
        } else {
            // Integer division truncates: 47 hours since install gives day 1, which passes while
            // getMaxInstallDays returns 2 or more.
            int day = (int) ((nowDate - installDate) / 1000 / 60 / 60 / 24);
            if (DebugUtils.isDebug())
                NLog.e("SplashCardFeature", "install day:" + day);
            return day < SplashCardManager.getInstance().getMaxInstallDays();
        }
        return true;
    }

    private static boolean isDailyLimitReached() {
        String lastDate = SplashCardManager.getInstance().getLastDate();
        String today = DateUtils.getToday();
        int count = 0;
        // A new date zeroes the shown, daily, notify and limit counters and leaves count at 0. If
        // getToday is empty, nothing resets and the stored shown count is used.
        if (!TextUtils.isEmpty(today) && !today.equals(lastDate)) {
            SplashCardManager.getInstance().setLastDate(today);
            SplashCardManager.getInstance().setShownCount(0);
            SplashCardManager.getInstance().setDailyCount(0);
            SplashCardManager.getInstance().setNotifyCount(0);
            SplashCardManager.getInstance().setLimitCount(0);
        } else {
            count = SplashCardManager.getInstance().getShownCount();
        }


        // Compared only with the shown count, not with the notify, daily or limit counts that are
        // reset alongside it.
        int maxPerDay = SplashCardManager.getInstance().getMaxDailyCount();
        if (DebugUtils.isDebug())
            NLog.e("SplashCardFeature", "count:" + count + "   maxNotifyoneDay:" + maxPerDay);

        // Reached once count equals the maximum: with a maximum of 3, a count of 3 returns true.
        return count >= maxPerDay;
    }

}
