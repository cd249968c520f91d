/*
 * Opens WeeklyNewspaperActivity with no extras.
 */
package app.today.listener2

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import com.dradanor.orunningplus.function.weeklyNewspaper.WeeklyNewspaperActivity

class WeeklyNewspaperClickListener(private val fragment: TodayCircleFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, WeeklyNewspaperActivity::class.java)
        // This uses the plain Fragment.startActivity rather than the startTo call used by the
        // other listeners.
        fragment.startActivity(intent)
    }
}
