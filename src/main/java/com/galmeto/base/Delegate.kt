/*
 * Property delegate that backs a Boolean property with the "burypoint" preference file under the
 * given key, and unset keys read as false. The owner and property name are ignored, so two
 * properties with the same key share one value.
 */
package com.galmeto.base

import com.quararen.ut.SpUtil
import kotlin.reflect.KProperty

class Delegate(val key: String) {

    operator fun getValue(any: Any, property: KProperty<*>): Boolean {
        return SpUtil.getCache("burypoint").getBoolean(key, false)
    }

    operator fun setValue(any: Any, property: KProperty<*>, value: Boolean) {
        SpUtil.getCache("burypoint").putBoolean(key, value)
    }
}
