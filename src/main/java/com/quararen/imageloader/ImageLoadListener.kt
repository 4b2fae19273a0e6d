package com.quararen.imageloader

import android.graphics.Bitmap

interface ImageLoadListener {

    fun onLoadSuccess(bitmap: Bitmap?) = onSuccess(bitmap)

    fun onLoadFail(throwable: Throwable?) = onFail(throwable)

    fun onSuccess(bitmap: Bitmap?) = a(bitmap)

    fun onFail(e: Throwable?) = a(e)

    fun a(bitmap: Bitmap?) {}

    fun a(e: Throwable?) {}
}
