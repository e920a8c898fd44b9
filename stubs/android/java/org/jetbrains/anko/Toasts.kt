/*
 * Stand-in for Anko Commons 0.10 (org.jetbrains.anko), which no registry here serves: toast, a
 * short Android Toast. Holds only what this app calls.
 */
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
