/*
 * Formats epoch-millisecond timestamps as date or date-time strings with a fixed Chinese locale.
 */
package com.braratro.framework.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 各种时间格式化
 */
object DateFormatter {

    @JvmField
    val instance = this

    /**
     * 返回yyyy.MM.dd HH:mm格式
     */
    fun formatDateTime(time: Long): String {
        // A new formatter is built per call, using the device's default time zone.
        val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
        return sdf.format(time)
    }

    /**
     * 返回yyyy.MM.dd格式
     */
    fun formatDate(time: Long): String {
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        return sdf.format(time)
    }
}
