/*
 * Describes one settings-screen step for the clean executor. It is Parcelable so it can travel
 * with the ROM lists sent to the broker. The Parcel constructor and writeToParcel must list the
 * fields in the same order, so a field added to one must be added to the other at the same place.
 */
package com.ralrobex.spaceplus.junk.sysclean.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One step on a ROM's settings screen: the node to find (by Settings string-resource name, view
 * id, then texts, then by scrolling) and click.
 */
public class ActionInfo implements Parcelable {
    public int id;
    public String actionName;
    /** Name of a string resource of com.android.settings (or "android") whose label is looked for. */
    public String stringIdName;
    public String viewId;
    public List<String> findTexts = new ArrayList<String>();
    /** Index among the nodes found by text. */
    public int findTextIndex;
    /** Index among the nodes found by string resource or view id. */
    public int index;
    public int scrollTimes;
    /** Wait for a new window of the target package before this step. */
    public boolean needWaitWindow;

    public ActionInfo() {
    }

    protected ActionInfo(Parcel in) {
        id = in.readInt();
        actionName = in.readString();
        stringIdName = in.readString();
        viewId = in.readString();
        // Reads into the list that the field initializer created.
        in.readStringList(findTexts);
        findTextIndex = in.readInt();
        index = in.readInt();
        scrollTimes = in.readInt();
        // The boolean travels as 1 or 0.
        needWaitWindow = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(actionName);
        dest.writeString(stringIdName);
        dest.writeString(viewId);
        dest.writeStringList(findTexts);
        dest.writeInt(findTextIndex);
        dest.writeInt(index);
        dest.writeInt(scrollTimes);
        dest.writeInt(needWaitWindow ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are held inside.
        return 0;
    }

    public static final Creator<ActionInfo> CREATOR = new Creator<ActionInfo>() {
        @Override
        public ActionInfo createFromParcel(Parcel in) {
            return new ActionInfo(in);
        }

        @Override
        public ActionInfo[] newArray(int size) {
            return new ActionInfo[size];
        }
    };
}
