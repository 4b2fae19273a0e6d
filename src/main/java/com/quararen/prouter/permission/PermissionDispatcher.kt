/*
 * Holds one process-wide PermissionInterceptorCallback that the app sets with register. Route code
 * reads it back through getInstance().callback.
 */
package com.quararen.prouter.permission

import androidx.fragment.app.FragmentActivity

/**
 * Hands routes that need a permission to the interceptor the app registers.
 */
class PermissionDispatcher private constructor() {
    /**
     * Stays null until register is called, and each register call replaces the previous callback.
     */
    var callback: PermissionInterceptorCallback? = null
        private set

    fun register(callback: PermissionInterceptorCallback) {
        this.callback = callback
    }

    interface PermissionInterceptorCallback {
        fun onIntercept(activity: FragmentActivity?, callbacks: String?)
    }

    companion object {
        /**
         * Created on first use and shared.
         */
        private val dispatcher by lazy { PermissionDispatcher() }

        @JvmStatic
        fun getInstance() = dispatcher
    }
}
