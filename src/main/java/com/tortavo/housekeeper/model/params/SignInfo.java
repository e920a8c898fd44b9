/*
 * Groups the room, user, contract and account parts into one Parcelable so the whole set can be
 * passed as a single object. Each part is written with writeParcelable and read back in the same
 * order.
 */
package com.tortavo.housekeeper.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortavo.housekeeper.model.AccountInfo;

public class SignInfo implements Parcelable {

    public SignRoomInfo roomInfo;
    public SignUserInfo userInfo;
    public SignContractInfo contractInfo;
    public AccountInfo accountInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.roomInfo, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.contractInfo, flags);
        dest.writeParcelable(this.accountInfo, flags);
    }

    public SignInfo() {
    }

    protected SignInfo(Parcel in) {
        // Each read needs the class loader of that part's type so the named Parcelable class can
        // be found; room, user, contract and account must stay in the write order.
        this.roomInfo = in.readParcelable(SignRoomInfo.class.getClassLoader());
        this.userInfo = in.readParcelable(SignUserInfo.class.getClassLoader());
        this.contractInfo = in.readParcelable(SignContractInfo.class.getClassLoader());
        this.accountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SignInfo> CREATOR = new Parcelable.Creator<SignInfo>() {
        @Override
        public SignInfo createFromParcel(Parcel source) {
            return new SignInfo(source);
        }

        @Override
        public SignInfo[] newArray(int size) {
            return new SignInfo[size];
        }
    };
}
