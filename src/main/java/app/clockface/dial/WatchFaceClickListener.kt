/*
 * Starts a watch-face send when a child view of a watch-face list item is tapped, unless the
 * fragment is already sending. It sets the shared sending flag, shows and animates the item's
 * progress button and overlay, then passes the item's file to startDownload.
 */
package app.clockface.dial

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo
import com.dradanor.orunningplus.function.main.clockface.MassiveDialFragment

/**
 * @desc :表盘的点击
 */
class WatchFaceClickListener(private val fragment: MassiveDialFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
        if (fragment.sending) {
            fragment.showToast(fragment.getString(R.string.dial_send_tip))
        } else {
            fragment.sending = true
            fragment.downloadButton = view.findViewById(R.id.adb_start)
            fragment.bottomView = view.findViewById(R.id.alpha_view)
            fragment.downloadButton?.visibility = View.VISIBLE
            fragment.bottomView?.visibility = View.VISIBLE
            fragment.downloadButton?.startAnimating()
            // The adapter parameter is nullable, so the !! makes a null adapter throw here.
            val file = adapter!!.getItem(position) as CRPWatchFaceInfo.WatchFaceBean
            fragment.startDownload(file.file)
        }
    }
}
