/*
 * One-method result callback; the value passed may be null.
 */
package com.quararen.ut.callback

abstract class Callback<T> {

    abstract fun onResult(value: T?)
}
