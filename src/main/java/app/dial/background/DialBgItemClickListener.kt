/*
 * Finishes the background picker when a grid item is tapped, handing the tapped icon's resource id
 * back to the caller under the extra "dial_design_bg" with result code 10.
 */
package app.dial.background

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.dialBg.DialBgActivity
import com.dradanor.orunningplus.function.dialDesign.DialDesignActivity

class DialBgItemClickListener(private val activity: DialBgActivity, val icons: MutableList<Int>) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        val intent = Intent(activity, DialDesignActivity::class.java)
        // Position indexes this list directly, so it must hold the adapter's items in the same
        // order.
        intent.putExtra("dial_design_bg", icons[position])
        activity.setResult(10, intent)
        activity.finish()
    }
}
