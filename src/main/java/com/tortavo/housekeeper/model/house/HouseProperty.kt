/*
 * Bundles label-value property pairs, room details and a nullable picture list.
 */
package com.tortavo.housekeeper.model.house

data class HouseProperty(
        val propertyInfo: List<Pair<String, String>>,
        val roomInfo: RoomInfo,
        val pics: List<String>?
)
