/*
 * Bitmap load callbacks: ImageRequest calls onLoadSuccess and onLoadFail, which forward to
 * onSuccess and onFail, both empty by default.
 */
package com.quararen.imageloader

import android.graphics.Bitmap

interface ImageLoadListener {

    fun onLoadSuccess(bitmap: Bitmap?) = onSuccess(bitmap)

    fun onLoadFail(throwable: Throwable?) = onFail(throwable)

    fun onSuccess(bitmap: Bitmap?) {}

    fun onFail(e: Throwable?) {}
}
