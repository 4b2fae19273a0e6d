/*
 * Shows a throwable's message as a toast, using the application context from AppCache.
 */
package com.galmeto.moudule.user.selectcity

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

import io.reactivex.functions.Consumer

internal object UpdateUserInfoErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtil.showText(AppCache.getContext(), t.message)
    }
}
