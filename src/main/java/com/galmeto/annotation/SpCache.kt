package com.galmeto.annotation

/**
 * Marks a service method whose last answer is also kept in shared preferences.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpCache
