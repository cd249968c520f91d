package app.drive

import app.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class StartSyncDataAction(private val driveSyncManager: DriveSyncManager) {

    suspend fun run(scope: CoroutineScope) {
        val driveHelper = driveSyncManager.driveService
        if (driveHelper == null) {
            AppLogger.error("driveHelper 为空")
            // Reports status 2 and returns, leaving the scope running.
            driveSyncManager.statusCallback.invoke(2)
            return
        }
        try {
            driveSyncManager.listDriveFiles(driveHelper)
            // The listing result is never used; the sync always ends in the failure branch
            throw NullPointerException()
        } catch (e: Exception) {
            // Any exception cancels the caller's whole scope instead of propagating.
            scope.cancel()
        }
    }
}
