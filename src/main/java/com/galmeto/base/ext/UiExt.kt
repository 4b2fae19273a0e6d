package com.galmeto.base.ext

import android.content.Context
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.Observable

fun appContext(): Context = AppCache.getContext()

fun String.asToast(context: Context = appContext()) {
    ToastUtil.show(context, this)
}

fun toJson(any: Any): String = JsonUtil.a(any)

/**
 * The view model's loading state is on from subscription until the request ends.
 */
fun <T> Observable<T>.withShowLoading(viewModel: BaseViewModel): Observable<T> =
    doOnSubscribe { viewModel.showLoadingLiveData.value = true }
        .doFinally { viewModel.showLoadingLiveData.value = false }
