package app.sport.core.permission

import android.Manifest

/** The runtime permissions the app works with, checked together before it asks for calendar access. */
object PermissionConstants {

    /**
     * What the watch's call and message reminders need: the phone's call state, the caller's
     * number and name, and incoming SMS. Screens add the API-level permissions (foreground
     * service, answering calls, nearby devices) to it.
     */
    @JvmField
    val PERMISSION_GROUP_PHONE = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.READ_SMS
    )

    /** Location, storage, phone, call log, contacts and SMS, as the manifest declares them. */
    @JvmField
    val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.READ_SMS,
        Manifest.permission.SEND_SMS
    )
}
