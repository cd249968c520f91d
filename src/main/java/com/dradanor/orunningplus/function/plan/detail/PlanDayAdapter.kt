package com.dradanor.orunningplus.function.plan.detail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.PlanDayItemBean
import java.util.Locale

/**
 * The seven days of one plan week: each row shows the date and, on a training day, the distance to
 * run; a rest day shows a dash.
 */
class PlanDayAdapter(layoutResId: Int, data: List<PlanDayItemBean>) :
    BaseQuickAdapter<PlanDayItemBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: PlanDayItemBean) {
        val context = helper.itemView.context
        helper.setText(R.id.tv_plan_day_date, String.format(Locale.US, "%04d-%02d-%02d", item.year, item.month, item.day))
        helper.setText(
            R.id.tv_plan_day_content,
            if (item.train) {
                "${context.getString(R.string.plan_running_day)} ${item.sportDistance} ${context.getString(R.string.kmdistanceunit)}"
            } else {
                "-"
            }
        )
        helper.setVisible(R.id.v_plan_day_train, item.train)
    }
}
