package com.galmeto.annotation

/**
 * Marks a service method whose answer is read through the common response envelope. With
 * filterCommonParseModel false the caller keeps the whole envelope instead of its data.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoApi(val filterCommonParseModel: Boolean = true)
