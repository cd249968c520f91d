/*
 * Handles taps on the element list. A tap on an element already marked selected opens the
 * activity's dialog after setDiologColor. Otherwise the first three positions switch the activity
 * page to their own index, while later positions open page 4, add a dial view matching the
 * element's type and mark the element selected. Added views are kept in the fragment's
 * elementViews keyed by the element type's ordinal.
 */
package app.dial.ui

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity
import com.dradanor.orunningplus.function.dialNewDesign.DialElementView
import com.dradanor.orunningplus.function.dialNewDesign.DialTimeView
import com.dradanor.orunningplus.function.dialNewDesign.ElementFragment
import app.util.AppLogger

class ElementItemClickListener(private val fragment: ElementFragment) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        AppLogger.log("点击的位置：$position")


        val element = fragment.elements[position]
        fragment.currentElement = element
        fragment.selectedPosition = position

        if (element.selected) {
            fragment.dialActivity.setDiologColor(fragment.dialActivity.dialog)
            fragment.dialActivity.dialog.show()
        } else {
            if (fragment.activity is CustomDialActivity) {

                fragment.run {
                    if (position > 2) {
                        (activity as CustomDialActivity).setCurrentPage(4, elements[position])
                        // 按元素类型在表盘上添加对应的视图
                        val elementFragment = fragment
                        val elementType = elementFragment.elements[position].elementType
                        // Ordinal 3 gets a DialTimeView, ordinals 4 to 11 a DialElementView typed
                        // with setElementType, and any other ordinal adds no view though the page
                        // still changes.
                        when (elementType.ordinal) {
                            3 -> {
                                DialTimeView(elementFragment.dialActivity).run {
                                    elementFragment.dialActivity.addChildView(this)
                                    elementFragment.elementViews.put(elementType.ordinal, this)
                                }
                            }
                            4, 5, 6, 7, 8, 9, 10, 11 -> {
                                DialElementView(elementFragment.dialActivity).run {

                                    setElementType(elementType)
                                    elementFragment.dialActivity.addChildView(this)
                                    elementFragment.elementViews.put(
                                        elementType.ordinal,
                                        this
                                    )
                                }
                            }
                            else -> {
                            }
                        }
                    } else {
                        (activity as CustomDialActivity).setCurrentPage(position, elements[position])

                    }
                }


            }
            // Only positions above 2 toggle; this branch runs only for unselected elements, so the
            // toggle always sets true and the next tap on the same item takes the dialog branch.
            // E.g. tapping position 5 twice: the first tap adds its view, the second shows the
            // dialog.
            if (position > 2) {
                element.selected = !element.selected
                adapter.notifyItemChanged(position)
            }

        }
    }
}
