/*
 * Extension form of PhoneUtils.isPhoneNumber for Kotlin callers.
 */
package com.tortavo.framework.util

fun String.isPhoneNumber(): Boolean = PhoneUtils.isPhoneNumber(this)
