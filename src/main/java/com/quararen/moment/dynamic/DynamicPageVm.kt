/*
 * Holds the state of a paged dynamic screen. Assigning page publishes the index to
 * changeIndicationColor, flags pageLiveData only for page 5, and pauses whichever list player is
 * playing. onVisibilityChanged pauses or resumes that same player as the screen hides or shows,
 * and raises or clears the flag. Both LiveData objects are set directly, so callers must be on the
 * main thread.
 */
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

    var page: Int = 0
        set(value) {
            field = value
            pageLiveData.value = (value == 5)
            changeIndicationColor.value = (value)
            ListEngineManager.getCurrentPlayer()?.let { player ->
                if (player.isPlaying()) {
                    ListEngineManager.getCurrentPlayer()?.pause()
                }
            }
        }

    fun onVisibilityChanged(isVisibility: Boolean) {
        if (isVisibility) {
            ListEngineManager.getCurrentPlayer()?.let { player ->
                if (player.isPaused()) {
                    ListEngineManager.getCurrentPlayer()?.resume()
                }
            }

            if (page == 2) {
                pageLiveData.value = (true)
            }
        } else {
            ListEngineManager.getCurrentPlayer()?.let { player ->
                if (player.isPlaying()) {
                    ListEngineManager.getCurrentPlayer()?.pause()
                }
            }

            // The flag is written only when it is true, so observers are not notified with false
            // again when it is already false or unset.
            if (pageLiveData.value == true) {
                pageLiveData.value = (false)
            }
        }
    }
}
