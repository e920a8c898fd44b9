/*
 * Holds three strings in fixed order, with no JSON key mapping.
 */
package com.tortavo.housekeeper.model.house

data class ColData(val col_1: String,
                   val col_2: String,
                   val col_3: String)
