/*
 * Extends BaseModel typed to a list of FilterLinearData groups, adding no members.
 */
package com.tortavo.housekeeper.model.house

import com.tortavo.framework.model.BaseModel

class FilterData: BaseModel<List<FilterLinearData>>()
