/*
 * Process-wide application Context. init stores it; otherwise the first read finds the running
 * Application by reflection and keeps it. getContext is the non-null form and throws
 * IllegalStateException when both ways fail.
 */
package com.quararen.ut

import android.app.Application
import android.content.Context

object AppCache {

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /**
     * Renamed to context() for Java, because the default getter name getContext() would clash with
     * the function below.
     */
    @get:JvmName("context")
    val context: Context?
        get() = appContext ?: currentApplication()?.also { appContext = it }

    @JvmStatic
    fun getContext(): Context =
        context ?: throw IllegalStateException("AppCache.init(context) has not been called")

    /**
     * Reflective call to ActivityThread.currentApplication; any failure gives null.
     */
    private fun currentApplication(): Application? = try {
        Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication")
            .invoke(null) as? Application
    } catch (e: Exception) {
        null
    }
}
