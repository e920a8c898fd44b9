/*
 * Binds BaseModel to a single FinanceData record.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

public class FinanceDetail extends BaseModel<FinanceData>{

}
