/*
 * Single-method callback that FestivalDialog invokes from its dismiss listener.
 */
package com.ralrobex.spaceplus.main.festival.view;

/**
 * Told when the festival dialog closes.
 */
public interface FestivalDialogListener {
    void onDialogClosed();
}
