/*
 * Handles taps on child views of a dial selection row. Rows with a nonzero dialType lead to the
 * dial editor, but only while the device is connected and the dials are synced. After that, or for
 * type 0 rows, the tapped dial becomes the only selected row. It is then sent to the device and
 * saved through the presenter.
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

internal class DialItemChildClickListener(
    private val activity: DialSelectActivity,
    private val dialList: List<ItemDialSelect>
) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // dialList must be the adapter's list, so that position picks the tapped row.
        val itemSelect = dialList[position]
        // Type 0 rows go straight to plain selection below.
        if (itemSelect.dialType != 0) {
            AppLogger.logger.info("Item中元素点击 编辑")
            if (BleDeviceManager.instance.isManagerConnected && activity.isDialSynced) {
                // For the two listed device names, the editor opens on a new id rather than the
                // tapped row's id: one more than the second-to-last dial's id. With ids [5, 7, 9]
                // that is 7 + 1 = 8, which is sent to the device, saved as selected and passed to
                // the editor.
                if (activity.deviceInfo.bleName == "SW1371H" || activity.deviceInfo.bleName == "SW1372H") {
                    // With two or fewer dials, this branch does nothing and the tapped row is
                    // selected as usual below.
                    if (dialList.size > 2) {
                        itemSelect.isSelected = true
                        BleDeviceManager.instance.sendDialTimestamp(
                            java.lang.Long.valueOf(
                                dialList[dialList.size - 2].dialId + 1L
                            ).toLong()
                        )
                        activity.presenter.selectDial(
                            java.lang.Long.valueOf(
                                dialList[dialList.size - 2].dialId + 1L
                            ).toLong()
                        )
                        DialSelectActivity.startDialEditor(
                            activity,
                            java.lang.Long.valueOf(
                                dialList[dialList.size - 2].dialId + 1L
                            ).toLong()
                        )
                        // Returning here skips the plain selection below, which would otherwise
                        // send the tapped row's own id.
                        return
                    }
                } else {
                    // On other devices the editor opens on the tapped dial, and the code below
                    // still selects that dial.
                    DialSelectActivity.startDialEditor(activity, itemSelect.dialId)
                }
            } else {
                activity.showToast(
                    OSportApplciation.context.resources.getString(R.string.device_state_not_conn)
                )
                // Nothing is selected while the device is disconnected or the dials are not
                // synced.
                return
            }
        }
        // Unless an edit dial was selected above, the tapped row then becomes the only selected dial
        // and is sent to the device.
        if (dialList.isEmpty()) {
            return
        }
        // Clearing every flag first keeps at most one row selected.
        val iterator: Iterator<*> = dialList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next() as ItemDialSelect
            if (item.isSelected) {
                item.isSelected = false
            }
        }
        itemSelect.isSelected = true
        BleDeviceManager.instance.sendDialTimestamp(itemSelect.dialId)
        activity.presenter.selectDial(dialList[position].dialId)
    }
}
