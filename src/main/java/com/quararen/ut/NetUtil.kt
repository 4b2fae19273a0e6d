/*
 * True only when an active network exists and reports itself connected; false when the
 * connectivity service is unavailable.
 */
package com.quararen.ut

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        val target = context ?: AppCache.getContext()
        val manager = target.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
