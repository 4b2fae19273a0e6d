/*
 * Rx error handler shared through one companion instance: it casts the received value to Throwable
 * and toasts its message using AppCache's context.
 */
package com.galmeto.moudule.user.edit

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.functions.Consumer

internal class GetUserInfoErrorConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        showError(t as Throwable)
    }

    private fun showError(it: Throwable) {
        ToastUtil.showToast(AppCache.getContext(), it.message)
    }

    companion object {
        val instance = GetUserInfoErrorConsumer()
    }
}
