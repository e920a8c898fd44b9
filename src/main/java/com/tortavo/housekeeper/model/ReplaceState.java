/*
 * Room-change states, each pairing a display name with a numeric code, with ALL at 0.
 */
package com.tortavo.housekeeper.model;

public enum ReplaceState {
    ALL("全部", 0),
    TOPAY("待支付", 10),
    TOUNRENT("待退房", 20),
    REPLACEING("退房中", 21),
    REPLACED("已换房", 30),
    CANCELED("已取消", 40);

    public String stateName;
    public int state;

    ReplaceState(String stateName, int state) {
        this.stateName = stateName;
        this.state = state;
    }

    /**
     * Returns the name of the first value whose code matches, so 21 gives REPLACEING's name; an
     * unmatched code gives an empty string.
     */
    public static String getNameByCode(int state) {
        for (ReplaceState replaceState : ReplaceState.values()) {
            if (replaceState.state == state) {
                return replaceState.stateName;
            }
        }
        return "";
    }
}
