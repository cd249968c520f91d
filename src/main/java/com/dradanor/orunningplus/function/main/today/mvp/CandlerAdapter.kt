/*
 * Binds a Date item to a calendar cell by filling day-of-month, weekday and month text views with
 * localized labels.
 */
package com.dradanor.orunningplus.function.main.today.mvp

import app.util.DateUtils
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import java.util.Date

class CandlerAdapter protected constructor() : BaseQuickAdapter<Any?, BaseViewHolder?>(0) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Every item must be a Date; any other value throws ClassCastException here.
        val date = item as Date
        // Sunday comes first, so getDayOfWeek must give 1 to 7 with 1 for Sunday; for example, 1
        // maps to index 0, the Sunday label.
        val weekStr = arrayOf(
            ResourceHelper.getString(R.string.reminders_repeat_sun),
            ResourceHelper.getString(R.string.reminders_repeat_mon),
            ResourceHelper.getString(R.string.reminders_repeat_tue),
            ResourceHelper.getString(R.string.reminders_repeat_wed),
            ResourceHelper.getString(R.string.reminders_repeat_thu),
            ResourceHelper.getString(R.string.reminders_repeat_fri),
            ResourceHelper.getString(R.string.reminders_repeat_sat)
        )
        // Both label arrays are rebuilt from resources on every bind, so a locale change shows up
        // on the next bind.
        val monthStr = arrayOf(
            ResourceHelper.getString(R.string.shortjanuary),
            ResourceHelper.getString(R.string.shortfebruary),
            ResourceHelper.getString(R.string.shortmarch),
            ResourceHelper.getString(R.string.shortapril),
            ResourceHelper.getString(R.string.shortmay),
            ResourceHelper.getString(R.string.shortjune),
            ResourceHelper.getString(R.string.shortjuly),
            ResourceHelper.getString(R.string.shortaugust),
            ResourceHelper.getString(R.string.shortseptember),
            ResourceHelper.getString(R.string.shortoctober),
            ResourceHelper.getString(R.string.shortnovember),
            ResourceHelper.getString(R.string.shortdecember)
        )
        helper?.setText(R.id.tv_day, DateUtils.getDayOfMonth(date).toString())
        helper?.setText(R.id.tv_week, weekStr[DateUtils.getDayOfWeek(date) - 1])
        // getMonth must be 1 to 12; for example, 1 selects the January short label at index 0.
        helper?.setText(R.id.tv_month, monthStr[DateUtils.getMonth(date) - 1])
    }
}
