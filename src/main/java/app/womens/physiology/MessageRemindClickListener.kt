/*
 * Opens MessageRemindActivity through the activity's startTo helper when the message-reminder
 * entry is clicked; it keeps no state of its own.
 */
package app.womens.physiology

import android.view.View
import com.dradanor.orunningplus.function.womensHealth.MessageRemindActivity
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingRemindActivity

/**
 * 功能描述：生理月经消息提醒点击事件
 */

class MessageRemindClickListener internal constructor(private val activity: PhysiologyGoalsSettingRemindActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startTo(MessageRemindActivity::class.java)
    }
}
