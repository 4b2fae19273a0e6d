/*
 * Turns a media Uri picked from the system into a file-system path string. resolvePath chooses the
 * route. For storage-provider documents, it rebuilds the id into a path or a MediaStore query.
 * Plain content Uris go through queryDataPath, except on API 29, where the content is copied into
 * the app's external files directory and the copy's path is returned. File Uris return their own
 * path. The copy step keeps its file and streams in fields of this shared object, so each call
 * overwrites what the previous one left there.
 */
package com.fenrinor.mediapicker

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object ContentUriUtil {
    var mimeType: String = "video/mp4"
    var file: File? = null
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null

    @SuppressLint("NewApi")
    fun resolvePath(context: Context, contentUri: Uri, contentType:ContentType?): String? {
        var selection: String? = null
        // Uri is different in versions after KITKAT (Android 4.4), we need to deal with different Uris.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                val docId = DocumentsContract.getDocumentId(contentUri)
                // A doc id such as "primary:DCIM/a.jpg" splits into the volume "primary" and the
                // relative path "DCIM/a.jpg", which gives the external storage root plus
                // "/DCIM/a.jpg". Other volumes yield null.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                return if ("primary".equals(type, ignoreCase = true)) {
                    (Environment.getExternalStorageDirectory().toString() + "/" + split[1])
                } else {
                    null
                }
            } else if (isDownloadsDocument(contentUri)) {
                val id = DocumentsContract.getDocumentId(contentUri)
                // Only a numeric downloads document id is resolved; any other id yields null.
                val numericId = id.toLongOrNull() ?: return null
                // The numeric id is appended as the last path segment of the public downloads Uri,
                // and that row's DATA column holds the path.
                val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), numericId)
                return queryDataPath(context, contentType ,contentUri, null, null)
            } else if (isMediaDocument(contentUri)) {
                val docId = DocumentsContract.getDocumentId(contentUri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                // The doc id prefix must be exactly one of the enum names, as "image" in
                // "image:42". Any other prefix makes valueOf throw, and "unkown" leaves mediaUri
                // null.
                val contentType =ContentType.valueOf(type)
                var mediaUri: Uri? = null
                if (ContentType.image == contentType) {
                    mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }else if(ContentType.video == contentType){
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }else if(ContentType.audio == contentType){
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // The part after the colon is the MediaStore row id, bound to the placeholder, so
                // "image:42" queries the images table for _id 42.
                selection = "_id=?"
                return queryDataPath(context, contentType, mediaUri, selection, arrayOf(split[1]))
            }
        } else // MediaStore (and general)
            if ("content".equals(contentUri.scheme!!, ignoreCase = true)) {
                // Only on API level 29 is the content copied and the copy's path returned. A
                // failed copy is logged and yields null.
                if(Build.VERSION.SDK_INT == 29){
                    return try {
                        copyContentToCache(context, contentUri).path
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }else{
                    return queryDataPath(context, contentType ,contentUri, null, null)
                }
            } else // File
                if ("file".equals(contentUri.scheme!!, ignoreCase = true)) {
                    return contentUri.path
                }
        return null
    }

    /**
     * Reads the first row's DATA column as the path. No rows, a missing column or any thrown error
     * gives null, and the cursor is closed in every case. Duration is requested only for video and
     * audio.
     */
    fun queryDataPath(context: Context, contentType: ContentType?, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        val contentResolver: ContentResolver = context.contentResolver
        var columns: Array<String>
        if (contentType == ContentType.video || contentType == ContentType.audio) {
            columns = arrayOf<String>(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION);
        } else {
            columns = arrayOf<String>(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE)
        }

        var cursor: Cursor? = null
        var path: String? = null
        try {
            cursor = contentResolver.query(uri, columns, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val fileId:Long? =cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                val mimeType: String? =cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                val size:Long? = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
                if (contentType == ContentType.video || contentType == ContentType.audio) {
                    val duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            path = null
        } finally {
            cursor?.close()
        }
        return path
    }

    fun isExternalStorageDocument(uri: Uri) = "com.android.externalstorage.documents" == uri.authority
    fun isDownloadsDocument(uri: Uri) = "com.android.providers.downloads.documents" == uri.authority
    fun isMediaDocument(uri: Uri) = "com.android.providers.media.documents" == uri.authority

    //复制内容到应用外部文件目录
    private fun copyContentToCache(context: Context, uri: Uri): File {
        // Clearing the field means a failed copy reaches the !! below instead of returning the
        // previous call's file.
        file = null
        if (uri.scheme == "file") {
            uri.path?.let { file = File(it) }
        } else if (uri.scheme == "content") {
            val cursor: Cursor = context.contentResolver.query(uri, null, null, null, null)!!
            if (cursor.moveToFirst()) {
                val displayName: String = File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).name
                try {
                    inputStream = context.contentResolver.openInputStream(uri)
                    val cacheFile = File(context.getExternalFilesDir("")!!.absolutePath, "${System.currentTimeMillis()}${displayName}")
                    outputStream = FileOutputStream(cacheFile)
                    outputStream?.write(inputStream?.readBytes())
                    outputStream?.flush()
                    file = cacheFile
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    outputStream?.close()
                    inputStream?.close()
                }
            }
            cursor.close()
        }
        // If this call copies nothing, the !! throws.
        return file!!
    }

    private fun emptyText(): String {
        return ""
    }

    /**
     * The constant names match the prefixes of media document ids, which resolvePath looks up with
     * valueOf.
     */
    enum class ContentType(private val typeName: String) {
        image("image"), video("video"),audio("audio"),unkown("unkown");
        companion object {
            /**
             * Unlike valueOf, this maps any unmatched string to unkown instead of throwing.
             */
            fun fromValue(type: String): ContentType = when (type) {
                "unkown" -> unkown
                "audio" -> audio
                "image" -> image
                "video" -> video
                else -> unkown
            }
        }
    }

}
