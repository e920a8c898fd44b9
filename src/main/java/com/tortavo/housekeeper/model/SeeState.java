/*
 * Two viewing states, not done at 1 and done at 2, each with a display label.
 */
package com.tortavo.housekeeper.model;

public enum  SeeState {
    UNDO("未完成",1),
    DONE("已完成",2);
    public String stateVal;
    public int stateType;
    SeeState(String stateVal, int stateType) {
        this.stateVal = stateVal;
        this.stateType = stateType;
    }
}
