/*
 * Reusable dialog action listener that only dismisses the dialog whose action was clicked.
 */
package com.tortavo.framework.view

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissAction : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, index: Int) {
        dialog.dismiss()
    }

}
