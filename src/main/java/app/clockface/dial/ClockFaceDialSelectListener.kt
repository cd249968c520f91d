/*
 * Handles a tap on a dial row's child view by either opening the dial editor or selecting the
 * dial. Items whose dialType is 0 go straight to selection. Any other type needs a connected
 * device and a finished dial sync, or the user gets a not-connected toast and nothing changes. For
 * those items the two named devices derive a new dial id from the list, while other devices open
 * the editor with the item's own id.
 */
package app.clockface.dial

import android.view.View
import app.clockdial.ItemDialSelect
import app.device.sync.BleDeviceManager
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragmentIC

class ClockFaceDialSelectListener(private val fragment: ClockFaceFragmentIC,
                                  private val items: MutableList<*>) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val get = items[position] as ItemDialSelect
        if (get.dialType != 0) {
            AppLogger.warn("Item中元素点击 编辑")
            if (BleDeviceManager.getInstance().isManagerConnected && fragment.dialSyncComplete) {
                // SW1371H 及SW1372H 特殊处理
                if (fragment.deviceInfo.bleName == "SW1371H" || fragment.deviceInfo.bleName == "SW1372H") {
                    // 表盘不多于两个 不做设备操作
                    if (items.size > 2) {
                        get.isSelected = true
                        // 使用倒数第二个表盘的 id + 1
                        BleDeviceManager.getInstance()
                            .sendDialTimestamp((items[items.size - 2] as ItemDialSelect).dialId + 1)
                        fragment.mPresenter.selectDial((items[items.size - 2] as ItemDialSelect).dialId + 1)
                        ClockFaceFragmentIC.openDialEditor(
                            fragment,
                            (items[items.size - 2] as ItemDialSelect).dialId + 1
                        )
                        // Returning here skips the loop below, so the tapped item's own id is not
                        // sent after the derived one.
                        return
                    }
                } else {
                    ClockFaceFragmentIC.openDialEditor(fragment, get.dialId)
                }
            } else {
                val content =
                    OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn)
                fragment.showToast(content)
                return
            }
        }
        // This also runs after the editing branch, except when the SW1371H/SW1372H path selected
        // its derived id, and not after the not-connected toast.
        if (items.isNullOrEmpty()) return
        var i = 0;
        val nums = items.size
        // 除本身 其余 设置为未选中
        while (i < nums) {
            val item = items[i] as ItemDialSelect
            if (item.isSelected) {
                item.isSelected = false
            }
            i++
        }
        get.isSelected = true
        BleDeviceManager.getInstance().sendDialTimestamp(get.dialId)
        fragment.mPresenter.selectDial((items[position] as ItemDialSelect).dialId)
    }
}
