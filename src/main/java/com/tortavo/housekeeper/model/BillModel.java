/*
 * Binds BaseModel to BillData, whose bill_info list holds one BillInfoBean summary per bill.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

/**
 * 账单列表
 */
public class BillModel extends BaseModel<BillModel.BillData> {

    public static class BillData {
        public List<BillInfoBean> bill_info;

        /**
         * Each summary holds a subset of BillDetail's fields: codes and names, status,
         * calc_bill_day, long times and double amounts.
         */
        public static class BillInfoBean {

            public String bill_code;
            public String house_code;
            public String house_name;
            public String account_name;
            public String contract_code;

            public int bill_status;
            public int calc_bill_day;
            public long start_time;
            public long end_time;
            public double payable_amount;
            public double paid_amount;
            public double wait_to_pay;
        }
    }


}
