/*
 * Holds one house record as the typed payload of a BaseModel response: DataBean carries type, rent
 * and status codes, store and community names, house codes and a list of image addresses. DataBean
 * is Parcelable, so it can be put into an Intent or Bundle. writeToParcel writes its ten fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.tortavo.housekeeper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class HouseInfo extends BaseModel<HouseInfo.DataBean> {


    public static class DataBean implements Parcelable {

       public int house_type;
       public int rent_type;
       public String store_name;
       public String community_name;
       public String community_addr;
       public String house_code;
       public String house_no;
       public List<String> show_imgs;
       public int house_status;
       public String status_name;

        public DataBean() {
        }



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Parcel constructor exactly. Adding, removing or
            // reordering a field on one side only shifts every later read onto the wrong value.
            dest.writeInt(this.house_type);
            dest.writeInt(this.rent_type);
            dest.writeString(this.store_name);
            dest.writeString(this.community_name);
            dest.writeString(this.community_addr);
            dest.writeString(this.house_code);
            dest.writeString(this.house_no);
            dest.writeStringList(this.show_imgs);
            dest.writeInt(this.house_status);
            dest.writeString(this.status_name);
        }

        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        protected DataBean(Parcel in) {
            this.house_type = in.readInt();
            this.rent_type = in.readInt();
            this.store_name = in.readString();
            this.community_name = in.readString();
            this.community_addr = in.readString();
            this.house_code = in.readString();
            this.house_no = in.readString();
            // createStringArrayList pairs with writeStringList above and gives an ArrayList, or
            // null when a null list was written.
            this.show_imgs = in.createStringArrayList();
            this.house_status = in.readInt();
            this.status_name = in.readString();
        }
    }
}
