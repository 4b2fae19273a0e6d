package com.quararen.readerAds.impl

import com.bytedance.sdk.openadsdk.TTCustomController

/**
 * The app's privacy rules for the ad SDK: it may not read the location or the phone state
 * (device ids), whatever the app itself has been granted.
 */
class PrivateCustomController : TTCustomController() {

    override fun isCanUseLocation(): Boolean = false

    override fun isCanUsePhoneState(): Boolean = false
}
