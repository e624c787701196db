/*
 * Mutable holder of two counters for the list header; both totals can be set outright, while the
 * locked count also moves by one as single apps are locked or unlocked.
 */
package com.ralsadex.applock.module.status;

/** The list header's counts: installed apps and protected (locked) ones. */
public class AppLockStatus {
    private int totalCount;
    private int lockedCount;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setLockedCount(int lockedCount) {
        this.lockedCount = lockedCount;
    }

    public void increaseLockedCount() {
        lockedCount++;
    }

    public void decreaseLockedCount() {
        // There is no lower bound: decreasing at zero gives -1.
        lockedCount--;
    }

    public int getInstalledCount() {
        return totalCount;
    }

    public int getProtectNumber() {
        return lockedCount;
    }
}
