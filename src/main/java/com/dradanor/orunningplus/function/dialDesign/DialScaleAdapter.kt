package com.dradanor.orunningplus.function.dialDesign

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import app.dial.design.ScaleItemDial
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R

/**
 * The editors' style and colour choices (hands, scales, digits, colours): each item shows its
 * picture (iconRes1) or, without one, a swatch of its tintColor, on its bgIconRes, with the
 * selectIconRees mark over it while it is the one selected. The pages' listeners change
 * `selected` and redraw the rows.
 */
class DialScaleAdapter(@LayoutRes layoutResId: Int, data: List<ScaleItemDial>) :
    BaseQuickAdapter<ScaleItemDial, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: ScaleItemDial?) {
        if (helper == null || item == null) return
        val icon = helper.getView<ImageView>(R.id.iv_dial_scale_icon)
        if (item.bgIconRes != 0) icon.setBackgroundResource(item.bgIconRes) else icon.background = null
        if (item.iconRes1 != 0) {
            icon.setImageResource(item.iconRes1)
        } else {
            icon.setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(item.tintColor)
                setStroke(1, 0xFF888888.toInt())
            })
        }
        if (item.size > 0) {
            val px = (item.size * icon.resources.displayMetrics.density).toInt()
            helper.itemView.layoutParams = helper.itemView.layoutParams.apply { width = px; height = px }
        }
        icon.alpha = if (item.selected) 1f else 0.6f
        val mark = helper.getView<ImageView>(R.id.iv_dial_scale_select)
        if (item.selectIconRees != 0) mark.setImageResource(item.selectIconRees)
        mark.visibility = if (item.selected && item.selectIconRees != 0) View.VISIBLE else View.INVISIBLE
    }
}
