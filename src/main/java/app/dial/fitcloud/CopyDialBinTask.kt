/*
 * Copies a local bin file into a FitCloudCustom folder under Constants.SDPATH, under the file name
 * FitCloudHttp.fileNameOf gives for the source path, and returns the new File. Bytes pass through
 * a 2 KB buffer, and use closes both streams even when reading or writing throws.
 */
package app.dial.fitcloud

import android.util.Log
import app.constants.CacheDirs as Constants
import app.util.FileUtils
import app.util.FitCloudHttp
import java.io.File

class CopyDialBinTask(private val sourceBinPath: String) {

    suspend fun createCustomDialBin() : File {
        val fileName = FitCloudHttp.fileNameOf(sourceBinPath)
        val outputFile = FileUtils.createFile(Constants.SDPATH + File.separator + "FitCloudCustom", fileName)
        val sourceFile = File(sourceBinPath)

        // Copy errors are logged and rethrown to the caller.
        try {
            sourceFile.inputStream().use { inputStream ->
                outputFile.outputStream().use { outputStream ->
                    val buffer = ByteArray(2 * 1024)
                    var read: Int = 0
                    // read returns -1 only at end of stream, which ends the loop; each chunk
                    // writes exactly the read count.
                    while (inputStream.read(buffer).also { read = it } > -1) {
                        outputStream.write(buffer, 0, read)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("writeBytesToFile","writeBytesToFile: $e")
            throw e
        }

        return outputFile
    }
}
