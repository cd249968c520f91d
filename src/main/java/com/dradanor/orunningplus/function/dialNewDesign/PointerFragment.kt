/*
 * Builds the hands page as a vertical column of two horizontal rows, the hand styles above the
 * colours. Each row's items sit in one mutable list that its DialScaleAdapter and its click
 * listener both hold, so they work on the same items. Taps go to PointerBitmapClickListener and
 * PointerItemClickListener, each handed this fragment and its row's adapter.
 */
package com.dradanor.orunningplus.function.dialNewDesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dial.design.ScaleItemDial
import app.dial.ui.PointerBitmapClickListener
import app.dial.ui.PointerItemClickListener
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesign.ChoicePageFragment
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter

/** The new editor's hands page: the hand style (its hour and second hand pictures) and the hands' colour. */
class PointerFragment(@JvmField val dialActivity: CustomDialActivity) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Style items are numbered from 1 (i + 1), while the colour items below are numbered from
        // 0, their index into ChoicePageFragment.COLORS.
        val styles = STYLES.indices.map { i ->
            ScaleItemDial(false, i + 1, 0, R.mipmap.dial_design_color_select, STYLES[i], 0, 0)
        }.toMutableList()
        // A second list, parallel to styles, carries each style's hour and second hand pictures at
        // the same index; no adapter shows it, and only the style row's listener gets it.
        val pictures = STYLES.indices.map { i ->
            ScaleItemDial(false, i + 1, 0, 0, HOURS[i], SECONDS[i], 0)
        }.toMutableList()
        val styleAdapter = DialScaleAdapter(R.layout.item_dial_design_scale, styles)
        styleAdapter.setOnItemClickListener(PointerBitmapClickListener(this, styles, styleAdapter, pictures))
        content.addView(row(context, R.id.rv_custom_dial_pointer, styleAdapter))
        val colors = ChoicePageFragment.COLORS.mapIndexed { i, color ->
            ScaleItemDial(false, i, 0, R.mipmap.dial_design_color_select, 0, 0, color)
        }.toMutableList()
        val colorAdapter = DialScaleAdapter(R.layout.item_dial_design_scale, colors)
        colorAdapter.setOnItemClickListener(PointerItemClickListener(this, colors, colorAdapter))
        content.addView(row(context, R.id.rv_custom_dial_pointer_color, colorAdapter))
        return content
    }

    /**
     * Each row gets a fixed id, so it can be found by id and the framework can save and restore
     * its scroll state.
     */
    private fun row(context: android.content.Context, rowId: Int, rowAdapter: DialScaleAdapter): RecyclerView =
        RecyclerView(context).apply {
            id = rowId
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = rowAdapter
        }

    companion object {
        /**
         * STYLES, HOURS and SECONDS must be equally long, because onCreateView reads HOURS[i] and
         * SECONDS[i] for every index of STYLES, and a shorter array throws.
         */
        val STYLES = intArrayOf(R.mipmap.dial_design_pointer_style1, R.mipmap.dial_design_pointer_style2, R.mipmap.dial_design_pointer_style3)
        /** Each style's hour and second hands, standing at 12 on the whole face. */
        val HOURS = intArrayOf(R.mipmap.dial_design_new_pointer_hour1, R.mipmap.dial_design_new_pointer_hour2, R.mipmap.dial_design_new_pointer_hour3)
        val SECONDS = intArrayOf(R.mipmap.dial_design_new_pointer_second1, R.mipmap.dial_design_new_pointer_second2, R.mipmap.dial_design_new_pointer_second3)
    }
}
