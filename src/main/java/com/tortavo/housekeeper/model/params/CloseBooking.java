/*
 * Pairs a booking code with a boolean flag, both set by the single constructor and kept as public
 * fields.
 */
package com.tortavo.housekeeper.model.params;

/**
 * 关单参数
 */

public class CloseBooking {

    public String booking_code;

    /**
     * 是否退订单金
     */
    public boolean is_return_earnest;

    public CloseBooking(String booking_code, boolean is_return_earnest) {
        this.booking_code = booking_code;
        this.is_return_earnest = is_return_earnest;
    }
}
