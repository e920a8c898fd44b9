/*
 * Stand-in for Anko Commons 0.10 (org.jetbrains.anko), which no registry here serves: intentFor,
 * an Intent for a component class with the given extras. Holds only what this app calls; the
 * extras it passes are String, Int and Long values.
 */
package org.jetbrains.anko

import android.content.Context
import android.content.Intent

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        fillIntentArguments(Intent(this, T::class.java), params)

@PublishedApi
internal fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        when (value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value?.javaClass?.name}")
        }
    }
    return intent
}
