/*
 * Asks for confirmation before pushing a downloadable watch face. If a send is already running it
 * only shows a toast; otherwise it builds the fragment's reminder dialog with cancel and OK
 * buttons, colours it and shows it. The sending state and progress views change only when OK is
 * pressed, at which point the tapped item's file is handed to the dial editor and the dialog
 * closes. Cancel just dismisses the dialog.
 */
package app.clockface.dial

import android.view.View
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment
import com.dradanor.orunningplus.view.CommonDialog

class ClockFaceDownloadClickListener(private val fragment: ClockFaceFragment) : BaseQuickAdapter.h {

    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        if (fragment.getIsSending()) {
            val content = fragment.getString(R.string.dial_send_tip)
            fragment.showToast(content)
        } else {
            val resourceHelper = ResourceHelper
            fragment.getDialog(
                resourceHelper.title,
                resourceHelper.getString(R.string.reminder),
                resourceHelper.getString(R.string.push_watchface_pop_message)
            )
                .setNegtive(resourceHelper.getString(R.string.picture_cancel))
                .setPositive(resourceHelper.getString(R.string.ok)).apply {
                    fragment.setDiologColor(this)
                    // Inside the anonymous listener a plain this is the listener itself, so
                    // this@apply is needed to reach the dialog for dismissing.
                    this.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                        override fun onCancelClick() {
                            this@apply.dismiss()
                        }

                        override fun onOkClick() {
                            fragment.setSending(true)
                            // The view and position are captured from the original tap, so the
                            // progress views and the item belong to the row that opened the
                            // dialog.
                            fragment.setDownloadButton(view!!.findViewById(R.id.adb_start))
                            fragment.setAlphaView(view.findViewById(R.id.alpha_view))
                            fragment.getDownloadButton()?.setVisibility(View.VISIBLE)
                            fragment.getAlphaView()?.setVisibility(View.VISIBLE)
                            fragment.getDownloadButton()?.startAnimating()
                            val dataBean = adapter.getItem(position) as CRPWatchFaceInfo.WatchFaceBean
                            ClockFaceFragment.openDialEditor(fragment, dataBean.file)
                            this@apply.dismiss()
                        }
                    })
                    this.show()
                }
        }
    }
}
