/*
 * Binds BaseModel to a list of FixItem rows.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class FixListModel extends BaseModel<List<FixItem>> {

}
