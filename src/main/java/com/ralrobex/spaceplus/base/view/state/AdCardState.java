/*
 * Static flags shared between the setting card taps that set them and the page that reads them on
 * return; nothing here clears them, so the reader must reset them.
 */
package com.ralrobex.spaceplus.base.view.state;

/**
 * What the result page must redo when it comes back to the front: replay the entrance animation
 * (a boost card asked for accessibility), refresh the card at refreshPosition (a setting card
 * opened its settings), or refresh all cards (an ad card was clicked).
 */
public class AdCardState {
    public static boolean playEntrance = false;
    public static boolean needRefresh = false;
    /**
     * Starts at -1, the same value getAdapterPosition gives for a holder that has left its
     * adapter.
     */
    public static int refreshPosition = -1;
    public static boolean needClickRefresh = false;
}
