/*
 * Order id set by the constructor, plus an optional search_key string.
 */
package com.tortavo.housekeeper.model.params;

public class EmployeeParams {
    public EmployeeParams(int order_id) {
        this.order_id = order_id;
    }

    public int order_id;
    public String search_key;


}
