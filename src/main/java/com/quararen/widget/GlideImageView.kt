package com.quararen.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * An image view that loads its picture through Glide.
 */
open class GlideImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Loads url with options; a null or empty url shows the options' error (or placeholder) image. */
    fun loadImage(url: String?, options: RequestOptions) {
        // Glide refuses to start a load for a destroyed activity.
        val activity = context as? Activity
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        Glide.with(this).load(url).apply(options).into(this)
    }
}
