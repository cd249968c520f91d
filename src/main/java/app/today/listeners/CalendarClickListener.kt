/*
 * Opens the calendar screen with the fragment's selected date passed as a formatted string.
 */
package app.today.listeners

import android.content.Intent
import android.view.View
import app.util.DateUtils
import com.dradanor.orunningplus.function.calender.CalenderActivity
import com.dradanor.orunningplus.function.main.today.TodayFragment
import com.dradanor.orunningplus.view.DateView.DateSelectView

class CalendarClickListener(
    private val fragment: TodayFragment
) : DateSelectView.ClickInterface {
    override fun onClick(v: View?) {
        val intent = Intent(fragment.activity, CalenderActivity::class.java)
        intent.putExtra("SELECT_DATE", DateUtils.formatDate(fragment.selectedDate))
        // The result comes back to the fragment under request code 1.
        fragment.startActivityForResult(intent, 1)
    }
}
