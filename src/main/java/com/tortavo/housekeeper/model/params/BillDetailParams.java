/*
 * Wraps a single bill_code string and implements Parcelable, so it can be written to an Android
 * Parcel and rebuilt from it.
 */
package com.tortavo.housekeeper.model.params;

import android.os.Parcel;
import android.os.Parcelable;

public class BillDetailParams implements Parcelable {
    public String bill_code;

    public BillDetailParams(String bill_code) {
        this.bill_code = bill_code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bill_code);
    }

    /**
     * Reads back the one string that writeToParcel wrote; any field added later must be written
     * and read in the same order.
     */
    protected BillDetailParams(Parcel in) {
        this.bill_code = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Parcelable.Creator<BillDetailParams> CREATOR = new Parcelable.Creator<BillDetailParams>() {
        @Override
        public BillDetailParams createFromParcel(Parcel source) {
            return new BillDetailParams(source);
        }

        @Override
        public BillDetailParams[] newArray(int size) {
            return new BillDetailParams[size];
        }
    };
}
