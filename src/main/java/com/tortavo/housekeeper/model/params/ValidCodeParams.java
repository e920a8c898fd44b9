/*
 * Holds one public mobile string, filled in by its constructor.
 */
package com.tortavo.housekeeper.model.params;

/**
 * 发送验证码
 */
public class ValidCodeParams {
    public String mobile;

    public ValidCodeParams(String mobile) {
        this.mobile = mobile;
    }
}
