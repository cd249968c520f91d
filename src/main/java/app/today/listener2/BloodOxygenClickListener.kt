/*
 * Opens BloodOxygenActivity for the day the host fragment shows and sends that day as epoch
 * milliseconds under the TodayDate extra.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import com.dradanor.osportplus.function.bloodoxygen.BloodOxygenActivity

class BloodOxygenClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val baseFragment: BaseFragment = fragment
        val intent = Intent(fragment.activity, BloodOxygenActivity::class.java)
        // getTime returns a Long, so the receiver has to read this extra as a long.
        intent.putExtra("TodayDate", fragment.date.getTime())
        baseFragment.startTo(intent)
    }
}
