package com.galmeto.base.ext

import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.RenovaceCode
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable

/**
 * A response with another code than the success code fails with a RenovaceException holding the
 * code and message. filterHttpCode emits the data; data that is absent is emitted as a bare object,
 * for callers that only wait for success.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<out CommonParseModel<out T?>?>.filterHttpCode(): Observable<T> =
    onlyFilterHttpCode().map { (it!!.data ?: Any()) as T }

fun <M : CommonParseModel<*>?> Observable<M>.onlyFilterHttpCode(): Observable<M> =
    map {
        if (it!!.code != RenovaceCode.successCode) throw RenovaceException(it.code, it.msg)
        it
    }

/**
 * The list of the response, empty when it has none.
 */
fun <T> Observable<out CommonListResult<T>?>.listFilterHttpCode(): Observable<List<T>> =
    listOnlyFilterHttpCode().map { it!!.data ?: emptyList() }

fun <M : CommonListResult<*>?> Observable<M>.listOnlyFilterHttpCode(): Observable<M> =
    map {
        if (it!!.code != RenovaceCode.successCode) throw RenovaceException(it.code, it.msg)
        it
    }
