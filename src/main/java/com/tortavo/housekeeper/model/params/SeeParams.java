/*
 * Plain fields: house code, a preorder_time long, a source channel id, gender and the tentant name
 * and phone, with no validation.
 */
package com.tortavo.housekeeper.model.params;

public class SeeParams {
    /**
     * 房源编码
     */
    public String house_code;
    /**
     * 预约时间
     */
    public long preorder_time;
    /**
     * 看房渠道字典
     */
    public int sourcechannel_id;
    /**
     * 性别
     */
    public int gender;
    /**
     * 租客姓名
     */
    public String tentant_name;
    /**
     * 租客手机号
     */
    public String tentant_phone;

}
