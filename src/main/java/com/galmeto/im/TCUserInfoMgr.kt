/*
 * Wraps TIMFriendshipManager for profiles: setNameAndAvatar sends only the given fields to
 * modifySelfProfile and logs a failure, while getUserInfo fetches one user's profile and merges in
 * the friend remark and a custom field to build a UserinfoBean. Results arrive through IM
 * callbacks, so callers get nothing back synchronously.
 */
package com.galmeto.im

import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack

/**
 * Reads users' IM profiles and updates the current user's.
 */
class TCUserInfoMgr private constructor() {

    /** Sets the current user's IM nickname and/or avatar; a null value is left unchanged. */
    fun setNameAndAvatar(nickname: String?, avatar: String?) {
        val profile = HashMap<String, Any>()
        nickname?.let { profile[TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK] = it }
        avatar?.let { profile[TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL] = it }
        // With both arguments null there is nothing to change, so no request is made.
        if (profile.isEmpty()) return
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                LogUtil.e("im profile update failed $code $desc")
            }

            override fun onSuccess() {
            }
        })
    }

    companion object {
        /** The custom profile field holding the user's title image. */
        const val CUSTOM_WEB_URL = "webUrl"

        /**
         * Built on the first getInstance call; lazy's default mode is synchronized, so only one
         * instance is created.
         */
        private val INSTANCE by lazy { TCUserInfoMgr() }

        @JvmStatic
        fun getInstance(): TCUserInfoMgr = INSTANCE

        /** The profile of [identifier], with the remark the current user gave them as a friend. */
        @JvmStatic
        fun getUserInfo(identifier: String?, callback: TIMValueCallBack<UserinfoBean>?) {
            // A null identifier becomes an empty string, so the list passed to getUsersProfile
            // never holds null.
            val id = identifier ?: ""
            TIMFriendshipManager.getInstance().getUsersProfile(listOf(id), false,
                object : TIMValueCallBack<List<TIMUserProfile>> {
                    override fun onError(code: Int, desc: String?) {
                        callback?.onError(code, desc)
                    }

                    override fun onSuccess(data: List<TIMUserProfile>?) {
                        val profile = data?.firstOrNull()
                        if (profile == null) {
                            // An empty result is reported as error -1 rather than as a success
                            // with no data.
                            callback?.onError(-1, "no profile for $id")
                            return
                        }
                        // The remark comes from the current user's friend list, so a user who is
                        // not in it gets an empty remark.
                        val friend = TIMFriendshipManager.getInstance().queryFriendList()
                            .firstOrNull { it.identifier == id }
                        callback?.onSuccess(UserinfoBean().apply {
                            this.identifier = profile.identifier
                            nickName = profile.nickName
                            faceUrl = profile.faceUrl
                            remark = friend?.remark ?: ""
                            // The custom field is stored as raw bytes and decoded as UTF-8; a
                            // missing field gives an empty string.
                            webUrl = profile.customInfo[CUSTOM_WEB_URL]?.let { String(it, Charsets.UTF_8) } ?: ""
                        })
                    }
                })
        }
    }
}
