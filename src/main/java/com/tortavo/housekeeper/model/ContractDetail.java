/*
 * Describes one contract as BaseModel data. ContractData holds tenant identity, contract dates and
 * status, rent, fees and deposit as doubles, payment terms, finance fields, and a nested
 * HouseInfoBean with community name and address. getFinanceDesc builds a one-line finance summary
 * from the finance fields.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;
import com.braratro.framework.util.DateFormatter;

import java.util.List;

public class ContractDetail extends BaseModel<ContractDetail.ContractData> {
    public static class ContractData {

        public String contract_code;
        public String account_name;
        /**
         * account_mobile is a long here, while the other models hold mobile numbers as strings.
         */
        public long account_mobile;
        public int card_type;
        public String card_id;
        public long start_time;
        public long end_time;
        public long actual_end_date;
        public int contract_status;
        public double rental;
        public double service_fee;
        public double net_fee;
        public double deposit;
        public String promotion_name;
        public int payment_month;
        public int deposit_month;
        public String store_name;
        public String remark;
        public long sign_time;
        public long finance_id;
        public String finance_name;
        public String finance_months;
        public long finance_start_time;
        public long finance_end_time;
        public String finance_desc;

        public HouseInfoBean house_info;
        public List<String> contract_imgs;
        public String house_code;
        public int gender;
        
        public double show_deposit;
        
        /**
         * Concatenates the name, the months and a formatted start and end, multiplying each long
         * time by 1000 first. For example, a finance_start_time of 1,700,000,000 reaches the
         * formatter as 1,700,000,000,000. A null finance_name or finance_months is appended as the
         * text null.
         */
        public String getFinanceDesc() {
            return this.finance_name + "(" +
                    this.finance_months + "期，" +
                    DateFormatter.instance.formatDate(this.finance_start_time * 1000L) +
                    " - " +
                    DateFormatter.instance.formatDate(this.finance_end_time * 1000L) +
                    ")";
        }

        public static class HouseInfoBean {
            public String community_name;
            public String community_addr;
        }
    }
}
