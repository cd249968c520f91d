/*
 * Forwards a click on a weight row to the adapter's item click listener along with that row's
 * entry; when no listener is set, the click does nothing.
 */
package app.ui.weightadd

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.WeightBean
import com.dradanor.orunningplus.function.weight.WeightAllAdapter

class WeightItemClickListener(indexRaw: WeightAllAdapter,holder: BaseViewHolder,itemRaw: WeightBean):View.OnClickListener {
    val index=indexRaw
    val item=itemRaw
    override fun onClick(v: View?) {

        index.listener?.onItemClick(item)

    }

}
