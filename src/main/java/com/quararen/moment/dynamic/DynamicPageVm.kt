package com.quararen.moment.dynamic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.fenrinor.player.video.list.ListEngineManager
import com.quararen.frame.mvvm.architecture.BaseViewModel

class DynamicPageVm(application: Application) : BaseViewModel(application, null) {


    val pageLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    val changeIndicationColor by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Every assignment pushes both LiveData values, even when the index is unchanged; pageLiveData
     * is true only for page 5.
     */
    var page: Int = 0
        set(value) {
            field = value
            pageLiveData.value = (value == 5)
            changeIndicationColor.value = (value)
            ListEngineManager.c()?.let { player ->
                if (player.I()) {
                    ListEngineManager.c()?.C()
                }
            }
        }

    fun onVisibilityChanged(isVisibility: Boolean) {
        if (isVisibility) {
            ListEngineManager.c()?.let { player ->
                if (player.t()) {
                    ListEngineManager.c()?.E()
                }
            }

            if (page == 2) {
                pageLiveData.value = (true)
            }
        } else {
            ListEngineManager.c()?.let { player ->
                if (player.I()) {
                    ListEngineManager.c()?.C()
                }
            }

            // Guarded so observers receive false only when the value was true, not on every hide.
            if (pageLiveData.value == true) {
                pageLiveData.value = (false)
            }
        }
    }
}
