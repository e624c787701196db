/*
 * Template for choosing a card. A subclass supplies the order of action keys, builds an action for
 * each key and decides when to hold cards back, and nextCard() combines these. Every call builds
 * fresh actions, so conditions are checked against the current state.
 */
package com.ralrobex.spaceplus.main.splashcard.strategy;

import com.ralrobex.spaceplus.main.splashcard.action.CardAction;

/**
 * Picks the card to show. shouldShow() true holds the cards back (daily limit reached, too soon
 * after install); otherwise the first action whose condition is met (isConditionMet() true: the
 * card may show) is the card, going round the priority order from getStartIndex().
 */
public abstract class CardStrategy {

    public abstract String[] getPriorityOrder();

    public abstract CardAction createAction(String actionKey, CardAction preAction);

    public abstract boolean shouldShow();

    /** Where in the priority order the search starts. */
    protected int getStartIndex() {
        return 0;
    }

    public CardAction nextCard() {
        if (shouldShow()) {
            return null;
        }
        String[] order = getPriorityOrder();
        if (order == null) {
            return null;
        }
        CardAction action = null;
        int start = getStartIndex();
        for (int i = 0; i < order.length; i++) {
            // The index wraps round: with 3 keys and start 2, keys are tried at 2, 0, 1.
            String key = order[(start + i) % order.length];
            CardAction next = createAction(key.trim(), action);
            // Unknown keys yield null and are skipped; the parent chain continues from the last
            // real action.
            if (next == null) {
                continue;
            }
            if (next.isConditionMet()) {
                return next;
            }
            action = next;
        }
        return null;
    }
}
