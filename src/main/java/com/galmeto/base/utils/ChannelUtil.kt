package com.galmeto.base.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel, from the manifest's meta-data "UMENG_CHANNEL".
 */
object ChannelUtil {
    private const val AUDIT_CHANNEL = "audit"
    private const val BAIDU_CHANNEL = "baidu"

    private var channel: String? = null

    @JvmStatic
    fun getChannel(context: Context): String {
        channel?.let { return it }
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return (info.metaData?.getString("UMENG_CHANNEL") ?: "").also { channel = it }
    }

    /**
     * The channel that app-store reviewers get.
     */
    @JvmStatic
    fun isAuditChannel(): Boolean = channel == AUDIT_CHANNEL

    /**
     * The channel of Baidu's feed, whose moments and first-charge guides differ.
     */
    @JvmStatic
    fun isBaiduChannel(): Boolean = channel == BAIDU_CHANNEL
}
