/*
 * Describes a house as listed to the user: code, address text, status, market price range as
 * strings, a booking flag and a community id. It is Parcelable, writing and reading its eight
 * string fields in one fixed order. Two helpers turn the flag into a label suffix and the
 * community id into a yes/no test.
 */
package com.tortavo.housekeeper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HouseInnerData implements Parcelable {
    public String house_code;//户id
    public String info;//房屋地址
    public String status_name;//房屋状态
    public String max_price;//房屋市场最高价
    public String min_price;//房屋市场最低价
    public String house_status;
    public String booking_flag = "0";//1：已下定 0：未下单
    public String community_id;//1000：特定公寓

    public HouseInnerData() {
    }

    protected HouseInnerData(Parcel in) {
        this.house_code = in.readString();
        this.info = in.readString();
        this.status_name = in.readString();
        this.max_price = in.readString();
        this.min_price = in.readString();
        this.house_status = in.readString();
        // If the sender wrote null, booking_flag becomes null here instead of the default "0", and
        // getBookingDesc still returns an empty label for it.
        this.booking_flag = in.readString();
        this.community_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.house_code);
        dest.writeString(this.info);
        dest.writeString(this.status_name);
        dest.writeString(this.max_price);
        dest.writeString(this.min_price);
        dest.writeString(this.house_status);
        dest.writeString(this.booking_flag);
        dest.writeString(this.community_id);
    }

    public static final Parcelable.Creator<HouseInnerData> CREATOR = new Parcelable.Creator<HouseInnerData>() {
        @Override
        public HouseInnerData createFromParcel(Parcel source) {
            return new HouseInnerData(source);
        }

        @Override
        public HouseInnerData[] newArray(int size) {
            return new HouseInnerData[size];
        }
    };

    /**
     * 已下定状态
     */
    public String getBookingDesc() {
        // TextUtils.equals handles a null flag without throwing and gives an empty string; only
        // "1" adds the suffix.
        return TextUtils.equals(booking_flag, "1") ? "（已下定）" : "";
    }

    /**
     * 是否是社区 1000 的公寓
     */
    public boolean isPuYu() {
        return TextUtils.equals(community_id, "1000");
    }
}
