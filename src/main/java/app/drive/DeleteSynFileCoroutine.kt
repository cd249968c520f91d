/*
 * Deletes the synced Drive files on the caller's coroutine and reports through statusCallback: 5
 * when driveService or the returned id is null, and 3 after any exception, which also cancels the
 * coroutine.
 */
package app.drive

import app.util.AppLogger
import kotlinx.coroutines.cancel
import kotlin.coroutines.coroutineContext

suspend fun DriveSyncManager.deleteSynFile( ){
    driveService?.apply {
        try {
            //获取同步了的文件列表
            var found = listDriveFiles(this);
            val fileId: String? = deleteSyncFiles(this, found)
            if (fileId == null) {
                AppLogger.info("fileId 为空")
                statusCallback.invoke(5);
            }
        } catch (e: Exception) {
            statusCallback.invoke(3);
            coroutineContext.cancel()
        }
    }?: run{
        AppLogger.info("driveHelper 为空")
        statusCallback.invoke(5);

    }}
