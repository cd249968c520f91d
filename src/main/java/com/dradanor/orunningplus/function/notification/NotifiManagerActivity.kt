/*
 * Shows a settings screen of sixteen notification rows (phone, SMS, a fixed set of app package
 * strings and a catch-all) and keeps each row's on/off state in three places: Realm
 * NotificationBean rows mirrored in the notifications list, an int bit mask under the
 * "notification_switch" preference, and the connected device through DeviceSyncManager. Row
 * toggles and EventBus "UPDATE_TYPE_REMIND" events both go through setNotificationOn, which
 * replaces the stored row, updates that package's mask bit and sends the mask on. The select-all
 * button writes the whole mask at once and hands the per-row work to NotificationToggleRunnable on
 * a separate thread. The adapter must exist before any of these run, because setNotificationOn
 * reads its data to refresh the select-all label. While the "is_reset" preference is true, rows
 * are built with fixed defaults instead of stored states.
 */
package com.dradanor.orunningplus.function.notification

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.constants.CacheDirs
import app.device.sync.DeviceSyncManager
import app.event.MessageEvent
import app.notification.ui.FaqClickableSpan
import app.notification.ui.NotificationToggleRunnable
import app.notification.ui.SettingItemClickListener
import app.util.AppConfig
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.ThemeColorHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.NotificationBean
import com.dradanor.orunningplus.bean.SettingItem
import com.dradanor.orunningplus.function.main.settings.SettingsAdapter
import com.dradanor.orunningplus.function.web.WebViewActivity
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.save

import kotlinx.android.synthetic.main.activity_notifi_manager.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen controller. The bit index for each package appears twice, in the branch chain of
 * setNotificationOn and in applyNotificationSwitches, and the two lists must stay in step: call 0,
 * SMS 1, 2 to 9 for the next eight rows, 10 for APP_PACKAGE_OTHEER, and 12, 17, 18, 19 and 22 for
 * the remaining five package strings.
 */
class NotifiManagerActivity : BaseActivity() {
    /**
     * Assigned in initView. setNotificationOn and the select-all handler both read its data, so
     * neither may run before initView assigns it; otherwise the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var settingsAdapter: SettingsAdapter
    /**
     * Holds the most recent worker started by the select-all button. Each click starts a new
     * Thread and overwrites this reference without waiting for the earlier one to finish.
     */
    private lateinit var selectAllThread: Thread

    /**
     * In-memory copy of every stored NotificationBean. initInfo fills it, and setNotificationOn
     * reloads it when a package is missing. The row states that buildSettingItems shows come from
     * this list, not from Realm directly.
     */
    var notifications: MutableList<NotificationBean> = mutableListOf()

    /**
     * Bit mask of per-package switches, as last read from or written to the "notification_switch"
     * preference and sent to the device; it is 0 when nothing is stored.
     */
    private var switchValue: Int = 0
    /**
     * When this is false, nothing in this class touches the mask, the preference mask or the
     * device; only the Realm rows and the list change.
     */
    private var switchSupported: Boolean = false

    /**
     * Runs when the activity object is constructed, before onCreate, so both values are the
     * preferences present when the screen opens. Changes made elsewhere later are picked up only
     * where the code reads the preference again, as applyNotificationSwitches and
     * setNotificationOn do.
     */
    init {
        ThemeColorHelper.initContext(OSportApplciation.getContext())
        switchValue = PreferenceStore.getInt("notification_switch", 0)
        switchSupported = PreferenceStore.getBoolean("notification_switch_support", false)

    }

    override fun onClick(v: View) {

    }

    /**
     * Linear scan that returns the first cached row whose pkg equals the key. It returns null when
     * nothing matches, which includes the case of an empty cache.
     */
    private fun findNotification(pkg: String): NotificationBean? {
        for (n in notifications) {
            if (n.pkg.equals(pkg)) {
                return n
            }
        }
        return null
    }

    /**
     * A package with no stored row counts as on, so with an empty table or an empty cache every
     * row reads as on.
     */
    fun isNotificationOn(pck: String): Boolean {
        return findNotification(pck)?.isOpen ?: true
    }

