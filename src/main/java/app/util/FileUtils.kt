package app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/** Files on the device: checks, folders, reading, unzipping, and the file behind a picked Uri. */
object FileUtils {

    /** Whether a file or folder exists at [path]; false for null or "". */
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun isFileExists(path: String?): Boolean = exists(path)

    /** Makes the folder [path] and its parents; true when it exists afterwards. */
    @JvmStatic
    fun mkdirs(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    /**
     * The file [name] in the folder [dir], made with its folders when missing; an existing file is
     * kept as it is.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createFile(dir: String, name: String): File {
        mkdirs(dir)
        val file = File(dir, name)
        if (!file.exists() && !file.createNewFile() && !file.exists()) {
            throw IOException("cannot create $file")
        }
        return file
    }

    /** The whole content of the file at [path], or null when it is missing or cannot be read. */
    @JvmStatic
    fun readFile(path: String?): ByteArray? {
        if (path.isNullOrEmpty()) return null
        val file = File(path)
        if (!file.isFile) return null
        return try {
            file.readBytes()
        } catch (e: IOException) {
            AppLogger.error("read $path failed", e)
            null
        }
    }

    @JvmStatic
    fun readBytes(path: String?): ByteArray? = readFile(path)

    /**
     * Extracts the zip file [zipPath] into the folder [destDir], keeping the entries' folders;
     * with [clearFirst] the folder's old content is deleted first, so only the archive's files
     * are there. Entries that would land outside [destDir] are refused.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun unzip(zipPath: String, destDir: String, clearFirst: Boolean) {
        val dest = File(destDir)
        if (clearFirst) dest.listFiles()?.forEach { it.deleteRecursively() }
        mkdirs(destDir)
        val root = dest.canonicalPath + File.separator
        ZipInputStream(FileInputStream(zipPath)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(dest, entry.name)
                if (!target.canonicalPath.startsWith(root)) throw IOException("zip entry outside $destDir: ${entry.name}")
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
    }

    /**
     * The paths of the files under the folder [dir], its subfolders included, or null when [dir]
     * is not a folder.
     */
    @JvmStatic
    fun list(dir: String): List<String>? {
        val folder = File(dir)
        if (!folder.isDirectory) return null
        return folder.walkTopDown().filter { it.isFile }.map { it.absolutePath }.toList()
    }

    /**
     * A readable file path for a picked [uri]: a file Uri's own path, a media file's stored path,
     * or else a copy of the content in the app's cache under the document's name (so its
     * extension is kept). Null when the content cannot be read.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return uri.path
        val stored = queryDataColumn(context, uri)
        if (stored != null && File(stored).canRead()) return stored
        return copyToCache(context, uri)
    }

    @JvmStatic
    fun getFilePath(context: Context, uri: Uri): String? = getPath(context, uri)

    @Suppress("DEPRECATION")
    private fun queryDataColumn(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        }
    } catch (e: Exception) {
        // Document providers may refuse the column.
        null
    }

    private fun displayName(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        val name = (displayName(context, uri) ?: uri.lastPathSegment ?: "picked_file").substringAfterLast('/')
        val dir = File(context.cacheDir, "picked").apply { mkdirs() }
        val file = File(dir, name)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            AppLogger.error("copy $uri failed", e)
            null
        }
    }
}
