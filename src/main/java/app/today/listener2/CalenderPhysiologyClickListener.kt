/*
 * Opens CalenderPhysiologyActivity through the fragment's startTo and attaches no date or other
 * extras.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import com.dradanor.orunningplus.function.womensHealth.CalenderPhysiologyActivity

class CalenderPhysiologyClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, CalenderPhysiologyActivity::class.java)
        fragment.startTo(intent)
    }
}
