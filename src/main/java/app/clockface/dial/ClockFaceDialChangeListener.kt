/*
 * Switches the active watch face when a row is tapped and the device link is up. It clears the
 * selection flag on every item in the list, marks the tapped one, and then sends that item's dial
 * id first to the device and then to the presenter. When disconnected it only shows a toast and
 * leaves the selection untouched.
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

class ClockFaceDialChangeListener(private val fragment: ClockFaceFragmentIC,
                                  private val items: MutableList<*>) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        if (BleDeviceManager.getInstance().isManagerConnected) {
            var i = 0;
            val nums = items.size
            // 除本身 其余 设置为未选中
            while (i < nums) {
                // Every element must be an ItemDialSelect, or the cast throws. For three items
                // with index 1 selected, a tap on index 2 leaves only index 2 selected.
                val item = items[i] as ItemDialSelect
                if (item.isSelected) {
                    item.isSelected = false
                }
                i++
            }
            (items[position] as ItemDialSelect).isSelected = true
            AppLogger.info("改变表盘：${(items[position] as ItemDialSelect).dialId}")
            BleDeviceManager.getInstance().sendDialTimestamp((items[position] as ItemDialSelect).dialId)
            fragment.mPresenter.selectDial((items[position] as ItemDialSelect).dialId)
        } else {
            val content =
                OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn)
            fragment.showToast(content)
        }
    }
}
