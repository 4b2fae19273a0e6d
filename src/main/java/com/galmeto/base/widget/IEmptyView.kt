package com.galmeto.base.widget

/**
 * An empty/error overlay of a list. Codes: 1 no network, 2 no data, 3 hidden.
 */
interface IEmptyView {
    fun setErrorType(type: Int)
}
