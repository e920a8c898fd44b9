/*
 * Extends BaseModel typed to a list of LogInfo, adding a mutable any property.
 */
package com.tortavo.housekeeper.model.house

import com.tortavo.framework.model.BaseModel

class HouseLog(var any: Any) : BaseModel<List<LogInfo>>()
