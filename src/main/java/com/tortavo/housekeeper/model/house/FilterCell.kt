/*
 * One filter choice: a value string and its name, both defaulting to empty.
 */
package com.tortavo.housekeeper.model.house

data class FilterCell(val value: String = "",val name:String = "")
