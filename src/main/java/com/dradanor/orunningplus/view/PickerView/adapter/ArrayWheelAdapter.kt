package com.dradanor.orunningplus.view.PickerView.adapter

import com.dradanor.orunningplus.view.WheelView.adapter.WheelAdapter

// A WheelView adapter over a list; the wheel shows each item's toString.
class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T = items[index]
}
