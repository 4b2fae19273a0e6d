/*
 * Forwards success and error results only while the given Lifecycle has not reached ON_DESTROY.
 * Constructing it registers it as an observer, and onDestroy unregisters it and sets a flag.
 */
package com.galmeto.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class LifeCircleCallBack<T>(
    private val lifecycle: Lifecycle,
    private val successCall: (T) -> Unit,
    private val errorCall: ((Throwable) -> Unit)? = null,
) :
    LifecycleObserver {

    constructor(lifecycle: Lifecycle, successCall: (T) -> Unit) : this(lifecycle, successCall, null)

    init {
        lifecycle.addObserver(this)
    }

    private var isOnDestroy = false

    /**
     * Results arriving after destroy are dropped silently.
     */
    fun onSuccess(t: T) {
        if (!isOnDestroy) {
            successCall(t)
        }
    }

    fun onError(e: Throwable) {
        if (!isOnDestroy) {
            // With no errorCall, errors are ignored even before destroy.
            errorCall?.invoke(e)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle.removeObserver(this)
        isOnDestroy = true

    }
}
