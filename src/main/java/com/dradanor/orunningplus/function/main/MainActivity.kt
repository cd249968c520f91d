/*
 * Hosts the main screen: a ViewPager of page fragments driven by a bottom navigation bar, whose
 * pages and menu are chosen in initView from stored preferences, the last bound device type, the
 * app package and a remote-config GPS flag. The fragments list is the only data the pager adapter
 * reads, so later handlers replace its first page or drop the start-sport page and then call
 * notifyDataSetChanged. EventBus messages, registered in initView and unregistered in onDestroy,
 * drive the firmware, app-update, contact and Bluetooth dialogs on the main thread. Lifecycle
 * callbacks keep the paused and foreground flags that gate those dialogs. onResume refreshes the
 * location, the firmware or DFU checks and the notification listener service.
 */
package com.dradanor.orunningplus.function.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.common.ui.view.color.ColorUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.FirmVersionBean
import app.event.MessageEvent
import com.dradanor.orunningplus.function.contact.ContactActivity
import com.dradanor.orunningplus.function.main.clockface.DialContainerFragment
import com.dradanor.orunningplus.function.main.health.HealthFragment
import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment
import com.dradanor.orunningplus.function.main.remind.RemindFragment
import com.dradanor.orunningplus.function.main.settings.SettingsFragment
import com.dradanor.orunningplus.function.main.sport.SportFragment
import com.dradanor.orunningplus.function.main.startSport.StartSportContainerFragment
import com.dradanor.orunningplus.function.main.today.TodayFragment
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.device.sync.DeviceSyncManager as OplayerManager
import app.sport.core.permission.PermissionConstants
import com.dradanor.orunningplus.service.NotificationReceiverService
import app.device.state.AppState as SyncProgressManager
import app.settings.ui.DeviceResetDialogListener as ResetDialogListener
import app.main.dialog.BatteryOptimizationListener
import app.main.dialog.BluetoothSettingsListener
import app.main.dialog.BottomNavListener
import app.main.dialog.CheckBoxEnableListener
import app.main.dialog.DismissDialogListener
import app.main.dialog.FirmwareUpdateListener
import app.main.dialog.PrivacyPolicyDialogListener
import app.main.dialog.StabilityWebListener
import app.main.dialog.UnfinishedFirmwareListener
import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.view.CommonDialog
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The fragment instances are created once per activity and reused across the layout branches, so
 * contains and remove on fragments match these exact objects.
 */
class MainActivity : BaseActivity() {

    /**
     * True only when the IS_FIRST preference was still unset at initView; onActivityResult uses it
     * to decide whether the stability dialog follows the battery-optimization prompt.
     */
    private var isFirstLaunch = false

    /**
     * Ordered pager pages: index 0 is the today page, and initView always appends settingsFragment
     * last; the adapter reads this list live.
     */
    private val fragments = ArrayList<Fragment>()
    private val todayFragment = TodayFragment()
    private val todayCircleFragment = TodayCircleFragment()
    val sportFragment = SportFragment()
    private val todaySpecificFragment = TodaySpecificFragment()
    val startSportFragment = StartSportContainerFragment()
    /**
     * Declared var and matched by identity in initView, so assigning another instance changes what
     * contains and remove find.
     */
    var dialFragment: Fragment = DialContainerFragment()
    private val icTodaySpecificFragment = IcTodaySpecificFragment()
    val remindFragment = RemindFragment()
    val settingsFragment = SettingsFragment()
    val healthFragment = HealthFragment()
    /**
     * Kept so that a new firmware event does not open a second dialog while this one is still
     * showing.
     */
    var firmwareDialog: CommonDialog? = null
    /**
     * Set once the DFU retry dialog has appeared, so later onResume calls on this instance skip
     * it.
     */
    var dfuTryAgainShown: Boolean = false
    /**
     * Set when the generic contacts tip dialog is shown; onCreate skips its device query once this
     * is true.
     */
    var contactTipShown: Boolean = false

    /**
     * Set in onPause and cleared only in onRestart, so initInfo's notification prompt is skipped
     * while it holds.
     */
    private var paused: Boolean = false
    /**
     * Attached to the sync progress singleton only between onResume and onPause.
     */
    private val synchProgressListener = SyncProgressListener()
    /**
     * Time of the back press that showed the quit toast; starting at 0 means the first press
     * always shows it.
     */
    private var lastBackPressTime: Long = 0L
    /**
     * True between onStart and onStop; the firmware and contacts dialogs appear only while it
     * holds.
     */
    private var isForeground: Boolean = false

