/*
 * Commits the chosen display type. todayType is stored under "TODAY_TYPE" in PreferenceStore, the
 * popup closes, and a sticky MAIN_REFRESH_VIEW event is posted so that subscribers, including ones
 * registering later, can redraw.
 */
package app.display.listeners

import android.view.View
import app.event.MessageEvent
import app.util.AppLogger
import app.util.PreferenceStore
import com.dradanor.orunningplus.function.display.DisplaySetActivity
import org.greenrobot.eventbus.EventBus

class DisplayTypeConfirmListener(private val activity: DisplaySetActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        AppLogger.log("设置类型 ".plus(activity.todayType))
        PreferenceStore.put("TODAY_TYPE", activity.todayType)
        activity.popupWindow.dismiss()
        EventBus.getDefault().postSticky(MessageEvent("MAIN_REFRESH_VIEW"))
    }
}
