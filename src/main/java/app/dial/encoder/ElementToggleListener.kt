/*
 * Toggles a dial element in the fragment's selection list when its row is clicked, and caps how
 * many can be selected. Selecting adds the element to selectedElements and deselecting removes it.
 * Only after that is the item's flag flipped, its row refreshed and the whole selected list passed
 * to the presenter.
 */
package app.dial.encoder

import android.view.View
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialDesignRound.ElementSelectFragment

/**
 * 类功能:选择表盘的元素被点击时的监听
 */
class ElementToggleListener(private val fragment: ElementSelectFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        val elementItem = fragment.dialElementList[position]
        val newSelected = !elementItem.isSelected
        AppLogger.log("点击事件：" + fragment.dialElementList)
        if (newSelected) {
            AppLogger.log("initList " + fragment.maxCount)
            AppLogger.log("initList " + fragment.selectedElements.size)
            // The cap is reread from the design entity on every selection, using the round or
            // square limit, and stored back on the fragment. For example, a cap of 4 with 4
            // already chosen makes the click return with nothing changed.
            fragment.maxCount = if (fragment.dialDesignEntity.isRound){
                fragment.dialDesignEntity.maxCountRound
            }else{
                fragment.dialDesignEntity.maxCountSquare
            }

            //数量已经达到上限时，不允许再添加元素
            if (fragment.maxCount <= fragment.selectedElements.size) {
                return
            }
            fragment.selectedElements.add(elementItem)
        } else {
            fragment.selectedElements.remove(elementItem)
        }
        elementItem.isSelected = newSelected
        fragment.dialElementAdapter.notifyItemChanged(position)
        fragment.presenter.onElementsChanged(fragment.selectedElements)
    }
}
