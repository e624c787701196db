/*
 * Rotates the three home cards by day of year. todayIndex() picks a position 0..2 in the parallel
 * KEYS, TEXTS, BUTTONS and ICONS arrays, and both getActionKey() and getCardModel() use it, so on
 * any one day they agree. The condition is always met, so a strategy's search stops here whenever
 * it reaches this card.
 */
package com.ralrobex.spaceplus.main.splashcard.action;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.HomepageCardModel;
import com.ralrobex.spaceplus.util.ResourceUtils;

import java.util.Calendar;

/**
 * Home cards h002 (junk), h003 (boost) and h004 (antivirus): one of them a day, in turn.
 */
public class HomepageCardAction extends CardAction {
    /**
     * The four arrays are parallel, with index i of each describing the same card, so they must
     * keep the same length and order.
     */
    private static final String[] KEYS = {"h002", "h003", "h004"};
    private static final int[] TEXTS = {R.string.main_card_junk_text, R.string.main_card_boost_text, R.string.main_card_antivirus_text};
    private static final int[] BUTTONS = {R.string.main_card_junk_button, R.string.main_card_boost_button, R.string.main_card_antivirus_button};
    private static final int[] ICONS = {R.drawable.main_icon_junk, R.drawable.main_icon_boost, R.drawable.main_icon_secu};

    public static HomepageCardAction create(CardAction parent) {
        return new HomepageCardAction(parent);
    }

    private HomepageCardAction(CardAction parent) {
        super(parent);
    }

    /**
     * Day 45 gives 45 % 3 = 0, which is h002; day 46 gives h003 and day 47 gives h004. Across New
     * Year the turn can break, e.g. day 365 (index 2) is followed by day 1 (index 1).
     */
    private static int todayIndex() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % KEYS.length;
    }

    /** The one of h002, h003, h004 that is today's. */
    public static String getActionKey() {
        return KEYS[todayIndex()];
    }

    /**
     * Returns true for any of the three numbers, not only today's.
     */
    public static boolean matches(String cardNumber) {
        for (String key : KEYS) {
            if (key.equals(cardNumber)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isConditionMet() {
        return true;
    }

    @Override
    public BaseCardModel getCardModel() {
        int i = todayIndex();
        HomepageCardModel model = new HomepageCardModel();
        model.mCardType = "homepage_card";
        model.mCardNumber = KEYS[i];
        model.iconRes = ICONS[i];
        model.textRes = TEXTS[i];
        model.buttonRes = BUTTONS[i];
        model.title = ResourceUtils.getString(model.textRes);
        model.buttonText = ResourceUtils.getString(model.buttonRes);
        model.background = R.drawable.main_card_button_bg;
        model.mReportContent = "2";
        // Index 0..2 becomes "2".."4".
        model.mReportContent1 = String.valueOf(i + 2);
        return model;
    }
}
