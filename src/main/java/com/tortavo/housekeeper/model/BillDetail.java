/*
 * Describes one bill as BaseModel data. BillDetailData holds the bill's codes, status and type
 * ints, its amounts as doubles, and long start, end and paid times. It also holds nested lists of
 * DetailBean line items and PaymentRecordBean payments.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class BillDetail extends BaseModel<BillDetail.BillDetailData> {

    public static class BillDetailData {

        public String bill_code;
        public int bill_status;
        public int bill_type;
        public String contract_code;
        public int contract_type;
        /**
         * All money fields in this class are doubles, including the per-line and per-payment
         * amounts in the nested beans.
         */
        public double discount_amount;
        public double coupon_amount;
        public String community_name;
        public String community_addr;
        public String house_code;
        public String house_name;
        public String layout_name;
        public double paid_amount;
        public double wait_to_pay;
        public double payable_amount;
        public double total_amount;
        public long start_time;
        public long end_time;
        public String account_name;
        public String account_mobile;
        public String operator_name;
        public String finance_name;
        public String paid_serialno;
        public long paid_time;
        public int paid_mode;
        public List<String> paid_img;
        /**
         * Each DetailBean pairs amount with original_amount, and a numeric type with its type_name
         * text and a remark.
         */
        public List<DetailBean> detail;
        public int payment_month;
        public double rental;
        public int deposit_month;
        public int calc_bill_day;
        public String signcompany;
        public String store_name;
        /**
         * payment_record lists PaymentRecordBean entries, each with its own id, amount, business
         * order, mode text, description, long payment_time and account.
         */
        public List<PaymentRecordBean> payment_record;

        public static class DetailBean {

            public int type;
            public double amount;
            public double original_amount;
            public String type_name;
            public String remark;
        }

        public static class PaymentRecordBean {

            public String payment_id;
            public double amount;
            public String business_order;
            public String payment_mode_str;
            public String payment_desc;
            public long payment_time;
            public String payment_account;
        }
    }
}
