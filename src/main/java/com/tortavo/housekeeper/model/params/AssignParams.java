/*
 * Public fields linking an order code and id to an operator number.
 */
package com.tortavo.housekeeper.model.params;

public class AssignParams {
    public String order_code;
    public int order_id;
    public int operator;
}
