/*
 * Forwards the picker's first-column index to the activity's presenter as the sync day type; the
 * second and third columns are only logged.
 */
package app.drive

import android.view.View
import app.util.AppLogger
import com.dradanor.orunningplus.function.googleDrive.GoogleDirveActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener

class DayTypePickerListener   (  val activity: GoogleDirveActivity ) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        AppLogger.apply { info("onOptionsSelect: $options1 = options1,options2 = $options2,options3 = $options3") }
        // If the presenter is null, the selection is dropped.
        activity.presenter?.setSyncDayType(options1)
    }
}
