package app.notification.ui

import android.content.ContentResolver
import android.content.Context
import com.dradanor.orunningplus.OSportApplciation
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import app.config.AppConfig
import app.event.MessageEvent
import app.util.AppLogger
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.bean.NotificationBean
import com.dradanor.orunningplus.bean.NotificationDate
import com.vicpin.krealmextensions.queryFirst
import io.realm.RealmQuery
import org.greenrobot.eventbus.EventBus

internal class CallStateListener(context: Context) : PhoneStateListener() {

    /** Cleared by the service once it listens; the application's context stands in then. */
    var context: Context? = context

    private val contentResolver: ContentResolver = context.contentResolver
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        // Calls without a number are dropped before the state check, except idle changes,
        // which are still posted.
        if (state != TelephonyManager.CALL_STATE_IDLE && (phoneNumber == null || phoneNumber.isEmpty())) {
            return
        }
        AppLogger.logger.log("state = $state")
        if (state == TelephonyManager.CALL_STATE_RINGING) {

            if (phoneNumber != null && phoneNumber.isNotEmpty()) {
                // The watch shows only a call's title, so a caller who is not a contact is shown by number.
                val senderName: String? = ThemeColorHelper.getInstance().getSenderName(context ?: OSportApplciation.getContext(), phoneNumber) ?: phoneNumber

                // Looks up the notification setting stored for the call entry (the default dialer's package).
                var bean: NotificationBean? = NotificationBean().queryFirst(PkgQueryFilter)

                val notificationDate = NotificationDate(AppConfig.appPackage, "", senderName, phoneNumber)
                val event = MessageEvent(AppConfig.messageType, notificationDate)
                val open = bean?.isOpen
                // With no stored setting, nothing is posted or logged; only an explicit true posts
                // the call event.
                if (open != null) {
                    if (open) {
                        AppLogger.logger.log("监听到电话号码 sender：$senderName notificationDate：$notificationDate")

                        EventBus.getDefault().post(event)
                    } else
                        AppLogger.logger.log("通知被阻止  $event")
                }
            }

        } else if (state == TelephonyManager.CALL_STATE_IDLE) {

            // Idle is posted without checking the notification setting.
            EventBus.getDefault().post(MessageEvent("PHONE_STATE_IDLE"))
        }
    }

    /**
     * Matches the record whose pkg equals AppConfig.appPackage.
     */
    object PkgQueryFilter : (RealmQuery<*>) -> Unit {
        override fun invoke(query: RealmQuery<*>) {
            query.equalTo("pkg", AppConfig.appPackage)
        }
    }
}
