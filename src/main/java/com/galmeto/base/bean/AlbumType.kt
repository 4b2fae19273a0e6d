package com.galmeto.base.bean

/**
 * The kind of media in a user's album. intValue matches a moment's mine_type (1 pictures,
 * 2 video); strValue is the same value as the album requests send it.
 */
enum class AlbumType(val intValue: Int, val strValue: String) {
    TypeImg(1, "1"),
    TypeVideo(2, "2")
}
