/*
 * Response model listing promotions, each with an id, name, validity start and end as ints, a
 * description, a value with its unit, and an amount.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class PromotionInfo extends BaseModel<List<PromotionInfo.PromotionData>> {

    public static class PromotionData {
        public long id;
        public String name;
        public int valid_start;
        public int valid_end;
        public String description;
        public double value;
        public String unit;
        public double amount;
    }
}
