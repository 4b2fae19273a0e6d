/*
 * Platform checks: transparent bars need API 19 or later, and whether there is a navigation bar
 * comes from a system resource.
 */
package com.quararen.ut

import android.os.Build
import android.view.ViewConfiguration

object OsInfoUtil {

    @JvmStatic
    fun isTransparentBarSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    @JvmStatic
    fun hasNavigationBar(): Boolean {
        val context = AppCache.getContext()
        val resources = context.resources
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // If the config_showNavigationBar resource is absent, a device with no permanent menu key
        // is taken to have a navigation bar.
        if (id > 0) return resources.getBoolean(id)
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
    }
}
