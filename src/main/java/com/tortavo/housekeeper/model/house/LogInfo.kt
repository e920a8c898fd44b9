/*
 * Holds one log record, with Gson's SerializedName mapping snake_case JSON keys onto the
 * properties.
 */
package com.tortavo.housekeeper.model.house

import com.google.gson.annotations.SerializedName

/**
 * All properties have defaults, so a no-argument constructor also exists; the time and IP stay
 * unparsed strings.
 */
data class LogInfo(
        @SerializedName("log_id")    val logId: Long = 0,
        @SerializedName("log_action")    val logAction: String = "",
        @SerializedName("log_by")    val logBy: Long = 0,
        @SerializedName("log_name")    val logName: String = "",
        @SerializedName("log_ip")    val logIp: String = "",
        @SerializedName("bill_type")    val billType: String = "",
        @SerializedName("log_time")    val logTime: String = ""

)
