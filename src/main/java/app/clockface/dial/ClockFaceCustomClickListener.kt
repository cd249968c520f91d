/*
 * Handles a tap on a custom watch-face row: unless a send is already running, it sets the
 * fragment's sending flag, shows and animates the row's progress button and overlay, and passes
 * the tapped item straight to the device manager's custom-dial send. No connection or battery
 * check is made here, and nothing in this file clears the sending flag.
 */
package app.clockface.dial

import android.view.View
import app.device.sync.BleDeviceManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.kct.bluetooth.bean.CustomClockDialItem
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment

class ClockFaceCustomClickListener(private val fragment: ClockFaceFragment) : BaseQuickAdapter.h {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        if (fragment.getIsSending()) {
            val content = fragment.getString(R.string.dial_send_tip)
            fragment.showToast(content)
        } else {
            fragment.setSending(true)
            fragment.setDownloadButton(view!!.findViewById(R.id.adb_start))
            fragment.setAlphaView(view.findViewById(R.id.alpha_view))
            fragment.getDownloadButton()?.setVisibility(View.VISIBLE)
            fragment.getAlphaView()?.setVisibility(View.VISIBLE)
            fragment.getDownloadButton()?.startAnimating()
            val dataBean = adapter.getItem(position) as CustomClockDialItem
            BleDeviceManager.getInstance().sendCustomDial(dataBean)
        }
    }
}
