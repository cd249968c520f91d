/*
 * Runs the action attached to a clicked settings row.
 */
package app.notification.ui

import android.view.View
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.SettingItem

internal object SettingItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        val item = adapter.data[i] as SettingItem
        val with = item.function
        when (with) {
            is Function<*> -> {
                // Rows that show a switch do nothing on click; for the rest the function is
                // invoked with no arguments, and any exception it throws is logged instead of
                // propagating.
                if (!item.isShowSwitch) {
                    try {
                        (item.function as () -> Unit).invoke()
                    } catch (e: Exception) {
                        AppLogger.logger.log("方法执行出错 $e ")

                    }
                }
            }

            else -> AppLogger.logger.log("未知事件  settings fragment")
        }
    }
}
