/*
 * Binds BaseModel to ValueData, a holder of a single int named value.
 */
package com.tortavo.housekeeper;

import com.tortavo.framework.model.BaseModel;

public class SingleValueModel extends BaseModel<SingleValueModel.ValueData>{
    public static class ValueData {
        public int value;
    }
}
