/*
 * Base of every card action. Subclasses decide whether their card may show and build its model,
 * and CardStrategy links them through the parent field as it walks the priority order.
 */
package com.ralrobex.spaceplus.main.splashcard.action;

import com.ralrobex.spaceplus.main.splashcard.data.BaseCardModel;

/**
 * One card in a strategy's priority order. Actions are created in that order, each knowing the one
 * created before it. isConditionMet() true means the card may be shown now.
 */
public abstract class CardAction {
    /**
     * The last action tried before this one, or null for the first.
     */
    protected final CardAction parent;

    protected CardAction(CardAction parent) {
        this.parent = parent;
    }

    public CardAction getParent() {
        return parent;
    }

    public abstract BaseCardModel getCardModel();

    public abstract boolean isConditionMet();

    /**
     * The user acted on the card: a null model is skip, the card's model is use.
     */
    public void onAction(BaseCardModel model) {
    }
}
