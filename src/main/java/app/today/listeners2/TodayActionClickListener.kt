/*
 * On click opens a page through ResourceHelper with the fragment's activity and context; throws if
 * either is null, such as when detached.
 */
package app.today.listeners2

import android.view.View
import app.util.ResourceHelper
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment

class TodayActionClickListener(private val fragment: TodaySpecificFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        ResourceHelper.openPage(fragment.activity!!,fragment.context!!)
    }
}
