package com.galmeto.im

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quararen.logger.LogUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.imsdk.TIMUserProfile
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts IM and logs the app's user in. The user comes from the [UserinfoProvider] the app sets;
 * every registered login callback hears the outcome of each login. A login the service ends (the
 * user logged in elsewhere) opens the exit scheme, which returns to the login screen.
 */
class IMManager private constructor() {

    private val loginCallbacks = CopyOnWriteArrayList<TIMCallBack>()

    /** Starts the SDK, starts receiving messages and logs the current user in. */
    fun init(context: Context) {
        ensureStarted(context)
        login(context)
    }

    /**
     * Logs the provider's user in. A provider without a user ("" or the text "null" it gives when
     * nobody is logged in) fails with code [ERR_NO_USER]. On success the user's nickname, avatar and
     * level become their IM profile.
     */
    fun login(context: Context) {
        ensureStarted(context)
        val provider = userinfoProvider
        val userId = provider?.getUserId()
        if (provider == null || userId.isNullOrEmpty() || userId == "null") {
            notifyError(ERR_NO_USER, "no logged-in user")
            return
        }
        TIMManager.getInstance().login(userId, provider.getUserSig(), object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                LogUtil.e("im login failed $code $desc")
                notifyError(code, desc)
            }

            override fun onSuccess() {
                val profile = HashMap<String, Any>()
                profile[TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK] = provider.getNickname()
                profile[TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL] = provider.getAvatar()
                profile[TIMUserProfile.TIM_PROFILE_TYPE_KEY_LEVEL] = provider.getLevel()
                TIMFriendshipManager.getInstance().modifySelfProfile(profile, null)
                loginCallbacks.forEach { it.onSuccess() }
            }
        })
    }

    /** Adds (register = true) or removes the callback told of every login result. */
    fun registerLoginCallback(callback: TIMCallBack, register: Boolean) {
        if (register) {
            loginCallbacks.addIfAbsent(callback)
        } else {
            loginCallbacks.remove(callback)
        }
    }

    fun setLoginCallback(callback: TIMCallBack, register: Boolean) = registerLoginCallback(callback, register)

    private fun ensureStarted(context: Context) {
        val manager = TIMManager.getInstance()
        if (!manager.isInited) {
            manager.init(context.applicationContext, TIMSdkConfig(sdkConfig.sdkAppId))
        }
        val appContext = context.applicationContext
        // Logged in on another device: the app's exit scheme (SchemeHandlerActivity) returns to login.
        manager.setUserConfig(TIMUserConfig().setUserStatusListener(object : TIMUserStatusListener {
            override fun onForceOffline() {
                LogUtil.e("onForceOffline")
                appContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("xiaomaolive://xiaomao/exitApp"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }))
        manager.addMessageListener(MessageReceiver.getInstance())
    }

    private fun notifyError(code: Int, desc: String?) {
        loginCallbacks.forEach { it.onError(code, desc) }
    }

    companion object {
        /** Login failed because the provider has no user. */
        const val ERR_NO_USER = 6017

        private val INSTANCE by lazy { IMManager() }

        @Volatile
        private var sdkConfig: SdkConfig = object : SdkConfig() {}

        @Volatile
        private var userinfoProvider: UserinfoProvider? = null

        @JvmStatic
        fun getInstance(): IMManager = INSTANCE

        @JvmStatic
        fun setSdkConfig(config: SdkConfig) {
            sdkConfig = config
        }

        @JvmStatic
        fun getSdkConfig(): SdkConfig = sdkConfig

        @JvmStatic
        fun setUserinfoProvider(provider: UserinfoProvider?) {
            userinfoProvider = provider
        }

        @JvmStatic
        fun getUserinfoProvider(): UserinfoProvider? = userinfoProvider

        /** Joins an IM group; the result is only logged. */
        @JvmStatic
        fun joinGroup(groupId: String?) {
            TIMGroupManager.getInstance().applyJoinGroup(groupId, "", object : TIMCallBack {
                override fun onError(code: Int, desc: String?) {
                    LogUtil.e("im join group $groupId failed $code $desc")
                }

                override fun onSuccess() {
                    LogUtil.d("im joined group $groupId")
                }
            })
        }
    }
}
