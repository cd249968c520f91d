/*
 * Opens the weekly report screen with no extras and does not wait for a result.
 */
package app.today.listeners

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.function.main.today.TodayFragment
import com.dradanor.orunningplus.function.weeklyNewspaper.WeeklyNewspaperActivity

class WeeklyNewspaperClickListener(
    private val fragment: TodayFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(fragment.activity, WeeklyNewspaperActivity::class.java)
        fragment.startActivity(intent)
    }
}
