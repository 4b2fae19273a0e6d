package com.quararen.matisse

/**
 * The media kinds KdMatisse can be limited to.
 */
enum class MimeType(val mimeTypeName: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MP4("video/mp4"),
    MPEG("video/mpeg"),
    QUICKTIME("video/quicktime"),
    AVI("video/avi");

    val isImage: Boolean get() = mimeTypeName.startsWith("image/")
}
