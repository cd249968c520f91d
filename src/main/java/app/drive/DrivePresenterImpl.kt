/*
 * Connects the Drive settings screen to stored sync settings: user actions are written to
 * RealmSyncPreferences and the resulting labels are pushed to the view. In start it installs the
 * DriveSyncManager status callback, which turns status codes into localized messages. It posts
 * them to a main-looper Handler that refreshes the last-synced text and shows a toast. Day types
 * are indexes 0–2 into dayTypeList. The init block registers this presenter with the view, so the
 * view must be a GoogleDirveActivity or the cast throws.
 */
package app.drive

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.conekt.nimble.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import app.util.AppLogger
import app.util.DateUtils
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.googleDrive.GoogleDirveActivity
import java.util.Date

/**
 * Listens to user actions from the UI ([DrivePresenter]), retrieves the data and updates
 * the UI as required.
 */
class DrivePresenterImpl(val view: DriveView) : DrivePresenter {

    /**
     * Kotlin runs initializers in declaration order, so this runs before preferences, driveHelper
     * and dayTypeList below are set.
     */
    init {
        (view as GoogleDirveActivity).setPresenter(this)
    }

    private val preferences: SyncPreferences = RealmSyncPreferences(this)

    private val driveHelper: DriveSyncManager = DriveSyncManager.instance

    /**
     * Labels looked up by the stored day-type index, so index 0, 1 and 2 map to the first, second
     * and third entry.
     */
    val dayTypeList = listOf(
        OSportApplciation.getContext().resources.getString(R.string.drice_every_3_days),
        OSportApplciation.getContext().resources.getString(R.string.drice_every_7_days),
        OSportApplciation.getContext().resources.getString(R.string.drice_every_30_days)
    )

    override fun setSyncEnable(isChecked: Boolean) {
        preferences.setSyncEnable(isChecked)
    }

    /**
     * The index is saved before the lookup, so an out-of-range value is still stored while the
     * view falls back to the first label.
     */
    override fun setSyncDayType(options1: Int) {
        var syncDayType = dayTypeList[0]
        try {
            preferences.setSyncDayType(options1)
            syncDayType = dayTypeList.get(options1)
        } catch (e: ArrayIndexOutOfBoundsException) {
            syncDayType = dayTypeList.get(0)
        }
        view.showSyncDayType(syncDayType)
    }

    /**
     * Shows the previously stored account, date, enabled flag and day type first, then replaces
     * the account with the signed-in email when there is one.
     */
    override fun onSignedIn(signInAccount: GoogleSignInAccount) {

        val account: String? = signInAccount.email

        var lastSiyncAccount = preferences.getGoogleId() //获取上次同步的账号id
        var lasyDate = preferences.getLastSyncDate() //获取上次同步的时间
        val isEnable = preferences.isSyncEnable() //获取是否开启同步
        val dayType = preferences.getSyncDayType() // 获取同步的类型
        var strDate = ""
        // A null date leaves strDate empty, so the last-synced line is blank.
        if (lasyDate != null)
            strDate =
                OSportApplciation.getContext().resources.getString(R.string.last_synced) + " " + DateUtils.format(
                    lasyDate, "MM/dd/yyyy 'at' HH:mm"
                )
        var strDayType = ""
        // Only 0..2 map to a label, e.g. 1 gives the second entry and 5 gives an empty string,
        // unlike setSyncDayType and start, which fall back to index 0.
        if (dayType < 0 || dayType > 2)
            strDayType = ""
        else
            strDayType = dayTypeList.get(dayType);

        view.showAccount(lastSiyncAccount)
        view.showLastSynced(strDate)
        view.showSyncEnable(isEnable)
        view.showSyncDayType(strDayType)


        // A null email keeps the stored google_id and the account already shown.
        if (account != null) {
            preferences.setGoogleId(account);
            view.showAccount(account)
        }
        view.showSignedIn()
    }

    override fun start() {
        with(driveHelper) {
            // Codes 1, 2 or 3, and 4 select success, error and delete-success strings; any other
            // code, such as 5, sends an empty string. what stays 0, so every status reaches the
            // handler's 0 branch. The delete coroutine calls this from Dispatchers.IO, and the
            // Handler moves the view update onto the main looper.
            statusCallback = { id ->
                var string: String? = ""
                var what: Int = 0

                if (id == 1) {
                    AppLogger.debug("setSyncStateListener: 数据同步完成")
                    string = OSportApplciation.getContext().resources.getString(R.string.drive_syning_success)
                } else if (id == 2 || id == 3) {
                    AppLogger.debug("setSyncStateListener: 数据同步失败")
                    string = OSportApplciation.getContext().resources.getString(R.string.drive_syning_error)
                } else if (id == 4) {
                    AppLogger.debug("setSyncStateListener: 删除完成")
                    string = OSportApplciation.getContext().resources.getString(R.string.drive_delete_success)
                }
                var message = Message();
                message.what = what;
                message.obj = string
                handler.sendMessage(message);
            }
        }
        //从本地取出同步配置；
        val availableSyncBean = preferences.getSyncBean()
        AppLogger.debug("onLoadData: googleDriveSynBean = ${availableSyncBean}")

        val lastSynced: Boolean = availableSyncBean.sync_enable //获取是否开启同步
        val syncDayType: Int = availableSyncBean.sync_day_type // 获取同步的类型

        view.showSyncEnable(lastSynced)
        var synDayTypeStr: String = ""
        // An index outside the list falls back to the first label.
        try {
            synDayTypeStr = dayTypeList[syncDayType]
        } catch (e: ArrayIndexOutOfBoundsException) {
            synDayTypeStr = dayTypeList[0]
        }
        view.showSyncDayType(synDayTypeStr)
    }

    override fun detachView() {

    }

    /**
     * Deletes the stored settings record before switching the view to signed out.
     */
    override fun clearSync() {
        preferences.clearSyncData();
        view.showSignedOut()
    }

    /**
     * Bound to the main looper, so the view calls inside run on the UI thread whatever thread sent
     * the message.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    var date: Date? = null
                    var strDate: String = ""
                    var string = msg.obj as String;
                    // The date is read from preferences when the message is handled, not when the
                    // status callback fired.
                    date = preferences.getLastSyncDate()
                    if (date != null)
                        strDate =
                            OSportApplciation.getContext().resources.getString(R.string.last_synced) + " " + DateUtils.format(
                                date, "MM/dd/yyyy 'at' HH:mm"
                            );
                    view.showLastSynced(strDate)
                    view.showToast(string);
                }
                else -> {
                }
            }
            super.handleMessage(msg)
        }
    }
}
