/*
 * Records house and store identifiers, an address, house and rent type codes, meter readings for
 * electricity, gas and water as strings, and a nested RoomPic with one photo per reading.
 * checkEmpty reports missing required data, and getEleTotal derives the electricity total from the
 * two split readings and stores it back in ele_total. Both types implement Parcelable with write
 * and read methods that must keep the same field order.
 */
package com.tortavo.housekeeper.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortavo.framework.util.CollectionUtils;
import com.tortavo.framework.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class SignRoomInfo implements Parcelable {


    /**
     * 手机号
     */
    public String mobile;
    public String house_code;
    public RoomPic room_imgs = new RoomPic();
    /**
     * The electricity readings start as empty strings, which getEleTotal relies on when it calls
     * isEmpty.
     */
    public String ele_peace = "";
    public String ele_valley = "";
    public String ele_total = "";
    public String gas;
    public String water;
    public String store_name;
    public String store_code;
    public String house_address;
    /**
     * 1: 普通房源, 2:定价房源, 3:包房, 4:中介房源
     */
    public int house_type;
    public int rent_type;

    public SignRoomInfo() {
    }

    protected SignRoomInfo(Parcel in) {
        this.mobile = in.readString();
        this.house_code = in.readString();
        this.room_imgs = in.readParcelable(RoomPic.class.getClassLoader());
        this.ele_peace = in.readString();
        this.ele_valley = in.readString();
        this.ele_total = in.readString();
        this.gas = in.readString();
        this.water = in.readString();
        this.store_name = in.readString();
        this.store_code = in.readString();
        this.house_address = in.readString();
        this.house_type = in.readInt();
        this.rent_type = in.readInt();
    }


    /**
     * Returns true when anything required is missing: a blank house code, any blank photo in
     * room_imgs, or a blank electricity, gas or water reading; store, address, mobile and type
     * fields are not checked.
     */
    public boolean checkEmpty() {
        return StringUtils.isEmptyOrBlank(house_code) ||
                room_imgs.checkEmpty() ||
                StringUtils.isEmptyOrBlank(ele_peace) ||
                StringUtils.isEmptyOrBlank(ele_total) ||
                StringUtils.isEmptyOrBlank(gas) ||
                StringUtils.isEmptyOrBlank(ele_valley) ||
                StringUtils.isEmptyOrBlank(water);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sums ele_peace and ele_valley, treating an empty one as zero, then returns the text and also
     * saves it in ele_total. When both are empty it returns an empty string and leaves ele_total
     * unchanged. Text that is not a number makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public String getEleTotal() {
        String ele_total = "";
        if (ele_peace.isEmpty() && ele_valley.isEmpty()) {
            return ele_total;
        } else {
            BigDecimal pace = null, valley = null;
            if (ele_peace.isEmpty()) {
                pace = new BigDecimal(0);
            }
            if (ele_valley.isEmpty()) {
                valley = new BigDecimal(0);
            }
            if (pace == null) {
                pace = new BigDecimal(ele_peace);
            }
            if (valley == null) {
                valley = new BigDecimal(ele_valley);
            }
            BigDecimal add = valley.add(pace);
            // A dot in either input picks the decimal path, HALF_UP to two places and then through
            // double, so "1.5" plus "2.5" gives "4.0" and "1.25" plus "2" gives "3.25". Without a
            // dot both are whole numbers, and intValue gives plain text: "120" plus "35" gives
            // "155".
            if ((ele_peace + ele_valley).contains(".")) {
                ele_total = String.valueOf(add.setScale(2, RoundingMode.HALF_UP).doubleValue());
            } else {
                ele_total = String.valueOf(add.intValue());
            }

            this.ele_total = ele_total;
            return ele_total;
        }
    }

    /**
     * Must mirror the Parcel constructor: mobile, house_code, room_imgs, the three electricity
     * readings, gas, water, store name and code, address, then the two type ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobile);
        dest.writeString(this.house_code);
        dest.writeParcelable(this.room_imgs, flags);
        dest.writeString(this.ele_peace);
        dest.writeString(this.ele_valley);
        dest.writeString(this.ele_total);
        dest.writeString(this.gas);
        dest.writeString(this.water);
        dest.writeString(this.store_name);
        dest.writeString(this.store_code);
        dest.writeString(this.house_address);
        dest.writeInt(this.house_type);
        dest.writeInt(this.rent_type);
    }

    public static final Parcelable.Creator<SignRoomInfo> CREATOR = new Parcelable.Creator<SignRoomInfo>() {
        @Override
        public SignRoomInfo createFromParcel(Parcel source) {
            return new SignRoomInfo(source);
        }

        @Override
        public SignRoomInfo[] newArray(int size) {
            return new SignRoomInfo[size];
        }
    };

    /**
     * Holds the photo strings for the five readings and can check them, list them and fill them
     * from a list.
     */
    public static class RoomPic implements Parcelable {
        public String ele_valley_pic;
        public String ele_peace_pic;
        public String ele_total_pic;
        public String water_pic;
        public String gas_pic;

        public RoomPic() {
        }

        protected RoomPic(Parcel in) {
            this.ele_valley_pic = in.readString();
            this.ele_peace_pic = in.readString();
            this.ele_total_pic = in.readString();
            this.water_pic = in.readString();
            this.gas_pic = in.readString();
        }

        /**
         * True when any of the five photos is blank.
         */
        public boolean checkEmpty() {
            return StringUtils.isEmptyOrBlank(ele_valley_pic) ||
                    StringUtils.isEmptyOrBlank(ele_peace_pic) ||
                    StringUtils.isEmptyOrBlank(ele_total_pic) ||
                    StringUtils.isEmptyOrBlank(water_pic) ||
                    StringUtils.isEmptyOrBlank(gas_pic);
        }

        /**
         * Always returns five entries in the order peace, valley, total, water, gas, nulls
         * included, which is the order setPics expects.
         */
        public List<String> getPics() {
            List<String> list = new ArrayList<>();
            list.add(ele_peace_pic);
            list.add(ele_valley_pic);
            list.add(ele_total_pic);
            list.add(water_pic);
            list.add(gas_pic);
            return list;
        }

        /**
         * Fills fields by position in the getPics order: index 0 peace, 1 valley, 2 total, 3
         * water, 4 gas. A shorter list leaves the later fields as they were, and extra entries are
         * ignored. Example: a three-item list sets only peace, valley and total.
         */
        public void setPics(List<String> list) {
            if (CollectionUtils.isNotEmptyCollection(list)) {
                ele_peace_pic = list.get(0);
                if (list.size() > 1) {
                    ele_valley_pic = list.get(1);
                }
                if (list.size() > 2) {
                    ele_total_pic = list.get(2);
                }
                if (list.size() > 3) {
                    water_pic = list.get(3);
                }
                if (list.size() > 4) {
                    gas_pic = list.get(4);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes valley before peace, unlike getPics, and the Parcel constructor reads in this
         * same order; the two must stay aligned.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ele_valley_pic);
            dest.writeString(this.ele_peace_pic);
            dest.writeString(this.ele_total_pic);
            dest.writeString(this.water_pic);
            dest.writeString(this.gas_pic);
        }

        public static final Creator<RoomPic> CREATOR = new Creator<RoomPic>() {
            @Override
            public RoomPic createFromParcel(Parcel source) {
                return new RoomPic(source);
            }

            @Override
            public RoomPic[] newArray(int size) {
                return new RoomPic[size];
            }
        };
    }
}
