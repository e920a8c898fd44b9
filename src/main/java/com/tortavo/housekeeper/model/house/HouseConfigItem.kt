/*
 * An area and name with a nullable detail list, so callers must handle null.
 */
package com.tortavo.housekeeper.model.house

data class HouseConfigItem(val area: Double = 0.0,
                           val name: String = "",
                           val detail: List<DetailItem>?)
