/*
 * Carries an int type for a refresh notice; FIX_LIST_REFRESH_TYPE (1) is its only named type.
 */
package com.tortavo.housekeeper.model.event;

public class RefreshEvent {

    public static final int FIX_LIST_REFRESH_TYPE = 1;

    public int type;    //1表示 维修接单列表，取消了，接单了都需要刷新

    public RefreshEvent(int type) {
        this.type = type;
    }
}
