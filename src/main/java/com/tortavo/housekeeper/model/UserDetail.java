/*
 * Response model for an employee profile: identity, contact, role, status and address, an avatar
 * string, and the stores linked to the employee as id and name pairs.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class UserDetail extends BaseModel<UserDetail.DataBean> {


    public static class DataBean {

        public int employee_id;
        public String employee_name;
        public String mobile;
        public String email;
        public String real_name;
        public int gender;//性别 0未填写，1男，2女
        public String job_number;
        public int employee_role;
        public String role_name;
        public int account_id;
        public int employee_status;
        public int all_store;
        public String detail_address;
        /**
         * Starts as an empty string rather than null when nothing overwrites it.
         */
        public String avatar = "";
        public List<StoresInfo> stores;
    }

    public static class StoresInfo {
        public int store_id;
        public String store_name;
    }
}