    private var locationManager: LocationManager? = null
    /**
     * Stays empty until onResume finds an enabled network provider; once set, it keeps that value
     * on later resumes.
     */
    private var locationProvider: String = ""

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Runs the base-class Bluetooth check. When the app is not excluded from battery
     * optimizations, it shows a single-button explanation dialog. Last, it prompts for
     * notification access if access is off and the activity is neither paused nor finishing.
     */
    override fun initInfo() {
        checkBTState()
        if (!isIgnoringBatteryOptimizations()) {
            OSportApplciation.getContext().run {
                // The dialog is boxed in a Ref holder so that the click listener can reach it
                // through dialog.element, which is filled in before the listener is attached.
                val dialog = Ref.ObjectRef<CommonDialog>()
                dialog.element = getDialog(this@MainActivity, resources.getString(R.string.stability_battery_title), resources.getString(R.string.stability_battery_message))
                        .setSingle(true)
                setDiologColor(dialog.element)
                dialog.element.setOnClickBottomListener(BatteryOptimizationListener(this@MainActivity, dialog))
                dialog.element.show()
            }
        }
        val isNotification = isNotificationEnabled()
        AppLogger.debug("checkNotification $isNotification  $paused ")
        if (!isNotification && !paused && !isFinishing) {
            showNotificationDialog()
        }
    }

    override fun initData() {
    }

