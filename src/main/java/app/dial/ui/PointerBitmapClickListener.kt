/*
 * Keeps one pointer style selected: a tap clears the previous choice, selects the tapped row and
 * refreshes both rows, then decodes two images from bitmapItems at the same position and hands
 * them, with that position, to setPointerBitmaps.
 */
package app.dial.ui

import android.graphics.BitmapFactory
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.function.dialNewDesign.PointerFragment
import app.dial.design.ScaleItemDial

class PointerBitmapClickListener(
    private val fragment: PointerFragment,
    private val items: MutableList<ScaleItemDial>,
    private val scaleAdapter: DialScaleAdapter,
    private val bitmapItems: MutableList<ScaleItemDial>
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Starts at position, so when nothing was selected before, only the tapped row is
        // refreshed (twice) rather than row 0.
        var oldPosition = position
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

        // bitmapItems needs an entry at position, or this throws IndexOutOfBoundsException;
        // decodeResource returns null when a resource cannot be decoded.
        val hourBitmap =
            BitmapFactory.decodeResource(
                fragment.resources,
                bitmapItems[position].iconRes1
            )
        val secondBitmap =
            BitmapFactory.decodeResource(
                fragment.resources,
                bitmapItems[position].iconRes2
            )
        fragment.dialActivity.setPointerBitmaps(hourBitmap, secondBitmap, position)
    }
}
