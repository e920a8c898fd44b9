/*
 * Builds styled text through a chain of calls that each return the same builder.
 */
package com.tortavo.framework.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * 拼接带样式的文字：setForegroundColor 作用于最近一次 append 的文字，build 后由 spannedText 取得结果
 */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var segmentStart = 0

    var spannedText: CharSequence? = null
        private set

    fun append(text: CharSequence): SpanUtils {
        // Marks where the newest segment begins, so setForegroundColor colours only that text; for
        // example, append("ab").append("cd") sets it to 2.
        segmentStart = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        builder.setSpan(ForegroundColorSpan(color), segmentStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): SpanUtils {
        // Takes a copy, so later append calls do not change the text already read from
        // spannedText.
        spannedText = SpannableStringBuilder(builder)
        return this
    }
}
