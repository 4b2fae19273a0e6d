package com.galmeto.base.utils

/**
 * Whether screens draw their dark variants. The app has no dark-mode setting and loads no night
 * skin, so it is always false.
 */
object DarkModeManager {

    @JvmStatic
    fun isDarkMode(): Boolean = false
}
