/*
 * Starts sending a custom dial when one of its list item's child views is tapped, unless the
 * fragment is already sending. It sets the shared sending flag and shows and animates the item's
 * progress button and overlay. It then passes the item straight to BleDeviceManager.sendCustomDial
 * instead of to startDownload.
 */
package app.clockface.dial

import android.view.View
import app.device.sync.BleDeviceManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.kct.bluetooth.bean.CustomClockDialItem
import com.dradanor.orunningplus.function.main.clockface.MassiveDialFragment

class CustomDialClickListener(private val fragment: MassiveDialFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        if (fragment.sending) {
            fragment.showToast(
                fragment.getString(
                    R.string.dial_send_tip
                )
            )
        } else {
            // The flag is set before the send begins, so a second tap falls into the toast branch
            // above.
            fragment.sending = true
            fragment.downloadButton = view.findViewById(R.id.adb_start)
            fragment.bottomView = view.findViewById(R.id.alpha_view)
            fragment.downloadButton?.visibility = View.VISIBLE
            fragment.bottomView?.visibility = View.VISIBLE
            fragment.downloadButton?.startAnimating()
            val item = adapter.getItem(position) as CustomClockDialItem
            // 去设置自定义表盘
            BleDeviceManager.getInstance().sendCustomDial(item)
        }
    }
}
