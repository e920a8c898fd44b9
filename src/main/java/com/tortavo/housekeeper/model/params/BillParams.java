/*
 * Paging and filter values for a bill query; page_size starts at 10, and every other field starts
 * at zero or null.
 */
package com.tortavo.housekeeper.model.params;

public class BillParams {
    public int page_size = 10;
    public int page;
    public int scene;
    public String keyword;
    /**
     * 账单逾期天数
     */
    public int overdue_days;

    /**
     * 账单状态 1:待支付, 2:已完成, 4:已中止
     */
    public int bill_status;


}
