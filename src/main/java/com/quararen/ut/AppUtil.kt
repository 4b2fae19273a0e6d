/*
 * Reads the app's own versionCode, giving 0 if its package info is not found.
 */
package com.quararen.ut

import android.content.Context
import android.content.pm.PackageManager

object AppUtil {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }
}
