/*
 * Wraps a callback so it stops running once its LifecycleOwner is destroyed. The constructor
 * registers the wrapper as an observer, and onNext forwards values to call until ON_DESTROY sets
 * isDestroy and unregisters. onFinish only removes the observer and leaves isDestroy false, so
 * later onNext calls still invoke call.
 */
package com.galmeto.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 *使用lifecircle的call方法,obsever依然让lifecycle宿主所持有
 */
class LifeCircleCall<T>(
    val lifecycle: LifecycleOwner,
    val call: (T) -> Unit
) :
    LifecycleObserver {
    var isDestroy = false
    init {
        lifecycle.lifecycle.addObserver(this)
    }


    /**
     *
     *手动移除观察者
     */
    fun onFinish() {
        lifecycle.lifecycle.removeObserver(this)

    }

    fun onNext(t: T) {
        if (isDestroy) {
            return

        }
        call(t)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        isDestroy = true
        lifecycle.lifecycle.removeObserver(this)
    }
}
