/*
 * File deletion helpers, plus a per-install id kept in the app_unique_id file under filesDir.
 */
package com.quararen.ut

import android.content.Context
import java.io.File
import java.util.UUID

object FileUtil {

    private const val ID_FILE = "app_unique_id"

    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        // False for directories and missing files, because only regular files are deleted.
        return file.isFile && file.delete()
    }

    @JvmStatic
    fun deleteDirectory(dir: File?): Boolean = dir != null && dir.exists() && dir.deleteRecursively()

    @JvmStatic
    fun getDeviceId(context: Context, seed: String): String {
        val file = File(context.filesDir, ID_FILE)
        // A saved non-empty id is returned as is, so seed matters only when a new id is made. A
        // new id is a name-based UUID of seed plus a random UUID, so it is different each time.
        val saved = runCatching { file.readText().trim() }.getOrNull()
        if (!saved.isNullOrEmpty()) return saved
        val id = UUID.nameUUIDFromBytes((seed + UUID.randomUUID()).toByteArray()).toString()
        // A failed write is ignored, so the next call makes a new id.
        runCatching { file.writeText(id) }
        return id
    }
}
