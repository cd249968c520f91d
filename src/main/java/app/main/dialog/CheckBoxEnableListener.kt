/*
 * Copies a dialog checkbox state into a shared BooleanRef and recolors the dialog's positive
 * button: white_date_text_color when checked and gray_date_text_color when unchecked.
 */
package app.main.dialog

import androidx.core.content.ContextCompat
import app.util.AppLogger
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.view.CommonDialog
import kotlin.jvm.internal.Ref

//负责checkbox的选中状态并且改变相应的赋值
internal class CheckBoxEnableListener(private val enabledRef: Ref.BooleanRef, private val dialog: CommonDialog) : CommonDialog.OnCheckBoxListener {
    override fun onCheckBoxEnable(enabled: Boolean) {
        AppLogger.logger.log("onCheckBoxEnable $enabled")
        // Writing through the Ref lets code holding the same Ref read the latest state after this
        // callback returns.
        enabledRef.element = enabled
        if (enabled) {
            dialog.setPositiveTextColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.white_date_text_color))
        } else {
            dialog.setPositiveTextColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.gray_date_text_color))
        }
    }
}
