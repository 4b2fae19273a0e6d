package com.galmeto.base.bean

import android.os.Parcelable

/**
 * A picture the photo viewer can show; the viewer's pages take it as a Parcelable argument.
 */
interface ImgWatchAble : Parcelable {
    val imgPath: String?
}
