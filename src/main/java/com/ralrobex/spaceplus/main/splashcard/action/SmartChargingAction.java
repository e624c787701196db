/*
 * Follows the same pattern as the savd-charging action, for a different feature. create returns an
 * anonymous subclass whose onAction, after the inherited handling, adds one to this feature's
 * count and to the shared total in SplashCardManager. Unlike that action, its condition check
 * always passes, and its model also carries a partner description.
 */
package com.ralrobex.spaceplus.main.splashcard.action;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.main.splashcard.SplashCardManager;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.SplashCardModel;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralsadex.framework.log.NLog;

/**
 * 智能充电
 *
 */
public class SmartChargingAction extends CardAction {

    @Override
    public BaseCardModel getCardModel() {
        return buildModel();
    }

    public static SmartChargingAction create(final CardAction parent) {
        if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "SmartChargingAction parent is :" + parent);
        return new SmartChargingAction(parent) {
            @Override
            public BaseCardModel getCardModel() {
                return super.buildModel();
            }

            @Override
            public void onAction(BaseCardModel model) {
                super.onAction(model);
                // For example, a count of 0 and a total of 4 become 1 and 5. isConditionMet here
                // never reads this count.
                int userCount = SplashCardManager.getInstance().getSmartChargingCount();
                SplashCardManager.getInstance().setSmartChargingCount(userCount + 1);
                int totalCount = SplashCardManager.getInstance().getTotalCount();
                SplashCardManager.getInstance().setTotalCount(totalCount + 1);

            }
        };
    }

    private SmartChargingAction(CardAction parent) {
        super(parent);
    }

    @Override
    public boolean isConditionMet() {
        // Always true, so no usage count or maximum limits this card.
        return true;
    }

    /**
     * Builds a new model on each call. Card number "s001" and the report fields tell this card
     * apart from the others in reports.
     */
    public SplashCardModel buildModel() {
        if (DebugUtils.isDebug()) NLog.e("SplashCardFeature", "SmartChargingAction get mode");
        SplashCardModel mode = new SplashCardModel();
        mode.mTitle = ResourceUtils.getString(R.string.main_splash_newfeature_smartcharging_title);
        mode.mButtonText = ResourceUtils.getString(R.string.main_splash_newfeature_notifyclean_use);
        mode.mFeatureIntroduceFirst = ResourceUtils.getString(R.string.main_splash_newfeature_smartcharging_introduce_first);
        mode.mFeatureIntroduceSecond = ResourceUtils.getString(R.string.main_splash_newfeature_smartcharging_introduce_second);
        mode.mFeatureIntroduceThird = ResourceUtils.getString(R.string.main_splash_newfeature_smartcharging_introduce_third);
        mode.mPartnerContent = ResourceUtils.getString(R.string.main_splash_newfeature_smartcharging_descript);
        mode.mCardType = "new_feature";
        mode.mImage = R.drawable.splash_newfeature_card_smart_charge;
        mode.mCardNumber = "s001";
        mode.mReportContent = "2";
        mode.mReportAction = "1";
        mode.mReportContent1 = "2";
        mode.mReportPage = "1004";
        return mode;
    }


}
