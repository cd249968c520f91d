package app.drive

import com.google.api.client.http.AbstractInputStreamContent
import com.google.api.client.http.ByteArrayContent
import com.google.api.services.drive.model.File
import java.util.concurrent.Callable

/**
 * Updates the name and content of a Drive file via the Drive REST API.
 */
class UploadFileTask(
    val helper: DriveHelper,
    val fileName: String,
    val contentml: ByteArray,
    val folderId: String
) : Callable<Any?> {

    override fun call(): Any? {
        var metadata =
            File(); //文件元数据（不是文件本身）
        metadata.name = fileName
        // Wraps the whole array, from offset 0 for contentml.size bytes, typed with the helper's
        // JSON mime type.
        val mediaContent: AbstractInputStreamContent = ByteArrayContent(
            helper.mimeType, contentml,
            0,
            contentml.size
        );
        //0 表示开始位置
        helper.driveService.files().update(folderId
         , metadata, mediaContent).execute();
        // Always returns null, so a failure shows only as an exception thrown by execute.
        return null;
    }
}
