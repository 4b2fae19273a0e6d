/*
 * Holds the signed-in user's profile and login model in memory and mirrors both as JSON in the
 * user preferences. init() reloads them and the last referer from storage. updateUserInfo and
 * updateLoginModel replace the memory copy, refresh the cached uid and persist it. onLogout and
 * onLogSwitch clear the user preferences and memory, then notify UserStatusMonitor listeners or
 * EnvironmentConfig respectively.
 */
package com.galmeto.base.helper

import android.text.TextUtils
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.toJson
import com.umeng.analytics.MobclickAgent

object UserInfoManager {

    private var mUserInfo: UserInfo? = null
    private var mLoginModel: LoginModel? = null


    fun getUserInfo(): UserInfo? {
        return mUserInfo
    }

    fun getLoginModel(): LoginModel? {
        return mLoginModel
    }

    /**
     * The JvmName renames avoid a JVM signature clash with the getUserInfo()-style functions, so
     * Java callers get both userInfo() and getUserInfo().
     */
    val userInfo: UserInfo? @JvmName("userInfo") get() = getUserInfo()

    val loginModel: LoginModel? @JvmName("loginModel") get() = getLoginModel()

    val userId: Int @JvmName("userId") get() = getUserId()

    val userName: String @JvmName("userName") get() = getUserName()

    /**
     * -1 means unknown. Any value of zero or below makes getUserId fall back to the profile.
     */
    private var uid = -1
    var last_referer: String = ""
        private set

    fun setLastReferer(value: String) {
        last_referer = value
        // Written to the app-config preferences, which init reads back on the next start.
        SpUtil.getInstance(SPConstant.AppConfig.spName).putString("last_referer", value)
    }


    fun setUid(newUid: Int) {
        uid = newUid
    }

    fun init() {
        mUserInfo =
            JsonUtil.fromJson(SpUtil.getInstance(SPConstant.User.spName).getString(SPConstant.User.KEY_USER_INFO), UserInfo::class.java)
        mLoginModel = JsonUtil.fromJson(
            SpUtil.getInstance(SPConstant.User.spName).getString(SPConstant.User.KEY_USER_LOGIN_MODEL),
            LoginModel::class.java
        )
        // Without a stored login model, uid keeps its current value.
        mLoginModel?.let {
            uid = it.uid
        }

        last_referer = SpUtil.getInstance(SPConstant.AppConfig.spName).getString("last_referer") ?: ""

    }

    fun updateUserInfo(userInfo: UserInfo) {
        mUserInfo = userInfo
        // toInt() throws if the profile uid is not numeric.
        uid = userInfo.uid.toInt()
        saveUserInfoToSp()

        // Reports the sign-in to Umeng analytics under the profile uid.
        MobclickAgent.onProfileSignIn(userInfo.uid)
    }

    fun isVipGuiZu(): Boolean {
        val level = getUserInfo()?.vip?.level

        // The level string is parsed as a double: "0" gives false, "2" gives true, and a
        // non-numeric level throws.
        return if (TextUtils.isEmpty(level)) false else level!!.toDouble() > 0
    }


    fun isVip(): Boolean {
        getUserInfo()?.run {
            return isMember
        }

        return false
    }

    fun isStarCard(): Boolean {
        // A missing card info or card type counts as "0", so the result is false.
        return (getUserInfo()?.startCardInfo?.cardType ?: "0") != "0"
    }

    fun getUserId(): Int {

        // The cached uid wins over the profile, for example after updateLoginModel but before any
        // profile is loaded.
        if (uid > 0) {
            return uid
        }

        getUserInfo()?.uid?.let {
            return it.toInt()
        }

        return -1

    }

    fun getUserName(): String {
        return getUserInfo()?.nickname ?: ""
    }

    fun getUserToken(): String {

        return mLoginModel?.token ?: ""
    }

    /**
     * 保存个人信息
     */
    private fun saveUserInfoToSp() {

        mUserInfo?.also {
            SpUtil.getInstance(SPConstant.User.spName).putString(SPConstant.User.KEY_USER_INFO, JsonUtil.toJson(it))
        }

    }

    /**
     * 保存登录信息
     */
    private fun saveUserLoginModelToSp() {
        SpUtil.getInstance(SPConstant.User.spName)
            .putString(SPConstant.User.KEY_USER_LOGIN_MODEL, mLoginModel?.let { toJson(it) })
    }


    /**
     * 是否已登录
     */
    fun hasLogin(): Boolean {
        // Example: uid 123 with an empty token gives false. Both a positive id and a non-empty
        // token are needed.
        return getUserId() > 0 && getUserToken().isNullOrEmpty().not()
    }

    fun updateLoginModel(loginModel: LoginModel) {
        LogUtil.d("im login --updateLoginModel " + loginModel.uid)
        mLoginModel = loginModel
        uid = loginModel.uid
        // The memory copy and uid are updated before listeners run, so their getters already see
        // the new login.
        loginModel.organizeUserType?.let { GuildInfoManager.updateOrganizeUserType(it) }
        saveUserLoginModelToSp()
        UserStatusMonitor.disPatchLogin(loginModel)
    }

    fun onLogout() {
        SpUtil.getInstance(SPConstant.User.spName).clear()
        uid = -1
        mUserInfo = null
        mLoginModel = null
        UserStatusMonitor.disPatchLoginOut()
    }

    /**
     * Unlike onLogout, no UserStatusMonitor event fires here; the new login data goes to
     * EnvironmentConfig instead.
     */
    fun onLogSwitch(loginData: LoginModel) {
        SpUtil.getInstance(SPConstant.User.spName).clear()
        uid = -1
        mUserInfo = null
        mLoginModel = null
        EnvironmentConfig.onLogin(loginData)
    }


}
