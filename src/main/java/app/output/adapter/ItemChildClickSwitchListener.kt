/*
 * Logs the checked state of the SwitchButton with id sb_item inside a clicked list child view.
 */
package app.output.adapter

import android.view.View
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.suke.widget.SwitchButton

object ItemChildClickSwitchListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // findViewById returns null if the clicked view lacks sb_item, and the isChecked call
        // below then throws.
        var switch_button = view.findViewById<SwitchButton>(R.id.sb_item)
        AppLogger.log(" switchButton.isChecked  " + switch_button.isChecked())
    }
}
