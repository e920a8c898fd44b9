/*
 * Describes an employee: ids, names, contact details, role, status, department, store scope and
 * address. It is Parcelable so it can be placed in an Intent or Bundle. writeToParcel and the
 * Parcel constructor, called by CREATOR, must walk the fourteen fields in the same order, because
 * int and string writes are mixed.
 */
package com.tortavo.housekeeper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Operator implements Parcelable{

    public int employee_id;
    public String employee_name;
    public String mobile ;
    public String email;
    public String real_name;
    public int gender;
    public String job_number;
    public int employee_role;
    public String role_name;
    public int account_id;
    public int employee_status;
    public int department_id;
    public int all_store;
    public String detail_address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and type of each write must mirror the constructor's reads. Writing an int
        // where a string is read, or skipping a field, corrupts every field after it.
        dest.writeInt(this.employee_id);
        dest.writeString(this.employee_name);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.real_name);
        dest.writeInt(this.gender);
        dest.writeString(this.job_number);
        dest.writeInt(this.employee_role);
        dest.writeString(this.role_name);
        dest.writeInt(this.account_id);
        dest.writeInt(this.employee_status);
        dest.writeInt(this.department_id);
        dest.writeInt(this.all_store);
        dest.writeString(this.detail_address);
    }

    public Operator() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a field added there must
     * be added here at the same position.
     */
    protected Operator(Parcel in) {
        this.employee_id = in.readInt();
        this.employee_name = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.real_name = in.readString();
        this.gender = in.readInt();
        this.job_number = in.readString();
        this.employee_role = in.readInt();
        this.role_name = in.readString();
        this.account_id = in.readInt();
        this.employee_status = in.readInt();
        this.department_id = in.readInt();
        this.all_store = in.readInt();
        this.detail_address = in.readString();
    }

    public static final Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<Operator>() {
        @Override
        public Operator createFromParcel(Parcel source) {
            return new Operator(source);
        }

        @Override
        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };
}
