package com.galmeto.base

import com.quararen.frame.mvvm.architecture.BaseViewModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * The class bound to the first type parameter of [base] along the superclass chain of [target],
 * following type parameters that intermediate classes pass on.
 */
internal fun viewModelClassOf(target: Class<*>, base: Class<*>): Class<*> {
    val bindings = HashMap<Type, Type>()
    var current: Class<*> = target
    while (current != base) {
        val superclass = current.superclass ?: break
        val generic = current.genericSuperclass
        if (generic is ParameterizedType) {
            val parameters = superclass.typeParameters
            generic.actualTypeArguments.forEachIndexed { index, argument ->
                bindings[parameters[index]] = bindings[argument] ?: argument
            }
        }
        current = superclass
    }
    return rawClassOf(base.typeParameters.firstOrNull()?.let { bindings[it] })
}

private fun rawClassOf(type: Type?): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> rawClassOf(type.rawType)
    is TypeVariable<*> -> rawClassOf(type.bounds.firstOrNull())
    else -> BaseViewModel::class.java
}
