package com.dradanor.orunningplus.view.WheelView.adapter

// The items a WheelView shows: how many there are and the item at an index (shown by toString).
interface WheelAdapter<T> {
    fun getItemsCount(): Int

    fun getItem(index: Int): T
}
