package com.dradanor.orunningplus.view.PickerView.builder

import android.content.Context
import android.view.ViewGroup
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.PickerView.view.OptionsPickerView

// Sets up an OptionsPickerView (up to three wheels of items) and builds it.
class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) {
    private val options = PickerOptions(context).apply { optionsSelectListener = listener }

    fun setTitleText(text: String?): OptionsPickerBuilder = apply { options.titleText = text }

    fun setSubmitText(text: String?): OptionsPickerBuilder = apply { options.submitText = text }

    fun setCancelText(text: String?): OptionsPickerBuilder = apply { options.cancelText = text }

    fun setTitleColor(color: Int): OptionsPickerBuilder = apply { options.titleColor = color }

    fun setSubmitColor(color: Int): OptionsPickerBuilder = apply { options.submitColor = color }

    fun setCancelColor(color: Int): OptionsPickerBuilder = apply { options.cancelColor = color }

    fun setTitleBgColor(color: Int): OptionsPickerBuilder = apply { options.titleBgColor = color }

    fun setBgColor(color: Int): OptionsPickerBuilder = apply { options.bgColor = color }

    fun setTextColorCenter(color: Int): OptionsPickerBuilder = apply { options.textColorCenter = color }

    // The view the picker is shown in; without one, the Activity's content view.
    fun setDecorView(decorView: ViewGroup?): OptionsPickerBuilder = apply { options.decorView = decorView }

    // The index first shown in each wheel (clamped to the wheel's items).
    @JvmOverloads
    fun setSelectOptions(option1: Int, option2: Int = 0, option3: Int = 0): OptionsPickerBuilder = apply {
        options.selectOptions[0] = option1
        options.selectOptions[1] = option2
        options.selectOptions[2] = option3
    }

    fun setLabels(label1: String?, label2: String?, label3: String?): OptionsPickerBuilder = apply {
        options.labels[0] = label1
        options.labels[1] = label2
        options.labels[2] = label3
    }

    // true: each label shows after the middle item only; false: after every item.
    fun isCenterLabel(centerLabel: Boolean): OptionsPickerBuilder = apply { options.centerLabel = centerLabel }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(options)
}
