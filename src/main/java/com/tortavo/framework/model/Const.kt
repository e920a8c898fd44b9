/*
 * Holds fixed option lists and converts between picker positions, numeric codes and display
 * strings. The list order must match the index and code helpers. For example, getHouseSateType(2)
 * gives 40 and getHouseStatus(40) gives HOUSE_STATE_TYPE[2], so the two helpers undo each other
 * across the five codes. LOCAL_HOUSE_FILTER repeats the same codes and names as a JSON string.
 */
package com.tortavo.framework.model

object Const {

    var AUTH: String = "com.tortavo.housekeeper.provider"

    /**
     * 性别配置
     */
    val GENDER_TYPE = listOf("男", "女")

    /**
     * 客户渠道配置
     */
    val CHANNEL_TYPE = listOf("品牌公寓", "58", "安居客", "赶集", "SEM", "官网PC端", "官网移动端", "官网微信", "支付宝", "企业客户", "官网微博", "退租推荐", "DMS(含老带新)", "百姓", "嗨住", "优租购", "平安好房", "爱屋吉屋", "美高米", "其他")

    /**
     * 证件类型配置
     */
    val CREDENTIAL_TYPE = listOf("居民身份证", "护照", "港澳居民往来内地通行证", "台湾居民来往大陆通行证", "军人身份证件", "武装警察身份证件")
    //房间入住人数：1-15

    val HOUSE_PIC_TYPE = mutableListOf("有图片", "无图片")
    /**
     * Order is tied to getHouseStatus and getHouseSateType, so reordering these entries changes
     * which label each code shows.
     */
    val HOUSE_STATE_TYPE = mutableListOf("装修中", "待销售", "已销售(未入住)", "已入住", "已下架")
    val HOUSE_RENT_TYPE = mutableListOf("整租", "合租")
    val HOUSE_HOUSE_TYPE = mutableListOf("分散式", "集中式")
    /**
     * Counts 1 to 15, stored as strings.
     */
    val HOUSE_LIVE_NUM = mutableListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15")

    fun getGenderDesc(gender: Int): String {
        // The code is one-based: 1 gives GENDER_TYPE[0] and 2 gives GENDER_TYPE[1]. Zero, negative
        // values and 3 or more return an empty string instead of throwing.
        return if (gender > 0 && gender <= GENDER_TYPE.size) GENDER_TYPE[gender - 1] else ""
    }

    fun getCardDesc(cardType: Int): String {
        // Same one-based rule: 6 gives the last entry, while 0 or 7 return an empty string.
        return if (cardType > 0 && cardType <= CREDENTIAL_TYPE.size) CREDENTIAL_TYPE[cardType - 1] else ""
    }


    fun getHouseStatus(status: Int): String {
        // The codes skip 30, so 30 or any other unlisted value returns an empty string.
        return when (status) {
            10 -> HOUSE_STATE_TYPE[0]
            20 -> HOUSE_STATE_TYPE[1]
            40 -> HOUSE_STATE_TYPE[2]
            50 -> HOUSE_STATE_TYPE[3]
            60 -> HOUSE_STATE_TYPE[4]
            else -> ""
        }
    }

    /**
     * Turns a zero-based position into a one-based string code, matching the rent_type values in
     * LOCAL_HOUSE_FILTER. Positions -1 or 2 return an empty string.
     */
    fun getHouseRentType(index: Int): String {
        return when (index) {
            0 -> "1"
            1 -> "2"
            else -> ""
        }
    }

    /**
     * Unknown positions return 0, which getHouseStatus then maps to an empty string.
     */
    fun getHouseSateType(index: Int): Int {
        return when (index) {
            0 -> 10
            1 -> 20
            2 -> 40
            3 -> 50
            4 -> 60
            else -> 0
        }
    }

    fun getBillSateName(state: Int): String {
        return when (state) {
            10 -> "待支付"
            20 -> "部分支付"
            30 -> "已支付"
            40 -> "待退款"
            50 -> "已退款"
            60 -> "已核销"
            70 -> "已作废"
            else -> ""
        }
    }

    fun getPicType(index: Int): String {
        return when (index) {
            0 -> "1"
            1 -> "2"
            else -> ""
        }
    }

    fun getHouseType(index: Int): String {
        return when (index) {
            0 -> "1"
            1 -> "2"
            else -> ""
        }
    }

    /**
     * Any position other than 0 or 1, negatives included, falls through to 30.
     */
    fun getConsultType(index: Int): Int {
        return when (index) {
            0 -> 10
            1 -> 20
            else -> 30
        }
    }


    /**
     * JSON with code, message and four filter groups, each holding value/name pairs. The
     * room_status values are the same codes getHouseStatus accepts.
     */
    const val LOCAL_HOUSE_FILTER = "{\"code\":0,\"data\":[{\"type\":\"room_status\",\"name\":\"客房状态\"," +
            "\"list\":[{\"value\":10,\"name\":\"装修中\"},{\"value\":20,\"name\":\"待销售\"},{\"value\":40,\"name\":\"已销售\"},{\"value\":50,\"name\":\"已入住\"},{\"value\":60,\"name\":\"已下架\"}]}," +
            "{\"type\":\"imag_state\",\"name\":\"图片状态\",\"list\":[{\"value\":1,\"name\":\"有图片\"},{\"value\":2,\"name\":\"无图片\"}]}," +
            "{\"type\":\"house_type\",\"name\":\"房屋类型\",\"list\":[{\"value\":1,\"name\":\"分散式\"},{\"value\":2,\"name\":\"集中式\"}]}," +
            "{\"type\":\"rent_type\",\"name\":\"出租类型\",\"list\":[{\"value\":1,\"name\":\"整租\"},{\"value\":2,\"name\":\"合租\"}]}]," +
            "\"message\":\"success\"}"
}
