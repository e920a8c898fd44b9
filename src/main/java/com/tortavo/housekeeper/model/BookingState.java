/*
 * Maps booking status codes 0, 5, 10, 20 and 30 to display names.
 */
package com.tortavo.housekeeper.model;

public enum BookingState {
    ALl("全部", 0),
    TOAPY("待支付", 5),
    BOOKING("已下定", 10),
    SIGNED("已签约", 20),
    CLOSED("已关闭", 30);

    public String stateName;
    public int state;

    BookingState(String stateName, int state) {
        this.stateName = stateName;
        this.state = state;
    }

    /**
     * Returns the first name, in declaration order, whose state equals code. For example, 20 gives
     * SIGNED's name, while an unmatched code such as 7 gives an empty string, never null.
     */
    public static String getNameByCode(int code) {
        for (BookingState value : BookingState.values()) {
            if (code == value.state) {
                return value.stateName;
            }
        }

        return "";
    }
}
