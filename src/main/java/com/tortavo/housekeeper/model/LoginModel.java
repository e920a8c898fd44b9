/*
 * Login response model carrying account and session ids, auth type, bind flag and employee role;
 * @Keep keeps both classes from being shrunk or renamed.
 */
package com.tortavo.housekeeper.model;

import android.support.annotation.Keep;

import com.tortavo.framework.model.BaseModel;

@Keep
public class LoginModel extends BaseModel<LoginModel.AcountInfo> {

    @Keep
    public static class AcountInfo {
        public String account_id;
        public String session_id;
        public int auth_type;
        public int need_bind;
        public int employee_role;
    }
}
