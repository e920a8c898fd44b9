/*
 * Names three repair states, each with a label and a code. DONE uses 345 as its single stateType.
 */
package com.tortavo.housekeeper.model;

public enum FixState {
    TODO("待处理", 1), DOING("处理中", 2), DONE("已处理/已取消", 345);

    public String stateValue;
    public int stateType;

    FixState(String stateValue, int stateType) {
        this.stateValue = stateValue;
        this.stateType = stateType;
    }


}
