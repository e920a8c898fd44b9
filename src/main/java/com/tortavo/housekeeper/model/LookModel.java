/*
 * Response model whose payload is a list of HouseData entries.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class LookModel extends BaseModel<List<HouseData>> {
}
