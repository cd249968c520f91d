/*
 * Handles a tap on a cloud watch-face row. It refuses while the device link is down, warns when
 * the watch battery is below 30, and refuses while another face is being sent. Otherwise it marks
 * the fragment as sending, shows and animates that row's progress views, and hands an https
 * address of the face's binary to the fragment's dial editor. The checks run in that order, so a
 * disconnected device gets the not-connected toast even when the battery is also low.
 */
package app.clockface.dial

import android.view.View
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DialFitCloudBean
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment

class ClockFaceCloudClickListener(private val fragment: ClockFaceFragment) : BaseQuickAdapter.h {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        // The battery level is read before the connection check and only logged at this point; a
        // null level skips the low-power alert and falls through to the sending check.
        val battery = DeviceManager.getCurrent().deviceInfo.battery
        AppLogger.info("当前电量：$battery")
        if (!BleDeviceManager.getInstance().isManagerConnected) {
            val content = OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn)
            fragment.showToast(content)
        } else if(battery != null && battery < 30){
            val content = fragment.getString(R.string.watchface_low_power)
            fragment.showAlert(content,false, R.mipmap.settings_firmware,true)

        }else {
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
                var dataBean = adapter.getItem(position) as DialFitCloudBean.DataBean
                var url = dataBean.binUrl
                if (!url.startsWith("https")) {
                    url = StringBuilder("https").append(url.subSequence(4, url.length)).toString()
                }
                ClockFaceFragment.openDialEditor(fragment, url)
            }
        }
    }
}
