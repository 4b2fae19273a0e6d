package com.quararen.prouter

/**
 * The result of one navigation. Callers name the two answers in three ways; each name hands on to
 * the next, so implementing any one of them is enough.
 */
interface PRouterCallBack {
    fun onSuccess() = success()

    fun success() {}

    fun onFailure(type: TYPE?, msg: String?) = onError(type, msg)

    fun onError(type: TYPE?, msg: String?) = otherActivity(type, msg)

    fun otherActivity(type: TYPE?, msg: String?) {}

    enum class TYPE {
        NOT_FOUND, INTERRUPT
    }
}
