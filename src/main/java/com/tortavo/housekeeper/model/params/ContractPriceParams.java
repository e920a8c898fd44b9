/*
 * Inputs for a price query: house code, deposit and payment month counts, start and end dates as
 * longs, two discount amounts and an account id.
 */
package com.tortavo.housekeeper.model.params;

public class ContractPriceParams {
    /**
     * 房源编号
     */
    public String house_code;
    public int deposit_month;
    public int payment_month;
    public long end_date;
    public long start_date;
    /**
     * 折扣金额
     */
    public double promotion_amount;
    /**
     * 租金优惠多少钱
     */
    public double rental_discount;

    /**
     * 用户id
     */
    public int account_id;

}
