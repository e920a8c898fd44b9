/*
 * Starts an activity of the given class from the supplied context.
 */
package com.braratro.framework.util

import android.content.Context
import android.content.Intent

/**
 * Activity跳转类
 */
object ActivityNavigator {
    fun <T> startActivity(ctx: Context, javaClass: Class<T>) {
        ctx.startActivity(Intent(ctx, javaClass))
    }

}
