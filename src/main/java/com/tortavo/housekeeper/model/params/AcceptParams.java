/*
 * Holds an order id and order code, set only by the constructor; the fields are private with no
 * getters.
 */
package com.tortavo.housekeeper.model.params;

public class AcceptParams {
    private int order_id;
    private String order_code;

    public AcceptParams(int order_id, String order_code) {
        this.order_id = order_id;
        this.order_code = order_code;
    }
}
