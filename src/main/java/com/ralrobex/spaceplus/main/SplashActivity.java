/*
 * Runs in two modes chosen by EXTRA_NEW_FEATURE. Without the extra, action stays null and the
 * factory builds the view for a null action. With it, SplashCardStrategy supplies the card, the
 * shown and daily counters each go up by one, and having no card finishes the activity at once.
 * When a card is done it calls onCardAction, which stores the splash flags and picks the next
 * screen.
 */
package com.ralrobex.spaceplus.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralrobex.notify.guide.NotifyGuideActivity;
import com.ralrobex.spaceplus.main.splashcard.HomepageCardPrefs;
import com.ralrobex.spaceplus.main.splashcard.SplashCardManager;
import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;
import com.ralrobex.spaceplus.main.splashcard.factory.SplashCardFactory;
import com.ralrobex.spaceplus.main.splashcard.strategy.SplashCardStrategy;
import com.ralrobex.spaceplus.screenlock.ui.ChargingLockOpenActivity;

/**
 * Hosts the splash cards over MainActivity: the agreement card first, then, when
 * SplashCardStrategy has one, a new-feature card in a second instance of this activity.
 */
public class SplashActivity extends AppCompatActivity {
    public static final String EXTRA_NEW_FEATURE = "new_feature";

    /**
     * Null in the instance started without EXTRA_NEW_FEATURE; onCardAction branches on this.
     */
    private CardAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_NEW_FEATURE, false)) {
            action = SplashCardStrategy.getInstance().nextCard();
            if (action == null) {
                finish();
                return;
            }
            // The counters rise only after a card was found, so an empty strategy does not count
            // as a showing.
            SplashCardManager.getInstance().setShownCount(SplashCardManager.getInstance().getShownCount() + 1);
            SplashCardManager.getInstance().setDailyCount(SplashCardManager.getInstance().getDailyCount() + 1);
        }
        View view = SplashCardFactory.getInstance().createView(this, action);
        setContentView(view);
    }

    /**
     * Called by the card when it is done. After the agreement the next new-feature card comes, if
     * any; after a new-feature card its use runs (a model) or it is skipped (null). Then the home.
     */
    public void onCardAction(BaseCardModel model) {
        HomepageCardPrefs.getInstance().setSplashShown(true);
        HomepageCardPrefs.getInstance().setShowCardFirst(true);
        if (action == null) {
            // This instance is not finished here; it stays under the new-feature instance.
            if (SplashCardStrategy.getInstance().nextCard() != null) {
                startActivity(new Intent(this, SplashActivity.class).putExtra(EXTRA_NEW_FEATURE, true));
                return;
            }
        } else {
            action.onAction(model);
            // A model whose mCardNumber equals "s002" leads to NotifyGuideActivity; any other
            // non-null model leads to ChargingLockOpenActivity.
            if (model != null && "s002".equals(model.mCardNumber)) {
                startActivity(new Intent(this, NotifyGuideActivity.class));
                finish();
                return;
            }
            if (model != null) {
                ChargingLockOpenActivity.start(this, 1, 0);
                finish();
                return;
            }
            // A null model means the card was skipped: this instance finishes, and execution
            // continues to start MainActivity below.
            finish();
        }
        // CLEAR_TOP together with SINGLE_TOP reuses the existing MainActivity and closes the
        // activities above it in the task, instead of creating a second MainActivity.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
