package com.tortavo.framework.view

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * Shared, stateless action that dismisses the dialog whatever index is passed.
 */
internal object DismissAction : QMUIDialogAction.a_2 {
    override fun a(dialog: com.qmuiteam.qmui.widget.dialog.a_2, index: Int) {
        dialog.dismiss()
    }

}
