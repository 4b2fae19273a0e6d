/*
 * Stateless RxJava success handler that writes each emitted UserInfo into UserInfoManager,
 * replacing the cached user info.
 */
package com.galmeto.moudule.user.setting

import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import io.reactivex.functions.Consumer

internal object SaveUserInfoConsumer : Consumer<UserInfo> {
    @Throws(Throwable::class)
    override fun accept(info: UserInfo) {
        UserInfoManager.updateUserInfo(info)
    }
}
