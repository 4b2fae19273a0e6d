/*
 * Settings read once by ImageLoader.init and made only through Builder; because build is internal,
 * callers pass the builder itself to init.
 */
package com.quararen.imageloader.config

class GlobalConfig private constructor(
    val diskCacheStrategy: DiskCacheStrategy,
    val fadeDuration: Int,
    val diskCacheSizeMb: Long
) {

    class Builder {

        private var diskCacheStrategy = DiskCacheStrategy.AUTOMATIC

        /**
         * Fade length in milliseconds; 0 or less turns the fade off.
         */
        private var fadeDuration = 0

        /**
         * 0 keeps Glide's own disk cache size.
         */
        private var diskCacheSizeMb = 0L

        fun diskCacheStrategy(strategy: DiskCacheStrategy): Builder = apply { diskCacheStrategy = strategy }

        fun fadeDuration(durationMillis: Int): Builder = apply { fadeDuration = durationMillis }

        fun diskCacheSize(sizeMb: Long): Builder = apply { diskCacheSizeMb = sizeMb }

        internal fun build(): GlobalConfig = GlobalConfig(diskCacheStrategy, fadeDuration, diskCacheSizeMb)
    }
}
