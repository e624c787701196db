/*
 * Base of the card views. A subclass builds its layout in createView(), and the card calls
 * onAction() when the user skips or uses it, which forwards to the host if that is a
 * SplashActivity.
 */
package com.ralrobex.spaceplus.main.splashcard.view;

import android.app.Activity;
import android.view.View;

import com.ralrobex.spaceplus.main.SplashActivity;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;

/**
 * A card's view. The constructor builds the view through createView(), so a subclass constructor
 * finds its views set and binds them; getView() hands that bound view out.
 */
public abstract class SplashCardView {
    protected Activity activity;
    protected View rootView;

    public SplashCardView(Activity activity) {
        this.activity = activity;
        // Runs before any subclass field initialisers, so createView() must not depend on subclass
        // fields already being set.
        createView();
    }

    public abstract View createView();

    public View getView() {
        return rootView;
    }

    /**
     * The card is done: a null model is skip (or the agreement passed), the card's model is use.
     * The splash host moves on from here.
     */
    protected void onAction(BaseCardModel model) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).onCardAction(model);
        }
    }
}
