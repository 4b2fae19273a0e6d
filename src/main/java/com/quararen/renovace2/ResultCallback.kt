package com.quararen.renovace2

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The answer to a Renovace request, parsed from JSON into T, the type argument the subclass gives
 * (object : ResultCallback<Model<Foo>>() {...}). Both methods run on the main thread.
 */
abstract class ResultCallback<T> {

    /** The type to parse the answer into. */
    val resultType: Type by lazy { findResultType(javaClass) }

    abstract fun onSuccess(result: T)

    /**
     * code is the HTTP status, or -1 when no answer arrived or it could not be parsed.
     */
    open fun onError(code: Int, err: Throwable?) {
    }

    private fun findResultType(cls: Class<*>): Type {
        var current: Class<*>? = cls
        while (current != null && current != Any::class.java) {
            val superType = current.genericSuperclass
            if (superType is ParameterizedType && superType.rawType == ResultCallback::class.java) {
                return superType.actualTypeArguments[0]
            }
            current = current.superclass
        }
        return Any::class.java
    }
}
