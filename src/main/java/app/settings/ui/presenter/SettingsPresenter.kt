/*
 * Builds the fixed list of fifteen settings rows and the action behind each. Most rows carry a
 * click lambda that starts an activity through startIntentIfConnected. That helper either starts
 * the screen or, when a connection is required but missing, posts BLUETOOTH_NOT_CONNECT. The find
 * row carries the string FIND_DEVICE instead of a lambda. The Google Fit row is a switch with a
 * Boolean callback. The withdraw-consent row hands a ClearDataAction to the attached view, so
 * attachView must come before that row is clicked.
 */
package app.settings.ui.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.constants.CacheDirs
import app.data.callbacks.GoogleFitHistory
import app.device.sync.BleDeviceManager
import app.event.MessageEvent
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.SettingItem
import com.dradanor.orunningplus.function.camera.CameraActivity
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.goal.GoalActivity
import com.dradanor.orunningplus.function.googleDrive.GoogleDirveActivity
import com.dradanor.orunningplus.function.googleFit.GoogleFitActivity
import com.dradanor.orunningplus.function.help.HelpActivity
import com.dradanor.orunningplus.function.main.profile.activity.UserInfoActivity
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity
import com.dradanor.orunningplus.function.settings.SystemSetActivity
import com.dradanor.orunningplus.function.special.SpecialPermissionActivity
import com.dradanor.orunningplus.function.weather.WeatherSelectActivity
import com.dradanor.orunningplus.function.web.WebViewActivity
import java.util.Locale

/**
 * Builds the settings items and their navigation and toggle actions.
 */
class SettingsPresenter : SettingsContract {

    /**
     * Set by attachView and cleared by detachView. The withdraw-consent row needs it to be
     * non-null when clicked.
     */
    private var view: SettingsView? = null

