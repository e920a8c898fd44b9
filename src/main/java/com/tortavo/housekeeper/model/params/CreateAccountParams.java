/*
 * Three public fields, a name, an int gender and a mobile, with no checks of their own.
 */
package com.tortavo.housekeeper.model.params;

/**
 * 创建账户参数
 */

public class CreateAccountParams {
    /**
     * 客户姓名
     */
    public String real_name;
    public int gender;
    /**
     * 客户手机号
     */
    public String mobile;
}
