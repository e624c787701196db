/*
 * Holds one app's data in two halves: the stored lock-row fields and the display state built for
 * the lock list. Several getters return the same field under a second name (getPackageName,
 * getName, isChecked, isPreselected). copyFrom overwrites every field from another instance.
 * Equality takes the package name and label together, while the hash uses the package name alone.
 */
package com.ralsadex.applockpubliclibrary.library.module.function.db.model;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.ref.SoftReference;

/**
 * An app as the lock list shows it (label, icon, lock state, sort weight) and as the lock table
 * stores it (pkgName, appType, lockTime, password).
 */
public class AppInfo {
    private String pkgName;
    private int appType;
    private long lockTime;
    private String password;

    private String label;
    private String description;
    private ApplicationInfo applicationInfo;
    /**
     * Held softly so the system can reclaim the icon under memory pressure. A caller must be ready
     * for a null reference or for get() to return null.
     */
    private SoftReference<Drawable> iconRef;
    private boolean locked;
    private boolean recommended;
    private boolean recentlyUsed;
    /**
     * Set from outside. Nothing in this class derives it from locked or recentlyUsed.
     */
    private int weight;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPackageName() {
        return pkgName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public long getLockTime() {
        return lockTime;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both count as no description.
     */
    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public SoftReference<Drawable> getIconRef() {
        return iconRef;
    }

    public void setIconRef(SoftReference<Drawable> iconRef) {
        this.iconRef = iconRef;
    }

    public boolean isLocked() {
        return locked;
    }

    /** The list's tick: the same as locked. */
    public boolean isChecked() {
        return locked;
    }

    /** Ticked before the user touches the list. */
    public boolean isPreselected() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isRecentlyUsed() {
        return recentlyUsed;
    }

    public void setRecentlyUsed(boolean recentlyUsed) {
        this.recentlyUsed = recentlyUsed;
    }

    /** Sort weight: 1 locked, 2 recently used, 3 the rest. */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Shallow and field-by-field, and other must be non-null. Afterwards both objects point at the
     * same ApplicationInfo and SoftReference, so clearing the icon through one clears it for both.
     */
    public void copyFrom(AppInfo other) {
        pkgName = other.pkgName;
        appType = other.appType;
        lockTime = other.lockTime;
        password = other.password;
        label = other.label;
        description = other.description;
        applicationInfo = other.applicationInfo;
        iconRef = other.iconRef;
        locked = other.locked;
        recommended = other.recommended;
        recentlyUsed = other.recentlyUsed;
        weight = other.weight;
    }

    /** One app entry: the same package under the same label. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo other = (AppInfo) o;
        // TextUtils.equals treats two nulls as equal, so entries with null package and null label
        // are equal. Subclass instances pass the instanceof test too. Example: package a.b with
        // labels Mail and Post gives two unequal entries with the same hash.
        return TextUtils.equals(pkgName, other.pkgName) && TextUtils.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        // This matches equals because equal entries always share pkgName. A null package hashes to
        // 0.
        return pkgName == null ? 0 : pkgName.hashCode();
    }
}
