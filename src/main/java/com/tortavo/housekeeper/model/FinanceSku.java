/*
 * One option of a finance product, holding months, rate, rental discount, deposit and payment
 * months, and validity times. It is flattened into an Android Parcel so it can pass between
 * components. writeToParcel and the Parcel constructor must use the same order and types, and
 * CREATOR rebuilds instances for the framework.
 */
package com.tortavo.housekeeper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FinanceSku implements Parcelable {

    public long rate_id;
    public long finance_id;
    public int finance_months;
    public double finance_rate;
    public long start_time;
    public long end_time;
    public long deleted;
    public long create_time;
    public long modify_time;
    public long create_by;
    public String finance_name;
    public double rental_discount;
    public int deposit_month;
    public int payment_month;
    public int finance_first_month;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel order differs from declaration order: the ints and doubles come first, and
     * finance_name is written between modify_time and start_time. A new field needs a write here
     * and a read at the same position in the constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rate_id);
        dest.writeLong(this.finance_id);
        dest.writeInt(this.finance_months);
        dest.writeInt(this.deposit_month);
        dest.writeInt(this.payment_month);
        dest.writeInt(this.finance_first_month);
        dest.writeDouble(this.finance_rate);
        dest.writeDouble(this.rental_discount);
        dest.writeLong(this.deleted);
        dest.writeLong(this.create_by);
        dest.writeLong(this.create_time);
        dest.writeLong(this.modify_time);
        dest.writeString(this.finance_name);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
    }

    public FinanceSku() {
    }

    /**
     * Reads each value with the same type it was written with. Reading a long where a double was
     * written would misread that value and every value after it.
     */
    protected FinanceSku(Parcel in) {
        this.rate_id = in.readLong();
        this.finance_id = in.readLong();
        this.finance_months = in.readInt();
        this.deposit_month = in.readInt();
        this.payment_month = in.readInt();
        this.finance_first_month = in.readInt();
        this.finance_rate = in.readDouble();
        this.rental_discount = in.readDouble();
        this.deleted = in.readLong();
        this.create_by = in.readLong();
        this.create_time = in.readLong();
        this.modify_time = in.readLong();
        this.finance_name = in.readString();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
    }

    public static final Parcelable.Creator<FinanceSku> CREATOR = new Parcelable.Creator<FinanceSku>() {
        @Override
        public FinanceSku createFromParcel(Parcel source) {
            return new FinanceSku(source);
        }

        @Override
        public FinanceSku[] newArray(int size) {
            return new FinanceSku[size];
        }
    };
}
