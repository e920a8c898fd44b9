/*
 * Holds a room's orientation, area and other text, with no JSON key mappings.
 */
package com.tortavo.housekeeper.model.house

data class RoomInfo(
        val orientation: String,
        val roomArea: Double,
        val other: String
)
