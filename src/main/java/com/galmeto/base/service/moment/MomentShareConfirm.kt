package com.galmeto.base.service.moment

/**
 * The reply to MomentReposity.shareConfirm: num is the heat the confirmed share added.
 */
class MomentShareConfirm {
    var num: String = "0"
}
