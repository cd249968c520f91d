package com.dradanor.orunningplus.function.dialDesign

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dial.design.DialDesignEntity
import app.dial.design.DialDesignPresenterImpl
import app.dial.design.DialElement
import app.dial.design.ElementItemClickListener
import app.dial.design.ElementSelectClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R

/**
 * The elements page: each element, tapped on or off the face (ElementSelectClickListener keeps
 * to the places the design has), and the colour their values are written in.
 */
class ElementSelectFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {

    /** The elements offered, in the order their saved indices refer to. */
    val dialElementList: List<DialElement> = DialDesignPresenterImpl.dialElements()

    /** The elements on the face, in the order they were chosen. */
    val selectedElements: MutableList<DialElement> = ArrayList()

    /** The design's element places, as getElementCount last gave them. */
    var elementIndex: Int = 0

    /** How many elements a digital face holds, by its digit style's number of places. */
    val elementPositions = intArrayOf(0, 1, 2, 3, 4)

    lateinit var dialElementAdapter: BaseQuickAdapter<DialElement, BaseViewHolder>

    override fun titleRes(): Int = R.string.dial_design_elements

    override fun addContent(content: LinearLayout) {
        readDesign()
        dialElementAdapter = object : BaseQuickAdapter<DialElement, BaseViewHolder>(R.layout.item_dial_design_element, dialElementList) {
            override fun convert(helper: BaseViewHolder?, item: DialElement?) {
                if (helper == null || item == null) return
                helper.setText(R.id.tv_dial_design_element_name, item.name)
                helper.setImageResource(R.id.img_dial_design_element_icon, R.mipmap.dial_design_color_select)
                helper.getView<View>(R.id.img_dial_design_element_icon).visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
            }
        }
        dialElementAdapter.setOnItemClickListener(ElementSelectClickListener(this))
        content.addView(RecyclerView(content.context).apply {
            id = R.id.rv_dial_design_elements
            layoutManager = GridLayoutManager(content.context, 4)
            adapter = dialElementAdapter
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val colors = colorItems()
        val textColor = activity.currentDesign()?.elementsTextColor
        colors.forEach { it.selected = it.tintColor == textColor }
        scaleRow(content, R.id.rv_dial_design_text_color, colors) { adapter -> ElementItemClickListener(this, colors, adapter) }
    }

    override fun onResume() {
        super.onResume()
        // The hand and digit pages may have emptied the design's elements meanwhile.
        readDesign()
        if (this::dialElementAdapter.isInitialized) dialElementAdapter.notifyDataSetChanged()
    }

    /** The boxes and [selectedElements] follow the design's elements. */
    private fun readDesign() {
        selectedElements.clear()
        val chosen = activity.currentDesign()?.elements.orEmpty().map { it.element }
        dialElementList.forEach { it.selected = false }
        chosen.forEach { element ->
            dialElementList.firstOrNull { it.element == element }?.let {
                it.selected = true
                selectedElements.add(it)
            }
        }
    }

    companion object {
        /** The places for elements the design has: its hand count, or its digit style's. */
        @JvmStatic
        fun getElementCount(fragment: ElementSelectFragment, entity: DialDesignEntity): Int =
            if (entity.isPointer) entity.pointerElementsCount else entity.numberElementsCount

        /** The design the fragment's editor is making. */
        @JvmStatic
        fun getDialEntity(fragment: ElementSelectFragment): DialDesignEntity = fragment.activity.dialDesignEntity!!
    }
}
