/*
 * Handles taps in the scale list: the tapped item's selected flag is toggled, any other selected
 * item is cleared, both rows are refreshed, and the tapped item's iconRes1 is decoded and passed
 * to setScaleBitmap.
 */
package app.dial.ui

import android.graphics.BitmapFactory
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.function.dialNewDesign.ScaleFragment
import app.dial.design.ScaleItemDial

class ScaleItemClickListener(
    private val fragment: ScaleFragment,
    private val items: MutableList<ScaleItemDial>,
    private val scaleAdapter: DialScaleAdapter
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val scaleItem = items[position]
        // Toggling first lets a second tap deselect the item, yet the bitmap is still decoded from
        // it. E.g. tap 3 with 1 selected: 3 on, 1 off; tap 3 again: 3 off.
        scaleItem.selected = !scaleItem.selected
        var oldPosition = position
        var itemDial: ScaleItemDial
        for (i in items.indices) {
            itemDial = items[i]
            if (itemDial.selected && i != position) {
                itemDial.selected = false
                oldPosition = i
            }
        }
        scaleAdapter.notifyItemChanged(oldPosition)
        scaleAdapter.notifyItemChanged(position)
        val bitmap =
            BitmapFactory.decodeResource(
                fragment.resources,
                scaleItem.iconRes1
            )
        fragment.dialActivity.setScaleBitmap(bitmap)
    }

}
