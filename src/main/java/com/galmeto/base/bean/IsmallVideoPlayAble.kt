/*
 * Small-video item that is Parcelable and PlayAble; title and nickname default to empty.
 */
package com.galmeto.base.bean

import android.os.Parcelable

interface IsmallVideoPlayAble : Parcelable,PlayAble {
    val videoId: String//视频id
    val userId: String//用户id
    val videoTitte: String//视频标题
        get() = ""
    val userNick: String//用户昵称
        get() = ""
    val videoAuthStatus: String//视频审核状态
}
