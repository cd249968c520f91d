package app.drive

import com.google.api.services.drive.model.File
import java.util.concurrent.Callable

/**
 * Creates an empty file named [fileName], typed with the helper's JSON mime type, in the user's
 * Drive and returns its id. Blocks on a network call, so run it on the helper's executor.
 */
class CreateFileTask(val helper: DriveHelper, val fileName: String) : Callable<String> {

    override fun call(): String {
        val metadata = File()
        metadata.name = fileName
        metadata.mimeType = helper.mimeType
        return helper.driveService.files().create(metadata).execute().id
    }
}
