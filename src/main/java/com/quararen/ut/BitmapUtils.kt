/*
 * Writes a bitmap to path as JPEG at quality 90, creating missing parent folders and overwriting
 * any file already there.
 */
package com.quararen.ut

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String): Boolean {
        if (bitmap == null) return false
        val file = File(path)
        // If this fails, opening the stream throws FileNotFoundException, which is an IOException,
        // so the result is false.
        file.parentFile?.mkdirs()
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: IOException) {
            false
        }
    }
}
