package com.dradanor.orunningplus.view.PickerView.view

import android.view.View
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter
import com.dradanor.orunningplus.view.PickerView.builder.PickerOptions
import java.util.Calendar

// A date picker of year, month and day wheels kept inside the range; submit tells the
// OnTimeSelectListener the picked date (with the time of day of the date first shown).
class TimePickerView(options: PickerOptions) : BasePickerView(options) {
    private val start: Calendar = options.startDate ?: Calendar.getInstance().apply { set(1900, Calendar.JANUARY, 1) }
    private val end: Calendar = options.endDate ?: Calendar.getInstance().apply { set(2100, Calendar.DECEMBER, 31) }
    private val picked: Calendar = (options.date?.clone() as Calendar?) ?: Calendar.getInstance()

    private val yearWheel = newWheel(options.timeLabels[0])
    private val monthWheel = newWheel(options.timeLabels[1])
    private val dayWheel = newWheel(options.timeLabels[2])
    private val years = (start.get(Calendar.YEAR)..end.get(Calendar.YEAR)).toList()
    private var months = listOf<Int>()
    private var days = listOf<Int>()

    init {
        if (picked.before(start)) picked.timeInMillis = start.timeInMillis
        if (picked.after(end)) picked.timeInMillis = end.timeInMillis
        yearWheel.adapter = ArrayWheelAdapter(years)
        yearWheel.currentItem = years.indexOf(picked.get(Calendar.YEAR))
        fillMonths(picked.get(Calendar.MONTH) + 1)
        fillDays(picked.get(Calendar.DAY_OF_MONTH))
        // A new year or month can change which months and days are offered; the shown ones stay
        // where they can.
        yearWheel.setOnItemSelectedListener {
            fillMonths(month())
            fillDays(day())
        }
        monthWheel.setOnItemSelectedListener { fillDays(day()) }
    }

    private fun year(): Int = years[yearWheel.currentItem]

    private fun month(): Int = months[monthWheel.currentItem]

    private fun day(): Int = days[dayWheel.currentItem]

    private fun fillMonths(month: Int) {
        val year = year()
        val first = if (year == start.get(Calendar.YEAR)) start.get(Calendar.MONTH) + 1 else 1
        val last = if (year == end.get(Calendar.YEAR)) end.get(Calendar.MONTH) + 1 else 12
        months = (first..last).toList()
        monthWheel.adapter = ArrayWheelAdapter(months)
        monthWheel.currentItem = month.coerceIn(first, last) - first
    }

    private fun fillDays(day: Int) {
        val year = year()
        val month = month()
        val length = Calendar.getInstance().apply { set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        val first = if (year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1) start.get(Calendar.DAY_OF_MONTH) else 1
        val last = if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1) minOf(length, end.get(Calendar.DAY_OF_MONTH)) else length
        days = (first..last).toList()
        dayWheel.adapter = ArrayWheelAdapter(days)
        dayWheel.currentItem = day.coerceIn(first, last) - first
    }

    override fun onSubmit(v: View) {
        val date = picked.clone() as Calendar
        date.set(year(), month() - 1, day())
        options.timeSelectListener?.onTimeSelect(date.time, v)
    }
}
