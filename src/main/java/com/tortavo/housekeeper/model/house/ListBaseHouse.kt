/*
 * Binds BaseModel's type parameter to a list of BaseHouseInfo.
 */
package com.tortavo.housekeeper.model.house

import com.tortavo.framework.model.BaseModel

class ListBaseHouse : BaseModel<List<BaseHouseInfo>>()
