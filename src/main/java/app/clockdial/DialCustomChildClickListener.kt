/*
 * Handles taps on the buttons inside rows of the custom dial list. Each row's model is read from
 * the activity's itemDialList by position, so that list must line up with the adapter's rows. The
 * delete button opens a confirmation dialog that DialDeleteListener answers. The edit button opens
 * the dial designer for that row's dial.
 */
package app.clockdial

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity
import com.dradanor.orunningplus.function.dialSelect.DialCustomActivity

internal class DialCustomChildClickListener(
    private val activity: DialCustomActivity
) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Indexing by adapter position throws if itemDialList is shorter than the adapter's data.
        val item = activity.itemDialList[position]
        when (view.id) {
            R.id.tv_dial_bg_custom_item_delete -> {
                val title = OSportApplciation.context.resources.getString(R.string.reminder)
                val tip = OSportApplciation.context.resources.getString(R.string.delete_watchface_tip)
                val dialog = activity.getDialog(activity, title, tip)
                activity.setDiologColor(dialog)
                // The listener gets the dialog so it can close it, and the item so it knows which
                // dial to delete.
                dialog.setOnClickBottomListener(
                    DialDeleteListener(activity, dialog, item)
                )
                dialog.show()
            }
            R.id.tv_dial_bg_custom_item_edit -> {
                val intent =
                    if (activity.presenter.screenType == 0) Intent(activity, CustomDialActivity::class.java) else Intent(
                        activity,
                        CustomDialActivity::class.java
                    )
                // Only the dial id is passed, under the key dial_design_dial_id.
                intent.putExtra("dial_design_dial_id", item.dialId)
                activity.startActivity(intent)
            }
        }
    }
}
