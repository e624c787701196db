/*
 * Checked exception pairing a message with an errorCode that is set once and read from a public
 * field.
 */
package com.ralrobex.spaceplus.junk.sysclean.exception;

/**
 * The accessibility service the clean needs is not connected.
 */
public class AuthorException extends Exception {
    public final int errorCode;

    public AuthorException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
