/*
 * Handles a tap on a local or downloaded dial row. It shows a toast while another send is running
 * or while the device link is down. Otherwise it records the tapped index on the fragment, marks
 * the fragment as sending, shows and animates the row's progress views and opens the dial editor
 * with the item's file path. Any Exception raised along the way is printed and swallowed, so it
 * does not propagate out of the click handler.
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
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment

class ClockFaceItemClickListener(private val fragment: ClockFaceFragment):
    BaseQuickAdapter.h {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        try {
            if (fragment.getIsSending()) {
                val content = fragment.getString(R.string.dial_send_tip)
                fragment.showToast(content)
            } else {
                if (!BleDeviceManager.getInstance().isManagerConnected) {

                    val content = OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn)
                    fragment.showToast(content)
                } else {
                    fragment.clickedIndex = position
                    fragment.setSending(true)
                    fragment.setDownloadButton(view!!.findViewById(R.id.adb_start))
                    fragment.setAlphaView(view.findViewById(R.id.alpha_view))
                    fragment.getDownloadButton()?.setVisibility(View.VISIBLE)
                    fragment.getAlphaView()?.setVisibility(View.VISIBLE)
                    fragment.getDownloadButton()?.startAnimating()
                    var filePath: String? = null

                    // The item is read back through clickedIndex, which was just set to position.
                    // A DialBean.DataBean or a LocalDialBean supplies its filePath; any other type
                    // leaves filePath null, and null is then what the editor receives.
                    val obj = adapter.getData()[fragment.clickedIndex]
                    if (obj is DialBean.DataBean) {
                        filePath = obj.filePath
                    }
                    AppLogger.info("推送表盘  $obj")
                    if (obj is LocalDialBean) {
                        filePath = obj.filePath
                    }
                    ClockFaceFragment.openDialEditor(fragment, filePath)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
