/*
 * Opens the blood oxygen screen for the date the today fragment has selected.
 */
package app.today.listener

import android.content.Intent
import android.view.View
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment
import com.dradanor.osportplus.function.bloodoxygen.BloodOxygenActivity

class BloodOxygenClickListener(private val fragment: IcTodaySpecificFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(fragment.activity, BloodOxygenActivity::class.java)
        // The date is passed as epoch milliseconds (Date.time), so the receiver reads it back as a
        // Long under "TodayDate".
        intent.putExtra("TodayDate", fragment.selectedDate.time)
        fragment.startTo(intent)
    }
}
