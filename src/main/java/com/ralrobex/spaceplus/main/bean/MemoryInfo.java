/*
 * Two public, mutable byte counts with no check that available stays within total.
 */
package com.ralrobex.spaceplus.main.bean;

/**
 * Device memory, in bytes.
 */
public class MemoryInfo {
    public long available;
    public long total;

    public MemoryInfo(long available, long total) {
        this.available = available;
        this.total = total;
    }
}
