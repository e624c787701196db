/*
 * Abstract pair of builders: a subclass turns either a card model or a card action into the View
 * shown for it, using the given Activity.
 */
package com.ralrobex.spaceplus.main.splashcard.factory;

import android.app.Activity;
import android.view.View;

import com.ralrobex.spaceplus.main.splashcard.action.CardAction;
import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;

/**
 * Builds the view of a card from its model or its action.
 */
public abstract class CardViewFactory {

    public abstract View createView(Activity activity, BaseCardModel model);

    public abstract View createView(Activity activity, CardAction action);
}
