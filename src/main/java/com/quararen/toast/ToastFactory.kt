/*
 * Holds the IToast that ToastUtil prefers; only init can replace it.
 */
package com.quararen.toast

object ToastFactory {

    internal var toast: IToast? = null
        private set

    @JvmStatic
    fun init(toast: IToast) {
        this.toast = toast
    }
}
