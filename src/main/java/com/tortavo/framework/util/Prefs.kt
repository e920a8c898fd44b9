/*
 * Top-level helpers that forward key reads, writes, removal and presence checks to the default
 * SharedPrefs instance, plus null-aware collection emptiness checks and a color resource lookup.
 */
package com.tortavo.framework.util

fun putInt(key: String, value: Int) = SharedPrefs.getDefault().putInt(key, value)
fun putString(key: String, value: String) = SharedPrefs.getDefault().putString(key, value)
fun putBoolean(key: String, value: Boolean) = SharedPrefs.getDefault().putBoolean(key, value)

fun remove(key: String) = SharedPrefs.getDefault().remove(key)

/**
 * A null collection counts as empty, so isNotEmptyCollection(null) returns false.
 */
fun <T> isCollectionEmpty(collection: Collection<T>?):Boolean{
    return collection==null||collection.isEmpty()
}

fun <T> isNotEmptyCollection(collection: Collection<T>?):Boolean{
    return !isCollectionEmpty(collection)
}

/**
 * The receiver is taken as a color resource id and resolved to a color value.
 */
fun Int.toColor():Int{
    return ResourceUtils.getColor(this)
}

fun containsKey(key:String):Boolean{
    return SharedPrefs.getDefault().contains(key)
}


fun getInt(key: String) = SharedPrefs.getDefault().getInt(key)
fun getString(key: String):String{
    return SharedPrefs.getDefault().getString(key)
}
fun getString(key: String,defaultVal:String):String{
    return SharedPrefs.getDefault().getStringOr(key,defaultVal)
}

fun getSpString(key: String,defaultVal:String):String{
    return getString(key,defaultVal)
}
