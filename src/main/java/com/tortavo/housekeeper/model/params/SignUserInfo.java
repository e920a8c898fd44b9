/*
 * Tenant details passed between screens as a Parcelable, with a nested UserPic holding three photo
 * paths. The Parcel constructor must read fields in exactly the order writeToParcel writes them:
 * name, credential type, credential number, gender, mobile, house type, photos. UserPic follows
 * the same rule for its three strings, and a change to one side that is not mirrored on the other
 * shifts every later value. checkEmpty decides whether the required text and chosen codes are
 * present, and the two desc getters turn the stored codes into text through Const.
 */
package com.tortavo.housekeeper.model.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortavo.framework.model.Const;
import com.tortavo.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约的租客信息
 */
public class SignUserInfo implements Parcelable {
    public String tenant_name;
    /**
     * 1-based index into Const.CREDENTIAL_TYPE; 0 means not chosen yet.
     */
    public int certificate_type;
    public String certificate_code;
    /**
     * 1-based index into Const.GENDER_TYPE; 0 means not chosen yet.
     */
    public int gender;
    public String mobile;
    public int house_type;
    /**
     * Starts as an empty holder, so a newly built object can take photos through setPics without a
     * null check; after unparceling it holds whatever was written.
     */
    public UserPic user_pic = new UserPic();

    public SignUserInfo() {
    }

    protected SignUserInfo(Parcel in) {
        this.tenant_name = in.readString();
        this.certificate_type = in.readInt();
        this.certificate_code = in.readString();
        this.gender = in.readInt();
        this.mobile = in.readString();
        this.house_type = in.readInt();
        // Passes UserPic's class loader so the nested Parcelable's CREATOR can be found when
        // unmarshalling.
        this.user_pic = in.readParcelable(UserPic.class.getClassLoader());
    }

    public String getGenderDesc() {
        // Passes the raw stored code, 0 included, straight to Const; no range check happens here.
        return Const.INSTANCE.getGenderDesc(gender);
    }

    public String getCardDesc() {
        return Const.INSTANCE.getCardDesc(certificate_type);
    }

    /**
     * True if name, gender, credential type or credential number is missing; the photos are
     * optional.
     */
    public boolean checkEmpty() {
        // mobile and house_type are not checked, so an object with only name, gender, credential
        // type and number set gets false here; a negative code counts as not chosen, like 0.
        return StringUtils.isEmptyOrBlank(tenant_name) ||
                gender <= 0 ||
                certificate_type <= 0 ||
                StringUtils.isEmptyOrBlank(certificate_code);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tenant_name);
        dest.writeInt(this.certificate_type);
        dest.writeString(this.certificate_code);
        dest.writeInt(this.gender);
        dest.writeString(this.mobile);
        dest.writeInt(this.house_type);
        dest.writeParcelable(this.user_pic, flags);
    }

    /**
     * Android looks up this static field by name when it recreates the object from a Parcel.
     */
    public static final Parcelable.Creator<SignUserInfo> CREATOR = new Parcelable.Creator<SignUserInfo>() {
        @Override
        public SignUserInfo createFromParcel(Parcel source) {
            return new SignUserInfo(source);
        }

        @Override
        public SignUserInfo[] newArray(int size) {
            return new SignUserInfo[size];
        }
    };

    public static class UserPic implements Parcelable {
        public String img_right;
        public String img_reverse;
        public String img_hand_on;

        public UserPic() {
        }

        protected UserPic(Parcel in) {
            this.img_right = in.readString();
            this.img_reverse = in.readString();
            this.img_hand_on = in.readString();
        }

        /**
         * Always right, reverse, hand-on, in the order setPics reads back; a missing photo is ""
         * so every slot keeps its position.
         */
        public List<String> getPics() {
            // Example: with only img_reverse set, the list is "", reverse, "".
            List<String> list = new ArrayList<>();
            list.add(img_right == null ? "" : img_right);
            list.add(img_reverse == null ? "" : img_reverse);
            list.add(img_hand_on == null ? "" : img_hand_on);
            return list;
        }

        /**
         * Fills the photos by position; a shorter list leaves the remaining photos unchanged.
         */
        public void setPics(List<String> list) {
            // Feeding back a list from getPics stores "" where a photo was null, so a round trip
            // does not restore the nulls.
            if (list.size() > 0) {
                img_right = list.get(0);
            }
            if (list.size() > 1) {
                img_reverse = list.get(1);
            }
            if (list.size() > 2) {
                img_hand_on = list.get(2);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order the Parcel constructor reads: right, reverse, hand-on.
            dest.writeString(this.img_right);
            dest.writeString(this.img_reverse);
            dest.writeString(this.img_hand_on);
        }

        public static final Creator<UserPic> CREATOR = new Creator<UserPic>() {
            @Override
            public UserPic createFromParcel(Parcel source) {
                return new UserPic(source);
            }

            @Override
            public UserPic[] newArray(int size) {
                return new UserPic[size];
            }
        };
    }
}
