/*
 * Callback receiving a string result, plus a separate call to dismiss a dialog.
 */
package com.tortavo.framework.callback

/**
 * Function: 结果回调
 */
interface ResultListener {
    fun onResult(result: String)
    fun dismissDialog()
}
