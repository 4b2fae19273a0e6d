package com.galmeto.annotation

/**
 * Marks a service method whose answer is kept by the @Provider class registered under providerKey.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AutoApiWithCache(val providerKey: String)
