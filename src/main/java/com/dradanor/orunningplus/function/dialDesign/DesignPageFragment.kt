package com.dradanor.orunningplus.function.dialDesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dial.design.ScaleItemDial
import com.chad.library.adapter.base.BaseQuickAdapter
import app.event.EventDialDesign
import com.conekt.nimble.R
import org.greenrobot.eventbus.EventBus

/**
 * A page of an editor under its pager: a title, the page's own choices and a button back to the
 * face ([backToFace]).
 */
abstract class ChoicePageFragment : Fragment() {

    /** The page's title. */
    abstract fun titleRes(): Int

    /** Adds the page's choices to [content]. */
    abstract fun addContent(content: LinearLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(context).apply {
            setText(titleRes())
            textSize = 16f
        })
        addContent(content)
        content.addView(Button(context).apply {
            id = R.id.bt_dial_design_page_back
            setText(R.string.dial_design_face)
            setOnClickListener { backToFace() }
        })
        return content
    }

    /** Shows the editor's face page. */
    abstract fun backToFace()

    /**
     * A row of choices [items] (id [rowId]) shown by a DialScaleAdapter; [listener] gets the
     * adapter and sets its item click listener.
     */
    protected fun scaleRow(content: LinearLayout, rowId: Int, items: List<ScaleItemDial>, listener: (DialScaleAdapter) -> BaseQuickAdapter.OnItemClickListener): DialScaleAdapter {
        val adapter = DialScaleAdapter(R.layout.item_dial_design_scale, items)
        adapter.setOnItemClickListener(listener(adapter))
        content.addView(RecyclerView(content.context).apply {
            id = rowId
            layoutManager = LinearLayoutManager(content.context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return adapter
    }


    /** One picture choice for each of [icons], numbered from 1. */
    protected fun styleItems(icons: IntArray): MutableList<ScaleItemDial> =
        icons.mapIndexed { i, icon -> ScaleItemDial(false, i + 1, 0, R.mipmap.dial_design_color_select, icon, 0, 0) }.toMutableList()

    companion object {
        val COLORS = intArrayOf(0xFFFFFFFF.toInt(), 0xFFFFC107.toInt(), 0xFF4CAF50.toInt(), 0xFF2196F3.toInt(), 0xFFE91E63.toInt())

        /** One colour choice for each of [COLORS], none selected. */
        fun colorItems(): MutableList<ScaleItemDial> =
            COLORS.mapIndexed { i, color -> ScaleItemDial(false, i, 0, R.mipmap.dial_design_color_select, 0, 0, color) }.toMutableList()
    }
}

/** A page of the square editor; back goes to its page 0. */
abstract class DesignPageFragment(@JvmField val activity: DialDesignActivity) : ChoicePageFragment() {
    override fun backToFace() = EventBus.getDefault().post(EventDialDesign(page = 0))
}
