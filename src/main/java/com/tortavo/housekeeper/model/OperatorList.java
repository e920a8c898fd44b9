/*
 * Response model whose payload is a list of Operator entries.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

import java.util.List;

public class OperatorList extends BaseModel<List<Operator>> {
}
