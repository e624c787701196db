/*
 * Offers splash card s002 for the notification cleaner while SplashCardManager's notify count is
 * below its maximum, and counts every action on it. With the maximum at 1, the first action, skip
 * or use alike, raises the count to 1. From then on isConditionMet() is false unless the stored
 * count goes back down.
 */
package com.ralrobex.spaceplus.main.splashcard.action;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.splashcard.SplashCardManager;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.SplashCardModel;
import com.ralrobex.spaceplus.util.ResourceUtils;

/**
 * Splash card for the quiet notification bar (notification cleaner), shown up to the daily notify
 * maximum.
 */
public class QuietNotifyBarAction extends CardAction {

    public static QuietNotifyBarAction create(CardAction parent) {
        return new QuietNotifyBarAction(parent);
    }

    private QuietNotifyBarAction(CardAction parent) {
        super(parent);
    }

    @Override
    public boolean isConditionMet() {
        return SplashCardManager.getInstance().getNotifyCount() < SplashCardManager.getInstance().getMaxNotifyCount();
    }

    @Override
    public void onAction(BaseCardModel model) {
        super.onAction(model);
        // onAction runs for a null model (skip) as well as for use, so both raise the notify
        // counter and the total counter.
        SplashCardManager.getInstance().setNotifyCount(SplashCardManager.getInstance().getNotifyCount() + 1);
        SplashCardManager.getInstance().setTotalCount(SplashCardManager.getInstance().getTotalCount() + 1);
    }

    @Override
    public BaseCardModel getCardModel() {
        // Strings are resolved from resources at build time, so the model holds text in the locale
        // current when it was built.
        SplashCardModel mode = new SplashCardModel();
        mode.mTitle = ResourceUtils.getString(R.string.main_splash_newfeature_notifyclean_title);
        mode.mButtonText = ResourceUtils.getString(R.string.main_splash_newfeature_notifyclean_use);
        mode.mFeatureIntroduceFirst = ResourceUtils.getString(R.string.main_splash_newfeature_notifyclean_introduce_first);
        mode.mFeatureIntroduceSecond = ResourceUtils.getString(R.string.main_splash_newfeature_notifyclean_introduce_second);
        mode.mFeatureIntroduceThird = ResourceUtils.getString(R.string.main_splash_newfeature_notifyclean_introduce_third);
        mode.mPartnerContent = "";
        mode.mCardType = "new_feature";
        mode.mImage = R.drawable.splash_newfeature_card_notify;
        mode.mCardNumber = "s002";
        mode.mReportContent = "2";
        mode.mReportAction = "1";
        mode.mReportContent1 = "3";
        mode.mReportPage = "1004";
        return mode;
    }
}