    /**
     * Applies one toggle. It finds the package's row, reloading the cache from Realm if needed,
     * then replaces it by deleting every row with that pkg and saving a new NotificationBean(pck,
     * enable). With switch support it also updates the package's mask bit, persists it and sends
     * the mask to the device, and at the end it refreshes the select-all label. If no row exists
     * even after the reload, only the first branch, for the call package, can change anything;
     * nothing is saved.
     */
    fun setNotificationOn(enable: Boolean, pck: String) {
        var notification = findNotification(pck)
        val mutator = ThemeColorHelper

        // Runs only for the call package, and only when that package is missing from the cache.
        // Bit 0 is written to the preference, kept in switchValue and pushed to the device
        // straight away, before the reload below. The bit chain further down has no branch for the
        // call package.
        if (pck == mutator.getCallPackage() && notification == null && switchSupported) {
            val valueTmp =  mutator.setSwitchBit(enable, 0, switchValue)
            PreferenceStore.put("notification_switch", valueTmp)
            switchValue = valueTmp
            DeviceSyncManager.getInstance().setNotificationSwitch(switchValue)
        }
        // A cache miss triggers a full reload from Realm, which replaces the list object, followed
        // by one more search.
        if (notification == null) {
            val results = NotificationBean().query { }
            notifications = results.toMutableList()
            notification = findNotification(pck)
        }
        // When the dial or SENDTO intent resolves to no activity, the builders pass the action
        // string itself as the key. Stored rows for those cases therefore carry that string as
        // pkg.
        if (pck == Intent.ACTION_DIAL) {
            notification = findNotification(Intent.ACTION_DIAL)
        }
        if (pck == Intent.ACTION_SENDTO) {
            notification = findNotification(Intent.ACTION_SENDTO)
        }
        if (notification != null) {
            // Deletes every stored row whose pkg matches, so any duplicates for this package
            // collapse into the single row saved below.
            notification.delete {
                equalTo("pkg", pck)
            }
            AppLogger.log("通知开关改变  $enable  $pck    ")
            // The replacement goes into the old row's position, which keeps the cache's order and
            // size; the size check further down compares that size against the adapter.
            val index = notifications.indexOf(notification)
            val newNotification = NotificationBean(pck, enable)
            if (index != -1) {
                notifications[index] = newNotification
            }
            // Saved after the delete, so Realm ends up holding exactly one row for pck.
            newNotification.save()

            // Each branch passes enable, the package's bit index and the current switchValue to
            // setSwitchBit and stores the returned mask; switchValue itself is refreshed from the
            // preference after the chain. For example, toggling APP_PACKAGE_OTHEER uses bit 10. A
            // package that matches no branch leaves the preference unchanged, and the unchanged
            // mask is still sent.
            if (switchSupported) {
                if (pck == mutator.getSmsPackage()) {
                    val valueTmp =  mutator.setSwitchBit(enable, 1, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.tencent.mobileqq") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 2, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.tencent.mm") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 3, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.facebook.katana") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 4, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.facebook.orca") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 5, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.twitter.android") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 6, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.whatsapp") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 7, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.instagram.android") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 8, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.linkedin.android") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 9, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.viber.voip") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 17, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "jp.naver.line.android") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 18, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.skype.raider") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 19, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "org.telegram.messenger.web") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 22, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "APP_PACKAGE_OTHEER") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 10, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                } else if (pck == "com.microsoft.office.outlook") {
                    val  valueTmp =  mutator.setSwitchBit(enable, 12, switchValue)
                    PreferenceStore.put("notification_switch", valueTmp)
                }
                // Reading the preference again brings switchValue in line with whatever the branch
                // wrote, so the next call builds on the new mask.
                switchValue = PreferenceStore.getInt("notification_switch", 0)
                AppLogger.log("输出对对对$pck+$enable")

                // Sent on every stored toggle, which includes each of the calls made by
                // applyNotificationSwitches.
                DeviceSyncManager.getInstance().setNotificationSwitch(switchValue)
            }
            // Any stored toggle clears the reset flag. From then on, initData and the event
            // handler build rows from stored states rather than from buildResetSettingItems.
            PreferenceStore.put("is_reset",false)
            val settingItems = settingsAdapter.data

            val newSettingNotificationList = notifications

            // The label is recomputed only when the cache holds exactly as many rows as the list,
            // which is sixteen for either builder. An empty table, or any extra or missing stored
            // rows, leaves the label as it was.
            if (newSettingNotificationList.size == 0 || newSettingNotificationList.size != settingItems.size) {
                return
            }

            // The first closed row sets the all-on text and returns. If every row is open, the
            // loop ends having set the all-off text, so the label names the action that would
            // change the current state. For example, one closed row among sixteen shows the all-on
            // text.
            for (setting in newSettingNotificationList) {
                if (setting.isOpen == false) {
                    val selectAllTv = findViewById<ToolbarTextView>(R.id.ttv_selectAll)
                    selectAllTv.text = getString(R.string.notification_all_on)
                    return
                } else {
                    val selectAllTv = findViewById<ToolbarTextView>(R.id.ttv_selectAll)
                    selectAllTv.text = getString(R.string.notification_all_off)
                }
            }
        }
    }

    /**
     * Builds the sixteen rows from stored states. The call and SMS keys are the package names of
     * the activities that handle ACTION_DIAL and an smsto: ACTION_SENDTO on this device, falling
     * back to the action strings when nothing resolves. Each row's callback resolves its key again
     * at toggle time, so if the default app changes between building and toggling, the callback
     * uses the new key.
     */
    private fun buildSettingItems(): List<SettingItem> {
        val appContext = OSportApplciation.getContext()
        val appRes = ResourceHelper

        // resolveActivity with flags 0 returns the activity the system would pick for the intent,
        // or null when nothing handles it. That null case is what selects the fallback key.
        val callPkgName = appContext.run {
            val intent = Intent(Intent.ACTION_DIAL)

            val resolveInfo = packageManager.resolveActivity(intent, 0)

            if (resolveInfo != null) {
                resolveInfo.activityInfo.packageName
            } else {
                Intent.ACTION_DIAL
            }
        }

        val smsPkgName = appContext.run {
            // The recipient in this URI only serves to form a SENDTO intent that can be resolved;
            // no message is sent.
            val uri = Uri.parse("smsto:10086")
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            val resolveInfo = packageManager.resolveActivity(intent, 0)

            if (resolveInfo != null) {
                resolveInfo.activityInfo.packageName
            } else {
                Intent.ACTION_SENDTO
            }
        }

        // Each SettingItem(...).run { add(this) } appends the new item to the list being built,
        // because add resolves to the receiver of apply. Rows go in display order, with the
        // catch-all last. Every row gets isEnable true, while isNotify carries the stored state
        // read from the cache.
        val items = mutableListOf<SettingItem>().apply {
            SettingItem(
                iconResId = R.mipmap.notifi_ble_calls,
                title = appRes.getString(R.string.notification_call),
                isEnable = true,
                isNotify = isNotificationOn(callPkgName),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        val intent = Intent(Intent.ACTION_DIAL)

                        val resolveInfo = packageManager.resolveActivity(intent, 0)

                        if (resolveInfo != null) {
                            resolveInfo.activityInfo.packageName
                        } else {
                            Intent.ACTION_DIAL
                        }
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_sms,
                title = appRes.getString(R.string.notification_sms),
                isEnable = true,
                isNotify = isNotificationOn(smsPkgName),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        val uri = Uri.parse("smsto:10086")
                        val intent = Intent(Intent.ACTION_SENDTO, uri)

                        val resolveInfo = packageManager.resolveActivity(intent, 0)

                        if (resolveInfo != null) {
                            resolveInfo.activityInfo.packageName
                        } else {
                            Intent.ACTION_SENDTO
                        }
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_qq,
                title = appRes.getString(R.string.notification_qq),
                isEnable = true,
                isNotify = isNotificationOn("com.tencent.mobileqq"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.tencent.mobileqq"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_wechat,
                title = appRes.getString(R.string.notification_wechat),
                isEnable = true,
                isNotify = isNotificationOn("com.tencent.mm"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.tencent.mm"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_facebook,
                title = appRes.getString(R.string.notification_facebook),
                isEnable = true,
                isNotify = isNotificationOn("com.facebook.katana"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.facebook.katana"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_messenger,
                title = appRes.getString(R.string.notification_messenger),
                isEnable = true,
                isNotify = isNotificationOn("com.facebook.orca"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.facebook.orca"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_twitter,
                title = appRes.getString(R.string.notification_twitter),
                isEnable = true,
                isNotify = isNotificationOn("com.twitter.android"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.twitter.android"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_whatsapp,
                title = appRes.getString(R.string.notification_whatsapp),
                isEnable = true,
                isNotify = isNotificationOn("com.whatsapp"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.whatsapp"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_instagram,
                title = appRes.getString(R.string.notification_instagram),
                isEnable = true,
                isNotify = isNotificationOn("com.instagram.android"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.instagram.android"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_linkedin,
                title = appRes.getString(R.string.notification_linked),
                isEnable = true,
                isNotify = isNotificationOn("com.linkedin.android"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.linkedin.android"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_line,
                title = appRes.getString(R.string.notification_line),
                isEnable = true,
                isNotify = isNotificationOn("jp.naver.line.android"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "jp.naver.line.android"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_viber,
                title = appRes.getString(R.string.notification_viber),
                isEnable = true,
                isNotify = isNotificationOn("com.viber.voip"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.viber.voip"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_skype,
                title = appRes.getString(R.string.notification_skype),
                isEnable = true,
                isNotify = isNotificationOn("com.skype.raider"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.skype.raider"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_outlook,
                title = appRes.getString(R.string.notification_outlook),
                isEnable = true,
                isNotify = isNotificationOn("com.microsoft.office.outlook"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.microsoft.office.outlook"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_telegram,
                title = appRes.getString(R.string.notification_telegram),
                isEnable = true,
                isNotify = isNotificationOn("org.telegram.messenger.web"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "org.telegram.messenger.web"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            // Catch-all row, keyed by APP_PACKAGE_OTHEER; its mask bit is 10.
            SettingItem(
                iconResId = R.mipmap.notifi_ble_other,
                title = appRes.getString(R.string.notification_other),
                isEnable = true,
                isNotify = isNotificationOn("APP_PACKAGE_OTHEER"),
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "APP_PACKAGE_OTHEER"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }
        }

        return items
    }

    /**
     * Builds the same sixteen rows and callbacks as buildSettingItems, but with fixed states
     * instead of stored ones: every row shows on except the catch-all, which shows off. The call
     * and SMS rows resolve their keys only inside their callbacks. The two rows just before the
     * catch-all come in the opposite order to buildSettingItems.
     */
    private fun buildResetSettingItems(): List<SettingItem> {
        val appContext = OSportApplciation.getContext()
        val appRes = ResourceHelper

        val items = mutableListOf<SettingItem>().apply {
            SettingItem(
                iconResId = R.mipmap.notifi_ble_calls,
                title = appRes.getString(R.string.notification_call),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        val intent = Intent(Intent.ACTION_DIAL)

                        val resolveInfo = packageManager.resolveActivity(intent, 0)

                        if (resolveInfo != null) {
                            resolveInfo.activityInfo.packageName
                        } else {
                            Intent.ACTION_DIAL
                        }
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_sms,
                title = appRes.getString(R.string.notification_sms),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        val uri = Uri.parse("smsto:10086")
                        val intent = Intent(Intent.ACTION_SENDTO, uri)

                        val resolveInfo = packageManager.resolveActivity(intent, 0)

                        if (resolveInfo != null) {
                            resolveInfo.activityInfo.packageName
                        } else {
                            Intent.ACTION_SENDTO
                        }
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_qq,
                title = appRes.getString(R.string.notification_qq),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.tencent.mobileqq"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_wechat,
                title = appRes.getString(R.string.notification_wechat),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.tencent.mm"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_facebook,
                title = appRes.getString(R.string.notification_facebook),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.facebook.katana"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_messenger,
                title = appRes.getString(R.string.notification_messenger),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.facebook.orca"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_twitter,
                title = appRes.getString(R.string.notification_twitter),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.twitter.android"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_whatsapp,
                title = appRes.getString(R.string.notification_whatsapp),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.whatsapp"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_instagram,
                title = appRes.getString(R.string.notification_instagram),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.instagram.android"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_linkedin,
                title = appRes.getString(R.string.notification_linked),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.linkedin.android"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_line,
                title = appRes.getString(R.string.notification_line),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "jp.naver.line.android"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_viber,
                title = appRes.getString(R.string.notification_viber),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.viber.voip"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            SettingItem(
                iconResId = R.mipmap.notifi_ble_skype,
                title = appRes.getString(R.string.notification_skype),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.skype.raider"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }


            SettingItem(
                iconResId = R.mipmap.notifi_telegram,
                title = appRes.getString(R.string.notification_telegram),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "org.telegram.messenger.web"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }
            SettingItem(
                iconResId = R.mipmap.notifi_ble_outlook,
                title = appRes.getString(R.string.notification_outlook),
                isEnable = true,
                isNotify = true,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "com.microsoft.office.outlook"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

            // The false here only sets what is displayed. The callback still writes the stored row
            // and bit 10 exactly as in buildSettingItems.
            SettingItem(
                iconResId = R.mipmap.notifi_ble_other,
                title = appRes.getString(R.string.notification_other),
                isEnable = true,
                isNotify = false,
                onNotifyChange = { isChecked ->
                    val pkgName = appContext.run {
                        "APP_PACKAGE_OTHEER"
                    }
                    setNotificationOn(isChecked, pkgName)
                }
            ).run {
                add(this)
            }

        }

        return items
    }

    /**
     * Chooses the builder by the "is_reset" preference, which setNotificationOn clears after any
     * stored toggle.
     */
    override fun initData() {

        if (PreferenceStore.getBoolean("is_reset", false)) {
            settingsAdapter?.setNewData(buildResetSettingItems())
        } else {
            settingsAdapter?.setNewData(buildSettingItems())
        }
        // Both builders create every row with isEnable true, so straight after a rebuild this
        // shows the all-off label. Only the select-all handler changes isEnable.
        if (settingsAdapter.data.all(SettingItem::isEnable)) {
            val selectAllTv = findViewById<ToolbarTextView>(R.id.ttv_selectAll)
            selectAllTv.text = getString(R.string.notification_all_off)
        } else {
            val selectAllTv = findViewById<ToolbarTextView>(R.id.ttv_selectAll)
            selectAllTv.text = getString(R.string.notification_all_on)
        }
    }

    /**
     * Loads every stored NotificationBean into the cache. isNotificationOn reads only this list,
     * so rows built before this runs show every package as on.
     */
    override fun initInfo() {
        val results = NotificationBean().query { }
        notifications = results.toMutableList()
    }

    /**
     * Sets up the toolbar, the list, the select-all handler, the theme colours, the back button
     * and the FAQ link text.
     */
    override fun initView() {

        initToolbar(getString(R.string.settings_notifi), true)

        val listData = mutableListOf<SettingItem>()
        // The adapter starts with an empty list; initData fills it through setNewData.
        settingsAdapter = SettingsAdapter(R.layout.item_settings, listData).apply {
            openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        }
        rv_notifi.layoutManager = LinearLayoutManager(this)
        settingsAdapter.setOnItemClickListener(SettingItemClickListener)

        rv_notifi.adapter = settingsAdapter

        // Must come after the adapter is created, because applyNotificationSwitches calls
        // setNotificationOn, which reads settingsAdapter.data. It rewrites the stored rows from
        // the preference mask, so a list built afterwards shows the stored mask.
        if (switchSupported) {
            applyNotificationSwitches()
        }


        //全部开启或关闭通知
        ttv_selectAll.setOnClickListener {
            //获取当前按钮的文字
            val isChecked: Boolean =
                ttv_selectAll.text == getString(R.string.notification_all_on)

            // The row-level work for select-all runs on a separate thread through
            // NotificationToggleRunnable, which receives this activity and the target state. The
            // label and mask below are updated on the main thread without waiting for that thread.
            selectAllThread = Thread(NotificationToggleRunnable(this, isChecked))
            selectAllThread.start()

            if (isChecked) {
                ttv_selectAll.text = getString(R.string.notification_all_off)
            } else {
                ttv_selectAll.text = getString(R.string.notification_all_on)
            }

            // Sets isEnable on the adapter's own list and passes the list back to setNewData to
            // redraw it; isNotify is left as it was.
            val data = settingsAdapter.data
            data.forEach {
                it.isEnable = isChecked
            }

            settingsAdapter?.setNewData(data)
            // Turning everything off writes mask 0. Turning everything on writes 16777215, which
            // has bits 0 through 23 set and so covers every bit index used here, the highest being
            // 22. In both cases switchValue is read back from the preference and sent to the
            // device.
            if (switchSupported) {
                if (!isChecked){
                    PreferenceStore.put("notification_switch", 0)
                    switchValue = PreferenceStore.getInt("notification_switch", 0)
                    DeviceSyncManager.getInstance().setNotificationSwitch(switchValue)
                }else{
                    val value = 16777215
                    PreferenceStore.put("notification_switch", value)
                    switchValue = PreferenceStore.getInt("notification_switch", 0)
                    DeviceSyncManager.getInstance().setNotificationSwitch(switchValue)

                }
                AppLogger.log("输出datadata==${isChecked}=${data}")
            }
        }

        //get theme
        getThemeColor()?.let {
            // Theme styling applies only when a theme is present and defines a global text colour;
            // otherwise the layout's own colours stay.
            if (it.globalTextColor != null) {
                val isCustomThemeColor = AppConfig.getInstance().isCustomThemeColor()
                // The toolbar background, title and description colours are applied unless the
                // theme is named "white" while a custom theme colour is set. The select-all text
                // colour and the background below are applied either way.
                if (getThemeColor()?.themeName != "white" || !isCustomThemeColor) {
                    // An empty or null nav colour falls back to the white colour resource. Any
                    // other value goes through Color.parseColor, which throws
                    // IllegalArgumentException on text it cannot parse.
                    toolbar.setBackgroundColor(getThemeColor()?.navBackColor.let { color ->
                        if (TextUtils.isEmpty(color)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(color)
                    })
                    //标题
                    toolbar_title.setTextColor(getThemeColor()?.globalTextColor.let { color ->
                        if (color == "" && TextUtils.isEmpty(color)) Color.WHITE else Color.parseColor(color)
                    })
                    tv_notifi.setTextColor(getThemeColor()?.globalTextColor.let { color ->
                        if (color == "" && TextUtils.isEmpty(color)) Color.WHITE else Color.parseColor(color)
                    })
                }
                ttv_selectAll.setTextColor(getThemeColor()?.globalTextColor.let { color ->
                    if (color == "" && TextUtils.isEmpty(color)) Color.WHITE else Color.parseColor(color)
                })
                // Two background colours become a left-to-right gradient; any other count uses the
                // first colour as a solid background.
                if (getBackGroundColorLists()?.size == 2) {
                    val cols = IntArray(2)
                    cols[0] = getBackGroundColorLists()?.get(0).let { color ->
                        if (color == "" && TextUtils.isEmpty(color)) Color.WHITE else Color.parseColor(color)
                    }
                    cols[1] = getBackGroundColorLists()?.get(1).let { color ->
                        if (color == "" && TextUtils.isEmpty(color)) Color.WHITE else Color.parseColor(color)
                    }
                    val gradientDrawable = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        cols
                    )
                    ll_notigi_bgk.background = gradientDrawable
                } else {
                    ll_notigi_bgk.setBackgroundColor(getBackGroundColorLists()?.get(0).let { color ->
                        if (color == "" && TextUtils.isEmpty(color)) Color.WHITE else Color.parseColor(color)
                    })
                }
            }
        }
        // The back arrow is tinted only when the theme defines navImageColor and is not named
        // "white".
        getThemeColor()?.navImageColor?.let {
            if (getThemeColor()?.themeName != "white") {
                //返回按钮
                iv_back.setColorFilter(getThemeColor()?.navImageColor.let { color ->
                    if (color == "" && TextUtils.isEmpty(color)) Color.WHITE else Color.parseColor(color)
                })
            }
        }
        iv_back.setOnClickListener {
            finish()
        }


        // Opens the FAQ page in WebViewActivity, passing the URL from the remote config key
        // faq_notification_url under CacheDirs.KEY_URL.
        tv_notifi_view_solution.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra(
                CacheDirs.KEY_URL,
                OSportApplciation.getRemoteConfig().getString("faq_notification_url")
            )
            startActivity(intent)
        }

        // Builds the hint as the no-message sentence, a space and then the link text, and styles
        // the link part as a clickable, underlined, blue span.
        val urlText = OSportApplciation.getContext().resources.getString(R.string.notification_view_solution)
        val description1 =
            OSportApplciation.getContext().resources.getString(R.string.notification_no_message)
        val description = "$description1 $urlText"
        // Without LinkMovementMethod the TextView would not pass taps on to FaqClickableSpan.
        tv_notifi.movementMethod = LinkMovementMethod.getInstance()
        // The search starts halfway through the text, so an occurrence of the link words early in
        // the first sentence is skipped. For example, a 12-character sentence and a 13-character
        // link give a 26-character text: the search starts at 13, finds the link at 13, and end is
        // 26.
        val start = description.indexOf(
            urlText,
            description.length / 2
        )
        val end = start + urlText.length
        // All three spans cover the same start to end range and are exclusive at both ends, so
        // text typed next to the link would not inherit them.
        val spa = SpannableString(description)
        val clickableSpan = FaqClickableSpan(this)
        spa.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spa.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)  // 设置下划线
        spa.setSpan(
            ForegroundColorSpan(Color.BLUE),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_notifi.text = spa

    }

    override fun getLayoutId() = R.layout.activity_notifi_manager

    /**
     * EventBus calls this on the main thread for every posted MessageEvent while the screen is
     * registered; only UPDATE_TYPE_REMIND is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "UPDATE_TYPE_REMIND" -> {
                // Reapplies the preference mask to the stored rows, then rebuilds the list so each
                // row shows the new state. Without switch support the event is ignored.
                if (switchSupported) {
                    applyNotificationSwitches()
                    if (PreferenceStore.getBoolean("is_reset", false)) {
                        settingsAdapter?.setNewData(buildResetSettingItems())
                    } else {
                        settingsAdapter?.setNewData(buildSettingItems())
                    }
                    // Passes the adapter's own list back to setNewData, which redraws it with the
                    // same contents.
                    val data = settingsAdapter.data
                    settingsAdapter?.setNewData(data)
                    AppLogger.log("输出datadata=+￥$data")

                }
            }
        }
    }

    companion object {
        /** The packages of the screen's rows after call and SMS, "APP_PACKAGE_OTHEER" standing for every other app. */
        private val APP_PACKAGES = listOf(
            "com.tencent.mobileqq", "com.tencent.mm", "com.facebook.katana", "com.facebook.orca", "com.twitter.android",
            "com.whatsapp", "com.instagram.android", "com.linkedin.android", "jp.naver.line.android", "com.viber.voip",
            "com.skype.raider", "com.microsoft.office.outlook", "org.telegram.messenger.web", "APP_PACKAGE_OTHEER"
        )

        /**
         * Stores each of the screen's rows that has no NotificationBean yet as on, the state the
         * screen shows for it: the receivers forward only what a stored row lets through.
         */
        @JvmStatic
        fun saveDefaultNotifications() {
            // Reads every stored pkg once and saves only the keys missing from it, so repeated
            // calls add nothing and never overwrite a row that was turned off. The call and SMS
            // keys come from ThemeColorHelper, the same source that setNotificationOn and
            // applyNotificationSwitches use for bits 0 and 1.
            val stored = NotificationBean().query { }.map { it.pkg }
            (listOf(ThemeColorHelper.getCallPackage(), ThemeColorHelper.getSmsPackage()) + APP_PACKAGES)
                .filter { it !in stored }
                .forEach { NotificationBean(it, true).save() }
        }
    }

    /**
     * Registers with EventBus each time the screen starts. The only unregister is in onDestroy, so
     * events still arrive while the screen is stopped but not yet destroyed.
     */
    override fun onStart() {
        super.onStart()
        registerEventBus(this)
    }

    /**
     * Unsubscribes after super.onDestroy, so no further events reach this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }
    //同步开关状态 手机到手表
    private fun applyNotificationSwitches(){
        // Rewrites each stored row from the preference mask. For each package, the bit tested with
        // isSwitchBitOn becomes the enable value passed to setNotificationOn. That call saves the
        // row, writes the bit back and sends the mask to the device, which can mean up to sixteen
        // sends for a single pass.
        AppLogger.log("输出notification==++$switchValue+")
        // switchValue is reloaded before the support check, so it is refreshed even when the
        // method returns straight after.
        switchValue = PreferenceStore.getInt("notification_switch", 0)
        val value = switchValue

        if (!switchSupported) {
            return
        }

        val mutator = ThemeColorHelper
        // The call bit is tested against the local copy value. Every later bit is tested against
        // switchValue, which each setNotificationOn call may already have reloaded from the
        // preference.
        val isOpen1: Boolean = mutator.isSwitchBitOn(0, value)
        setNotificationOn(isOpen1, mutator.getCallPackage())//call


        val isOpen2: Boolean = mutator.isSwitchBitOn(1, switchValue)
        setNotificationOn(isOpen2, mutator.getSmsPackage())//message

        val isOpen3: Boolean = mutator.isSwitchBitOn(2, switchValue)
        setNotificationOn(isOpen3, "com.tencent.mobileqq")

        val isOpen4: Boolean = mutator.isSwitchBitOn(3, switchValue)
        setNotificationOn(isOpen4, "com.tencent.mm")

        val isOpen5: Boolean = mutator.isSwitchBitOn(4, switchValue)
        setNotificationOn(isOpen5, "com.facebook.katana")

        val isOpen6: Boolean = mutator.isSwitchBitOn(5, switchValue)
        setNotificationOn(isOpen6, "com.facebook.orca")

        val isOpen7: Boolean = mutator.isSwitchBitOn(6, switchValue)
        setNotificationOn(isOpen7, "com.twitter.android")

        val isOpen8: Boolean = mutator.isSwitchBitOn(7, switchValue)
        setNotificationOn(isOpen8, "com.whatsapp")

        val isOpen9: Boolean = mutator.isSwitchBitOn(8, switchValue)
        setNotificationOn(isOpen9, "com.instagram.android")

        val isOpen10: Boolean = mutator.isSwitchBitOn(9, switchValue)
        setNotificationOn(isOpen10, "com.linkedin.android")

        // Bit 10 belongs to the catch-all, and bits 12, 17 to 19 and 22 to the remaining package
        // strings. Bits 11, 13 to 16, 20 and 21 are not read here.
        val isOpen11: Boolean = mutator.isSwitchBitOn(17, switchValue)
        setNotificationOn(isOpen11, "com.viber.voip")

        val isOpen12: Boolean = mutator.isSwitchBitOn(18, switchValue)
        setNotificationOn(isOpen12, "jp.naver.line.android")

        val isOpen13: Boolean = mutator.isSwitchBitOn(19, switchValue)
        setNotificationOn(isOpen13, "com.skype.raider")

        val isOpen14: Boolean = mutator.isSwitchBitOn(12, switchValue)
        setNotificationOn(isOpen14, "com.microsoft.office.outlook")

        val isOpen15: Boolean = mutator.isSwitchBitOn(22, switchValue)
        setNotificationOn(isOpen15, "org.telegram.messenger.web")

        val isOpen16: Boolean = mutator.isSwitchBitOn(10, switchValue)
        setNotificationOn(isOpen16, "APP_PACKAGE_OTHEER")


    }
}
