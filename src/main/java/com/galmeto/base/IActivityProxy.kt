/*
 * Shared contract for activities and fragments. It bundles a permission helper, a theme hook,
 * guarded EventBus registration and a lifecycle binding for Rx streams. Implementers supply
 * bindUntilEvent, which returns a LifecycleTransformer. That transformer ends any stream it is
 * applied to once its observable emits.
 */
package com.galmeto.base

import androidx.lifecycle.Lifecycle
import com.quararen.permission.PermissionHelper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.greenrobot.eventbus.EventBus

/**
 * activity及fragment代理接口，主要定义了生命周期绑定等常用依赖
 *
 */

interface IActivityProxy {
    val permissionHelper: PermissionHelper
    fun changeTheme()

    fun registerEventBus(any: Any) {
        // Checking first makes repeated calls harmless, since EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().register(any)
        }
    }

    fun unregisterEventBus(any: Any) {
        // The guard turns this into a no-op for objects that were never registered.
        if (EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().unregister(any)
        }
    }

    class LifecycleTransformer<T> constructor(internal val observable: Observable<*>) :
        ObservableTransformer<T, T> {

        override fun apply(upstream: Observable<T>): ObservableSource<T> {
            // takeUntil disposes the upstream and completes it as soon as observable emits its
            // first item.
            return upstream.takeUntil(observable)
        }
    }


    fun <T> bindUntilEvent(lifeCycleEvent: Lifecycle.Event): IActivityProxy.LifecycleTransformer<T>
}
