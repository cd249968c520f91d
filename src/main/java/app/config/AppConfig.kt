package app.config

import android.content.Intent
import android.net.Uri
import com.dradanor.orunningplus.OSportApplciation

/**
 * Notification forwarding: the packages that stand for calls and SMS, and the MessageEvent type
 * that carries a NotificationDate to BleService for the watch. Calls and SMS are keyed by the
 * phone's default dialer and SMS app, resolved the way the notification settings screen keys
 * their switches (the action string when no app handles it). Each value is here under the
 * several names its callers use. Not the build-flag reader app.util.AppConfig.
 */
object AppConfig {

    /** The MessageEvent type of a notification to forward; its message is a NotificationDate. */
    const val DEVICE_NOTIFICATION = "DEVICE_NOTIFICATION"

    const val messageType = DEVICE_NOTIFICATION
    const val SMS_EVENT = DEVICE_NOTIFICATION

    @JvmField
    val instance: String = DEVICE_NOTIFICATION

    /** The default dialer's package, or "android.intent.action.DIAL" when none resolves. */
    val CALL_PACKAGE: String
        get() = resolvePackage(Intent(Intent.ACTION_DIAL), Intent.ACTION_DIAL)

    val PHONE_PACKAGE: String
        get() = CALL_PACKAGE

    val phonePackage: String
        get() = CALL_PACKAGE

    val appPackage: String
        get() = CALL_PACKAGE

    /** The default SMS app's package, or "android.intent.action.SENDTO" when none resolves. */
    val SMS_PACKAGE: String
        get() = resolvePackage(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086")), Intent.ACTION_SENDTO)

    val SMS_PKG: String
        get() = SMS_PACKAGE

    val smsPackage: String
        get() = SMS_PACKAGE

    private fun resolvePackage(intent: Intent, fallback: String): String =
        OSportApplciation.getContext().packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName
            ?: fallback
}
