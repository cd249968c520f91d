/*
 * Handles the dialog's bottom buttons: cancel only dismisses, while OK dismisses, makes sure the
 * activity has a dial id, then generates the dial file with it.
 */
package app.dial.ui

import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity
import com.dradanor.orunningplus.view.CommonDialog

/**
 * 生成文件
 */
class DialConfirmListener(private val activity: CustomDialActivity, private val dialog: CommonDialog) : CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialog.dismiss()

    }

    override fun onOkClick() {
        dialog.dismiss()

        // 没有表盘 id 时：当前秒数右移 4 位，并置最高位
        activity.dialId = if (activity.dialId == -1L) (System.currentTimeMillis() / 1000 shr 4) or 0x80000000L else activity.dialId
        CustomDialActivity.generateDialFile(activity,activity.dialId)

    }
}
