package com.ralrobex.spaceplus.screenlock.event;

/**
 * Posted on the EventBus when a screen lock or smart charge setting changes.
 */
public class ScreenLockChangedEvent {
}
