/*
 * Holds contact, amount, house and payment details plus two completeness checks, each returning
 * true when a required value is missing. checkPuYuEmpty also demands a paid serial number and paid
 * images, while checkNormalEmpty needs only name, phone and a positive presign_time.
 */
package com.tortavo.housekeeper.model.params;

import com.tortavo.framework.util.CollectionUtils;
import com.tortavo.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建预定信息
 */

public class CreateBookingParams {

    /**
     * 联系人姓名
     */
    public String account_name;
    /**
     * 联系人手机号
     */
    public String account_phone;
    /**
     * 收款金额
     */
    public double booking_amount;
    /**
     * 房源编号
     */
    public String house_code;

    public String paid_serialno;
    /**
     * 预签约时间
     */
    public long presign_time;

    /**
     * Starts as an empty list, so a new object fails checkPuYuEmpty until images are added.
     */
    public List<String> paid_imgs = new ArrayList<>();

    public boolean checkPuYuEmpty() {
        return StringUtils.isEmptyOrBlank(account_name) ||
                StringUtils.isEmptyOrBlank(account_phone) ||
                StringUtils.isEmptyOrBlank(paid_serialno) ||
                presign_time <= 0 ||
                CollectionUtils.isEmptyCollection(paid_imgs);
    }

    /**
     * Returns a boxed Boolean from the same kind of test; booking_amount and house_code are
     * checked by neither method.
     */
    public Boolean checkNormalEmpty() {
        return StringUtils.isEmptyOrBlank(account_name) ||
                StringUtils.isEmptyOrBlank(account_phone) ||
                presign_time <= 0;
    }
}
