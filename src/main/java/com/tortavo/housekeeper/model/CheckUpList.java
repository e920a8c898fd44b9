/*
 * Binds BaseModel to a list of CheckUpItem rows.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class CheckUpList extends BaseModel<List<CheckUpItem>> {
}
