/*
 * Disk caching choices for image loads, each carrying the Glide strategy that init and
 * applyOptions pass on.
 */
package com.quararen.imageloader.config

import com.bumptech.glide.load.engine.DiskCacheStrategy as GlideDiskCacheStrategy

enum class DiskCacheStrategy(internal val glideStrategy: GlideDiskCacheStrategy) {
    ALL(GlideDiskCacheStrategy.ALL),
    AUTOMATIC(GlideDiskCacheStrategy.AUTOMATIC)
}
