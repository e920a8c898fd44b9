/*
 * Plain holder with a single public field, see_code, and no logic.
 */
package com.tortavo.housekeeper.model.params;

/**
 * 完成带看
 */
public class TakeCompleteParams {
    public String see_code;
}
