/*
 * Lease renewal states pairing a display name with a numeric code; ALL uses 0.
 */
package com.tortavo.housekeeper.model;

public enum RenewState {
    ALL("全部", 0),
    TOPAY("待支付首账单", 10),
    RENEWED("续约成功",20),
    CANCELED("已取消",30),
    ;
    public String stateName;
    public int state;
    RenewState(String stateName, int state) {
        this.stateName = stateName;
        this.state = state;
    }

    /**
     * Scans the values in order; an unknown code such as 15 returns an empty string.
     */
    public static String getNameByCode(int state) {
        for (RenewState renewState : RenewState.values()) {
            if (renewState.state == state) {
                return renewState.stateName;
            }
        }
        return "";
    }
}
