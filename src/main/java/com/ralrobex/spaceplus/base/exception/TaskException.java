/*
 * Checked exception whose message says why a request's answer was turned down, such as an HTTP
 * status or a non-zero code.
 */
package com.ralrobex.spaceplus.base.exception;

/**
 * A request's answer that the task cannot use.
 */
public class TaskException extends Exception {
    public TaskException(String message) {
        super(message);
    }
}
