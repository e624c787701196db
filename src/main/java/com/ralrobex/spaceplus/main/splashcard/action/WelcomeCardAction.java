/*
 * Offers home card h001 until notification access is granted. isConditionMet() asks
 * NotifyPermissionChecker on every call, so granting access removes the card from the next search.
 * The model fills the same fields HomepageCardAction fills, using fixed notify resources.
 */
package com.ralrobex.spaceplus.main.splashcard.action;

import com.ralrobex.notify.util.NotifyPermissionChecker;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.HomepageCardModel;
import com.ralrobex.spaceplus.util.ResourceUtils;

/**
 * Home card h001: the notification cleaner, offered while it has no notification access yet.
 */
public class WelcomeCardAction extends CardAction {
    public static final String KEY = "h001";

    public static WelcomeCardAction create(CardAction parent) {
        return new WelcomeCardAction(parent);
    }

    private WelcomeCardAction(CardAction parent) {
        super(parent);
    }

    /**
     * Lets callers recognise h001 from a model's card number.
     */
    public static boolean matches(String cardNumber) {
        return KEY.equals(cardNumber);
    }

    @Override
    public boolean isConditionMet() {
        return !NotifyPermissionChecker.hasPermission(CleanApplication.getAppContext());
    }

    @Override
    public BaseCardModel getCardModel() {
        // The resource ids and the strings resolved from them are kept side by side.
        HomepageCardModel model = new HomepageCardModel();
        model.mCardType = "homepage_card";
        model.mCardNumber = KEY;
        model.iconRes = R.drawable.main_card_icon_notify;
        model.textRes = R.string.main_card_notify_text;
        model.buttonRes = R.string.main_card_notify_button;
        model.title = ResourceUtils.getString(model.textRes);
        model.buttonText = ResourceUtils.getString(model.buttonRes);
        model.background = R.drawable.main_card_button_bg;
        model.mReportContent = "2";
        model.mReportContent1 = "1";
        return model;
    }
}
