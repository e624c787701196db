/*
 * Checks which new-feature splash card SplashCardStrategy hands out next and what
 * SplashCardManager counts. The choice depends on the total count of acted-on cards, a cloud
 * priority list, the install date and a per-day shown count, all kept in SplashCardManager and set
 * directly by the tests. SplashActivity, started with the new-feature extra, shows a card whose
 * skip or use button finishes the activity and starts the next screen.
 */
package com.ralrobex.spaceplus.main;

import android.content.Intent;
import android.view.View;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.splashcard.SplashCardManager;
import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.strategy.SplashCardStrategy;
import com.ralrobex.spaceplus.util.CloudControlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-feature splash cards, their order, skip and use, and SplashCardManager's counters. */
@RunWith(RobolectricTestRunner.class)
public class SplashCardsTest {
    /**
     * 86,400,000 ms, one day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void installedDaysAgo() {
        // Every test starts three days after install, past the first days in which no card is
        // offered.
        SplashCardManager.getInstance().setInstallDate(System.currentTimeMillis() - 3 * DAY);
    }

    @After
    public void defaults() {
        // Clears the cloud priority list set in cloudOrderLeadsAndNoCardsInTheFirstDays.
        CloudControlManager.getInstance().apply(null);
    }

    /**
     * Returns the next card's number, or null when the strategy offers none.
     */
    private String next() {
        CardAction action = SplashCardStrategy.getInstance().nextCard();
        return action == null ? null : action.getCardModel().mCardNumber;
    }

    @Test
    public void cardsComeInOrderAsEachIsActedOn() {
        CardAction first = SplashCardStrategy.getInstance().nextCard();
        assertEquals("s001", first.getCardModel().mCardNumber);
        // Acting on a card bumps its own counter and the total count: s001 the smart-charging
        // count, s002 the notify count and s003 the savd-charging count.
        first.onAction(null);
        assertEquals(1, SplashCardManager.getInstance().getSmartChargingCount());
        assertEquals(1, SplashCardManager.getInstance().getTotalCount());

        CardAction second = SplashCardStrategy.getInstance().nextCard();
        assertEquals("s002", second.getCardModel().mCardNumber);
        // The notify card's action is given its own model, while the others are acted on with
        // null.
        second.onAction(second.getCardModel());
        assertEquals(1, SplashCardManager.getInstance().getNotifyCount());

        CardAction third = SplashCardStrategy.getInstance().nextCard();
        assertEquals("s003", third.getCardModel().mCardNumber);
        third.onAction(null);
        assertEquals(1, SplashCardManager.getInstance().getSavdChargingCount());
        assertEquals(3, SplashCardManager.getInstance().getTotalCount());
        // After all three, a total count of 3 brings the order back to s001.
        assertEquals("s001", next());
        // Starting at s002 again: it is done for today (one notify card a day), so s003 comes.
        SplashCardManager.getInstance().setTotalCount(1);
        assertEquals("s003", next());
    }

    @Test
    public void newFeatureCardSkipGoesHomeAndUseOpensTheFeature() {
        Intent intent = new Intent().putExtra(SplashActivity.EXTRA_NEW_FEATURE, true);
        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Setting up the activity with the extra already counts one shown card.
        assertEquals(1, SplashCardManager.getInstance().getShownCount());
        skipped.findViewById(R.id.splash_newfeature_skip).performClick();
        // Skipping finishes the splash and goes to MainActivity.
        assertTrue(skipped.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());

        // A second splash built with the same extra is expected to show the notify-clean card,
        // whose use opens the notify guide.
        SplashActivity used = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        View use = used.findViewById(R.id.splash_newfeature_use);
        assertEquals(used.getString(R.string.main_splash_newfeature_notifyclean_title),
                ((android.widget.TextView) used.findViewById(R.id.splash_newfeature_title)).getText().toString());
        use.performClick();
        assertTrue(used.isFinishing());
        assertEquals("com.ralrobex.notify.guide.NotifyGuideActivity",
                shadowOf(used).getNextStartedActivity().getComponent().getClassName());

        // The charging card's use opens its screen and leaves it on top.
        SplashActivity charging = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        charging.findViewById(R.id.splash_newfeature_use).performClick();
        assertTrue(charging.isFinishing());
        assertEquals("com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenActivity",
                shadowOf(charging).getNextStartedActivity().getComponent().getClassName());
        // Only one activity is started, the charging screen, with no MainActivity queued after it.
        assertNull(shadowOf(charging).getNextStartedActivity());
    }

    @Test
    public void cloudOrderLeadsAndNoCardsInTheFirstDays() {
        // The cloud priority list puts s003 ahead of the default order.
        CloudControlManager.getInstance().apply("{\"noticeBar\":{\"splashCard\":{\"prioritysplashcard\":\"s003,s001\"}}}");
        assertEquals("s003", next());

        // An install date of now falls in the first days, so no card is offered.
        SplashCardManager.getInstance().setInstallDate(System.currentTimeMillis());
        assertNull(next());
    }

    @Test
    public void dailyLimitHoldsCardsBackUntilTheNextDay() {
        SplashCardManager.getInstance().setLastDate(com.ralrobex.spaceplus.base.utils.DateUtils.getToday());
        SplashCardManager.getInstance().setShownCount(2);
        // Two cards shown today still leave room; a third reaches the daily limit.
        assertEquals("s001", next());
        SplashCardManager.getInstance().setShownCount(3);
        assertNull(next());
        // A past last date starts a new day: the next call offers s001 again and resets the shown
        // count to 0.
        SplashCardManager.getInstance().setLastDate("19700101");
        assertEquals("s001", next());
        assertEquals(0, SplashCardManager.getInstance().getShownCount());
    }
}
