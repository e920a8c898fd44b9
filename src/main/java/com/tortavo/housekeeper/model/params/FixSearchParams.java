package com.tortavo.housekeeper.model.params;

public class FixSearchParams {
    /**
     * pagesize has no default, so it is 0 unless the caller sets it.
     */
    public int pagesize;
    public long start_time;
    public long end_time;
    /**
     * 全部状态为-1 *传
     * 维修类型 订单状态,1.待接单 2.已接单 3.已完成
     * 已取消状态为4   *
     */
    public int status;
    /**
     * 搜索以上值 都可搜索 订单号 房源 小区 电话 管家 *
     */
    public String search_key;
    public int page;
    public int total;

}
