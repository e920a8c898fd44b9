package com.tortavo.housekeeper.model.params;

public class ContractParams {
    /**
     * Defaults to 10 rows per page; the other fields stay 0 or null until set.
     */
    public int page_size = 10;

    /**
     * 表示当前查看的哪种签约列表，
     * 101 签约中 102 即将到期 103 已到期
     * 201 待生效 202 正常租赁 203 退租中 204 断约
     * 301 已逾期 302 已退租
     */
    public int scene;
    public int page;
    public int contract_status;
    public long end_time_remain;
    public String keyword;

}
