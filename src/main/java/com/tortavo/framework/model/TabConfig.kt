/*
 * Holds one tab's selected and normal ids and its label.
 */
package com.tortavo.framework.model

data class TabConfig(
    var selectId: Int,
    var normalId: Int,
    var tabText: String
)
