/*
 * Two public, mutable byte counts set by the constructor, with no check that available stays
 * within total.
 */
package com.ralrobex.spaceplus.main.bean;

/**
 * Storage space, in bytes.
 */
public class StorageSize {
    public long available;
    public long total;

    public StorageSize(long available, long total) {
        this.available = available;
        this.total = total;
    }
}
