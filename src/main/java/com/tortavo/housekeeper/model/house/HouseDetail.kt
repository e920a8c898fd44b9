/*
 * Extends BaseModel typed to HouseDetailData, adding a mutable any property of type Any.
 */
package com.tortavo.housekeeper.model.house

import com.tortavo.framework.model.BaseModel

data class HouseDetail(var any: Any) : BaseModel<HouseDetailData>()
