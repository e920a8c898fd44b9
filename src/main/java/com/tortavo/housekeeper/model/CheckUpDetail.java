/*
 * Describes one checkout as BaseModel data. DetailData holds the contract's money amounts as
 * doubles, the change status and reason codes, the contract code, checkout_date and images. It
 * also holds a nested HouseInfoBean with house and tenant details.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class CheckUpDetail extends BaseModel<CheckUpDetail.DetailData> {


    public static class DetailData {

        public double deposit;
        public double net_fee;
        public double service_fee;
        public double rental;
        public double total_amount;
        public double electric_amount;
        public double gas_amount;
        public double water_amount;
        public double loss_amount;
        public double finance_penalbond;
        public double penalbond;
        public double promotionrecover;

        public int change_status;
        public int change_reasontype;
        public String contract_code;
        /**
         * checkout_date is an int here, while CheckUpItem holds checkout_date as a long.
         */
        public int checkout_date;
        public List<String> change_imgs;
        public HouseInfoBean house_info;

        public static class HouseInfoBean {
            public int house_id;
            public String house_name;
            public String house_pic;
            public long start_date;
            public long end_date;
            /**
             * rent_price is an int, unlike the double rental above.
             */
            public int rent_price;
            public String account_name;
            public String account_mobile;
            public String account_img;
        }
    }

}
