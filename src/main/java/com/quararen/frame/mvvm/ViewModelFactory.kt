/*
 * Reflective factory that passes the screen's Bundle to view models that take it.
 */
package com.quararen.frame.mvvm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds view models whose constructor takes (Application, Bundle?), or (Application).
 */
class ViewModelFactory(private val application: Application, private val data: Bundle?) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return try {
            // Only public constructors are found; a class without (Application, Bundle) falls back
            // to (Application), and a class with neither throws NoSuchMethodException.
            modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, data)
        } catch (e: NoSuchMethodException) {
            modelClass.getConstructor(Application::class.java).newInstance(application)
        }
    }
}
