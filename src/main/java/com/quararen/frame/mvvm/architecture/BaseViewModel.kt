package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * A view model with the screen's arguments, the repositories, and the toast and loading states the
 * screen shows.
 */
open class BaseViewModel @JvmOverloads constructor(application: Application, bundle: Bundle? = null) :
    AndroidViewModel(application) {

    val application: Application
        @JvmName("application") get() = getApplication()

    val showToastLiveData by lazy { MutableLiveData<String?>() }

    val showLoadingLiveData by lazy { MutableLiveData<Boolean>() }

    fun <T> getRepo(cls: Class<T>): T = ReposityManager.getInstance().getRepo(cls)

    fun <T> getRepository(cls: Class<T>): T = getRepo(cls)
}
