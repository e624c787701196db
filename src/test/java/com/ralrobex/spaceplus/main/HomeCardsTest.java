/*
 * Checks how the home card strategy picks a card, how the card factory builds each card's view and
 * what its button starts, and when the home ad card policy lets an ad card show. Each test sets
 * prefs or the notice-bar switch directly, then calls the static singletons and asserts on the
 * card number, the started activity or the boolean returned. Cloud config applied by a test is
 * reset after it, so no test may rely on cloud values set by another.
 */
package com.ralrobex.spaceplus.main;

import android.app.Activity;
import android.view.View;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.config.NoticeBarSwitch;
import com.ralrobex.spaceplus.main.prefs.HomeAdCardPolicy;
import com.ralrobex.spaceplus.main.splashcard.HomepageCardPrefs;
import com.ralrobex.spaceplus.main.splashcard.action.AdCardAction;
import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.action.HomepageCardAction;
import com.ralrobex.spaceplus.main.splashcard.action.WelcomeCardAction;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.data.HomepageCardModel;
import com.ralrobex.spaceplus.main.splashcard.factory.HomepageCardFactory;
import com.ralrobex.spaceplus.main.splashcard.strategy.HomepageCardStrategy;
import com.ralrobex.spaceplus.util.CloudControlManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home cards (strategy, factory, card buttons) and the home ad card's policy. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    /**
     * Milliseconds in one day, 86,400,000; it is a long so install dates computed from the current
     * time stay in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void defaults() {
        // A null config is applied after every test so the JSON applied in
        // homeAdCardFollowsTheCloud does not change later tests' priority lists or ad limits.
        CloudControlManager.getInstance().apply(null);
    }

    /**
     * Builds a card whose model is a fresh homepage card model with the given number written over
     * it, and whose condition always holds, so the factory can be asked for any card's view
     * whatever today's key or limits are.
     */
    private static CardAction cardOf(final String number) {
        return new CardAction(null) {
            @Override
            public BaseCardModel getCardModel() {
                HomepageCardModel model = (HomepageCardModel) HomepageCardAction.create(null).getCardModel();
                model.mCardNumber = number;
                return model;
            }

            @Override
            public boolean isConditionMet() {
                return true;
            }
        };
    }

    @Test
    public void todaysCardAndItsButtons() {
        NoticeBarSwitch.getInstance().setEnabled(true);
        String today = HomepageCardAction.getActionKey();
        CardAction card = HomepageCardStrategy.getInstance().nextCard();
        // When today's action key is h003 the strategy is expected to return that card; on any
        // other day it falls back to h001.
        assertEquals("h003".equals(today) ? "h003" : "h001", card.getCardModel().mCardNumber);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View welcome = HomepageCardFactory.getInstance().createView(activity, WelcomeCardAction.create(null));
        // Each getNextStartedActivity call takes the oldest started intent off the shadow's queue,
        // so each click below is checked against its own activity.
        welcome.findViewById(R.id.recom_btn).performClick();
        assertEquals("com.ralrobex.notify.guide.NotifyGuideActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // h004 and h002 exercise the antivirus and junk buttons through the same factory path the
        // strategy's cards take.
        View antivirus = HomepageCardFactory.getInstance().createView(activity, cardOf("h004"));
        antivirus.findViewById(R.id.recom_btn).performClick();
        assertEquals("com.ralrobex.spaceplus.antivirus.AntivirusActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View junk = HomepageCardFactory.getInstance().createView(activity, cardOf("h002"));
        junk.findViewById(R.id.recom_btn).performClick();
        assertEquals("com.ralrobex.spaceplus.junk.JunkSyscachePermissionActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The ad card gets no button check; its view is recognised only by the "ad" tag.
        View ad = HomepageCardFactory.getInstance().createView(activity, new AdCardAction(null));
        assertEquals("ad", ad.getTag());
    }

    @Test
    public void dailyLimitHoldsHomeCardsBack() {
        NoticeBarSwitch.getInstance().setEnabled(true);
        HomepageCardPrefs.getInstance().setLastDate(com.ralrobex.spaceplus.base.utils.DateUtils.getToday());
        // With today's date as the last date, three notifications already counted is expected to
        // reach the daily limit, so no card comes back.
        HomepageCardPrefs.getInstance().setNotifyCount(3);
        assertNull(HomepageCardStrategy.getInstance().nextCard());
    }

    @Test
    public void homeAdCardWaitsForInstallDaysAndCountsShows() {
        // The first check finds a fresh install and refuses.
        assertFalse(HomeAdCardPolicy.shouldShowHomeAdCard());
        // The install date the first check wrote is the one the later checks read.
        HomepageCardPrefs.getInstance().setInstallDate(System.currentTimeMillis() - 2 * DAY);
        // Two days since install is expected to be enough.
        assertTrue(HomeAdCardPolicy.shouldShowHomeAdCard());

        HomeAdCardPolicy.recordAdShown();
        HomeAdCardPolicy.recordAdShown();
        // Two recorded shows still allow one more; the third reaches the default limit of three,
        // and getShowCount confirms all three were stored.
        assertTrue(HomeAdCardPolicy.shouldShowHomeAdCard());
        HomeAdCardPolicy.recordAdShown();
        assertFalse(HomeAdCardPolicy.shouldShowHomeAdCard());
        assertEquals(3, HomepageCardPrefs.getInstance().getShowCount());
    }

    @Test
    public void homeAdCardFollowsTheCloud() {
        HomepageCardPrefs.getInstance().setInstallDate(System.currentTimeMillis() - 2 * DAY);
        HomeAdCardPolicy.recordAdShown();
        // One show is already recorded, so an admaxtimes of 1 is already used up.
        CloudControlManager.getInstance().apply("{\"noticeBar\":{\"homepageCard\":{\"prioritysplashcardNew\":\"h001,h005\",\"admaxtimes\":\"1\"}}}");
        assertFalse(HomeAdCardPolicy.shouldShowHomeAdCard());
        CloudControlManager.getInstance().apply("{\"noticeBar\":{\"homepageCard\":{\"prioritysplashcardNew\":\"h001,h002\",\"admaxtimes\":\"5\"}}}");
        // With a limit of 5 not yet reached, the ad card is still refused when h005 is missing
        // from the priority list and allowed with h005 alone, so the test ties the ad card to
        // h005's presence there.
        assertFalse(HomeAdCardPolicy.shouldShowHomeAdCard());
        CloudControlManager.getInstance().apply("{\"noticeBar\":{\"homepageCard\":{\"prioritysplashcardNew\":\"h005\",\"admaxtimes\":\"5\"}}}");
        assertTrue(HomeAdCardPolicy.shouldShowHomeAdCard());
    }
}
