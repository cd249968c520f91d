/*
 * Runs the action attached to a tapped settings row, reading its SettingItem from the adapter data
 * at the clicked position.
 */
package app.output.adapter

import android.view.View
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.SettingItem

object ItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The cast throws if the entry at position is not a SettingItem.
        val settingItem = adapter.getData().get(position) as SettingItem
        if (settingItem.function == null) {
            AppLogger.log("该项不执行方法  ")
        } else {
            // A non-null function runs with no arguments after being logged.
            val function = settingItem.function as Function0<kotlin.Unit>
            AppLogger.log("点击可执行方法   " + function)
            function.invoke()
        }
    }
}
