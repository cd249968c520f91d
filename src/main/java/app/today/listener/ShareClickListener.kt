/*
 * Starts the share action for the today fragment through ResourceHelper.handleClick.
 */
package app.today.listener

import android.view.View
import app.util.ResourceHelper
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment

class ShareClickListener(private val fragment: IcTodaySpecificFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The !! operators require the fragment to be attached; with no activity or context this
        // throws a NullPointerException.
        ResourceHelper.handleClick(fragment.activity!!, fragment.context!!)
    }
}
