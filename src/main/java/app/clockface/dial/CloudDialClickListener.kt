/*
 * Handles a tap on a child view of a cloud dial list item and decides whether a dial download may
 * start. It checks, in order, the Bluetooth connection, the watch battery and the fragment's
 * sending flag. Only when all three pass does it mark the fragment as sending, show and animate
 * the item's progress button and overlay, and hand the item's bin URL to the fragment's
 * startDownload.
 */
package app.clockface.dial

import android.view.View
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DialFitCloudBean
import com.dradanor.orunningplus.function.main.clockface.MassiveDialFragment

/**
 * @desc : 云表盘的点击
 */
class CloudDialClickListener(private val fragment: MassiveDialFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val manager = DeviceManager.getInstance()
        val battery = manager.getDeviceInfo().battery
        if (!BleDeviceManager.getInstance().isManagerConnected) {
            fragment.showToast(
                    OSportApplciation
                .getContext()
                .resources
                .getString(R.string
                    .device_state_not_conn)
            )
        } else if (battery != null && battery < 30) {
            // A null battery reading skips this branch, so an unknown level does not block the
            // download; a level of 30 or more passes too.
            fragment.showAlert(
                fragment.getString(R.string.watchface_low_power),
                false,
                R.mipmap.settings_firmware,
                true,
            )
        } else {
            // The sending flag stops a second download from starting while one is running; the
            // other dial click listeners read and set the same flag.
            if (fragment.sending) {
                fragment.showToast(fragment.getString(R.string.dial_send_tip))
            } else {
                fragment.sending = true
                fragment.downloadButton = view.findViewById(R.id.adb_start)
                fragment.bottomView = view.findViewById(R.id.alpha_view)
                fragment.downloadButton?.visibility = View.VISIBLE
                fragment.bottomView?.visibility = View.VISIBLE
                fragment.downloadButton?.startAnimating()
                val file = adapter.getItem(position) as DialFitCloudBean.DataBean
                var downLoadUrl = file.binUrl
                if (!downLoadUrl.startsWith("https")) {
                    downLoadUrl = StringBuilder().apply {
                        append("https")
                        append(downLoadUrl.subSequence(4, downLoadUrl.length))
                    }.toString()
                }
                fragment.startDownload(downLoadUrl)
            }
        }
    }
}
