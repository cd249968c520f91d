/*
 * Draws each SportMonthBean as a year-month chip. convert reads only year, month and select, so a
 * changed selection appears only after the adapter is notified.
 */
package com.dradanor.orunningplus.function.main.sport

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.SportMonthBean
import java.util.Locale

/** The month strip of the sport tab: one chip per month with records, the selected one filled. */
class DateSelectAdapter(layoutResId: Int, data: MutableList<SportMonthBean>) :
    BaseQuickAdapter<SportMonthBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: SportMonthBean) {
        val context = OSportApplciation.getContext()
        // Uses Locale.US digits and a two-digit month, so month 4 reads 04 in any language.
        helper.setText(R.id.tv_sport_month, String.format(Locale.US, "%d-%02d", item.year, item.month))
        val chip = helper.getView<TextView>(R.id.tv_sport_month)
        // Each branch sets both colours, because a recycled chip may still carry the other state's
        // colours.
        if (item.select) {
            chip.setBackgroundColor(ContextCompat.getColor(context, R.color.sport_month_selected))
            chip.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            chip.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            chip.setTextColor(ContextCompat.getColor(context, R.color.text_main))
        }
    }
}
