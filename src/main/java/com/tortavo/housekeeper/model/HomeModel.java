/*
 * Binds BaseModel to HomeData, a set of int counters, one per category named by its field, such as
 * book_num, maintain_num or checkout_num.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

/**
 * 首页数据
 */
public class HomeModel extends BaseModel<HomeModel.HomeData> {
    public static class HomeData {

        public int book_num;
        public int continuehouse_num;
        public int maintain_num;
        public int overduebill_num;
        public int changehouse_num;
        public int checkout_num;
        public int overduecontract_num;
        public int see_num;
        public int thirty_day_contract_num;
    }
}
