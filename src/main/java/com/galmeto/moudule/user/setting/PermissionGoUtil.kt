package com.galmeto.moudule.user.setting

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system page where the user grants or revokes this app's permissions.
 */
object PermissionGoUtil {

    @JvmStatic
    fun goToSetting(context: Context?) {
        val ctx = context ?: return
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ctx.startActivity(details)
        } catch (e: ActivityNotFoundException) {
            // Some systems have no per-app page; the general settings are the next best place.
            ctx.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
