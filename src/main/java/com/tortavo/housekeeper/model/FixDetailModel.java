/*
 * Binds BaseModel to a single FixDetail record.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

public class FixDetailModel extends BaseModel<FixDetail> {

}
