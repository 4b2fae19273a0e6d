// Stand-in for the Pangle ad SDK (a service): what an ad request is for.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN,
    PRELOAD,
    LOAD
}
