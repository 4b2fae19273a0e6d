/*
 * Stores a freshly fetched UserInfo in UserInfoManager, replacing the cached user data.
 */
package com.galmeto.moudule.user.selectcity

import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager

import io.reactivex.functions.Consumer

internal object UpdateUserInfoConsumer : Consumer<UserInfo> {
    override fun accept(t: UserInfo) {
        UserInfoManager.updateUserInfo(t)
    }
}
