/*
 * Checked exception whose message and errorCode are both fixed at construction and cannot change
 * afterwards.
 */
package com.ralrobex.spaceplus.junk.sysclean.exception;

/**
 * A clean step failed; errorCode is the result code reported for it.
 */
public class ExecuteException extends Exception {
    public final int errorCode;

    public ExecuteException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
