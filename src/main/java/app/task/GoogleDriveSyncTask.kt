/*
 * Delayed callback that starts a Drive data sync on an IO coroutine, so run returns without
 * waiting for the sync.
 */
package app.task

import app.drive.DriveSyncManager
import app.util.AppLogger
import app.util.DelayRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GoogleDriveSyncTask : DelayRunner.Callback2 {
    override fun run() {
        AppLogger.instance.info("googleDriveSync: 定时器执行")
        val driveSyncManager: DriveSyncManager = DriveSyncManager.instance
        // GlobalScope ties the sync to no lifecycle, so it keeps running after the caller is gone.
        GlobalScope.launch(Dispatchers.IO) {
            driveSyncManager.startSyncData()
        }
    }

    companion object {
        val instance = GoogleDriveSyncTask()
    }
}
