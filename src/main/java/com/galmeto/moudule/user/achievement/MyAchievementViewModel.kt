/*
 * Keeps the achievement screen's state and sends its medal and entry-effect requests through
 * UserReposity, using the user id from UserInfoManager. Loaded data and worn medals reach the UI
 * through two lazily created LiveData. Entry-effect results go back through the caller's
 * LifeCircleCall after the item's isWear flag is flipped in place. Wearing a medal also refetches
 * the profile, stores it and posts a "refresh" event. A failed request prints its error and
 * changes no state.
 */
package com.galmeto.moudule.user.achievement

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class MyAchievementViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each LiveData is created on the first getter call, and every later call returns that same
     * instance.
     */
    private val achievementLazy = lazy { MutableLiveData<AchievementModel>() }
    private val onWearLazy = lazy { MutableLiveData<AchievementModel.MedalsItemsBean.ItemsBean>() }
    /**
     * Set only through the two setters below and never by a request; null until one of them is
     * called.
     */
    private var lastItem: AchievementModel.MedalsItemsBean.ItemsBean? = null

    fun getLastItem(): AchievementModel.MedalsItemsBean.ItemsBean? = lastItem

    fun setLastItem(item: AchievementModel.MedalsItemsBean.ItemsBean?) {
        lastItem = item
    }

    fun updateLastItem(lastBeen: AchievementModel.MedalsItemsBean.ItemsBean) {
        lastItem = lastBeen
    }

    @SuppressLint("CheckResult")
    fun loadAchievement() {
        getRepo(UserReposity::class.java)
            .getAchievement(UserInfoManager.getUserId().toString())
            .subscribe({
                // Assigning value directly needs this success callback to run on the main thread.
                getAchievementLiveData2().value = it
            }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun wearMedal(model: AchievementModel.MedalsItemsBean.ItemsBean) {
        //是否为取下勋章 分配给unWeared
        val wearId = if (model.isOnWeared) "unweare" else model.field
        // A worn medal sends the fixed "unweare" id to take it off; otherwise its field is sent to
        // put it on.
        getRepo(UserReposity::class.java)
            .getWearMedals(UserInfoManager.getUserId().toString(), wearId)
            .subscribe({
                // The profile is refetched so the new medal shows elsewhere, and the model is
                // posted unchanged, so observers still see the isOnWeared value from before the
                // request.
                fetchUserInfo()
                getOnWearLiveData2().value = model
            }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    private fun fetchUserInfo() {
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.getUserId())
            .subscribe(UserInfoHandler, { it.printStackTrace() })
    }

    /**
     * Stores the fresh profile before posting the event, so receivers of "refresh" read the
     * updated info.
     */
    private object UserInfoHandler:Consumer<UserInfo>{
        override fun accept(t: UserInfo) {
            UserInfoManager.updateUserInfo(t)
            EventBus.getDefault().post(MessageEvent("refresh"))
        }

    }

    @SuppressLint("CheckResult")
    fun switchFans(status: Int) {
        getRepo(UserReposity::class.java)
            .achievementSwitchFans(UserInfoManager.getUserId().toString(), status)
            .subscribe(SwitchFansSuccess, SwitchFansError)
    }
    /**
     * The success result is ignored, so switching changes nothing held by this view model.
     */
    private object SwitchFansSuccess :Consumer<Any?>{
        override fun accept(t: Any?) {

        }

    }
    private object SwitchFansError:Consumer<Throwable>{
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }

    }

    @SuppressLint("CheckResult")
    fun wearEffect2(model: AchievementModel.EntryEffectItem,lifeCallBack: LifeCircleCall<AchievementModel.EntryEffectItem>){
        // Example: a worn item sends 0 to take it off, and an unworn one with id "12" sends 12.
        // Integer.parseInt throws on a non-numeric id before any request is made.
        val effectId = if(model.isWear) 0 else  Integer.parseInt(model.id)
        getRepo(UserReposity::class.java)
            .wearEffect(UserInfoManager.getUserId().toString(),effectId)
            .subscribe({
                       // Flipped only after success, so the callback receives the same object
                       // already showing its new state.
                       model .isWear = !model .isWear
                lifeCallBack.onNext(model)
            },WearEffectError)
    }
    private object WearEffectError:Consumer<Throwable>{
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }

    }
    @SuppressLint("CheckResult")
    fun wearVipEffect2(model: AchievementModel.EntryEffectItem,lifeCallBack: LifeCircleCall<AchievementModel.EntryEffectItem>){
        // Same 0-or-id rule as wearEffect2, sent to the VIP effect request instead.
        val effectId = if(model.isWear) 0 else  Integer.parseInt(model.id)
        getRepo(UserReposity::class.java)
            .wearVipEffect(UserInfoManager.getUserId().toString(),effectId)
            .subscribe({
                model .isWear = !model .isWear
                lifeCallBack.onNext(model)
            },WearVipEffectError)
    }
    private object WearVipEffectError: Consumer<Throwable>{
        override fun accept(t: Throwable?) {
            t?.printStackTrace()
        }

    }
    fun getAchievementLiveData2() = achievementLazy.value

    fun getOnWearLiveData2() = onWearLazy.value

}
