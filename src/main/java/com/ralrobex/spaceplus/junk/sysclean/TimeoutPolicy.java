package com.ralrobex.spaceplus.junk.sysclean;

/**
 * Delays, in ms, of the executor's watchdogs.
 */
interface TimeoutPolicy {
    /** How long to wait for the target screen after it is launched. */
    long getStartTimeout();

    /** How long one action may take. */
    long getExecuteTimeout();
}
