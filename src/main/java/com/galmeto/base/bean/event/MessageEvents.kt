@file:JvmName("MessageEvents")

package com.galmeto.base.bean.event

/**
 * Lets Kotlin callers write MessageEvent<T>("name"), naming the payload type they have in mind;
 * T is not kept.
 */
fun <T> MessageEvent(message: String): MessageEvent = MessageEvent(message, null)
