/*
 * Toggles a scale style on tap so that at most one entry stays selected, and redraws the old and
 * new rows. It also switches the activity's dial to pointer mode. The chosen scale serial, or -1
 * when the tap cleared it, is then written into every presenter dial item and into the activity's
 * current entity. Between those two writes the horizontal dial picker is redrawn.
 */
package app.dial.design

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.function.dialDesign.ScaleFragment
import com.dradanor.orunningplus.view.scrollPickerView.view.ScrollPickerHorizontalView

class ScaleClickListener(
    private val fragment: ScaleFragment,
    private val scaleList: List<Any>,
    private val adapter: DialScaleAdapter
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter1: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

        // Stays at position when no other entry was selected, so the same row is then notified
        // twice.
        var lastPosition=position
        val scaleItem = scaleList[position] as ScaleItemDial
        //当前选中的项执行的操作
        scaleItem.selected = !scaleItem.selected

        scaleList.forEachIndexed { index, any ->
            val dialScaleItem = any as ScaleItemDial
            if (dialScaleItem.selected && index!=position){
                dialScaleItem.selected = false
                lastPosition=index
            }
        }
        //刷新上一次的选择
        adapter.notifyItemChanged(lastPosition)
        //刷新当前的选择
        adapter.notifyItemChanged(position)

        val activity = fragment.activity

        // 选择刻度后切换为指针表盘
        val selectedScale = activity.dialDesignEntity
        // Any scale tap, even one that deselects, forces pointer mode.
        selectedScale?.apply {
            if (!isPointer){
                isPointer = true
            }
        }

        //所有的刻度都更新为选中的刻度。
        val scaleSerial=if (scaleItem.selected) scaleItem.dialElementSerial else -1
        val dialItems = activity.mPresenter.getDialItems()
        for (item in dialItems) {
            item.scaleSerial=scaleSerial
        }

        val scrollView = activity.findViewById<ScrollPickerHorizontalView>(R.id.scroll_picker_dial_design)
        // Redrawn after the presenter items get the serial but before the current entity does on
        // the next line.
        scrollView.adapter?.notifyDataSetChanged()

        activity.dialDesignEntity?.scaleSerial = scaleSerial
    }
}
