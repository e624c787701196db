/*
 * Parcelable holder of a ROM id, a process number and an ordered action list. The two ints go
 * first and the list last, and the Parcel constructor reads them back in the same order.
 */
package com.ralrobex.spaceplus.junk.sysclean.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The clean actions of one ROM process (screen flow), run in order.
 */
public class RomInfo implements Parcelable {
    public int id;
    public int process;
    /**
     * Initialized here so the list is never null, even for an instance made with the no-argument
     * constructor.
     */
    public List<ActionInfo> actions = new ArrayList<ActionInfo>();

    public RomInfo() {
    }

    protected RomInfo(Parcel in) {
        id = in.readInt();
        process = in.readInt();
        // readTypedList fills a list that must already exist; the field initializer runs before
        // this body, so actions is ready here.
        in.readTypedList(actions, ActionInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(process);
        dest.writeTypedList(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RomInfo> CREATOR = new Creator<RomInfo>() {
        @Override
        public RomInfo createFromParcel(Parcel in) {
            return new RomInfo(in);
        }

        @Override
        public RomInfo[] newArray(int size) {
            return new RomInfo[size];
        }
    };
}
