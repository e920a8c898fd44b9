/*
 * Holds contract terms as public fields: start and end times, finance plan details, payment way,
 * promotion, money amounts, month counts, a note, a finance flag and contract images. It has no
 * logic beyond Parcelable, so it can be written into an Android Parcel and rebuilt, for example
 * inside SignInfo. The Parcel constructor and writeToParcel walk the same twenty-five values in
 * the same order; a Parcel holds no field names, so any mismatch shifts every later value.
 */
package com.tortavo.housekeeper.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SignContractInfo implements Parcelable {

    public long start_time;
    public long end_time;
    public int finance_type;
    public String finance_name;
    public int finance_month;
    public long finance_start_time;
    public long finance_end_time;
    /**
     * Starts at -1 instead of 0 on a new object; unparceling replaces it with whatever value was
     * written.
     */
    public long finance_id = -1;
    public String pay_way_desc;
    public String activity_name;
    /**
     * 收款方式
     */
    public int pay_way;
    public long promotion_id;
    public double rental;
    public double discount_rental;
    public double service_fee;
    public double deposit;
    public double down_payment_sustain;
    /**
     * 备注信息
     */
    public String mark;
    public int payment_month;
    public int deposit_month;
    public double finance_discount;
    public double promotion_amount;
    public double net_fee;

    /**
     * 是否有首付垫付
     */
    public boolean hasFinance;
    public List<String> contract_imgs;

    /**
     * Leaves every field at its default, so finance_id is -1 and contract_imgs is null until set.
     */
    public SignContractInfo() {

    }

    protected SignContractInfo(Parcel in) {
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.finance_type = in.readInt();
        this.finance_name = in.readString();
        this.finance_month = in.readInt();
        this.finance_start_time = in.readLong();
        this.finance_end_time = in.readLong();
        this.finance_id = in.readLong();
        this.pay_way_desc = in.readString();
        this.activity_name = in.readString();
        this.pay_way = in.readInt();
        this.promotion_id = in.readLong();
        this.rental = in.readDouble();
        this.discount_rental = in.readDouble();
        this.service_fee = in.readDouble();
        this.deposit = in.readDouble();
        this.down_payment_sustain = in.readDouble();
        this.mark = in.readString();
        this.payment_month = in.readInt();
        this.deposit_month = in.readInt();
        this.finance_discount = in.readDouble();
        this.promotion_amount = in.readDouble();
        this.net_fee = in.readDouble();
        // The flag travels as one byte, and any nonzero byte reads back as true.
        this.hasFinance = in.readByte() != 0;
        this.contract_imgs = in.createStringArrayList();
    }

    /**
     * Android finds this public static CREATOR by name when rebuilding a SignContractInfo,
     * including the nested one read in SignInfo.
     */
    public static final Creator<SignContractInfo> CREATOR = new Creator<SignContractInfo>() {
        @Override
        public SignContractInfo createFromParcel(Parcel in) {
            return new SignContractInfo(in);
        }

        @Override
        public SignContractInfo[] newArray(int size) {
            return new SignContractInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: times and finance data first,
        // then the amounts, with hasFinance and the image list last.
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeInt(this.finance_type);
        dest.writeString(this.finance_name);
        dest.writeInt(this.finance_month);
        dest.writeLong(this.finance_start_time);
        dest.writeLong(this.finance_end_time);
        dest.writeLong(this.finance_id);
        dest.writeString(this.pay_way_desc);
        dest.writeString(this.activity_name);
        dest.writeInt(this.pay_way);
        dest.writeLong(this.promotion_id);
        dest.writeDouble(this.rental);
        dest.writeDouble(this.discount_rental);
        dest.writeDouble(this.service_fee);
        dest.writeDouble(this.deposit);
        dest.writeDouble(this.down_payment_sustain);
        dest.writeString(this.mark);
        dest.writeInt(this.payment_month);
        dest.writeInt(this.deposit_month);
        dest.writeDouble(this.finance_discount);
        dest.writeDouble(this.promotion_amount);
        dest.writeDouble(this.net_fee);
        dest.writeByte(this.hasFinance ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.contract_imgs);
    }
}
