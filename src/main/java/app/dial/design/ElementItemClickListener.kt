/*
 * Handles a tap in a list whose entries must all be ScaleItemDial, since each is cast. It clears
 * the old selection and marks the tapped entry. It then redraws both rows through the
 * constructor's DialScaleAdapter and passes the chosen item to the fragment's activity through
 * updateScaleItem.
 */
package app.dial.design

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.function.dialDesign.ElementSelectFragment

class ElementItemClickListener(
    private val fragment: ElementSelectFragment,
    private val elementList: List<Any>,
    private val adapter: DialScaleAdapter
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter1: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Stays 0 when no entry was selected, so row 0 is redrawn in that case.
        var lastPosition = 0
        elementList.forEachIndexed { index, any ->

            val item = any as ScaleItemDial
            if (item.selected){
                item.selected=false
                lastPosition = index
            }
        }
        val selectedItem = elementList[position] as ScaleItemDial
        selectedItem.selected=true
        adapter.notifyItemChanged(lastPosition)//上一次点击处理
        adapter.notifyItemChanged(position)

        fragment.activity.updateScaleItem(selectedItem)

    }
}
