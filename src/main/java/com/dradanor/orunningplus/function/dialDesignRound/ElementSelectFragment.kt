package com.dradanor.orunningplus.function.dialDesignRound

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
import app.dial.design.DialDesignEntity
import app.dial.design.DialDesignPresenterImpl
import app.dial.design.DialElement
import app.dial.design.ScaleItemDial
import app.dial.encoder.ElementSelectClickListener
import app.dial.encoder.ElementToggleListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesign.ChoicePageFragment
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter

/**
 * The round editor's elements page: the seven elements a round face can show, each ticked when it
 * is on the face; a tap puts it on or takes it off, as long as the face's layout has a place free;
 * and the elements' text colour.
 */
class ElementSelectFragment(@JvmField val activity: DialDesignRoundActivity) : Fragment() {

    /** Told when the chosen elements or the text colour change. */
    interface Presenter {
        fun onElementsChanged(elements: List<DialElement>)

        fun onScaleChanged(scaleItemDial: ScaleItemDial)
    }

    val presenter: Presenter
        get() = activity

    val dialDesignEntity: DialDesignEntity
        get() = activity.dialDesignEntity!!

    /** The elements offered, in the order their saved indices refer to. */
    val dialElementList: MutableList<DialElement> = ArrayList()

    /** The elements on the face, in the order they were chosen. */
    val selectedElements: MutableList<DialElement> = ArrayList()

    /** How many elements the face's layout has places for. */
    var maxCount: Int = 0

    lateinit var dialElementAdapter: BaseQuickAdapter<DialElement, BaseViewHolder>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        initList()
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(context).apply {
            setText(R.string.dial_design_elements)
            textSize = 16f
        })
        dialElementAdapter = ElementAdapter(dialElementList)
        dialElementAdapter.setOnItemClickListener(ElementToggleListener(this))
        content.addView(RecyclerView(context).apply {
            id = R.id.rv_dial_design_round_elements
            layoutManager = LinearLayoutManager(context)
            adapter = dialElementAdapter
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        content.addView(TextView(context).apply { setText(R.string.dial_design_text_color) })
        val colors = ChoicePageFragment.colorItems()
        val colorAdapter = DialScaleAdapter(R.layout.item_dial_design_scale, colors)
        colorAdapter.setOnItemClickListener(ElementSelectClickListener(this, colors, colorAdapter))
        content.addView(RecyclerView(context).apply {
            id = R.id.rv_dial_design_text_color
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = colorAdapter
        })
        content.addView(Button(context).apply {
            id = R.id.bt_dial_design_page_back
            setText(R.string.dial_design_face)
            setOnClickListener { activity.setCurrentPage(0) }
        })
        return content
    }

    /** The offered elements, those on the design ticked (the seven of the round editor). */
    private fun initList() {
        val chosen = dialDesignEntity.elements.map { it.element }
        dialElementList.clear()
        selectedElements.clear()
        DialDesignPresenterImpl.dialElements().take(ROUND_ELEMENTS).forEach { element ->
            val item = element.copy(selected = element.element in chosen)
            dialElementList.add(item)
        }
        chosen.forEach { element -> dialElementList.firstOrNull { it.element == element }?.let { selectedElements.add(it) } }
        maxCount = if (dialDesignEntity.isRound) dialDesignEntity.maxCountRound else dialDesignEntity.maxCountSquare
    }

    /** One element a row: its name and a tick when it is on the face. */
    class ElementAdapter(data: List<DialElement>) :
        BaseQuickAdapter<DialElement, BaseViewHolder>(R.layout.item_dial_design_round_element, data) {
        override fun convert(helper: BaseViewHolder, item: DialElement?) {
            helper.setText(R.id.tv_dial_design_round_element, item?.name ?: "")
            helper.setVisible(R.id.iv_dial_design_round_element_tick, item?.isSelected == true)
        }
    }

    companion object {
        /** The round editor offers the first seven elements (no exercise time). */
        const val ROUND_ELEMENTS = 7
    }
}