    override fun attachView(view: SettingsView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * Labels are resolved once, when the list is built, and every lambda captures the activity.
     * The list therefore keeps a reference to that activity while it is held.
     */
    override fun getSettingItems(activity: Activity): List<SettingItem> {
        val mContext = activity
        val resources = ResourceHelper.DEFAULT_FLAG
        // Each row's third argument is true only for the Google Fit row. That row also passes its
        // stored on/off state and a Boolean callback instead of a click lambda.
        val items = listOf(
            SettingItem(R.mipmap.my_profile_name, resources.getString(R.string.settings_profile), false, {
                startActivityClassIfConnected(mContext, UserInfoActivity::class.java, false)
            }),
            SettingItem(R.mipmap.information_goal, resources.getString(R.string.dailygoal), false, {
                // Passing true gates the screen on an active BLE connection. Goal, notification,
                // weather and camera are gated this way; the other screens open either way.
                startActivityClassIfConnected(mContext, GoalActivity::class.java, true)
            }),
            SettingItem(R.mipmap.today_connect, resources.getString(R.string.settings_conn), false, {
                startActivityClassIfConnected(mContext, ConnectActivity::class.java, false)
            }),
            SettingItem(R.mipmap.setting_stable, resources.getString(R.string.settings_stability), false, {
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra(
                    CacheDirs.URL_EXTRA, run {
                        val app = OSportApplciation.appCompanion
                        // The package suffix is added only when the remote value is non-empty. For
                        // example, "stab" becomes "stab?apppkg=" plus the app package, while an
                        // empty value stays empty.
                        var url: String = app.remoteConfig().getString("appstability_url")
                        if (url.isNotEmpty()) {
                            url += "?apppkg=" + ThemeColorHelper.DEFAULT_FLAG.getAppPackage(app.getContext())
                        }
                        url
                    }
                )
                intent.putExtra(
                    "activity_action_title",
                    run {
                        val app = OSportApplciation.appCompanion
                        // The title is read through the application context, in the same way the
                        // privacy row below reads its title.
                        app.getContext().resources.getString(R.string.settings_stability)
                    }
                )
                // This opens without a connection check, even if the URL is empty.
                startIntentIfConnected(mContext, intent, false)
            }),
            SettingItem(R.mipmap.settings_find, resources.getString(R.string.settings_find), false, "FIND_DEVICE"),
            SettingItem(
                R.mipmap.settings_googlefit,
                resources.getString(R.string.settings_googlefit),
                true,
                PreferenceStore.getBoolean("GOOGLE_FIT_IS_OPEN", false)
            ) { isOpen ->
                AppLogger.logger.log("按钮开关  $isOpen")
                // Authorization is checked again on the next lines. This call only logs it.
                AppLogger.logger.log("GoogleFit  ${GoogleFitHistory.getInstance().isAuthorized(mContext)}")
                // Switching on stores true only when already authorized. Otherwise it posts
                // GOOGLEFIT_AUTHORIZE_FAILED and opens GoogleFitActivity, leaving the stored flag
                // unchanged. Switching off always stores false.
                if (isOpen) {
                    if (!GoogleFitHistory.getInstance().isAuthorized(mContext)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("GOOGLEFIT_AUTHORIZE_FAILED"))
                        val intent = Intent(mContext, GoogleFitActivity::class.java)
                        startIntentIfConnected(mContext, intent, false)
                    } else {
                        PreferenceStore.put("GOOGLE_FIT_IS_OPEN", true)
                    }
                } else {
                    PreferenceStore.put("GOOGLE_FIT_IS_OPEN", false)
                }
            },
            SettingItem(R.mipmap.settings_drive, resources.getString(R.string.settings_google_drive), false, {
                startActivityClassIfConnected(mContext, GoogleDirveActivity::class.java, false)
            }),
            SettingItem(R.mipmap.settings_notification, resources.getString(R.string.settings_notifi), false, {
                startActivityClassIfConnected(mContext, NotifiManagerActivity::class.java, true)
            }),
            SettingItem(R.mipmap.settings_weather, resources.getString(R.string.settings_weather), false, {
                startActivityClassIfConnected(mContext, WeatherSelectActivity::class.java, true)
            }),
            SettingItem(R.mipmap.settings_camera, resources.getString(R.string.settings_camera), false, {
                val intent = Intent(mContext, CameraActivity::class.java)
                // The camera screen gets isPhoneOPen set to true and, below, opens only while the
                // device is connected.
                intent.putExtra("isPhoneOPen", true)
                startIntentIfConnected(mContext, intent, true)
            }),
            SettingItem(R.mipmap.settings_advanced_settings, resources.getString(R.string.settings_advanced), false, {
                startActivityClassIfConnected(mContext, SystemSetActivity::class.java, false)
            }),
            SettingItem(R.mipmap.settings_help, resources.getString(R.string.settings_help), false, {
                startActivityClassIfConnected(mContext, HelpActivity::class.java, false)
            }),
            SettingItem(R.mipmap.settings_privacy, resources.getString(R.string.settings_privacy_policy), false, {
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra(
                    CacheDirs.URL_EXTRA, run {
                        val app = OSportApplciation.appCompanion
                        // Fetched remote config values are activated before reading, so the URL
                        // below reflects the latest activated values.
                        app.remoteConfig().activate()
                        val lang = Locale.getDefault().language
                        val langHtml = "-$lang.html"
                        var url: String = app.remoteConfig().getString("privacypolicy_url")
                        // A "-xx.html" placeholder is swapped for the device language. For
                        // example, "policy-xx.html" with language "de" becomes "policy-de.html".
                        // URLs without that ending pass through unchanged.
                        if (url.endsWith("-xx.html")) {
                            url = url.replace("-xx.html", langHtml)
                        }
                        url
                    }
                )
                intent.putExtra(
                    "activity_action_title",
                    run {
                        val app = OSportApplciation.appCompanion
                        app.getContext().resources.getString(R.string.settings_privacy_policy)
                    }
                )
                startIntentIfConnected(mContext, intent, false)
            }),
            SettingItem(R.mipmap.settings_withdraw_consent, resources.getString(R.string.settings_withdraw), false, {
                // Clicking this row does not clear anything. It hands the view a ClearDataAction
                // bound to this presenter, and the view decides when to run it. The call throws if
                // no view is attached.
                view!!.setClearDataAction(ClearDataAction(this))
            }),
            SettingItem(R.mipmap.settings_special, resources.getString(R.string.settings_special_permission), false, {
                startActivityClassIfConnected(mContext, SpecialPermissionActivity::class.java, false)
            })
        )
        return items
    }

    /**
     * Starts the intent when no connection is needed or the BLE manager reports connected.
     * Otherwise it starts nothing and posts BLUETOOTH_NOT_CONNECT on the default EventBus.
     */
    fun startIntentIfConnected(context: Context, intent: Intent, requiresConnection: Boolean) {
        if (!requiresConnection || BleDeviceManager.getInstance().isManagerConnected()
        ) {
            context.startActivity(intent)
            return
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent("BLUETOOTH_NOT_CONNECT"))
    }

    fun startActivityClassIfConnected(
        context: Context,
        screen: Class<out Activity>,
        requiresConnection: Boolean
    ) {
        // Wraps the class in an explicit intent, so all class-based rows share the same connection
        // gate.
        startIntentIfConnected(context, Intent(context, screen), requiresConnection)
    }
}
