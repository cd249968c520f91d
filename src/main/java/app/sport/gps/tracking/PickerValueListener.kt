/*
 * Saves a value chosen on the voice-prompt picker under a key picked from the shape of the string,
 * after showing the string as picked.
 */
package app.sport.gps.tracking

import com.conekt.nimble.R.id as ViewIds
import app.util.PreferenceStore
import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity
import com.dradanor.orunningplus.view.PickerScrollView.PickerScrollView
import com.dradanor.orunningplus.view.them.ThemeTextView

class PickerValueListener(
    private val settingsActivity: MotionSettingsActivity
) : PickerScrollView.onSelectListener {
    override fun onSelect(pickers: String) {
        settingsActivity.findViewById<ThemeTextView>(ViewIds.tv_text_main).text = pickers
        // A "." marks a distance, a ":" marks a time, and anything else is taken as calories; a
        // string that does not parse as a number throws.
        when {
            (pickers.contains(".")) -> {
                PreferenceStore.put("VOICE_DISTANCE", pickers.toFloat())
            }
            (pickers.contains(":")) -> {
                val split: List<String> = pickers.split(":")
                // The middle field holds minutes and is stored as seconds, so "00:30:00" saves
                // 1800.
                val i=split[1].toInt()
                PreferenceStore.put("VOICE_TIME", i * 60)
            }
            else -> {
                PreferenceStore.put("VOICE_CALORIES", pickers.toInt())
            }
        }
    }
}
