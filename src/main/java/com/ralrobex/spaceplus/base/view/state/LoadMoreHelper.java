/*
 * Holds one status code, set through create or setStatus; it is volatile so that a status written
 * by a loading thread is seen by the UI thread.
 */
package com.ralrobex.spaceplus.base.view.state;

/**
 * State of the news feed's load-more: 0 idle, 1 ready (or offline), 2 loading, 3 no more news,
 * 4 failed (a reload is pending), 5 loaded.
 */
public class LoadMoreHelper {
    private volatile int status;

    public static LoadMoreHelper create(int status) {
        LoadMoreHelper helper = new LoadMoreHelper();
        helper.status = status;
        return helper;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** A failed load waits to be retried. */
    public boolean isPending() {
        // Only status 4 counts as pending; every other code, including 2 (loading), answers false.
        return status == 4;
    }
}
