package com.galmeto.im

/**
 * The logged-in user as IM needs it, supplied by the app.
 */
interface UserinfoProvider {
    fun getUserId(): String

    fun getNickname(): String

    fun getAvatar(): String

    fun getUserSig(): String

    fun getLevel(): Int

    fun getStaticHost(): String
}
