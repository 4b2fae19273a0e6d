/*
 * Fetches the current user's topic list and address from the user repository, and publishes each
 * result through its own LiveData. Each load call makes a new subscription, and all of them go
 * into one shared CompositeDisposable.
 */
package com.talbevia.live.publish

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.AddressBean
import com.galmeto.base.bean.TopicBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class PublishViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Lazy, so observers and the loader share one instance, which is created on first access.
     */
    val topicLiveData by lazy { MutableLiveData<List<TopicBean>>() }
    val addressLiveData by lazy { MutableLiveData<AddressBean>() }

    private val disposables = CompositeDisposable()

    /**
     * The container is cleared before super so that no pending load writes to LiveData after the
     * ViewModel ends.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * 加载话题
     */
    @SuppressLint("CheckResult")
    fun loadTopics() {
        // The !! means this must only run once user info exists; otherwise it throws
        // NullPointerException.
        var observable = getRepo(UserReposity::class.java).topicList(
            UserInfoManager.getUserInfo()!!.uid
        )

        // The subscription is disposed when the ViewModel is cleared. On error only the message
        // is logged, and topicLiveData keeps its previous value.
        disposables.add(observable.subscribe(
            Consumer {
                topicLiveData.value = it
            },
            Consumer {
                LogUtil.d(it.message)
            }
        ))
    }

    @SuppressLint("CheckResult")
    fun loadAddress() {
        var observable = getRepo(UserReposity::class.java).getAddress(
            UserInfoManager.getUserInfo()!!.uid
        )

        // Handled like loadTopics: failures are only logged, and addressLiveData keeps its last
        // value.
        disposables.add(observable.subscribe(
            Consumer {
                addressLiveData.value = it
            },
            Consumer {
                LogUtil.d(it.message)
            }
        ))
    }
}
