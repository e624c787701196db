/*
 * Public, mutable byte counts; the no-argument constructor leaves both at zero to be filled in
 * later.
 */
package com.ralrobex.spaceplus.main.bean;

/**
 * Size of one storage volume, in bytes.
 */
public class StorageInfo {
    public long allSize;
    public long freeSize;

    public StorageInfo() {
    }

    public StorageInfo(long allSize, long freeSize) {
        this.allSize = allSize;
        this.freeSize = freeSize;
    }
}
