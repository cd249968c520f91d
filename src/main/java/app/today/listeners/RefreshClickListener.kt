/*
 * Starts ResourceHelper when the refresh button is clicked, using a shared boolean flag to ignore
 * rapid repeat clicks.
 */
package app.today.listeners

import android.os.Handler
import android.os.Looper
import android.view.View
import app.util.ResourceHelper
import com.dradanor.orunningplus.function.main.today.TodayFragment
import kotlin.jvm.internal.Ref

class RefreshClickListener(
    private val fragment: TodayFragment,
    private val clickGuard: Ref.BooleanRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!clickGuard.element) {
            clickGuard.element = true
            // Needs an attached fragment, because the !! on activity or context throws if either
            // is null.
            ResourceHelper.start(fragment.activity!!, fragment.context!!)
            // Ignore further clicks for one second
            Handler(Looper.getMainLooper()).postDelayed({ clickGuard.element = false }, 1000)
        }
    }
}
