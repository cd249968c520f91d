/*
 * Fills the settings page from two sources and keeps it current. The rows come from
 * SettingsPresenter into settingItems, the one list the adapter holds, and reloadSettings refills
 * that list in place. refreshDevice rebuilds the watch header from DeviceManager's stored watch
 * and BleDeviceManager's link state, both on each resume and on each "BLUETOOTH_MESSAGE" event. A
 * row tap goes to runAction when the row's function is a String key, and to
 * SettingItemClickListener otherwise. initView must assign settingsAdapter before reloadSettings
 * uses it, and onDestroyView unregisters from EventBus before it detaches the presenter.
 */
package com.dradanor.orunningplus.function.main.settings

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.EventKeys
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.notification.ui.SettingItemClickListener
import app.settings.ui.DeviceResetDialogListener
import app.settings.ui.DisconnectDialogListener
import app.settings.ui.FaqDialogListener
import app.settings.ui.ReloadSettingsAction
import app.settings.ui.SwitchItemClickListener
import app.settings.ui.presenter.SettingsPresenter
import app.settings.ui.presenter.SettingsView
import app.util.AppLogger
import app.util.ThemeColorHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.SettingItem
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity
import com.dradanor.orunningplus.function.welcome.WelcomeActivity
import com.dradanor.orunningplus.view.CommonDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The settings page, always the last page of the main screen. On top, the bound watch: its name,
 * address and firmware, whether it is connected and its battery, with the watch's actions
 * (disconnect, reset, firmware update, or the FAQ while it is not connected; binding one when
 * none is bound). Below, the rows of SettingsPresenter: a tap runs the row's function, the row
 * "FIND_DEVICE" asks BleService to ring the connected watch, and a switch row hands its new state
 * to its function.
 */
class SettingsFragment : BaseFragment(), SettingsView {

    private val presenter = SettingsPresenter()
    private lateinit var settingsAdapter: SettingsAdapter
    /**
     * Kept as one instance for the life of the page. The adapter was built on it and the click
     * listener indexes it by position, so it is cleared and refilled rather than replaced.
     */
    private val settingItems = mutableListOf<SettingItem>()

    override fun getLayoutId(): Int = R.layout.fragment_settings

    override fun initInjector() {
        // Attached so that the presenter can call the SettingsView methods below, such as
        // setClearDataAction.
        presenter.attachView(this)
    }

    override fun initView() {
        val root = requireView()
        root.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.main_settings_title)
        root.findViewById<View>(R.id.iv_back).visibility = View.GONE

        settingsAdapter = SettingsAdapter(R.layout.item_settings, settingItems)
        // Rows fade in as they are first shown.
        settingsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        settingsAdapter.setOnItemClickListener { adapter, view, position ->
            val item = settingItems[position]
            // Only String keys go to runAction. A String key that runAction does not know is
            // logged and does nothing else, while any other kind of function is run by
            // SettingItemClickListener.
            if (item.function is String) {
                runAction(item.function as String)
            } else {
                SettingItemClickListener.onItemClick(adapter, view, position)
            }
        }
        // SettingsAdapter registers sb_item as a child click, so a tap on a switch reaches this
        // listener as well as the switch's own checked-change handler.
        settingsAdapter.setOnItemChildClickListener(SwitchItemClickListener)
        val list = root.findViewById<RecyclerView>(R.id.rv_settings)
        list.layoutManager = LinearLayoutManager(mActivity)
        list.adapter = settingsAdapter

        // These are the five header buttons; refreshDevice, not this method, decides which of them
        // are visible.
        root.findViewById<View>(R.id.tv_settings_disconnect).setOnClickListener { showDisconnectDialog() }
        root.findViewById<View>(R.id.tv_settings_reset).setOnClickListener { showResetDialog() }
        root.findViewById<View>(R.id.tv_settings_faq).setOnClickListener { showFaqDialog() }
        root.findViewById<View>(R.id.tv_settings_firmware).setOnClickListener { startTo(FirmwareUpdateActivity::class.java) }
        root.findViewById<View>(R.id.tv_settings_bind).setOnClickListener { startTo(ConnectActivity::class.java) }

