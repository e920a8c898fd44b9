package com.tortavo.framework.util

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view; throws before onCreateView has returned one or after it is destroyed.
 * Support fragment 28 has no requireView.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
