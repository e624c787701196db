/*
 * Parcelable record of a clean's outcome: two ints and a string, written and read in the fixed
 * order resultCode, processId, process. CREATOR turns a Parcel back into an instance through the
 * protected constructor.
 */
package com.ralrobex.spaceplus.junk.sysclean.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * End of a clean: the result code, the process of the last ROM run and the error trail.
 */
public class ResultInfo implements Parcelable {
    public int resultCode;
    public int processId;
    public String process;

    public ResultInfo(int resultCode, int processId, String process) {
        this.resultCode = resultCode;
        this.processId = processId;
        this.process = process;
    }

    /**
     * Mirrors writeToParcel exactly; reading the string before the ints would misalign every later
     * value in the Parcel.
     */
    protected ResultInfo(Parcel in) {
        resultCode = in.readInt();
        processId = in.readInt();
        process = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeInt(processId);
        dest.writeString(process);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultInfo> CREATOR = new Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel in) {
            return new ResultInfo(in);
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };
}
