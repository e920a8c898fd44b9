/*
 * Dialog action listener that only dismisses the dialog it was clicked in.
 */
package com.braratro.framework.view

import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object CancelDialogAction : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: com.qmuiteam.qmui.widget.dialog.QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
