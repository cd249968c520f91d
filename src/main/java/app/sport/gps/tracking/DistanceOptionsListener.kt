/*
 * Saves a distance picked from a picker as the voice-repeat setting and shows it on the settings
 * screen with a unit label.
 */
package app.sport.gps.tracking

import android.view.View
import com.conekt.nimble.R.id as ViewIds
import app.util.AppLogger
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView

class DistanceOptionsListener(
    private val settingsActivity: MotionSettingsActivity,
    private val title: String
) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Picker indexes start at 0, so one is added before storing, and the label shows half the
        // stored value; for example, options1 = 2 stores 3 and shows "1.5".
        val trackInterval=options1+1
        AppLogger.log("OnOptionsSelectListener  optionType    title  ${title}   options1 $options1   options2 $options2   options3 $options3 ")
        PreferenceStore.put("REPEAT_VOICE_DISTANCE", trackInterval)
        // CURR_UNIT 0 selects the kmdistanceunit string and any other value selects
        // imdistanceunit; the setting is read on each selection, so the label follows the current
        // unit.
        settingsActivity.findViewById<ThemeTextView>(ViewIds.tv_text).text =
            (trackInterval.toFloat()/2).toString()+" "+(if (PreferenceStore.getInt("CURR_UNIT", 0) == 0) OSportApplciation.getContext().resources.getString(R.string.kmdistanceunit) else
                OSportApplciation.getContext().resources.getString(R.string.imdistanceunit))
    }
}
