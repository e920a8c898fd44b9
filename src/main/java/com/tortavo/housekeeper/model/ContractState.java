/*
 * Maps contract status codes 0 to 60, in steps of 10, to display labels.
 */
package com.tortavo.housekeeper.model;

public enum ContractState {
    All(0, "全部"),
    Sigining(10, "签约中"),
    Paying(20, "支付中"),
    Effect(30, "已⽣效"),
    Living(40, "已入住"),
    Abort(50, "已终止"),
    Invalid(60, "已作废");

    public int stateType;
    public String stateValue;

    ContractState(int stateType, String stateValue) {
        this.stateType = stateType;
        this.stateValue = stateValue;
    }
    
    /**
     * Returns the label of the first constant whose stateType equals state. For example,
     * getValue(40) gives Living's label, while an unlisted code such as 15 yields an empty string.
     */
    public static String getValue(int state) {
        for (ContractState value : ContractState.values()) {
            if (value.stateType == state) {
                return value.stateValue;
            }
        }
        return "";
    } 
}
