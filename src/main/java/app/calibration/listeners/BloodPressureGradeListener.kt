/*
 * Maps the checked grade radio button to a preset sbp/dbp pair on the activity. The pair is only
 * stored on the user when BloodPressureSaveListener runs.
 */
package app.calibration.listeners

import android.widget.RadioGroup
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.ecg.CalibrationActivity

class BloodPressureGradeListener(private val activity: CalibrationActivity) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // For example, rbtn_grade3 sets 120/80. Any id other than the five grades leaves sbp and
        // dbp unchanged.
        when (checkedId) {
            R.id.rbtn_grade1 -> {
                activity.sbp = 90
                activity.dbp = 70
            }
            R.id.rbtn_grade2 -> {
                activity.sbp = 100
                activity.dbp = 80
            }
            R.id.rbtn_grade3 -> {
                activity.sbp = 120
                activity.dbp = 80
            }
            R.id.rbtn_grade4 -> {
                activity.sbp = 130
                activity.dbp = 90
            }
            R.id.rbtn_grade5 -> {
                activity.sbp = 140
                activity.dbp = 100
            }
        }
    }
}
