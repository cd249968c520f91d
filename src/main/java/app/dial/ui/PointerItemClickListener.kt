/*
 * Keeps one pointer colour selected in the list: a tap clears the previous selection, selects the
 * tapped item, refreshes both rows and sends its tintColor to setPointerColor2.
 */
package app.dial.ui

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.function.dialNewDesign.PointerFragment
import app.dial.design.ScaleItemDial

class PointerItemClickListener(
    private val fragment: PointerFragment,
    private val items: MutableList<ScaleItemDial>,
    private val scaleAdapter: DialScaleAdapter
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

        // Defaults to 0, so when nothing was selected before, row 0 is refreshed as well; e.g.
        // item 1 selected, tap 3: rows 1 and 3 refresh.
        var oldPosition = 0
        var itemDial: ScaleItemDial
        for (i in items.indices) {
            itemDial = items[i]
            if (itemDial.selected) {
                itemDial.selected = false
                oldPosition = i
            }
        }
        items[position].apply {
            selected = true
        }
        scaleAdapter.notifyItemChanged(oldPosition)
        scaleAdapter.notifyItemChanged(position)
        fragment.dialActivity.setPointerColor2(items[position].tintColor)
    }
}
