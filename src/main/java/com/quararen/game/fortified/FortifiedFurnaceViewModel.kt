/*
 * Loads the enhancement-furnace item list for the current user, submits enhancement requests for
 * one item, and fetches a points record keyed by "intensifyPot", all through GameReposity with
 * UserInfoManager.userId. Each result is published on its own LiveData field for the view to
 * observe. Errors show their message as a toast.
 */
package com.quararen.game.fortified

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.bean.MopointsBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.game.GameReposity

import io.reactivex.functions.Consumer

import java.math.BigDecimal

class FortifiedFurnaceViewModel constructor(application: Application, bundle: Bundle?)
    : BaseViewModel(application, bundle) {

    val getIntensifyPotLiveData by lazy { MutableLiveData<List<FortifiedProp>>() }

    val setIntensifyPotLiveData by lazy { MutableLiveData<IntensifyPotWraw>() }

    val fortifieUseLiveData by lazy { MutableLiveData<CommonParseModel<MopointsBean>>() }

    init {
        // Runs during construction, so the request starts before any observer attaches; LiveData
        // still delivers the latest value to observers that attach later.
        loadIntensifyPot()
    }

    /**
     * 获取强化炉道具列表
     */
    @SuppressLint("CheckResult")
    fun loadIntensifyPot() {
        getRepo(GameReposity::class.java)
            .getIntensifyPot(UserInfoManager.userId)
            .subscribe(Consumer {
                // Assigning value rather than posting it requires this callback to run on the main
                // thread.
                getIntensifyPotLiveData.value = it
            }, Consumer {
                it.message?.asToast(application)
            })
    }

    @SuppressLint("CheckResult")
    fun intensifyProp(fortifiedProp: FortifiedProp, type: Int, count: Int) {
        getRepo(GameReposity::class.java)
                .setIntensifyPot(UserInfoManager.userId, type, fortifiedProp.id.toInt(), count)
                .doFinally { }
                .subscribe(Consumer {
                    // Updates the cached coin balance before observers are notified, so they read
                    // the new amount; skipped when no user info is cached.
                    UserInfoManager.userInfo?.coin = BigDecimal(it.remain).toString()
                    // Pairs the result with the submitted item so the observer knows which item it
                    // belongs to.
                    setIntensifyPotLiveData.value = IntensifyPotWraw(fortifiedProp, it)
                }, Consumer {
                    // Null marks a failed request, so observers of this field must handle it.
                    setIntensifyPotLiveData.value = null
                    it.message?.asToast(application)
                })
    }

    @SuppressLint("CheckResult")
    fun loadMopoints() {
        getRepo(GameReposity::class.java)
                .getMopoints(UserInfoManager.userId, "intensifyPot")
                .subscribe(Consumer {
                    fortifieUseLiveData.value = it
                }, Consumer {
                    fortifieUseLiveData.value = null
                    it.message?.asToast(application)
                })
    }

    inner class IntensifyPotWraw constructor(
            private val fortifiedProp: FortifiedProp
            , private val fortifiedResult: FortifiedResult){

        fun getFortifiedProp(): FortifiedProp =fortifiedProp

        fun getFortifiedResult() :FortifiedResult =fortifiedResult
    }
}
