/*
 * Gives dialogs a frameless style from AJDialog_Style, set in onCreate because DialogFragment
 * applies the style when it builds the dialog, and makes the dialog window's status bar
 * translucent each time the fragment starts.
 */
package com.tortavo.framework

import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.braratro.framework.R

open class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AJDialog_Style)
    }

    override fun onStart() {
        super.onStart()
        QMUIStatusBarHelper.translucent(dialog.window, 0x40000000)
        QMUIStatusBarHelper.translucent(dialog.window)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
