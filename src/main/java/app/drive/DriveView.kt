package app.drive

import app.base.BaseView

/**
 * Every text arrives already formatted. showToast receives the message text itself, although its
 * parameter is named id.
 */
interface DriveView : BaseView<DrivePresenter>{
    /**
     * Shows user account whose files are to be synced
     * @param account user's Drive account
     */
    fun showAccount(account: String)

    /**
     * Shows the date and time of last syncing
     * @param date last synced time
     */
    fun showLastSynced(date: String)

    /**
     * Shows whether synchronization is enabled or not
     * @param enabled isEnable
     */
    fun showSyncEnable(enabled:Boolean)

    /**
     * Shows current type of the sync
     * @param syncDayType day style type value
     */
    fun showSyncDayType(syncDayType: String)


    /**
     * Changes view when user has correctly signed in
     */
    fun showSignedIn()

    /**
     * Changes view when user has signed out or not correctly signed in
     */
    fun showSignedOut()

    /**
     * Shows [id] as a Toast message
     */
    fun showToast(id: String)

    }
