package com.tortavo.housekeeper.model;

/**
 * Checkout progress filter: stateType 1 is unfinished, 2 is finished.
 */
public enum CheckOutState {
    TODO(1, "未完成"), DONE(2, "已完成");

    public int stateType;
    public String stateValue;

    CheckOutState(int stateType, String stateValue) {
        this.stateType = stateType;
        this.stateValue = stateValue;
    }
}
