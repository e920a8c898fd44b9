/*
 * Paging, keyword and per-field filter values for a booking query, with times held as long
 * timestamps and booking_status as an int code.
 */
package com.tortavo.housekeeper.model.params;

public class BookingParams {
    /**
     * Ten results per page by default; page itself starts at 0 unless set.
     */
    public int page_size = 10;
    public int page;
    /**
     * 查询关键字 -- 小区名称/房源编号/预定人/管家
     */
    public String keyword;
    /**
     * 房源编号
     */
    public String house_code;
    /**
     * 小区名称
     */
    public String community_name;
    /**
     * 联系人
     */
    public String account_name;
    public String layout_name;
    public String store_name;
    /**
     * 预定编号
     */
    public String booking_code;

    /**
     * 创建时间 -- 时间戳
     */
    public long create_time;
    /**
     * 预签约时间
     */
    public long presign_time;

    /**
     * 1:预定中,2:待签约,3:已退租
     */
    public int booking_status;
}
