package com.fenrinor.addiction

/**
 * A user's anti-addiction (real-name) state from /live/userAuthInfo. is_auth "1": verified;
 * is_new "1": the user still has to fill in the form; send_coin: the coins given for verifying.
 * uid is not sent by the server: the app tags the result with the uid it asked for.
 */
class AddictionModel {
    var is_auth: String? = null
    var is_new: String? = null
    var send_coin: String? = null
    var uid: String? = null
}
