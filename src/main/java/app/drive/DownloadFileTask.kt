package app.drive

import androidx.core.util.Pair
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Opens the file identified by `fileId` and returns a [Pair] of its name and
 * contents.
 */
class DownloadFileTask(val helper: DriveHelper, val fileId: String) : Callable<Pair<String, Any?>> {

    @Throws(IOException::class)
    override fun call(): Pair<String, Any?> {
        // Two requests are made: the metadata call supplies the name, then a media call streams
        // the content.
        val metadata = helper.driveService.files().get(fileId).execute();
        var name = metadata.name;
        var inputStream = helper.driveService.files().get(fileId).executeMedia().content;

        // use closes the stream even when reading throws.
        inputStream.use {
            var stringBuilder = it.readBytes()
            return Pair.create(name, stringBuilder)
        }
    }

}
