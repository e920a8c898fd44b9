package com.braratro.framework.view

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * Holds no state, so one instance serves every cancel button; it only dismisses.
 */
internal object CancelDialogAction : QMUIDialogAction.a_2 {
    override fun a(dialog: com.qmuiteam.qmui.widget.dialog.a_2, index: Int) {
        dialog.dismiss()
    }
}
