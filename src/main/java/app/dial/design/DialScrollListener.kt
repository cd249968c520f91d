package app.dial.design

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradanor.orunningplus.function.dialDesign.DialDesignActivity
import com.dradanor.orunningplus.view.scrollPickerView.adapter.ScrollPickerAdapter

/** The style picked in the square editor's picker becomes the design's (hands or digits), and its index the dial mode. */
class DialScrollListener(private val activity: DialDesignActivity) : ScrollPickerAdapter.OnScrollListener {
    override fun onScrolled(currentView: View) {
        val position = currentView.tag as? Int ?: return
        @Suppress("UNCHECKED_CAST")
        val adapter = (currentView.parent as? RecyclerView)?.adapter as? ScrollPickerAdapter<DialDesignEntity> ?: return
        activity.dialMode = position
        activity.applyStyle(adapter.getItem(position))
    }
}
