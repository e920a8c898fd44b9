/*
 * Response model holding a user's account mobile, name and gender, plus a list of log entries that
 * record time, action, actor type, name and bill type.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class UserCrmInfo extends BaseModel<UserCrmInfo.UserCrmData> {

    public static class UserCrmData {
        public UserInfo user_info;
        public List<UserCrmLog> logs;
    }

    public static class UserInfo {
        public String account_mobile;
        public String account_name;
        public int gender;//1 : 男 2 : 女
    }

    public static class UserCrmLog {
        public String log_id;
        public String log_time;
        public String log_action;
        public int log_by;//1-系统为小助手
        public String log_name;
        public String bill_type;
    }
}
