package com.dradanor.orunningplus.view.scrollPickerView.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradanor.orunningplus.view.scrollPickerView.IViewProvider

/**
 * A horizontal picker's items: each item's view comes from the view provider; a tap picks an
 * item and tells the scroll listener. [visibleItemNumber] items share the picker's width.
 */
class ScrollPickerAdapter<T> private constructor(private val context: Context) : RecyclerView.Adapter<ScrollPickerAdapter.PickerHolder>() {

    /** Told the picked item's view when the pick changes. */
    fun interface OnScrollListener {
        fun onScrolled(currentView: View)
    }

    private var dataList: List<T> = emptyList()
    private var selectedItemOffset = 0
    private var visibleItemNumber = 3
    private var viewProvider: IViewProvider<T>? = null
    private var onScrolledListener: OnScrollListener? = null

    /** The picked item's position. */
    var selectedPosition = 0
        private set

    class PickerHolder(view: View) : RecyclerView.ViewHolder(view)

    fun getItem(position: Int): T = dataList[position]

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerHolder {
        val view = LayoutInflater.from(context).inflate(viewProvider!!.resLayout(), parent, false)
        if (parent.width > 0) view.layoutParams.width = parent.width / visibleItemNumber
        return PickerHolder(view)
    }

    override fun onBindViewHolder(holder: PickerHolder, position: Int) {
        viewProvider?.onBindView(holder.itemView, dataList[position], position)
        viewProvider?.onBindView(holder.itemView, dataList[position], position == selectedPosition)
        viewProvider?.updateView(holder.itemView, position == selectedPosition)
        holder.itemView.tag = position
        holder.itemView.setOnClickListener { select(holder.bindingAdapterPosition, it) }
    }

    /** Picks the item at [position] (its view [view]) and tells the listener. */
    fun select(position: Int, view: View) {
        // A place with no item (the padding around the items) picks nothing.
        if (position < 0 || position >= dataList.size || dataList[position] == null) return
        val old = selectedPosition
        selectedPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
        onScrolledListener?.onScrolled(view)
    }

    /** The picker shows [list] from now on; the pick stays where it was while the list holds it. */
    fun setNewList(list: List<T>) {
        dataList = list
        if (selectedPosition >= list.size) selectedPosition = 0
        notifyDataSetChanged()
    }

    class ScrollPickerAdapterBuilder<T>(context: Context) {
        private val adapter = ScrollPickerAdapter<T>(context)

        fun setDataList(list: List<T>): ScrollPickerAdapterBuilder<T> {
            adapter.dataList = list
            return this
        }

        /** Which of the visible items counts as picked at first. */
        fun selectedItemOffset(offset: Int): ScrollPickerAdapterBuilder<T> {
            adapter.selectedItemOffset = offset
            return this
        }

        fun visibleItemNumber(number: Int): ScrollPickerAdapterBuilder<T> {
            adapter.visibleItemNumber = number
            return this
        }

        fun setItemViewProvider(provider: IViewProvider<T>): ScrollPickerAdapterBuilder<T> {
            adapter.viewProvider = provider
            return this
        }

        fun setOnScrolledListener(listener: OnScrollListener?): ScrollPickerAdapterBuilder<T> {
            adapter.onScrolledListener = listener
            return this
        }

        fun build(): ScrollPickerAdapter<T> {
            adapter.selectedPosition = 0
            return adapter
        }
    }
}
