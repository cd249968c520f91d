/*
 * Toggles one dial element in or out of the fragment's selectedElements when its row is tapped,
 * limiting how many may be picked. It then redraws that row and pushes the whole selection to the
 * activity through updateDialElements. On non-pointer dials with more than one slot, taps on
 * battery and date rows are ignored. The limit starts from ElementSelectFragment.getElementCount.
 * For non-pointer dials it is mapped through elementPositions, then raised for each selected date
 * or battery element.
 */
package app.dial.design

import android.view.View
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialDesign.ElementSelectFragment
import com.dradanor.orunningplus.view.DialCustomView

class ElementSelectClickListener(private val fragment: ElementSelectFragment) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val dialElementList = fragment.dialElementList
        val element = dialElementList[position]

        // Refreshes elementIndex before the lock check below, which reads it.
        fragment.elementIndex = ElementSelectFragment.getElementCount(fragment, ElementSelectFragment.getDialEntity(fragment)!!)

        // The lock holds in both directions, so a locked DATE or ELECTRICITY entry can be neither
        // added nor removed here.
        if (!ElementSelectFragment.getDialEntity(fragment).isPointer && fragment.elementIndex > 1) {
            if (element.element == DialCustomView.Element.ELECTRICITY || element.element == DialCustomView.Element.DATE) {
                return  // 不允许操作电量或者日期
            }
        }
        val selected = !element.selected

        logger.log("点击事件：$dialElementList")

        // Starts as the slot count and becomes the limit that the selection size is checked
        // against.
        var previousIndex = fragment.elementIndex
        if (selected) {
            logger.log("initList " + fragment.elementIndex)
            logger.log("initList " + fragment.selectedElements.size)
            //选中的操作
            //根据当前表盘的类型选择不同的元素数量
            if (ElementSelectFragment.getDialEntity(fragment) != null) {
                fragment.elementIndex = ElementSelectFragment.getElementCount(fragment, ElementSelectFragment.getDialEntity(fragment)!!)
            }
            if (!ElementSelectFragment.getDialEntity(fragment).isPointer) {
                // For non-pointer dials the limit is looked up in elementPositions by slot count;
                // when there are more than two slots it then grows by one for each selected DATE
                // or ELECTRICITY entry.
                previousIndex = fragment.elementPositions[previousIndex]
                if (ElementSelectFragment.getElementCount(fragment, ElementSelectFragment.getDialEntity(fragment)!!) > 2) {
                    for (e in fragment.selectedElements) {
                        if (e.element == DialCustomView.Element.DATE) {
                            //日期模式
                            previousIndex++
                        }
                        if (e.element == DialCustomView.Element.ELECTRICITY) {
                            //电量模式
                            previousIndex++
                        }
                    }
                }
            }
            // Adding is refused once the selection already holds the limit or more; e.g. with a
            // limit of 3 and 3 selected, 3 <= 3 returns with nothing changed, while 2 selected
            // lets a third in.
            if (previousIndex <= fragment.selectedElements.size) {
                return
            }
            fragment.selectedElements.add(element)
        } else {
            // Deselecting is never limited.
            fragment.selectedElements.remove(element)
        }
        // Set only after the list changed, so a refused add leaves the row unselected and not
        // redrawn.
        element.selected = selected

        fragment.dialElementAdapter.notifyItemChanged(position)

        logger.log("方型表盘：${fragment.selectedElements}")

        fragment.activity.updateDialElements(fragment.selectedElements)
    }

    private val logger: AppLogger.Logger = AppLogger.Logger
}
