package com.dradanor.orunningplus.function.weight

import app.core.main.util.number.NumberFormatter
import app.ui.weightadd.WeightItemClickListener
import app.util.PreferenceStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.WeightBean
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A row for each weight record: its date, its time and its value in the unit chosen on
 * WeightUnit (pref CURR_UNIT_WEIGHT: 0 kilograms, 2 stones, else pounds; records are kept in
 * kilograms). A tap on a row hands its record to [listener].
 */
class WeightAllAdapter(data: List<WeightBean>) :
    BaseQuickAdapter<WeightBean, BaseViewHolder>(R.layout.item_weight_all, data) {

    /** Told of the record of the row tapped. */
    interface OnWeightItemClickListener {
        fun onItemClick(item: WeightBean)
    }

    var listener: OnWeightItemClickListener? = null

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: WeightBean) {
        val unitType = PreferenceStore.getInt("CURR_UNIT_WEIGHT", 0)
        helper.setText(R.id.tv_weight_item_date, item.date?.let { dateFormat.format(it) } ?: "")
        helper.setText(R.id.tv_weight_item_time, String.format(Locale.US, "%02d:%02d", item.hour, item.minute))
        val value = when (unitType) {
            0 -> NumberFormatter.format(item.weightValue, "0.0")
            // 0.15747312 stones per kilogram.
            2 -> NumberFormatter.format(item.weightValue * 0.15747312f, "0.00")
            // 0.45359236 kg is one pound.
            else -> NumberFormatter.format(item.weightValue / 0.45359236f, "0.0")
        }
        helper.setText(R.id.tv_weight_item_value, value.toString())
        helper.setText(
            R.id.tv_weight_item_unit,
            when (unitType) {
                0 -> helper.itemView.context.getString(R.string.kg)
                2 -> "st"
                else -> helper.itemView.context.getString(R.string.lb)
            }
        )
        helper.itemView.setOnClickListener(WeightItemClickListener(this, helper, item))
    }
}
