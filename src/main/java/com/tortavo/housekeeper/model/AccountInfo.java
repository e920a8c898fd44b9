/*
 * Carries a customer's account, identity and bank details as public fields and flattens them into
 * an Android Parcel so the object can be passed between components. writeToParcel and the Parcel
 * constructor must touch the fields in the same order and with matching types. CREATOR is the hook
 * the Parcelable framework calls to rebuild instances from a parcel.
 */
package com.tortavo.housekeeper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AccountInfo implements Parcelable {

    public int account_id;
    public String addr_detail;
    public String email;
    public int gender;
    public int birthday;
    public String mobile;
    public String real_name;
    public String card_id;
    public int card_type;
    public String account_name;
    public int bank_verify_status;
    public int bank_type;
    public String bank_account;
    public String bank_account_name;
    public String bank_branch;
    public String job_name;
    public int real_name_verify_status;
    /**
     * moblie is a separate field from mobile and is parcelled on its own. It is written last,
     * after card_imgs, not in its declaration position.
     */
    public String moblie;
    
    public String account_imgs;
    /**
     * card_imgs is written with writeStringList and rebuilt with createStringArrayList, so the
     * restored list is an ArrayList.
     */
    public List<String> card_imgs;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel's format. A new field needs a write here and a read at the
     * same position in the Parcel constructor. Without that, every later read picks up the wrong
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.account_id);
        dest.writeString(this.addr_detail);
        dest.writeString(this.email);
        dest.writeInt(this.gender);
        dest.writeInt(this.birthday);
        dest.writeString(this.mobile);
        dest.writeString(this.real_name);
        dest.writeString(this.card_id);
        dest.writeInt(this.card_type);
        dest.writeString(this.account_name);
        dest.writeInt(this.bank_verify_status);
        dest.writeInt(this.bank_type);
        dest.writeString(this.bank_account);
        dest.writeString(this.bank_account_name);
        dest.writeString(this.bank_branch);
        dest.writeString(this.job_name);
        dest.writeInt(this.real_name_verify_status);
        dest.writeString(this.account_imgs);
        dest.writeStringList(this.card_imgs);
        dest.writeString(this.moblie);
    }

    public AccountInfo() {
    }

    /**
     * Reads the values back in exactly the sequence writeToParcel wrote them, and is reached
     * through CREATOR.createFromParcel.
     */
    protected AccountInfo(Parcel in) {
        this.account_id = in.readInt();
        this.addr_detail = in.readString();
        this.email = in.readString();
        this.gender = in.readInt();
        this.birthday = in.readInt();
        this.mobile = in.readString();
        this.real_name = in.readString();
        this.card_id = in.readString();
        this.card_type = in.readInt();
        this.account_name = in.readString();
        this.bank_verify_status = in.readInt();
        this.bank_type = in.readInt();
        this.bank_account = in.readString();
        this.bank_account_name = in.readString();
        this.bank_branch = in.readString();
        this.job_name = in.readString();
        this.real_name_verify_status = in.readInt();
        this.account_imgs = in.readString();
        this.card_imgs = in.createStringArrayList();
        this.moblie = in.readString();
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new AccountInfo[size];
        }
    };
}
