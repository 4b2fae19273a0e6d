/*
 * Entry point of the image loader. init reads a GlobalConfig once and sets up Glide with its
 * default disk cache strategy and an optional disk cache size. The with overloads open an
 * ImageRequest bound to a Context, View or Fragment, so that Glide ties each load to that host.
 * The fade duration kept here is read by every ImageRequest when it loads into a view.
 */
package com.quararen.imageloader

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.request.RequestOptions
import com.quararen.imageloader.config.DiskCacheStrategy
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.ut.AppCache

object ImageLoader {

    @JvmField
    val defaultDiskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC

    /**
     * Set only by init; it stays 0 until then, so no fade runs.
     */
    internal var fadeDuration = 0
        private set

    @JvmStatic
    fun init(context: Context, builder: GlobalConfig.Builder) {
        val config = builder.build()
        fadeDuration = config.fadeDuration
        val glideBuilder = GlideBuilder()
            .setDefaultRequestOptions(RequestOptions().diskCacheStrategy(config.diskCacheStrategy.glideStrategy))
        if (config.diskCacheSizeMb > 0) {
            // The size is given in megabytes, for example 50 becomes 52,428,800 bytes; at 0 or
            // below Glide keeps its own disk cache.
            glideBuilder.setDiskCache(InternalCacheDiskCacheFactory(context, config.diskCacheSizeMb * 1024 * 1024))
        }
        Glide.init(context, glideBuilder)
    }

    @JvmStatic
    fun with(context: Context?): ImageRequest = ImageRequest(context ?: AppCache.getContext())

    @JvmStatic
    fun with(view: View): ImageRequest = ImageRequest(view)

    @JvmStatic
    fun with(fragment: Fragment): ImageRequest = ImageRequest(fragment)

    /**
     * The view serves both as the host whose lifecycle Glide follows and as the target.
     */
    @JvmStatic
    fun load(view: ImageView, model: Any?) = with(view).load(model).into(view)
}
