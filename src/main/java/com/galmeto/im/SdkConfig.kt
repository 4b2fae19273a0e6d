package com.galmeto.im

/**
 * IM start-up settings; the app overrides what differs from the defaults.
 */
abstract class SdkConfig {
    /** The IM app id. */
    open val sdkAppId: Int = 0
}
