/*
 * Carries the intent action and target package of a screen to open, as a Parcelable so it can be
 * passed between components. writeToParcel and the Parcel constructor move the two strings in one
 * fixed order, action then packageName, and CREATOR rebuilds instances through that constructor.
 */
package com.ralrobex.spaceplus.junk.sysclean.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The screen the executor opens before running the actions.
 */
public class IntentInfo implements Parcelable {
    public String action;
    public String packageName;

    public IntentInfo(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    /**
     * The AOSP storage settings screen, where cached data is cleared.
     */
    public static IntentInfo getDefault() {
        // Builds a new object on each call, so a caller that changes its public fields does not
        // alter the default anyone else gets.
        return new IntentInfo("android.settings.INTERNAL_STORAGE_SETTINGS", "com.android.settings");
    }

    /**
     * Must read in the order writeToParcel wrote; swapping the two reads would exchange action and
     * packageName.
     */
    protected IntentInfo(Parcel in) {
        action = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntentInfo> CREATOR = new Creator<IntentInfo>() {
        @Override
        public IntentInfo createFromParcel(Parcel in) {
            return new IntentInfo(in);
        }

        @Override
        public IntentInfo[] newArray(int size) {
            return new IntentInfo[size];
        }
    };
}
