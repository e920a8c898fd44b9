/*
 * Holds one start_time long, set through the only constructor.
 */
package com.tortavo.housekeeper.model.params;

public class FinanceListParams {

    public long start_time;

    public FinanceListParams(long start_time) {
        this.start_time = start_time;
    }
}
