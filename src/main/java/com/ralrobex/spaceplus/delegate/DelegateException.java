/*
 * Checked, message-only exception that ModuleDelegate throws when no case answers a call.
 */
package com.ralrobex.spaceplus.delegate;

/** A module call that no module answers, or that failed in the module. */
public class DelegateException extends Exception {
    public DelegateException(String message) {
        super(message);
    }
}
