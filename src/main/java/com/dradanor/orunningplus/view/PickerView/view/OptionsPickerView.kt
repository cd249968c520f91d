package com.dradanor.orunningplus.view.PickerView.view

import android.view.View
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter
import com.dradanor.orunningplus.view.PickerView.builder.PickerOptions

// A picker of up to three independent wheels of items; submit tells the OnOptionsSelectListener
// the index picked in each (0 for a wheel not shown).
class OptionsPickerView<T>(options: PickerOptions) : BasePickerView(options) {
    private val wheels = List(3) { newWheel(options.labels[it]) }

    // Shows each non-null list in its wheel and hides the wheel of a null one.
    fun setNPicker(options1Items: List<T>?, options2Items: List<T>?, options3Items: List<T>?) {
        listOf(options1Items, options2Items, options3Items).forEachIndexed { i, items ->
            val wheel = wheels[i]
            if (items == null) {
                wheel.visibility = View.GONE
            } else {
                wheel.visibility = View.VISIBLE
                wheel.adapter = ArrayWheelAdapter(items)
                wheel.currentItem = options.selectOptions[i]
            }
        }
    }

    // Like setNPicker, with two candidate lists for each of the first two wheels: mode 0 shows
    // the first of each pair, any other mode the second.
    fun setNBy3Picker(
        options1Items: List<T>?, options1OtherItems: List<T>?,
        options2Items: List<T>?, options2OtherItems: List<T>?,
        options3Items: List<T>?, mode: Int
    ) {
        if (mode == 0) setNPicker(options1Items, options2Items, options3Items)
        else setNPicker(options1OtherItems, options2OtherItems, options3Items)
    }

    override fun onSubmit(v: View) {
        val picked = wheels.map { if (it.visibility == View.VISIBLE) it.currentItem else 0 }
        options.optionsSelectListener?.onOptionsSelect(picked[0], picked[1], picked[2], v)
    }
}
