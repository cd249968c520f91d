/*
 * Keeps one colour selected in the direction list: a tap clears the old choice, marks the tapped
 * item, refreshes both rows through the fragment's dialAdapter and reports the item's tintColor.
 */
package app.dial.ui

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialNewDesign.DirectionFragment
import app.dial.design.ScaleItemDial

class DirectionColorClickListener(
    private val fragment: DirectionFragment,
    private val items: List<ScaleItemDial>
) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // With no earlier selection this stays 0, so row 0 is redrawn too; e.g. item 2 selected,
        // tap 4: rows 2 and 4 refresh.
        var oldPosition = 0
        var itemDial: ScaleItemDial
        for (i in items.indices) {
            itemDial = items[i]
            if (itemDial.selected) {
                itemDial.selected = false
                oldPosition = i
            }
        }
        itemDial = items[position]
        itemDial.selected = true
        fragment.dialAdapter.notifyItemChanged(oldPosition)
        fragment.dialAdapter.notifyItemChanged(position)

        fragment.onColorSelected?.invoke(items[position].tintColor)
    }
}
