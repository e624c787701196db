/*
 * Holds only the PresenceListener callback type; nothing here registers it or calls it.
 */
package com.ralrobex.spaceplus.screenlock.monitor;

public class PresenceListeners {

    public interface PresenceListener {
        void onPresent();
    }
}
