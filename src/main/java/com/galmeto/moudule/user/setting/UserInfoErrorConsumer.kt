/*
 * Stateless RxJava error handler for user-info loading that toasts the failure message, using the
 * context from AppCache.
 */
package com.galmeto.moudule.user.setting

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.functions.Consumer

internal object UserInfoErrorConsumer:Consumer<Throwable>{
    override fun accept(t: Throwable) {
    ToastUtil.showText(AppCache.getContext(), t.message)
    }
}
