/*
 * Response model with no typed payload, using the raw BaseModel type.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

public class ValidCodeModel extends BaseModel {
}
