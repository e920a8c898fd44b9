/*
 * Cancel action that only dismisses its own dialog. As an object, one instance serves every dialog
 * it is added to.
 */
package com.tortavo.housekeeper.ui.booking

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object CloseCancelAction : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }

}
