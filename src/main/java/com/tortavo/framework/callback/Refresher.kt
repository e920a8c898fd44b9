package com.tortavo.framework.callback

/**
 * Function: 刷新回调
 */
interface Refresher {
    /**
     * Implementers decide what to reload; the call carries no arguments.
     */
    fun refresh()
}