    @SuppressLint("WrongConstant")
    override fun initView() {

        // Phone permissions plus version-gated extras: FOREGROUND_SERVICE from API 28,
        // ANSWER_PHONE_CALLS from API 26, and Bluetooth scan and connect from API 31. The
        // dynamic_telephone_call event rebuilds the same list.
        val permissionList: MutableList<String> = PermissionConstants.PERMISSION_GROUP_PHONE.toMutableList()
        val mAndroidApiLevel = Build.VERSION.SDK_INT
        if (mAndroidApiLevel >= Build.VERSION_CODES.P) {
            permissionList.add(Manifest.permission.FOREGROUND_SERVICE)
        }
        if (mAndroidApiLevel >= Build.VERSION_CODES.O) {
            permissionList.add(Manifest.permission.ANSWER_PHONE_CALLS)
        }
        if (mAndroidApiLevel >= Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.BLUETOOTH_SCAN)
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        checkPermission(permissionList.toTypedArray())
        (application as OSportApplciation).bleService?.initSmsAndCall()
        // The flag is read before false is written, so only the very first run sees true and every
        // later initView reads false.
        isFirstLaunch = PreferenceStore.getBoolean("IS_FIRST", true)
        PreferenceStore.put("IS_FIRST", false)
        // Registration here pairs with the unregister call in onDestroy, so onGetEvent receives
        // events for the whole created lifetime.
        registerEventBus(this)
        val lastDeviceType = DeviceManager.getInstance().getDeviceInfo().deviceType
        // Cleared so that a repeated initView does not stack duplicate pages.
        if (fragments.isNotEmpty()) {
            fragments.clear()
        }
        // TODAY_TYPE picks the first page: 0 and 2 both use todayFragment, 1 the circle page, 3
        // (the default) the specific page and 4 the IC variant. Any other value adds no first
        // page, so the next page added becomes index 0.
        when (PreferenceStore.getInt("TODAY_TYPE", 3)) {
            0 -> {
                fragments.add(todayFragment)
            }
            1 -> {
                fragments.add(todayCircleFragment)
            }
            2 -> {
                fragments.add(todayFragment)
            }
            3 -> {
                fragments.add(todaySpecificFragment)
            }
            4 -> {
                fragments.add(icTodaySpecificFragment)
            }
        }
        // With no bound device type, the two listed packages without customization_ic get the
        // sport and remind pages and keep the layout's own menu. Otherwise the pages depend on
        // whether a device manager is connected and on the remote GPS flag.
        if (lastDeviceType.isNullOrEmpty()) {
            if (!PreferenceStore.getBoolean("customization_ic", false) && (packageName == "com.example.brandalpha" || packageName == "com.example.brandbeta")) {
                fragments.add(sportFragment)
                fragments.add(remindFragment)
            } else {
                if (BleDeviceManager.getInstance().isManagerConnected) {
                    val gpsMode = OSportApplciation.getFirebaseRemoteConfig().getString("gps_mode_status")
                    // An empty gps_mode_status counts as 1 and keeps the start-sport page. Any
                    // other value must parse as an Int, and values other than 1 leave start-sport
                    // out.
                    if (gpsMode.isEmpty() || gpsMode.toInt() == 1) {
                        fragments.add(sportFragment)
                        fragments.add(startSportFragment)
                        setBottomMenu(R.menu.menu_main_ic_exit)
                    } else {
                        fragments.add(sportFragment)
                        setBottomMenu(R.menu.menu_main_mtk)
                    }
                } else {
                    fragments.add(sportFragment)
                    val gpsMode = OSportApplciation.getFirebaseRemoteConfig().getString("gps_mode_status")
                    if (gpsMode.isEmpty() || gpsMode.toInt() == 1) {
                        fragments.add(startSportFragment)
                        setBottomMenu(R.menu.menu_main_exit_sport)
                    } else {
                        setBottomMenu(R.menu.menu_main_mtk)
                    }
                }
            }
        } else {
            // customization_ic switches to the exit-style menus; each device type below pairs a
            // fragment list with one menu resource.
            if ((PreferenceStore.getBoolean("customization_ic", false))) {
                AppLogger.debug("输出type$lastDeviceType")
                when (lastDeviceType) {
                    "DEVICE_FUNDO" -> {
                        fragments.add(sportFragment)
                        setBottomMenu(R.menu.menu_main_ic_exit_port)
                    }
                    "DEVICE_OPLAYER" -> {
                        val appPackage = ThemeColorHelper.getPackageName(OSportApplciation.getContext())
                        if (appPackage == "com.example.brandalpha" || appPackage == "com.example.brandbeta") {
                            fragments.add(sportFragment)
                            fragments.add(remindFragment)
                            setBottomMenu(R.menu.menu_main_ic_exit_port)
                        } else {
                            fragments.add(startSportFragment)
                            fragments.add(sportFragment)

                            // Dial support is true when device_support_dial is set. Otherwise it
                            // is bit 7 of oplayer_device_function: 0x80 gives (128 shr 7) and 1 =
                            // 1, so true, while 0x7F gives 0, so false.
                            val supportDial = if (!PreferenceStore.getBoolean("device_support_dial", false)) ((PreferenceStore.getInt("oplayer_device_function", 0) shr 7) and 1) == 1 else true
                            // dialFragment is never in the list at this point, so this branch runs
                            // whenever dial support is true.
                            if (!fragments.contains(dialFragment) && supportDial) {
                                val gpsMode = OSportApplciation.getFirebaseRemoteConfig().getString("gps_mode_status")
                                if (gpsMode.isEmpty() || gpsMode.toInt() == 1) {
                                    fragments.add(dialFragment)
                                    setBottomMenu(R.menu.menu_main_ic)
                                } else {
                                    // Start-sport was added first above, so removing it leaves
                                    // today, sport and then dial.
                                    fragments.remove(startSportFragment)
                                    fragments.add(dialFragment)
                                    setBottomMenu(R.menu.menu_main_ic_exit_sport)
                                }
                            } else {
                                if (fragments.contains(dialFragment)) fragments.remove(dialFragment)
                                val gpsMode = OSportApplciation.getFirebaseRemoteConfig().getString("gps_mode_status")
                                if (gpsMode.isEmpty() || gpsMode.toInt() == 1) {
                                    setBottomMenu(R.menu.menu_main_ic_exit)
                                } else {
                                    fragments.remove(startSportFragment)
                                    if (fragments.contains(dialFragment)) fragments.remove(dialFragment)
                                    setBottomMenu(R.menu.menu_main_ic_exit_port)
                                }
                            }
                            AppLogger.debug("输出DEVICE_OPLAYER" + supportDial + "+" + PreferenceStore.getBoolean("customization_ic", false))

                        }
                    }
                    "DEVICE_FITCLOUD" -> {
                        fragments.add(sportFragment)
                        fragments.add(dialFragment)
                        setBottomMenu(R.menu.menu_main_ic_exit_sport)
                    }
                    "DEVICE_CRP" -> {
                        fragments.add(sportFragment)
                        fragments.add(dialFragment)
                        setBottomMenu(R.menu.menu_main_ic_exit_sport)
                    }
                    "DEVICE_UET" -> {
                        fragments.add(sportFragment)
                        setBottomMenu(R.menu.menu_main_ic_exit_port)
                    }

                }
            } else {
                // Without customization_ic each device type gets its own menu, and most add a
                // remind page ahead of settings.
                when (lastDeviceType) {
                    "DEVICE_FUNDO" -> {
                        fragments.add(sportFragment)
                        fragments.add(remindFragment)
                        setBottomMenu(R.menu.menu_main_fundo)
                    }
                    "DEVICE_FITCLOUD" -> {
                        fragments.add(sportFragment)
                        fragments.add(dialFragment)
                        fragments.add(remindFragment)

                        setBottomMenu(R.menu.menu_main_fitcloud)

                    }
                    "DEVICE_OPLAYER" -> {
                        val appPackage = ThemeColorHelper.getPackageName(OSportApplciation.getContext())
                        if (appPackage == "com.example.brandalpha" || appPackage == "com.example.brandbeta") {
                            fragments.add(sportFragment)
                            fragments.add(remindFragment)
                            setBottomMenu(R.menu.menu_main_fundo)
                        } else {
                            // Start-sport goes before sport here, so with GPS enabled it becomes
                            // page 1, right after the today page.
                            fragments.add(startSportFragment)
                            fragments.add(sportFragment)
                            val supportDial = if (!PreferenceStore.getBoolean("device_support_dial", false)) ((PreferenceStore.getInt("oplayer_device_function", 0) shr 7) and 1) == 1 else true

                            // The dial page is added before the GPS check, so turning GPS off
                            // removes only start-sport and leaves today, sport, dial and settings.
                            if (!fragments.contains(dialFragment) && supportDial) {
                                fragments.add(dialFragment)

                                val gpsMode = OSportApplciation.getFirebaseRemoteConfig().getString("gps_mode_status")
                                if (gpsMode.isEmpty() || gpsMode.toInt() == 1) {
                                    setBottomMenu(R.menu.menu_main_oplayer_dio)
                                } else {
                                    fragments.remove(startSportFragment)
                                    setBottomMenu(R.menu.menu_main_oplayer_dio_no_sport)
                                }

                            } else {
                                if (fragments.contains(dialFragment)) fragments.remove(dialFragment)
                                val gpsMode = OSportApplciation.getFirebaseRemoteConfig().getString("gps_mode_status")
                                if (gpsMode.isEmpty() || gpsMode.toInt() == 1) {
                                    setBottomMenu(R.menu.menu_main_exit_sport)
                                } else {
                                    fragments.remove(startSportFragment)
                                    setBottomMenu(R.menu.menu_main_mtk)
                                }
                            }
                        }
                    }
                    "DEVICE_UET" -> {
                        // This device type gets no sport page: only today, remind and settings.
                        fragments.add(remindFragment)
                        setBottomMenu(R.menu.menu_main_ute)
                    }
                    "DEVICE_CRP" -> {
                        fragments.add(sportFragment)
                        fragments.add(dialFragment)
                        fragments.add(remindFragment)
                        setBottomMenu(R.menu.menu_main_crp)
                    }
                }

            }
        }
        // Settings is always last, whatever branch ran; device types not matched above end with
        // just today and settings.
        fragments.add(settingsFragment)
        nsv_main.adapter = ViewPagerAdapter(supportFragmentManager)
        // The limit equals the page count at this moment, so every page stays alive while swiping.
        nsv_main.offscreenPageLimit = fragments.size
        bnv_main.setOnNavigationItemSelectedListener(BottomNavListener(this))
        val appPackage = ThemeColorHelper.getPackageName(OSportApplciation.getContext())
        // Privacy policy version: a fixed value for the two listed packages; otherwise remote
        // config is activated and privacypolicy_version is parsed as a Float, which must be
        // numeric.
        val firebase = if (appPackage == "com.example.brandalpha" || appPackage == "com.example.brandbeta") {
            "20220716".toFloat()
        } else {
            OSportApplciation.getFirebaseRemoteConfig().run {
                activate()
                getString("privacypolicy_version")
            }.toFloat()
        }
        // The dialog shows only when the stored accepted version is lower. For example, stored 1.0
        // and remote "2" gives 1.0 < 2.0. With nothing stored, the default 0 makes any positive
        // version show it.
        if (PreferenceStore.getFloat("PP_VERSION", 0F) < firebase) {
            CommonDialog(this@MainActivity, false, true).run {
                val title = ResourceHelper.getResString(R.string.settings_privacy_policy)
                val message = ResourceHelper.getResString(R.string.pp_update)
                val neg = ResourceHelper.getResString(R.string.details)
                val pose = ResourceHelper.getResString(R.string.ok)
                val dialog = setTitle(title).setMessage(message).setNegtiveText(neg).setPositiveText(pose)
                dialog.setCheckBoxText(ResourceHelper.getResString(R.string.welcome_privacy_policy_agree))
                setDiologColor(dialog)
                // Shared flag that starts false: the checkbox listener updates it and the click
                // listener reads it together with the version to accept.
                val enable = Ref.BooleanRef()
                enable.element = false
                dialog.setOnonCheckBoxListener(CheckBoxEnableListener(enable, dialog))
                dialog.setOnClickBottomListener(PrivacyPolicyDialogListener(this@MainActivity, enable, firebase, dialog))
                dialog.show()
                // The positive text turns grey after show(), matching the agreement box that
                // starts unchecked.
                dialog.setPositiveTextColor(ResourceHelper.getResColor(R.color.gray_date_text_color))
            }
        }
        AppLogger.debug("获取语言代码  ${ThemeColorHelper.getLanguageCode()}")
        // Theme colours apply only when the theme defines a global text colour; in that case the
        // bar background always takes navBackColor.
        if (getThemeColor()?.globalTextColor != null) {
            bnv_main.setBackgroundColor(ThemeColorHelper.parseColor(getThemeColor()?.navBackColor))

            // The unselected colour goes first and the selected colour second in the array passed
            // to ColorUtils.
            val navItemColorList = intArrayOf(ThemeColorHelper.parseColor(getThemeColor()?.tabbarUnselectColor), ThemeColorHelper.parseColor(getThemeColor()?.tabbarSelectColor))
            val navItemColor: ColorStateList = ColorUtils.createColorStateList(navItemColorList)

            // A null tint list lets the icons keep their own drawable colours instead of taking
            // the theme tint.
            if (AppConfig.getInstance().properties.getProperty("mainTabCustom", "0") == "1") {//使用本地资源
                bnv_main.itemIconTintList = null
            } else {//使用后台设置颜色
                if (packageName == "com.example.brandbeta" || packageName == "com.example.brandalpha") {
                    bnv_main.itemIconTintList = null
                } else {
                    bnv_main.itemIconTintList = navItemColor
                }
            }
        }
    }


