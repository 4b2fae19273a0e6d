package com.galmeto.annotation

/**
 * Registers a local cache provider under providerKey, the key @AutoApiWithCache methods name.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Provider(val providerKey: String)
