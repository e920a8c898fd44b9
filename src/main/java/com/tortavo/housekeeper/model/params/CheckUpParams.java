/*
 * Holds a contract code, a set of money amounts as doubles, a reason type and an image list, and
 * can be passed through an Android Parcel. getTotalFee sums ten of the amount fields with
 * BigDecimal and rounds the result to two places. writeToParcel and the Parcel constructor must
 * list the fourteen fields in the same order, because a Parcel is read back by position only.
 */
package com.tortavo.housekeeper.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class CheckUpParams implements Parcelable {

    public String contract_code;
    public double rental;
    public double water_amount;
    public double electric_amount;
    public double gas_amount;
    public double deposit;
    public double loss_amount;
    public double promotionrecover;
    public double penalbond;
    public double service_fee;
    public double total_amount;
    public double net_fee;
    public int change_reasontype;
    public List<String> change_imgs;

    /**
     * Adds rental, water, electric, gas, deposit, loss_amount, promotionrecover, penalbond,
     * service_fee and net_fee; total_amount is not part of the sum. Each double goes through
     * String.valueOf first, so BigDecimal sees its short decimal text and 0.1 stays 0.1 rather
     * than the binary expansion of the double. Example: rental 1000.1 and water 20.255 give
     * 1020.355, which HALF_UP rounds to 1020.36.
     */
    public double getTotalFee() {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(rental));
        BigDecimal add = bigDecimal.add(new BigDecimal(String.valueOf(water_amount)));
        // Only the final setScale(2) rounds the sum.
        add = add.add(new BigDecimal(String.valueOf(electric_amount)));
        add = add.add(new BigDecimal(String.valueOf(gas_amount)));
        add = add.add(new BigDecimal(String.valueOf(deposit)));
        add = add.add(new BigDecimal(String.valueOf(loss_amount)));
        add = add.add(new BigDecimal(String.valueOf(promotionrecover)));
        add = add.add(new BigDecimal(String.valueOf(penalbond)));
        add = add.add(new BigDecimal(String.valueOf(service_fee)));
        add = add.add(new BigDecimal(String.valueOf(net_fee)));

        return add.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one by one;
     * changing either side alone misaligns every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contract_code);
        dest.writeDouble(this.rental);
        dest.writeDouble(this.water_amount);
        dest.writeDouble(this.electric_amount);
        dest.writeDouble(this.gas_amount);
        dest.writeDouble(this.deposit);
        dest.writeDouble(this.loss_amount);
        dest.writeDouble(this.promotionrecover);
        dest.writeDouble(this.penalbond);
        dest.writeDouble(this.service_fee);
        dest.writeDouble(this.total_amount);
        dest.writeDouble(this.net_fee);
        dest.writeInt(this.change_reasontype);
        dest.writeStringList(this.change_imgs);
    }

    public CheckUpParams() {
    }

    protected CheckUpParams(Parcel in) {
        this.contract_code = in.readString();
        this.rental = in.readDouble();
        this.water_amount = in.readDouble();
        this.electric_amount = in.readDouble();
        this.gas_amount = in.readDouble();
        this.deposit = in.readDouble();
        this.loss_amount = in.readDouble();
        this.promotionrecover = in.readDouble();
        this.penalbond = in.readDouble();
        this.service_fee = in.readDouble();
        this.total_amount = in.readDouble();
        this.net_fee = in.readDouble();
        this.change_reasontype = in.readInt();
        // Pairs with writeStringList above to rebuild the image list.
        this.change_imgs = in.createStringArrayList();
    }

    public static final Parcelable.Creator<CheckUpParams> CREATOR = new Parcelable.Creator<CheckUpParams>() {
        @Override
        public CheckUpParams createFromParcel(Parcel source) {
            return new CheckUpParams(source);
        }

        @Override
        public CheckUpParams[] newArray(int size) {
            return new CheckUpParams[size];
        }
    };
}
