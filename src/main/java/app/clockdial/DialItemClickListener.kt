/*
 * Handles a tap on a whole dial row. While the device is connected, the tapped dial becomes the
 * only selected row, its id is sent to the device and the choice is passed to the presenter.
 * Otherwise only a not-connected toast appears and no flag changes.
 */
package app.clockdial

import android.view.View
import app.device.sync.BleDeviceManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.dialSelect.DialSelectActivity
import app.util.AppLogger

internal class DialItemClickListener(
    private val activity: DialSelectActivity,
    private val dialList: List<ItemDialSelect>
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        if (BleDeviceManager.instance.isManagerConnected) {
            // All flags are cleared before the new one is set, so at most one row stays selected.
            val iterator: Iterator<*> = dialList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next() as ItemDialSelect
                if (item.isSelected) {
                    item.isSelected = false
                }
            }
            dialList[position].isSelected = true
            AppLogger.logger.log("改变表盘：" + dialList[position].dialId)
            // The device is told first, and then the presenter records the same id.
            BleDeviceManager.instance.sendDialTimestamp(dialList[position].dialId)
            activity.presenter.selectDial(dialList[position].dialId)
        } else {
            activity.showToast(OSportApplciation.context.resources.getString(R.string.device_state_not_conn))
        }
    }
}
