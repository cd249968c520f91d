/*
 * When a tab is selected, shows that tab's stored voice-prompt value in the main text view and
 * loads the matching option list from the activity into the picker. Tab 0 is distance, tab 1 is
 * time and tab 2 is calories. PickerValueListener writes the picked values back to the same keys.
 */
package app.sport.gps.tracking

import com.conekt.nimble.R.id as ViewIds
import app.util.PreferenceStore
import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity
import com.dradanor.orunningplus.view.PickerScrollView.PickerScrollView
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip
import com.dradanor.orunningplus.view.them.ThemeTextView

class MotionTabListener(
    private val settingsActivity: MotionSettingsActivity
) : NavigationTabStrip.OnTabStripSelectedIndexListener {
    /**
     * Nothing is done here; all updates run when the tab switch ends.
     */
    override fun onStartTabSelected(title: String, index: Int) {
    }

    override fun onEndTabSelected(title: String, index: Int) {
        // Any index other than 0, 1 or 2 changes nothing.
        when(index){
            0->{
                settingsActivity.findViewById<ThemeTextView>(ViewIds.tv_text_main).text = PreferenceStore.getFloat("VOICE_DISTANCE", 6.0f).toString()
                settingsActivity.findViewById<PickerScrollView>(ViewIds.pv_test).setData(settingsActivity.distanceOptions)
            }
            1->{
                // VOICE_TIME is stored in seconds, and the default is 40 minutes.
                val time = PreferenceStore.getInt("VOICE_TIME", 40*60)
                // Shows whole minutes in the middle field, so the default 2400 seconds gives
                // "00:40:00"; the picker reads this middle field back as minutes.
                settingsActivity.findViewById<ThemeTextView>(ViewIds.tv_text_main).text =
                    "00:"+time / 60 + ":00"
                settingsActivity.findViewById<PickerScrollView>(ViewIds.pv_test).setData(settingsActivity.timeOptions)
            }
            2->{
                val click = PreferenceStore.getInt("VOICE_CALORIES", 600)
                settingsActivity.findViewById<ThemeTextView>(ViewIds.tv_text_main).text = click.toString()
                settingsActivity.findViewById<PickerScrollView>(ViewIds.pv_test).setData(settingsActivity.calorieOptions)
            }
        }
    }
}
