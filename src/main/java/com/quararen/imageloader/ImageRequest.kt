/*
 * Holds the options of one image load, set by chained calls that only store values, and carries
 * them out when into(ImageView) or a listener call runs. Both paths first pick a Glide
 * RequestManager from the host given by ImageLoader.with, and skip the load entirely when that
 * host's activity is destroyed. applyOptions then copies each option that was set onto Glide's
 * RequestBuilder. View loads add a transition from the explicit animation or the global fade
 * duration. Listener loads decode a Bitmap into a CustomTarget and report success or failure to
 * the ImageLoadListener.
 */
package com.quararen.imageloader

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.ViewPropertyTransition
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.imageloader.config.ScaleMode

class ImageRequest internal constructor(private val host: Any) {

    /**
     * The model handed to Glide; load, url and asNormal each replace it.
     */
    private var source: Any? = null
    /**
     * 0 means none; applyOptions applies only non-zero ids, and the same holds for errorId.
     */
    private var placeholderId = 0
    private var errorId = 0
    /**
     * Null keeps the default options given to Glide in ImageLoader.init.
     */
    private var diskCacheStrategy: DiskCacheStrategy? = null
    private var thumbnailSize = 0f
    /**
     * Width and height are applied only when both are positive, so resize(200, 0) changes nothing.
     */
    private var width = 0
    private var height = 0
    private var transformation: BitmapTransformation? = null
    private var scaleMode: ScaleMode? = null
    private var animation: Animation? = null

    fun load(model: Any?): ImageRequest = apply { source = model }

    fun url(url: String?): ImageRequest = load(url)

    fun asNormal(url: String?): ImageRequest = load(url)

    fun placeholder(@DrawableRes resId: Int): ImageRequest = apply { placeholderId = resId }

    fun error(@DrawableRes resId: Int): ImageRequest = apply { errorId = resId }

    fun errorImg(@DrawableRes resId: Int): ImageRequest = error(resId)

    fun diskCacheStrategy(strategy: DiskCacheStrategy): ImageRequest = apply { diskCacheStrategy = strategy }

    fun thumbnail(sizeMultiplier: Float): ImageRequest = apply { thumbnailSize = sizeMultiplier }

    fun resize(width: Int, height: Int): ImageRequest = apply {
        this.width = width
        this.height = height
    }

    fun transform(transformation: BitmapTransformation): ImageRequest = apply { this.transformation = transformation }

    fun scaleMode(mode: ScaleMode): ImageRequest = apply { scaleMode = mode }

    fun animation(animation: Animation): ImageRequest = apply { this.animation = animation }

    /**
     * A null view, or a host whose activity is destroyed, ends the call without loading and
     * without an error.
     */
    fun into(view: ImageView?) {
        if (view == null) return
        val manager = requestManager() ?: return
        // Options go on before the transition; the Drawable load result matches the type of
        // transition().
        var builder = applyOptions(manager.load(source))
        val transition = transition()
        if (transition != null) builder = builder.transition(transition)
        builder.into(view)
    }

    fun <L : ImageLoadListener> into(listener: L) = loadBitmap(listener)

    fun asBitmap(listener: ImageLoadListener) = loadBitmap(listener)

    /**
     * Both listener entry points end here; a destroyed host means the listener is never called.
     */
    private fun loadBitmap(listener: ImageLoadListener) {
        val manager = requestManager() ?: return
        applyOptions(manager.asBitmap().load(source))
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning true marks the failure as handled, so Glide does not call the
                    // target's onLoadFailed; the listener hears of it only here.
                    listener.onLoadFail(e)
                    return true
                }

                // Returning false lets Glide deliver the bitmap to the target below, where success
                // is reported.
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean = false
            })
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    listener.onLoadSuccess(resource)
                }

                // The target holds no reference to the bitmap, so there is nothing to drop here.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Generic so the same options serve Drawable and Bitmap loads; each option is applied only
     * when it differs from its unset value.
     */
    private fun <T> applyOptions(request: RequestBuilder<T>): RequestBuilder<T> {
        var builder = request
        if (placeholderId != 0) builder = builder.placeholder(placeholderId)
        if (errorId != 0) builder = builder.error(errorId)
        diskCacheStrategy?.let { builder = builder.diskCacheStrategy(it.glideStrategy) }
        if (width > 0 && height > 0) builder = builder.override(width, height)
        // A null scale mode adds no scaling option.
        if (scaleMode == ScaleMode.CENTER_CROP) builder = builder.centerCrop()
        transformation?.let { builder = builder.transform(it) }
        // Loads a copy at this fraction of the target size first; for example, 0.1f gives a tenth.
        if (thumbnailSize > 0f) builder = builder.thumbnail(thumbnailSize)
        return builder
    }

    /**
     * An explicit animation wins over the global fade; with neither set, null leaves Glide's
     * default transition.
     */
    private fun transition(): GenericTransitionOptions<Drawable>? {
        val explicit = animation
        if (explicit != null) {
            return GenericTransitionOptions.with(ViewPropertyTransition.Animator { it.startAnimation(explicit) })
        }
        val duration = ImageLoader.fadeDuration
        if (duration <= 0) return null
        // The view starts fully transparent and animates to opaque over fadeDuration milliseconds,
        // for example 300.
        return GenericTransitionOptions.with(ViewPropertyTransition.Animator { view ->
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(duration.toLong()).start()
        })
    }

    /**
     * Returns null when the host's activity is gone, and callers then skip the load; Glide.with
     * throws for a destroyed activity.
     */
    private fun requestManager(): RequestManager? = when (host) {
        is Fragment -> {
            val activity = host.activity
            // A fragment that is not attached has no context or activity.
            if (host.context == null || activity == null || activity.isDestroyed) null else Glide.with(host)
        }
        is View -> if (host.context.isDestroyedActivity()) null else Glide.with(host)
        is Context -> if (host.isDestroyedActivity()) null else Glide.with(host)
        else -> null
    }

    /**
     * Unwraps ContextWrappers until an Activity is found; an application context, or a chain
     * holding no Activity, counts as not destroyed.
     */
    private fun Context.isDestroyedActivity(): Boolean {
        var context: Context? = this
        while (context is ContextWrapper) {
            if (context is Activity) return context.isDestroyed
            context = context.baseContext
        }
        return false
    }
}
