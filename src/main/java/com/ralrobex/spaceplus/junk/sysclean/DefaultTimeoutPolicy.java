/*
 * Fixed watchdog delays: 8 seconds to reach the target screen after launch, and 10 seconds for
 * each action.
 */
package com.ralrobex.spaceplus.junk.sysclean;

class DefaultTimeoutPolicy implements TimeoutPolicy {
    static final long START_TIMEOUT = 8000L;
    static final long EXECUTE_TIMEOUT = 10000L;

    @Override
    public long getStartTimeout() {
        return START_TIMEOUT;
    }

    @Override
    public long getExecuteTimeout() {
        return EXECUTE_TIMEOUT;
    }
}
