/*
 * Plain holder of one house code and an integer state, no logic.
 */
package com.tortavo.housekeeper.model.params;

/**
 * 修改房源状态
 */
public class UpdateHouseState {
    public String house_code;
    public int house_state;
}
