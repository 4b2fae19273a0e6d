/*
 * Scaling options for ImageRequest; applyOptions acts only on CENTER_CROP.
 */
package com.quararen.imageloader.config

enum class ScaleMode {
    CENTER_CROP
}
