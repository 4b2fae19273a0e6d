/*
 * Keeps a list of login-state listeners and fans each event out to them in registration order.
 * register adds or removes a listener depending on isAdd. Adding the same listener twice makes it
 * receive every event twice.
 */
package com.galmeto.base.helper

import com.galmeto.base.bean.LoginModel

/**
 * 登录状态监控
 */
object UserStatusMonitor {

    interface UserStatusListener {

        fun onLogin(loginModel: LoginModel)

        fun onLoginOut()

        fun onSwitch(loginData: LoginModel)
    }


    val mUserStatusListeners = arrayListOf<UserStatusListener>()

    fun register(userStatusListener: UserStatusListener, isAdd: Boolean) {
        if (isAdd) {
            mUserStatusListeners.add(userStatusListener)
        } else {
            // Removes only the first matching entry.
            mUserStatusListeners.remove(userStatusListener)
        }
    }

    fun disPatchLogin(loginModel: LoginModel) {
        for (statusListener in mUserStatusListeners) {
            statusListener.onLogin(loginModel)
        }
    }

    fun disPatchLoginOut() {
        for (statusListener in mUserStatusListeners) {
            statusListener.onLoginOut()
        }
    }

    fun disPatchSwitch(loginData: LoginModel) {
        for (statusListener in mUserStatusListeners) {
            statusListener.onSwitch(loginData)
        }
    }

}
