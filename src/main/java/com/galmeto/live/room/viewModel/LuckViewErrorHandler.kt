/*
 * A stateless RxJava error consumer that toasts a throwable's message with the app-wide context,
 * so one instance can serve every subscription.
 */
package com.galmeto.live.room.viewModel

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

import io.reactivex.functions.Consumer

  object LuckViewErrorHandler : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        showError(throwable);
    }

    private fun showError(throwable: Throwable) {
        ToastUtil.show(AppCache.getContext(), throwable.message)
    }
}
