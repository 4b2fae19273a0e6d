package com.quararen.prouter

/**
 * The result of one navigation.
 */
interface PRouterCallBack {
    fun onSuccess()

    fun onFailure(type: TYPE?, msg: String?)

    enum class TYPE {
        NOT_FOUND, INTERRUPT
    }
}
