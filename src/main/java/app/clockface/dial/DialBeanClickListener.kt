/*
 * Reacts to taps on items of a dial list whose entries may be DialBean.DataBean or LocalDialBean
 * objects. A tap is refused with a toast while a send is running or when Bluetooth is not
 * connected. Otherwise the position is saved in the fragment, the sending flag is set, the
 * progress button and overlay are shown, and the item's file path is passed to startDownload.
 */
package app.clockface.dial

import android.view.View
import app.device.sync.BleDeviceManager
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DialBean
import com.dradanor.orunningplus.bean.LocalDialBean
import com.dradanor.orunningplus.function.main.clockface.MassiveDialFragment

class DialBeanClickListener(private val fragment: MassiveDialFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        if (fragment.sending) {
            fragment.showToast(fragment.getString(R.string.dial_send_tip))
        } else {
            if (!BleDeviceManager.getInstance().isManagerConnected) {
                fragment.showToast(
                    OSportApplciation
                        .getContext()
                        .resources
                        .getString(R.string.device_state_not_conn)
                )
            } else {
                fragment.lastPosition = position
                fragment.sending = true
                fragment.downloadButton = view.findViewById(R.id.adb_start)
                fragment.bottomView = view.findViewById(R.id.alpha_view)
                fragment.downloadButton?.visibility = View.VISIBLE
                fragment.bottomView?.visibility = View.VISIBLE
                fragment.downloadButton?.startAnimating()
                // The item is read through the just-stored lastPosition, which here equals
                // position.
                val file = adapter.data[fragment.lastPosition]
                AppLogger.debug("推送表盘  $file")
                // Both type checks run in turn; an item of any other type leaves path null, and
                // that null is still passed to startDownload.
                var path: String? =
                    if (file is DialBean.DataBean) {
                        file.filePath
                    } else {
                        null
                    }
                path = if (file is LocalDialBean) {
                    file.filePath
                } else {
                    path
                }
                fragment.startDownload(path)
            }
        }
    }
}
