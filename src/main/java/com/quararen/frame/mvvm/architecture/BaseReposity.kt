package com.quararen.frame.mvvm.architecture

import com.quararen.renovace2.Renovace
import java.lang.reflect.ParameterizedType

/**
 * A repository over the Retrofit service S named by its subclass.
 */
abstract class BaseReposity<S> {

    @Suppress("UNCHECKED_CAST")
    private val serviceClass: Class<S> by lazy {
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<S>
    }

    /**
     * Made for the current host, so a host changed by the host config is used from then on.
     */
    val apiService: S
        get() = Renovace.create(serviceClass)
}
