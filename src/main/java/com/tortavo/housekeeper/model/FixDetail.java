/*
 * One repair order in full: where it is, who applied and who handles it, the problem with its
 * images, the evaluation, times, and a list of MaintainLogsBean entries. FixDetailModel wraps it
 * as BaseModel data.
 */
package com.tortavo.housekeeper.model;

import java.util.List;

public class FixDetail {

    public int order_id;
    public String order_code;
    public int store_id;
    public int community_id;
    public String community_name;
    public int house_id;
    public String house_no;
    public String applier_name;
    public String applier_phone;
    public int status;// 状态
    public String problem_desc;// 问题描述
    public List<String> problem_imgs;
    public float evaluate_score;
    public String evaluate_desc;
    /**
     * Time fields are mixed. create_time and maintain_time are longs, while evaluate_time,
     * close_time, modify_time, operate_time and each log's create_time are ints.
     */
    public int evaluate_time;
    public int maintain_item;
    public int operator;
    public String operator_name;
    public String operator_phone;
    public String operator_avatar;
    public int close_time;
    public String full_address;
    public String address;// 公寓地址
    public int create_by;
    public long create_time;
    public int modify_by;
    public int modify_time;
    public String house_code;
    public String house_default_img;
    public int operate_time;
    public String contract_code;
    public int contract_id;
    public List<MaintainLogsBean> maintain_logs;

    /**
     * Each MaintainLogsBean is one maintenance entry with its service_man, time, result text and
     * images.
     */
    public static class MaintainLogsBean {

        public int order_id;
        public int create_by;
        public int create_time;
        public String service_man;
        public long maintain_time;
        public String maintain_result;
        public List<String> maintain_imgs;
    }
}
