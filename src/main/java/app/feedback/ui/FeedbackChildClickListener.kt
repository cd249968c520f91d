/*
 * Removes a picked media item from the feedback screen when a child view in its list is clicked.
 */
package app.feedback.ui

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.function.help.feedback.FeedBackActivity

internal class FeedbackChildClickListener(private val activity: FeedBackActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        if (activity.selectedMedia.isNotEmpty()) {
            // Position i indexes selectedMedia directly, so adapter rows and that list must share
            // one order; the guard checks only that the list is not empty.
            activity.selectedMedia.removeAt(i)
            adapter.setNewData(activity.selectedMedia)
        }
    }
}
