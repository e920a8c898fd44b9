/*
 * Collects a customer's contact, address, source, store, community, layout and search details as
 * public fields, and check() validates them before use. Addresses, store, community and layout are
 * held as long ids beside optional name strings.
 */
package com.tortavo.housekeeper.model.params;

import com.tortavo.framework.util.PhoneUtils;
import com.tortavo.framework.util.StringUtils;
import com.tortavo.framework.util.ToastUtils;

public class CustomerParams {
    public String account_name;
    public String account_mobile;

    /**
     * 性别,1.男 2.女
     */
    public int gender;
    public long addr_busi;
    public long addr_region;
    public long addr_city;
    public int channel_id;
    public String remark;

    public long store_id;
    public String store_name;

    public long community_id;
    public String community_name;

    public long layout_id;
    public String layout_name;

    public int live_num;
    public long endfind_time;
    public int consult_result;

    /**
     * Tests the fields in a fixed order and stops at the first failure, showing one short toast
     * for it and returning false; true comes back only when all ten tests pass. The mobile must be
     * non-blank and pass PhoneUtils.isPhoneNumber, and each numeric field counts as missing when
     * zero or negative. addr_region, addr_city, remark, layout_id and the name strings are not
     * checked. Example: a valid mobile, a blank account_name and gender 0 show only the name
     * message and return false.
     */
    public boolean check() {
        if (StringUtils.isEmptyOrBlank(account_mobile) || !PhoneUtils.isPhoneNumber(account_mobile)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7\u7801");
        } else if (StringUtils.isEmptyOrBlank(account_name)) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u5ba2\u6237\u59d3\u540d");
        } else if (gender <= 0) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u5ba2\u6237\u6027\u522b");
        } else if (addr_busi <= 0) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u5ba2\u6237\u4e0a\u73ed\u5730\u5740");
        } else if (channel_id <= 0) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u5ba2\u6237\u6765\u6e90");
        } else if (store_id <= 0) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u5165\u4f4f\u95e8\u5e97");
        } else if (community_id <= 0) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u5c0f\u533a");
        } else if (live_num <= 0) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u5165\u4f4f\u4eba\u6570");
        } else if (endfind_time <= 0) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u622a\u6b62\u627e\u623f\u65f6\u95f4");
        } else if (consult_result <= 0) {
            ToastUtils.showShort("\u8bf7\u9009\u62e9\u4e1a\u52a1\u7c7b\u578b");
        } else {
            return true;
        }
        return false;
    }
}
