/*
 * Loads the user's task center and completes single tasks through RoomReposity, publishing the
 * results as read-only LiveData. Building the ViewModel starts a load at once. Every subscription
 * goes into one CompositeDisposable, which onCleared clears so requests still in flight stop
 * delivering. On an error the message is shown as a toast, the stack trace is printed, and the
 * LiveData keeps its last value.
 */
package com.galmeto.live.room.viewModel

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class DailyTasksNewViewModel(application: Application) : BaseViewModel(application) {
    private val taskLiveData = MutableLiveData<DailyTask>()
    private val taskBeanLiveData = MutableLiveData<DailyTask.DailyTaskBean>()
    private val disposables = CompositeDisposable()
    /**
     * This is the same object cast down, so observers of getTask() see every value posted to
     * taskLiveData but cannot set one.
     */
    private val task = taskLiveData as LiveData<DailyTask>
    private val taskBean = taskBeanLiveData as LiveData<DailyTask.DailyTaskBean>

    init {
        // The first load passes false, which marks the result as a full refresh rather than a
        // header-only one.
        loadTasks(false)

    }

    fun getTask():LiveData<DailyTask>{
        return task
    }
    fun getTaskBean():LiveData<DailyTask.DailyTaskBean>{
        return taskBean
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    @SuppressLint("CheckResult")
    fun loadTasks(onlyRefreshHead: Boolean) {
        disposables.add(getRepo(RoomReposity::class.java)
            .getTaskCenter(UserInfoManager.getUserId())
            .subscribe(Consumer {
                // The flag is stamped onto the response itself so observers can tell why this
                // value arrived.
                it.onlyRefreshHead = onlyRefreshHead;

                // The value is assigned directly, and LiveData accepts that only on the main
                // thread.
                taskLiveData.value = it
            },
                Consumer {
                    it?.run {
                        message?.let { it1 -> it1.asToast(getApplication<Application>()) }
                    }
                    it.printStackTrace()
                }))
    }

    @SuppressLint("CheckResult")
    fun finishTask(item: DailyTask.DailyTaskBean){
        disposables.add(getRepo(RoomReposity::class.java)
            .finishTaskCenter(UserInfoManager.getUserId(),
                item.flag)
            .subscribe(Consumer {
                // Only totalGetAmount is copied from the response; the caller's own item is
                // changed and republished, so any list holding it sees the new amount.
                item.totalGetAmount = it.totalGetAmount
                taskBeanLiveData.value = item
            },
                Consumer {
                    it?.run {
                        message?.let { it1 -> it1.asToast(getApplication<Application>()) }
                    }
                    it.printStackTrace()
                }))
    }
}
