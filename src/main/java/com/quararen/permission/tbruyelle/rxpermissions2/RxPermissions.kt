/*
 * Wraps PermissionFragment in an RxJava Observable for an activity. request checks each permission
 * when it is subscribed. It asks the system only for the missing ones in one batch and emits a
 * single Boolean, then completes. The subscription is moved onto the main thread, where the
 * fragment transaction and the permission request run.
 */
package com.quararen.permission.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.quararen.permission.PermissionFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Permission requests as Observables (after tbruyelle's RxPermissions).
 */
class RxPermissions(private val activity: FragmentActivity) {

    /**
     * request: emits once, true when every permission is granted (asking for those that are not).
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // With nothing missing, no fragment is created and true is emitted at once.
        if (missing.isEmpty()) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        // The result is true only if one result came back per missing permission and every one is
        // granted. A partial grant gives false.
        PermissionFragment.of(activity.supportFragmentManager).request(missing.toTypedArray()) { results ->
            emitter.onNext(results.size == missing.size && results.all { it.granted })
            emitter.onComplete()
        }
    }.subscribeOn(AndroidSchedulers.mainThread())

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
