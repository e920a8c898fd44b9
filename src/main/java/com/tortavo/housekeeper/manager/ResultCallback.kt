/*
 * Single-method listener that receives one result string.
 */
package com.tortavo.housekeeper.manager

interface ResultCallback{
    fun onResult(result: String)
}
