/*
 * Handles child clicks in settings rows with one shared object. It finds the row's SwitchButton
 * and logs its checked state, and changes nothing.
 */
package app.settings.ui

import android.view.View
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.suke.widget.SwitchButton

/**
 * Logs UI interactions from settings rows that contain toggle switches.
 */
object SwitchItemClickListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // This assumes the clicked child is, or contains, a view with id sb_item.
        val switchButton = view.findViewById<SwitchButton>(R.id.sb_item)
        AppLogger.logger.log(" switchButton.isChecked  ${switchButton.isChecked}")
    }
}