    /**
     * Clicks are not handled here; page switching goes through BottomNavListener.
     */
    override fun onClick(v: View) {

    }

    /**
     * Serves pages straight from fragments, so the pager always reflects the list's current
     * contents.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Fragment = fragments[position]

        /**
         * IDs come from each fragment's hashCode. A replaced first page therefore gets a new ID,
         * and FragmentPagerAdapter creates it under a new tag instead of reattaching the old
         * instance kept for that position.
         */
        override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all of them,
         * which the replace and remove paths in onGetEvent rely on.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * Matches by simple class name and returns the last match. It returns 0 both when nothing
     * matches and when the match is the first page.
     */
    fun findFragmentIndex(className: String): Int {
        var mTemp = 0
        for (fragment in fragments) {
            if (fragment.javaClass.simpleName == className) {
                mTemp = fragments.indexOf(fragment)
            }
        }
        return mTemp
    }


    /**
     * Request code 1 records the Google Fit authorization and posts success or failure. The
     * battery code may chain the stability dialog, and the notification code starts the listener
     * service.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            AppLogger.debug("google fit requestCode $requestCode  resultCode $resultCode")
            // Only RESULT_OK counts as authorized; a cancel or any other result stores false and
            // shows the failure toast.
            val isOpen = resultCode == Activity.RESULT_OK
            PreferenceStore.put("GOOGLE_FIT_IS_OPEN", isOpen)
            if (isOpen) {
                EventBus.getDefault().post(MessageEvent("GOOGLEFIT_AUTHORIZE_SUCCESS"))
                AppLogger.debug("google fit open success ")
            } else {
                EventBus.getDefault().post(MessageEvent("GOOGLEFIT_AUTHORIZE_FAILED"))
                showToast(getString(R.string.google_fit_failed))
            }
        } else if (requestCode == REQUEST_IGNORE_BATTERY_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                AppLogger.debug("开启省电模式成功")
            } else {
                AppLogger.debug("请用户开启忽略电池优化~")
            }
            // The stability dialog follows the battery prompt only on the first run, whatever the
            // battery result was.
            if (isFirstLaunch) {
                OSportApplciation.getContext().run {
                    val dialog = Ref.ObjectRef<CommonDialog>()
                    dialog.element = getDialog(this@MainActivity, resources.getString(R.string.settings_stability), resources.getString(R.string.stability_settings_message))
                    setDiologColor(dialog.element)
                    dialog.element.setOnClickBottomListener(StabilityWebListener(this@MainActivity, dialog))
                    dialog.element.show()
                }
            }
        } else if (requestCode == REQUEST_ENABLE_NOTIFI) {
            // The service starts only if the device supports contacts and this package is among
            // the enabled notification listeners.
            if (PreferenceStore.getBoolean("device_support_contact", false)) {
                val sets = NotificationManagerCompat.getEnabledListenerPackages(this@MainActivity)
                if (sets.contains(packageName)) {
                    AppLogger.debug("已经开启系统通知权限")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppLogger.debug("启动服务MediaControllerService")
                        startForegroundService(Intent(this@MainActivity, NotificationReceiverService::class.java))
                    } else startService(Intent(this@MainActivity, NotificationReceiverService::class.java))
                } else {
                    AppLogger.error("开启系统通知权限失败")
                }
            }
        }
    }

    /**
     * When a manager is connected and no contacts tip has been shown, a DeviceSyncManager with bit
     * 10 of oplayer_device_function set gets a command built from bytes 2 and 0x42. For example,
     * 0x400 gives (1024 shr 10) and 1 = 1. Other managers only log.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BleDeviceManager.getInstance().isManagerConnected && !contactTipShown) {
            when (val deviceManager = BleDeviceManager.getInstance().currentManager) {
                is OplayerManager -> {
                    if (((PreferenceStore.getInt("oplayer_device_function", 0) shr 10) and 1) == 0x1) {
                        val getBTState = OplayerManager.getCommManager().buildCommand(2.toByte(), 0x42.toByte())
                        deviceManager.enqueueInstruction(getBTState)
                    }
                }
                else -> {
                    AppLogger.debug("queryCallBTState:  不支持查询通话蓝牙状态 ")
                }
            }

        }
    }

    /**
     * Matches the registration in initView, so the bus stops delivering to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    /**
     * Events arrive on the main thread, so the handlers touch views and the fragment list
     * directly; unknown message types fall through and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(messageEvent: MessageEvent) {
        messageEvent.apply {
            when (messageType) {
                "FIRMWARE_NEW_VERSION_AVAILABLE" -> {
                    // The payload must be a FirmVersionBean for this type, or the cast throws.
                    val bean = message as FirmVersionBean
                    // Opens at most one firmware dialog at a time, and only while the activity is
                    // started and not finishing.
                    if ((firmwareDialog == null || firmwareDialog?.isShowing == false) && !isFinishing && isForeground) {
                        firmwareDialog = getDialog(this@MainActivity, getString(R.string.settings_firmware), getString(R.string.firmware_find_new_version)).setPositiveText(getString(R.string.start))
                        setDiologColor(firmwareDialog!!)
                        firmwareDialog?.setOnClickBottomListener(FirmwareUpdateListener(this@MainActivity, bean))
                        firmwareDialog?.show()
                    }
                }


                "MAIN_CARD_CHAGE" -> {
                    AppLogger.debug("首页布局切换 刷新首页布局")
                    // Calls onResume on the first page directly, so the page reloads its layout
                    // without being recreated.
                    fragments[0].onResume()
                }

                "MAIN_REFRESH_VIEW" -> {
                    AppLogger.debug("线性圆形改变")
                    // Replaces the first page with a fresh instance of the type that TODAY_TYPE
                    // chooses; a value outside 0 to 4 removes the page without adding one.
                    fragments.removeAt(0)
                    when (PreferenceStore.getInt("TODAY_TYPE", 3)) {
                        0, 2 -> {
                            fragments.add(0, TodayFragment())
                        }
                        1 -> {
                            fragments.add(0, TodayCircleFragment())
                        }
                        3 -> {
                            fragments.add(0, TodaySpecificFragment())
                        }
                        4 -> {
                            fragments.add(0, IcTodaySpecificFragment())
                        }
                    }
                    // The fresh instance has a new hashCode item ID, and POSITION_NONE makes the
                    // pager drop the old page.
                    nsv_main.adapter?.notifyDataSetChanged()
                }
                "device_support_contact" -> {
                    AppLogger.debug("支持联系人，打开音乐监听通知")
                    if (PreferenceStore.getBoolean("device_support_contact", false)) {
                        val sets = NotificationManagerCompat.getEnabledListenerPackages(this@MainActivity)
                        if (sets.contains(packageName)) {
                            AppLogger.debug("已经开启系统通知权限")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                AppLogger.debug("启动服务MediaControllerService")
                                startForegroundService(Intent(this@MainActivity, NotificationReceiverService::class.java))
                            } else startService(Intent(this@MainActivity, NotificationReceiverService::class.java))
                        } else {
                            AppLogger.error("开启系统通知权限失败")
                        }
                    }


                }
                "BLUETOOTH_MESSAGE" -> {
                    // The payload is expected to be a String; a null payload is ignored.
                    message?.let {
                        val messageString = message as String

                        AppLogger.debug("首页 $messageString")

                        when (messageString) {

                            "CONNECTION_SUCCESS" -> {
                                when (DeviceManager.getInstance().getDeviceInfo().deviceType) {
                                    "DEVICE_OPLAYER" -> {
                                        val appPackage = ThemeColorHelper.getPackageName(OSportApplciation.getContext())
                                        if (appPackage == "com.example.brandalpha" || appPackage == "com.example.brandbeta") {
                                            // The item count tells whether the right menu is
                                            // already inflated: 4 items for the listed packages
                                            // and 5 otherwise, so a reconnect does not reinflate
                                            // it.
                                            if (bnv_main.menu.size() != 4) setBottomMenu(R.menu.menu_main_fundo)
                                        } else {
                                            if (bnv_main.menu.size() != 5) {
                                                val gpsMode = OSportApplciation.getFirebaseRemoteConfig().getString("gps_mode_status")
                                                if (gpsMode.isEmpty() || gpsMode.toInt() == 1) {
                                                    setBottomMenu(R.menu.menu_main_oplayer)
                                                } else {
                                                    // With GPS mode off, start-sport leaves the pager as
                                                    // well as the menu, and the adapter is notified
                                                    // before the menu swaps.
                                                    fragments.remove(startSportFragment)
                                                    nsv_main.adapter?.notifyDataSetChanged()
                                                    setBottomMenu(R.menu.menu_main_fundo)
                                                }

                                            }
                                        }
                                    }
                                    "DEVICE_2503" -> {
                                        // Expects three items for this device type and reinflates
                                        // only when the count differs.
                                        if (bnv_main.menu.size() != 3) setBottomMenu(R.menu.menu_main_mtk)
                                    }
                                }
                            }

                            "CONNECTION_FAILED_RESET" -> {
                                // Single-button warning; the reset listener receives the dialog to
                                // act on.
                                val dialog = getDialog(this@MainActivity, getString(R.string.shield_warning), getString(R.string.rebind_error))
                                    .setSingle(true)
                                setDiologColor(dialog)
                                dialog.setOnClickBottomListener(ResetDialogListener(dialog))
                                    .show()
                            }
                        }

                    }

                }
                "found_app_update" -> {
                    OSportApplciation.getContext().run {
                        val dialog = getDialog(this@MainActivity, resources.getString(R.string.app_newversion_title),
                            resources.getString(R.string.app_newversion_message)).setNegtive(resources.getString(R.string.remind_later)).setPositive( resources.getString(R.string.start))
                        setDiologColor(dialog)
                        dialog.setOnClickBottomListener(DismissDialogListener(dialog))
                        dialog.show()

                    }

                }
                "UPDATE_ECG_MAIN_VIEW" -> {
                    // Reinflates only when the current menu does not already have three items.
                    if (bnv_main.menu.size() != 3) setBottomMenu(R.menu.menu_main_zh_nomal)
                }
                "contacts_device_support" -> {
                    // The allow flag is set before showContactsTip runs. That method clears the
                    // flag and shows the tip once, provided the tip was never completed and the
                    // activity is in the foreground.
                    PreferenceStore.put("contact_allow_show_tip", true)
                    showContactsTip()
                }
                "bluetooth_enabled_change" -> {
                }
                "dynamic_telephone_call" -> {
                    // Same permission list as in initView, rebuilt on demand.
                    val permissionList: MutableList<String> = PermissionConstants.PERMISSION_GROUP_PHONE.toMutableList()
                    val mAndroidApiLevel = Build.VERSION.SDK_INT
                    if (mAndroidApiLevel >= Build.VERSION_CODES.P) {
                        permissionList.add(Manifest.permission.FOREGROUND_SERVICE)
                    }
                    if (mAndroidApiLevel >= Build.VERSION_CODES.O) {
                        permissionList.add(Manifest.permission.ANSWER_PHONE_CALLS)
                    }
                    if (mAndroidApiLevel >= Build.VERSION_CODES.S) {
                        permissionList.add(Manifest.permission.BLUETOOTH_SCAN)
                        permissionList.add(Manifest.permission.BLUETOOTH_CONNECT)
                    }
                    checkPermission(permissionList.toTypedArray())
                }

            }

        }

    }

    /**
     * Two back presses within two seconds send the user to the home screen instead of finishing.
     * For example, a press at 10,000 ms shows the toast, and a press at 11,500 ms (1,500 ms later,
     * not over 2,000) opens home. Other keys get the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastBackPressTime > TimeUnit.SECONDS.toMillis(2)) {
                showToast(R.string.quit_app)
                lastBackPressTime = currentTimeMillis
            } else {
                //退回到桌面
                val intent = Intent(Intent.ACTION_MAIN)
                // A home intent with NEW_TASK brings the launcher forward while this task stays
                // alive behind it.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Replaces only the bottom menu and leaves the pager's fragments list as it is; the ?. call
     * skips the work when bnv_main is null.
     */
    fun setBottomMenu(menuRes: Int) {
        bnv_main?.run {
            menu.clear()
            inflateMenu(menuRes)
        }
    }

