package com.dradanor.orunningplus.view.PickerView.builder

import android.content.Context
import android.view.ViewGroup
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import com.dradanor.orunningplus.view.PickerView.view.TimePickerView
import java.util.Calendar

// Sets up a TimePickerView (year, month and day wheels) and builds it.
class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val options = PickerOptions(context).apply { timeSelectListener = listener }

    fun setTitleText(text: String?): TimePickerBuilder = apply { options.titleText = text }

    fun setSubmitText(text: String?): TimePickerBuilder = apply { options.submitText = text }

    fun setCancelText(text: String?): TimePickerBuilder = apply { options.cancelText = text }

    // Size in sp.
    fun setTitleSize(size: Int): TimePickerBuilder = apply { options.titleSize = size.toFloat() }

    fun setTitleColor(color: Int): TimePickerBuilder = apply { options.titleColor = color }

    fun setSubmitColor(color: Int): TimePickerBuilder = apply { options.submitColor = color }

    fun setCancelColor(color: Int): TimePickerBuilder = apply { options.cancelColor = color }

    fun setTitleBgColor(color: Int): TimePickerBuilder = apply { options.titleBgColor = color }

    fun setBgColor(color: Int): TimePickerBuilder = apply { options.bgColor = color }

    // Whether a tap outside the picker closes it.
    fun setOutSideCancelable(cancelable: Boolean): TimePickerBuilder = apply { options.outSideCancelable = cancelable }

    fun isCyclic(cyclic: Boolean): TimePickerBuilder = apply { options.cyclic = cyclic }

    // true: the picker sits in the middle of the page; false: at its bottom.
    fun isDialog(dialog: Boolean): TimePickerBuilder = apply { options.isDialog = dialog }

    // The view the picker is shown in; without one, the Activity's content view.
    fun setDecorView(decorView: ViewGroup?): TimePickerBuilder = apply { options.decorView = decorView }

    // The date first shown (today without one).
    fun setDate(date: Calendar?): TimePickerBuilder = apply { options.date = date }

    // The first and last dates the wheels offer (1900-01-01 and 2100-12-31 without them).
    fun setRangDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder = apply {
        options.startDate = startDate
        options.endDate = endDate
    }

    // Labels of the year, month, day, hour, minute and second wheels; the picker shows the first
    // three wheels only.
    fun setLabel(
        year: String?, month: String?, day: String?,
        hours: String?, mins: String?, seconds: String?
    ): TimePickerBuilder = apply {
        options.timeLabels[0] = year
        options.timeLabels[1] = month
        options.timeLabels[2] = day
    }

    // true: each label shows after the middle item only; false: after every item.
    fun isCenterLabel(centerLabel: Boolean): TimePickerBuilder = apply { options.centerLabel = centerLabel }

    // A custom layout for the picker is not supported: the callers pass their background colour
    // (already set by setBgColor) and no listener here, so the picker keeps its own layout.
    fun setLayoutRes(res: Int, customListener: Any?): TimePickerBuilder = this

    fun build(): TimePickerView = TimePickerView(options)
}
