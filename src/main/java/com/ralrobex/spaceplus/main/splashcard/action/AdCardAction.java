/*
 * Supplies the home ad card. Its condition is whatever HomeAdCardPolicy decides, and its model
 * carries only type, number and report fields, because the view is a placeholder filled elsewhere.
 */
package com.ralrobex.spaceplus.main.splashcard.action;

import com.ralrobex.spaceplus.main.prefs.HomeAdCardPolicy;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;

/**
 * Home card h005: the ad card, when HomeAdCardPolicy allows it. Its view is the placeholder that
 * HomepageCardFactory tags "ad"; HomeFragment puts the loaded ad in its place.
 */
public class AdCardAction extends CardAction {

    public AdCardAction(CardAction parent) {
        super(parent);
    }

    @Override
    public boolean isConditionMet() {
        return HomeAdCardPolicy.shouldShowHomeAdCard();
    }

    @Override
    public BaseCardModel getCardModel() {
        // No text or icon is set; the loaded ad fills the view.
        BaseCardModel model = new BaseCardModel();
        model.mCardType = "advertisement";
        model.mCardNumber = "h005";
        model.mReportContent = "2";
        model.mReportContent1 = "5";
        return model;
    }
}
