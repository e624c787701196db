/*
 * Builds the splash new-feature card model for one feature and records each use of it. create
 * wraps the action in an anonymous subclass: after the inherited onAction runs, it adds one to
 * this feature's counter and to the overall total held by SplashCardManager. isConditionMet
 * compares that same counter with a configured maximum. The constructor is private, so create is
 * the only way to get an instance.
 */
package com.ralrobex.spaceplus.main.splashcard.action;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.main.splashcard.SplashCardManager;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.SplashCardModel;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralsadex.framework.log.NLog;

public class SavdChargingAction extends CardAction {

    @Override
    public BaseCardModel getCardModel() {
        return buildModel();
    }

    /**
     * The parent goes to the superclass unchanged and is only logged here, in debug builds.
     */
    public static SavdChargingAction create(final CardAction parent) {
        if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "SavdChargingAction parent is :" + parent);
        return new SavdChargingAction(parent) {
            @Override
            public BaseCardModel getCardModel() {
                return super.buildModel();
            }

            @Override
            public void onAction(BaseCardModel model) {
                super.onAction(model);
                // Runs after the superclass handling and raises both counters by one. For example,
                // a feature count of 2 and a total of 5 become 3 and 6.
                int count = SplashCardManager.getInstance().getSavdChargingCount();
                SplashCardManager.getInstance().setSavdChargingCount(count + 1);
                int totalCount = SplashCardManager.getInstance().getTotalCount();
                SplashCardManager.getInstance().setTotalCount(totalCount + 1);
            }
        };
    }

    private SavdChargingAction(CardAction parent) {
        super(parent);
    }

    @Override
    public boolean isConditionMet() {
        if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "savdcharging is checkCondition");
        boolean ret = false;
        int used = SplashCardManager.getInstance().getSavdChargingCount();
        int userTime = SplashCardManager.getInstance().getSavdChargingMaxCount();
        // Returns true once the stored count reaches the maximum. Used 3 with max 3 gives true,
        // and used 2 gives false. A maximum of 0 makes it true from the start.
        if (used >= userTime) {
            if (DebugUtils.isDebug()) {
                NLog.e("SplashCardFeature", "SavdCharging count is used finish count:" + used + "   maxtime:" + userTime);
            }
            ret = true;
        } else {
            if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "SavdCharging is good");
        }
        return ret;
    }

    /**
     * Returns a new model on each call. The string resources supply the text, and the fixed card
     * number, type and report codes identify this card in reports.
     */
    public SplashCardModel buildModel() {
        if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "SavdChargingAction get mode");
        SplashCardModel mode = new SplashCardModel();
        mode.mTitle = ResourceUtils.getString(R.string.main_splash_newfeature_savdcharging_title);
        mode.mButtonText = ResourceUtils.getString(R.string.main_splash_newfeature_savdcharging_use);
        mode.mFeatureIntroduceFirst = ResourceUtils.getString(R.string.main_splash_newfeature_savdcharging_introduce_first);
        mode.mFeatureIntroduceSecond = ResourceUtils.getString(R.string.main_splash_newfeature_savdcharging_introduce_second);
        mode.mFeatureIntroduceThird = ResourceUtils.getString(R.string.main_splash_newfeature_notifyclean_introduce_third);
        // Set to an empty string rather than left unset, so the partner view shows empty text.
        mode.mPartnerContent = "";
        mode.mCardType = "new_feature";
        mode.mImage = R.drawable.splash_newfeature_card_saving_prower;
        mode.mCardNumber = "s003";
        mode.mReportContent = "2";
        mode.mReportAction = "1";
        mode.mReportContent1 = "4";
        mode.mReportPage = "1004";
        return mode;
    }
}
