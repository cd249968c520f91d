package com.dradanor.orunningplus.function.dialDesignRound

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialBg.DialBgActivity
import com.dradanor.orunningplus.view.scrollPickerView.adapter.ScrollPickerAdapter

/**
 * The round editor's first page: what the face shows (its elements) and a button for each choice:
 * the background (the backgrounds page, result 10) and the elements, hands, digits and scale pages.
 */
class MainFragment(@JvmField val activity: DialDesignRoundActivity) : Fragment() {

    private var summary: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        summary = TextView(context).apply {
            id = R.id.tv_dial_design_round_summary
            textSize = 16f
        }
        content.addView(summary)
        content.addView(Button(context).apply {
            id = R.id.bt_dial_design_bg
            setText(R.string.dial_design_background)
            setOnClickListener { activity.startActivityForResult(Intent(activity, DialBgActivity::class.java), 10) }
        })
        content.addView(Button(context).apply {
            id = R.id.bt_dial_design_round_elements
            setText(R.string.dial_design_elements)
            setOnClickListener { activity.setCurrentPage(1) }
        })
        intArrayOf(R.string.dial_design_hands, R.string.dial_design_digits, R.string.dial_design_scale).forEachIndexed { i, title ->
            content.addView(Button(context).apply {
                setText(title)
                setOnClickListener { activity.setCurrentPage(i + 2) }
            })
        }
        showSummary()
        return content
    }

    /**
     * Shows the design as it stands: the picker's face of the design's layout is the picked one
     * (it becomes the face the editor builds), and every face of the picker is drawn again.
     */
    fun refresh() {
        val design = activity.dialDesignEntity ?: return
        val picker = activity.findViewById<RecyclerView>(R.id.scroll_picker_round_dial_design)
        val index = if (design.isPointer) design.primaryCount else design.secondaryCount
        // The picker's first place is padding, so layout index i is at position i + 1.
        val adapter = picker.adapter as? ScrollPickerAdapter<*>
        val view = activity.linearLayoutManager.findViewByPosition(index + 1)
        if (adapter != null && view != null) adapter.select(index + 1, view)
        picker.adapter?.notifyDataSetChanged()
        showSummary()
    }

    private fun showSummary() {
        val design = activity.dialDesignEntity ?: return
        val names = design.elements.joinToString(", ") { it.name }
        summary?.text = activity.getString(R.string.dial_design_elements) + ": " + names
    }
}
