package com.dradanor.orunningplus.view.scrollPickerView

import android.view.View

/** Makes and fills the view of one picker item. */
interface IViewProvider<T> {
    /** The item's layout. */
    fun resLayout(): Int

    /** Fills [view] with [item]; [selected] tells whether it is the picked item. */
    fun onBindView(view: View, item: T?, selected: Boolean) {}

    /** Fills [view] with [item], the picker's item at [position]. */
    fun onBindView(view: View, item: T?, position: Int) {}

    /** Shows on [itemView] whether its item is the picked one. */
    fun updateView(itemView: View, selected: Boolean) {}
}