        applyTheme(root)
        // This must run after settingsAdapter is assigned above, because setNewData on an
        // uninitialised lateinit would throw.
        reloadSettings()
        refreshDevice()
        // EventBus throws when the same subscriber registers twice, so the check guards against
        // that.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun lazyLoadData() {
    }

    override fun viewResume() {
        // Only the watch header is refreshed, because the link may have changed while the page was
        // away; the rows stay as they are until reloadSettings runs.
        refreshDevice()
    }

    override fun onDestroyView() {
        // Unregistered first, so that no late Bluetooth or Google Fit event reaches a page whose
        // view is being destroyed.
        EventBus.getDefault().unregister(this)
        presenter.detachView()
        super.onDestroyView()
    }

    /** The rows again from the presenter, e.g. after the Google Fit switch was answered. */
    fun reloadSettings() {
        settingItems.clear()
        // The rows are taken whole from the presenter on each call, and the old ones are dropped,
        // including any isOpen values set by SettingsAdapter.
        settingItems.addAll(presenter.getSettingItems(mActivity))
        settingsAdapter.setNewData(settingItems)
    }

    /** The watch and the rows shown again as they now stand. */
    fun refreshSettings() {
        refreshDevice()
        reloadSettings()
    }

    /** The watch was let go from this page: it shows as not connected until the page refreshes. */
    fun onDisconnected() {
        // After onDestroyView there is no view, so the call does nothing.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tv_settings_device_state).text = getString(R.string.device_state_not_conn)
        // Hides the actions block, as refreshDevice does for an unbound watch, until the header is
        // drawn again.
        root.findViewById<View>(R.id.ll_settings_actions).visibility = View.GONE
    }

    /** The withdraw-consent row: once confirmed, the data goes and the app starts over. */
    override fun setClearDataAction(action: () -> Unit) {
        val dialog = CommonDialog(mActivity)
            .setTitle(getString(R.string.settings_withdraw))
            .setMessage(getString(R.string.settings_withdraw_message))
        setDiologColor(dialog)
        dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
            override fun onOkClick() {
                // The dialog is dismissed first. The action is then called before WelcomeActivity
                // starts as a new task, so the app starts over only after the action has been
                // called.
                dialog.dismiss()
                action()
                startToNewTask(WelcomeActivity::class.java)
            }

            override fun onCancelClick() {
                // Cancelling only closes the dialog; the action is not called.
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun runAction(key: String) {
        AppLogger.logger.log("settings action $key")
        when (key) {
            "FIND_DEVICE" -> {
                // Ringing needs a live link. When connected, the key is posted under
                // EventKeys.EVENT_KEY; otherwise "BLUETOOTH_NOT_CONNECT" is posted, and this
                // page's own onGetEvent turns it into a toast.
                if (BleDeviceManager.getInstance().isManagerConnected()) {
                    EventBus.getDefault().post(MessageEvent(EventKeys.EVENT_KEY, "FIND_DEVICE"))
                } else {
                    EventBus.getDefault().post(MessageEvent("BLUETOOTH_NOT_CONNECT"))
                }
            }
        }
    }

    /** The watch part of the page from the stored watch and the link's state. */
    private fun refreshDevice() {
        val root = view ?: return
        val device = DeviceManager.getInstance().getDeviceInfo()
        // A watch counts as bound only when it has both the flag and a non-empty address, and as
        // connected only when it is also bound. So a live link with isBind false still shows the
        // no-device state.
        val bound = device.isBind && device.bleAddress.isNotEmpty()
        val connected = bound && BleDeviceManager.getInstance().isManagerConnected()
        val name = root.findViewById<TextView>(R.id.tv_settings_device_name)
        val address = root.findViewById<TextView>(R.id.tv_settings_device_address)
        val state = root.findViewById<TextView>(R.id.tv_settings_device_state)
        // The bind button and the actions block swap, so exactly one of the two is visible.
        root.findViewById<View>(R.id.tv_settings_bind).visibility = if (bound) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.ll_settings_actions).visibility = if (bound) View.VISIBLE else View.GONE
        if (!bound) {
            name.text = getString(R.string.settings_no_device)
            // Cleared so that a watch unbound since the last refresh leaves no address or state
            // text behind.
            address.text = ""
            state.text = ""
            return
        }
        name.text = device.bleName
        // An empty version shows the bare address; otherwise the address and the version fill the
        // two slots of settings_device_address_version.
        address.text = if (device.version.isEmpty()) device.bleAddress
        else getString(R.string.settings_device_address_version, device.bleAddress, device.version)
        state.text = when {
            // Connected is checked first: the success text and the battery fill
            // settings_device_battery. The connecting text shows only while not connected and the
            // state string is "CONNECTIONNTING".
            connected -> getString(R.string.settings_device_battery, getString(R.string.device_state_success), device.battery)
            BleDeviceManager.getInstance().getConnectState() == "CONNECTIONNTING" -> getString(R.string.device_state_connecting)
            else -> getString(R.string.device_state_not_conn)
        }
        // A connected watch can be reset and updated; while it is not connected the FAQ helps.
        root.findViewById<View>(R.id.tv_settings_reset).visibility = if (connected) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.tv_settings_firmware).visibility = if (connected) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.tv_settings_faq).visibility = if (connected) View.GONE else View.VISIBLE
    }

    private fun showDisconnectDialog() {
        val dialog = CommonDialog(mActivity)
            .setTitle(getString(R.string.settings_disconnect))
            .setMessage(getString(R.string.settings_disconnect_message))
        setDiologColor(dialog)
        dialog.setOnClickBottomListener(DisconnectDialogListener(this, dialog))
        dialog.show()
    }

    private fun showResetDialog() {
        val dialog = CommonDialog(mActivity)
            .setTitle(getString(R.string.settings_reset))
            .setMessage(getString(R.string.settings_reset_message))
        setDiologColor(dialog)
        dialog.setOnClickBottomListener(DeviceResetDialogListener(dialog))
        dialog.show()
    }

    private fun showFaqDialog() {
        val dialog = CommonDialog(mActivity)
            .setTitle(getString(R.string.faq))
            .setMessage(getString(R.string.settings_faq_message))
        setDiologColor(dialog)
        dialog.setOnClickBottomListener(FaqDialogListener(this, dialog))
        dialog.show()
    }

    private fun applyTheme(root: View) {
        // An empty theme value leaves the layout's own colour. Otherwise one parsed colour goes to
        // both the watch name and the toolbar title.
        val textColor = getglobalTextColor1()
        if (textColor.isNotEmpty()) {
            val color = ThemeColorHelper.parseColor(textColor)
            root.findViewById<TextView>(R.id.tv_settings_device_name).setTextColor(color)
            root.findViewById<TextView>(R.id.toolbar_title).setTextColor(color)
        }
        // The header's background follows the home cell colour in the same way.
        val cellColor = getHomeCellBackColor1()
        if (cellColor.isNotEmpty()) {
            root.findViewById<View>(R.id.rl_settings_device).setBackgroundColor(ThemeColorHelper.parseColor(cellColor))
        }
    }

    /**
     * Delivered on the main thread, so the handlers below may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        // Message types not listed here are ignored. The Google Fit reload is posted to the view's
        // queue, and it is skipped when there is no view.
        when (event.messageType) {
            "BLUETOOTH_MESSAGE" -> refreshDevice()
            "BLUETOOTH_NOT_CONNECT" -> showToast(R.string.device_state_not_conn)
            // The Google Fit switch shows the answer of the authorisation.
            "GOOGLEFIT_AUTHORIZE_SUCCESS", "GOOGLEFIT_AUTHORIZE_FAILED" -> view?.post(ReloadSettingsAction(this))
        }
    }
}
