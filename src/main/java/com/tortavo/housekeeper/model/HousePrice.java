/*
 * Response model carrying a list of price options, each with monthly rent, payment and deposit
 * month counts, a penalty and a service fee.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class HousePrice extends BaseModel<List<HousePrice.PriceData>> {
    public static class PriceData{
        public double price;//月租金
        public int payment_month;// 付款月数
        public int deposit_month;//押金月数
        public double penalbond;//违约金
        public double service_price;//服务费
    }
}
