package com.dradanor.orunningplus.function.dialDesign

import android.widget.CheckBox
import android.widget.LinearLayout
import app.dial.design.DialDesignPresenterImpl
import app.dial.design.DialElement
import com.conekt.nimble.R

/** The elements page: each element with a box; the ones ticked go on the face (four at most). */
class ElementSelectFragment(activity: DialDesignActivity) : DesignPageFragment(activity) {
    override fun titleRes(): Int = R.string.dial_design_elements

    override fun addContent(content: LinearLayout) {
        val chosen = activity.currentDesign()?.elements.orEmpty().map { it.element }
        val all = DialDesignPresenterImpl.dialElements()
        val boxes = ArrayList<CheckBox>()
        all.forEach { element ->
            val box = CheckBox(content.context).apply {
                text = element.name
                isChecked = element.element in chosen
            }
            box.setOnCheckedChangeListener { view, checked ->
                if (checked && boxes.count { it.isChecked } > MAX_ELEMENTS) {
                    view.isChecked = false
                    return@setOnCheckedChangeListener
                }
                val selected: List<DialElement> = all.filterIndexed { i, _ -> boxes[i].isChecked }.map { it.copy(selected = true) }
                activity.updateDialElements(selected)
                activity.dialCustomView?.invalidate()
            }
            boxes.add(box)
            content.addView(box)
        }
    }

    companion object {
        const val MAX_ELEMENTS = 4
    }
}
