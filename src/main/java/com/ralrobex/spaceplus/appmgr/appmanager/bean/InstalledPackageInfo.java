/*
 * Holds an app's package name with a size in bytes.
 */
package com.ralrobex.spaceplus.appmgr.appmanager.bean;

/**
 * An installed app: its package and the size of its package file.
 */
public class InstalledPackageInfo {
    public String packageName;
    /**
     * The package file's size in bytes.
     */
    public long size;

    public InstalledPackageInfo(String packageName, long size) {
        this.packageName = packageName;
        this.size = size;
    }
}
