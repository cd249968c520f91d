/*
 * Closes the settings screen when its completion control is clicked, by finishing the activity it
 * was built with.
 */
package app.sport.gps.tracking

import android.view.View
import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity

/**
 * Click listener used by MotionSettingsActivity.
 * @description 完成点击事件
 */
internal class FinishClickListener(
    private val activity: MotionSettingsActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
