/*
 * Opens the calendar screen, preset to the currently selected date, and waits for a result.
 */
package app.today.listener

import android.content.Intent
import android.view.View
import app.util.DateUtils
import com.dradanor.orunningplus.function.calender.CalenderActivity
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment
import com.dradanor.orunningplus.view.DateView.DateSelectView

class CalendarClickListener(private val fragment: IcTodaySpecificFragment) : DateSelectView.ClickInterface {

    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, CalenderActivity::class.java)
        // The date travels as a formatted string, not as milliseconds.
        intent.putExtra("SELECT_DATE", DateUtils.DateConverter.formatDate(fragment.selectedDate))
        // The picked date comes back to the fragment under request code 1.
        fragment.startActivityForResult(intent, 1)
    }
}
