package app.drive

import com.google.api.services.drive.model.FileList
import java.util.concurrent.Callable

/**
 * Lists the files in the user's Drive.
 */
class FindFileTask(val helper: DriveHelper) : Callable<FileList> {

    /**
     * Blocks on a network call, so run it off the main thread, such as on the helper's executor.
     */
    override fun call(): FileList {
        val files = helper.driveService.files()
        return files.list().execute()
    }
}
