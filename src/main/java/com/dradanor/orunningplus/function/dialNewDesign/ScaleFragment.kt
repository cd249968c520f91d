/*
 * Builds the scale page as one horizontal RecyclerView with one item per scale style. The item
 * list is held by both the adapter and ScaleItemClickListener, which also gets this fragment and
 * handles the taps.
 */
package com.dradanor.orunningplus.function.dialNewDesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dial.design.ScaleItemDial
import app.dial.ui.ScaleItemClickListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter

/** The new editor's scale page: the marks drawn over the face (into its background); a second tap takes them off. */
class ScaleFragment(@JvmField val dialActivity: CustomDialActivity) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Items are numbered from 1 (i + 1), so an item's number is its STYLES index plus one.
        val items = STYLES.mapIndexed { i, icon ->
            ScaleItemDial(false, i + 1, 0, R.mipmap.dial_design_color_select, icon, 0, 0)
        }.toMutableList()
        val adapter = DialScaleAdapter(R.layout.item_dial_design_scale, items)
        adapter.setOnItemClickListener(ScaleItemClickListener(this, items, adapter))
        return RecyclerView(inflater.context).apply {
            // A fixed id lets the list be found by id and lets the framework keep its scroll
            // state.
            id = R.id.rv_custom_dial_scale
            layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    companion object {
        val STYLES = intArrayOf(R.mipmap.dial_design_scale_style1, R.mipmap.dial_design_scale_style2, R.mipmap.dial_design_scale_style3)
    }
}
