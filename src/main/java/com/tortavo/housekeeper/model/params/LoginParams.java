/*
 * Holds a mobile number and SMS code, both set by the constructor, mobile first.
 */
package com.tortavo.housekeeper.model.params;

/**
 * 登录
 */

public class LoginParams {
    public String sms_code;
    public String mobile;

    public LoginParams(String mobile, String sms_code) {
        this.mobile = mobile;
        this.sms_code = sms_code;
    }

}
