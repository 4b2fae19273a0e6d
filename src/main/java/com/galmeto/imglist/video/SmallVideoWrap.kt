/*
 * Adapts another IsmallVideoPlayAble for the small-video player and pairs it with an optional
 * EnterVideo. The identity and media getters read through to the wrapped object. The nick and
 * title getters use the interface's own defaults instead. The Parcelable side writes nothing, and
 * the CREATOR rebuilds each instance around an empty placeholder with no EnterVideo, so a parceled
 * wrap does not carry the original video across.
 */
package com.galmeto.imglist.video

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.galmeto.base.bean.EnterVideo
import com.galmeto.base.bean.IsmallVideoPlayAble

class SmallVideoWrap(val photoOrVideoBeen: IsmallVideoPlayAble, var enterVideo: EnterVideo?) :
    IsmallVideoPlayAble {
    /**
     * Comes from the interface default, not from photoOrVideoBeen, so the wrapped video's nick is
     * not used; the same holds for videoTitte.
     */
    override val userNick: String
        get() = super.userNick
    override val videoTitte: String
        get() = super.videoTitte
    override val videoId: String
        get() = photoOrVideoBeen.videoId
    override val userId: String
        get() = photoOrVideoBeen.userId
    override val videoAuthStatus: String
        get() = photoOrVideoBeen.videoAuthStatus
    /**
     * Throws NullPointerException when the wrapped object has no play URL, and videoCover below
     * follows the same rule.
     */
    override val playUrl: Uri
        get() = photoOrVideoBeen.playUrl!!
    override val videoCover: Uri
        get() = photoOrVideoBeen.videoCover!!

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<SmallVideoWrap> {
        override fun createFromParcel(parcel: Parcel): SmallVideoWrap {
            return createWrap(parcel)
        }

        override fun newArray(size: Int): Array<SmallVideoWrap?> {
            return newWrapArray(size)
        }

        // Nothing is read from the parcel; an empty placeholder video is wrapped instead.
        fun createWrap(parcel: Parcel?): SmallVideoWrap {
            return SmallVideoWrap(object : IsmallVideoPlayAble {
                override val playUrl: Uri
                    get() = Uri.parse("")

                override val videoCover: Uri
                    get() = Uri.parse("")

                override fun describeContents(): Int {
                    return 0
                }

                override val userId: String
                    get() = ""

                override val videoAuthStatus: String
                    get() = ""

                override val videoId: String
                    get() = ""

                override fun writeToParcel(dest: Parcel?, flags: Int) {
                }

            }, null)
        }

        fun newWrapArray(size: Int): Array<SmallVideoWrap?> {
            return arrayOfNulls(size)
        }
    }
}
