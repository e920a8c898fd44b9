/*
 * Binds BaseModel to TimeData, a pair of long start_time and end_time values.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

/**
 * 开始时间和结束时间
 */

public class ContractTime extends BaseModel<ContractTime.TimeData> {

    public static class TimeData {
        public long start_time;
        public long end_time;
    }
}
