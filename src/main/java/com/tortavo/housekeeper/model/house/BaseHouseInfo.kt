/*
 * Holds one house listing's fields, each bound by @SerializedName to a snake_case JSON key for
 * Gson, so Kotlin names can differ from the wire names, as buildNo reads building_no. Constructor
 * defaults are empty strings and zeros. getBookingDesc turns the booking flag into a display
 * suffix.
 */
package com.tortavo.housekeeper.model.house

import com.google.gson.annotations.SerializedName

/**
 * 房ORM源
 */
data class BaseHouseInfo(
        ////  房屋编号
        @SerializedName("house_code")
        val houseCode: String = "",
        //房屋状态
        @SerializedName("house_status")
        val houseStatus: Int = 0,
        //房屋类型
        @SerializedName("house_type")
        val houseType: Int = 0,
        //出租类型
        @SerializedName("rent_type")
        val rentType: Int = 0,
        //最低起住
        @SerializedName("min_price")
        val minPrice: Double = 0.0,
        @SerializedName("store_addr")
        val storeAddr: String = "",
        //公寓code
        @SerializedName("community_code")
        val communityCode: String = "",
        //公寓位置
        @SerializedName("community_addr")
        val communityAddr: String = "",
        //公寓名称
        @SerializedName("store_name")
        val storeName: String = "",
        //是否下单
        @SerializedName("booking_flag")
        val bookingFlag: Int = 0,
        //小区名
        @SerializedName("community_name")
        val communityName: String = "",
        //房号
        @SerializedName("house_no")
        val houseNo: String = "",
        // 几栋
        @SerializedName("building_no")
        val buildNo: String = "") {

    /**
     * Only a flag of exactly 1 gives the booked label; 0, the default, and any other value such as
     * 2 give the not-booked label, both in full-width parentheses.
     */
    fun getBookingDesc(): String {
        return if (bookingFlag == 1)
            "（已下定）"
        else "（未下定）"
    }
}
