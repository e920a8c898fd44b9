/*
 * Forwards showDialog and dismissDialog to the hosting BaseActivity's loading dialog, doing
 * nothing under any other host, and dismisses it when the fragment's view is destroyed.
 */
package com.tortavo.framework

import android.support.v4.app.Fragment

abstract class BaseFragment : Fragment() {
    fun showDialog() {
        (activity as? BaseActivity)?.showDefaultDialog()
    }

    fun dismissDialog() {
        (activity as? BaseActivity)?.dismissDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissDialog()
    }
}
