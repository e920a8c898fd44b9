package com.tortavo.housekeeper.model.event;

/**
 * 修改签约状态
 */

public class StateChangeEvent {
}
