/*
 * Page, page size, a String scene, apply type and status codes and a keyword, none given defaults.
 */
package com.tortavo.housekeeper.model.params;

/**
 * 续租申请列表
 */
public class RenewParams {

    public int page;
    public int page_size;
    public String scene;
    /**
     * 申请续租,申请续租,申请断租
     */
    public int apply_type;
    /**
     * 100未申请, 101申请中, 301通过, 501拒绝
     */
    public int apply_status;

    public String keyword;

}
