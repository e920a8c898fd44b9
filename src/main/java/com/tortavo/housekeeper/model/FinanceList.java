/*
 * Binds BaseModel to a list of FinanceData records.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class FinanceList extends BaseModel<List<FinanceData>> {

}
