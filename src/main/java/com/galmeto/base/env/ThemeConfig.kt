package com.galmeto.base.env

/**
 * Whether the festive theme of the home page is on; off unless the server turns it on.
 */
class ThemeConfig {
    companion object {
        @JvmField
        var isOpenTheme = false
    }
}
