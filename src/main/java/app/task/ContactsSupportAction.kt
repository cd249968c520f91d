/*
 * Completion action that reads a shared flag filled in by an earlier step, saves it as
 * device_support_contact, logs it and reports contacts_device_support only when the flag is true.
 */
package app.task

import app.support.text.StringUtils
import app.util.AppLogger
import app.util.PreferenceStore
import org.greenrobot.eventbus.EventBus
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

/**
 * The BooleanRef is shared with the code that sets it, so its value is read when run is called,
 * not at construction.
 */
class ContactsSupportAction(private val supportContacts: Ref.BooleanRef) :
    Action {
    override fun run() {
        PreferenceStore.instance.put(
            "device_support_contact",
            supportContacts.element
        )
        AppLogger.instance.error(
            StringUtils.builder("getFunDoSupportContacts: isSupportContacts 网络 = ")
                .append(supportContacts.element).toString()
        )
        if (supportContacts.element) {
            StringUtils.logEvent("contacts_device_support", EventBus.getDefault())
        }
    }
}
