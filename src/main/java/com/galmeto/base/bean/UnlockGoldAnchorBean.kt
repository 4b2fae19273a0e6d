package com.galmeto.base.bean

/**
 * Gold anchors: list holds those the user has unlocked (getUnlockGoldAnchor), times the free
 * unlocks left (getUnlockGoldTimes); callers merge both into hasLockNum and times.
 */
class UnlockGoldAnchorBean {
    var list: List<Any>? = null
    var times: Int = 0
    var hasLockNum: Int = 0
}