    /**
     * Detaching the listener stops progress callbacks while the activity is not in front.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        SyncProgressManager.getInstance().listener = null
    }

    /**
     * paused is cleared only on the way back from stopped, so a pause followed directly by a
     * resume leaves it true.
     */
    override fun onRestart() {
        super.onRestart()
        paused = false
    }

    /**
     * Re-attaches the progress listener and saves the last known network location into the user
     * info. With Bluetooth on and a bound device, it checks DFU or firmware state. It then posts
     * the daily app-update check, shows the contacts tip and restarts the notification listener
     * service when needed.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        SyncProgressManager.getInstance().listener = synchProgressListener

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the network provider is considered; with GPS alone enabled, locationProvider stays
        // empty and no location is read.
        val providers = locationManager!!.getProviders(true)
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER
        }
        if (locationProvider.isEmpty()) {
            AppLogger.error("gps locationProvider==null")
        } else {
            // Both fine and coarse location permissions must be granted before the last known fix
            // is read.
            if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this@MainActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val location = locationManager?.getLastKnownLocation(locationProvider)

                //如果之前有更新就加载当前位置
                if (location != null) {
                    AppLogger.debug("监视地理位置变化  $location")
                    val latitude = location.latitude
                    val longitude = location.longitude
                    val userInfo = DeviceManager.getInstance().getUserInfo()
                    //更新经纬度到本地
                    userInfo.latitude = latitude
                    userInfo.longitude = longitude
                    // Only latitude and longitude change; the rest of the user info is written
                    // back as it was read.
                    DeviceManager.getInstance().saveUserInfo(userInfo, false)
                }
            }
        }

        val uInfo = DeviceManager.getInstance().getDeviceInfo()

        // Firmware handling runs only when Bluetooth is on and a device is bound.
        if (isBTEnabled() && uInfo.isBind) {
            val kctDeviceDFU = PreferenceStore.getBoolean("kct_device_dfu_state", false)
            val kctDeviceDFUAddress = PreferenceStore.getString("kct_device_dfu_address", "")
            val currDFUAddress = uInfo.dfuBleAddress
            AppLogger.debug("getFirmwareUpdate: isDFU ${uInfo.isDFU}")
            AppLogger.debug("getFirmwareUpdate: kctDeviceDFU $kctDeviceDFU")
            AppLogger.debug("getFirmwareUpdate: kctDeviceDFUAddress $kctDeviceDFUAddress")
            AppLogger.debug("getFirmwareUpdate: currDFUAddress $currDFUAddress")
            // The device counts as stuck in DFU when either DFU flag is set and the saved DFU
            // address equals its current DFU address. For example, isDFU false, the stored flag
            // true and equal addresses take the dialog path. Otherwise a connected manager
            // triggers an automatic version check and a disconnected one triggers a rescan.
            if ((uInfo.isDFU || kctDeviceDFU) && kctDeviceDFUAddress == currDFUAddress) {
                // 此时设备处于dfu状态
                if (!dfuTryAgainShown) {
                    dfuTryAgainShown = true
                    val reminder = OSportApplciation.getContext().resources.getString(R.string.dfu_tryagain_reminder)
                    val start = OSportApplciation.getContext().resources.getString(R.string.start)
                    // Puts the button label in place of %s, so the message names the button the
                    // dialog shows.
                    val message = reminder.replace("%s", start, false)
                    val title = getString(R.string.settings_firmware)
                    val dialog = Ref.ObjectRef<CommonDialog>()
                    dialog.element = getDialog(this@MainActivity, title, message)
                        .setPositiveText(start)
                    setDiologColor(dialog.element)
                    dialog.element.setOnClickBottomListener(UnfinishedFirmwareListener(this@MainActivity, dialog))
                    dialog.element.show()
                }
            } else if (BleDeviceManager.getInstance().isManagerConnected) {
                EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION_AUTO"))
            } else {
                BleDeviceManager.getInstance().reScanDevice()
            }
        }

        val saveDate = PreferenceStore.getString("check_app_version_date", "")
        // Posts the app-update check whenever the stored check date differs from today's date in
        // yyyy-MM-dd form.
        if (saveDate != DateUtils.formatDate(Date(), "yyyy-MM-dd")) {
            EventBus.getDefault().post(MessageEvent("check_app_update"))
        }

        showContactsTip()
        EventBus.getDefault().post(MessageEvent("authorize_complete"))
        val sets = NotificationManagerCompat.getEnabledListenerPackages(this@MainActivity)
        AppLogger.error("Utils.isNotificationListenerEnabled：${sets.contains(packageName)}")

        // Same condition as the REQUEST_ENABLE_NOTIFI result: the device supports contacts and
        // this package is an enabled notification listener.
        if (PreferenceStore.getBoolean("device_support_contact", false)) {
            val sets = NotificationManagerCompat.getEnabledListenerPackages(this@MainActivity)
            if (sets.contains(packageName)) {
                AppLogger.error("onResume()  MediaControllerService")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(Intent(this@MainActivity, NotificationReceiverService::class.java))
                } else startService(Intent(this@MainActivity, NotificationReceiverService::class.java))
            }
        }
        AppLogger.error("onResume()")
    }

    override fun onStart() {
        super.onStart()
        isForeground = true
    }

    override fun onStop() {
        super.onStop()
        isForeground = false
    }

    /**
     * Shows the contacts tip at most once, because both flags flip before any dialog opens; a
     * later call sees the completed flag even if the dialog is dismissed.
     */
    fun showContactsTip() {
        val isAllowShowContactsTip = PreferenceStore.getBoolean("contact_allow_show_tip", false)
        val isShowCompleteContactsTip = PreferenceStore.getBoolean("contact_shown_complete_tip", false)
        AppLogger.debug("showConnectsTip: isAllowShowContactsTip, $isAllowShowContactsTip")
        AppLogger.debug("showConnectsTip: isShowCompleteContactsTip, $isShowCompleteContactsTip")
        AppLogger.debug("showConnectsTip: isForeground, $isForeground")
        if (isAllowShowContactsTip && !isShowCompleteContactsTip && isForeground) {
            PreferenceStore.put("contact_allow_show_tip", false)
            PreferenceStore.put("contact_shown_complete_tip", true)
            val uInfo = DeviceManager.getInstance().getDeviceInfo()
            var content = OSportApplciation.getContext().resources.getString(R.string.contacts_support_connect_tip)
            AppLogger.debug("showDialogCallBT ${uInfo.deviceType}")
            // The device type picks the content: FUNDO appends an extra line, OPLAYER and FITCLOUD
            // show the contact sync dialog instead and return, CRP fills the placeholder, and any
            // other type uses the base text.
            when {
                uInfo.deviceType == "DEVICE_FUNDO" -> {
                    content += " \n" + OSportApplciation.getContext().resources.getString(R.string.contacts_support_connect_tip_fundo)
                }
                uInfo.deviceType == "DEVICE_OPLAYER" -> {
                    showContactDialog()
                    return
                }
                uInfo.deviceType == "DEVICE_CRP" -> {
                    // For example, bleName W1 gives W1_PHONE, which String.format puts into the
                    // tip's placeholder.
                    val deviceName = "${uInfo.bleName}_PHONE"
                    AppLogger.debug("showDialogCallBT $deviceName")
                    content = content.format(deviceName)
                    AppLogger.debug("showDialogCallBT $content")
                }
                uInfo.deviceType == "DEVICE_FITCLOUD" -> {
                    showContactDialog()
                    return
                }
            }
            val title = OSportApplciation.getContext().resources.getString(R.string.reminder)
            val dialog = getDialog(this@MainActivity, title, content).setPositiveText(
                    OSportApplciation.getContext().resources.getString(R.string.start)
            )
            setDiologColor(dialog)
            dialog.setOnClickBottomListener(BluetoothSettingsListener(this@MainActivity, dialog))
            dialog.show()
            // Set only on this generic path; the early returns for contact sync leave it false.
            contactTipShown = true
        }
    }

    /**
     * Offers to open ContactActivity: OK dismisses the dialog and starts it, while cancel only
     * dismisses.
     */
    fun showContactDialog(){
        val dialog = getDialog(
            this@MainActivity,
            OSportApplciation.getContext().resources.getString(R.string.reminder),
            OSportApplciation.getContext().resources.getString(R.string.contacts_support_syn_tip)
        ).setPositiveText(OSportApplciation.getContext().resources.getString(R.string.start))
        setDiologColor(dialog)
        dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
            override fun onCancelClick() {
                dialog.dismiss()
            }

            override fun onOkClick() {
                dialog.dismiss()
                startActivity(Intent(OSportApplciation.getContext(), ContactActivity::class.java))
            }
        })
        dialog.show()
    }
}
