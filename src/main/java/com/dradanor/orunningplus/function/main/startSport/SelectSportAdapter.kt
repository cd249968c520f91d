package com.dradanor.orunningplus.function.main.startSport

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.SportTypeBean

/**
 * The start-sport page's row of sport types: each shows its name, the selected one bold on a
 * highlighted background.
 */
class SelectSportAdapter(layoutResId: Int, data: List<SportTypeBean>) :
    BaseQuickAdapter<SportTypeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SportTypeBean) {
        helper.setText(R.id.tv_sport_type, nameOf(item.type))
        val name = helper.getView<TextView>(R.id.tv_sport_type)
        name.setTypeface(null, if (item.isSelect) Typeface.BOLD else Typeface.NORMAL)
        name.alpha = if (item.isSelect) 1f else 0.6f
        helper.itemView.isSelected = item.isSelect
        helper.setVisible(R.id.v_sport_type_selected, item.isSelect)
    }

    companion object {
        /** The label of a sport type: 1 walk, 2 run, 3 indoor run, 4 hike, 5 cross-country, 6 cycle, 100 plan. */
        @JvmStatic
        fun nameOf(type: Int): Int = when (type) {
            2 -> R.string.sport_type_run
            3 -> R.string.sport_type_runindoor
            4 -> R.string.sport_type_hiking
            5 -> R.string.sport_type_cross_run
            6 -> R.string.sport_type_cycing
            100 -> R.string.gpssport_plan
            else -> R.string.sport_type_walk
        }
    }
}
