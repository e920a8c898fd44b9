/*
 * Binds BaseModel to a list of ApplyData records. Each record holds its codes, status and type
 * ints, the names of the people involved, and apply_time as a long.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class ApplyListModel extends BaseModel<List<ApplyListModel.ApplyData>> {
    public static class ApplyData {
        public long apply_time;
        public int apply_status;
        public String operator_name;
        public String account_name;
        public int apply_type;
        public String new_contract_code;
        public String community_name;
        public String closeer_name;
        public String auditor_name;
        public String contract_code;
        public String account_mobile;
        public String apply_code;
        public String house_code;
    }
}
