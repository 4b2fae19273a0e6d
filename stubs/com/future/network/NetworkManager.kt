// Stand-in for the com.future.network monitor (not served): keeps the application context, watches nothing.
package com.future.network

import android.content.Context

class NetworkManager private constructor() {

    private var context: Context? = null

    fun init(context: Context?) {
        this.context = context?.applicationContext ?: context
    }

    companion object {
        private val manager: NetworkManager by lazy { NetworkManager() }

        fun getInstance(): NetworkManager = manager
    }
}
