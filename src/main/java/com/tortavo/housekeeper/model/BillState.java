/*
 * Pairs each bill state with a display label in stateVal and a numeric code in stateType. The
 * codes run from 0 for All to 50 in steps of 10.
 */
package com.tortavo.housekeeper.model;

public enum BillState {
    All("全部", 0),
    ToPay("待支付", 10),
    PayPart("部分支付", 20),
    Payed("已支付", 30),
    ToDrawback("待退款", 40),
    Drawbacked("已退款", 50);
    public String stateVal;
    public int stateType;

    BillState(String stateVal, int stateType) {
        this.stateVal = stateVal;
        this.stateType = stateType;
    }
}
