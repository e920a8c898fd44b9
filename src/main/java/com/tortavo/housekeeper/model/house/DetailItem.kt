/*
 * Pairs a count with a name and icon string, defaulting to zero and empty.
 */
package com.tortavo.housekeeper.model.house

data class DetailItem(val num: Int = 0,
                      val name: String = "",
                      val icon: String = "")
