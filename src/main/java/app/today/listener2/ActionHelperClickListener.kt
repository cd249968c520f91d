/*
 * Click handler that passes the host fragment's activity and context to ResourceHelper.handle.
 */
package app.today.listener2

import android.view.View
import app.util.ResourceHelper
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment

class ActionHelperClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The !! operators throw if the fragment is detached and either value is null.
        ResourceHelper.handle(
            fragment.activity!!,
            fragment.context!!
        )
    }
}
