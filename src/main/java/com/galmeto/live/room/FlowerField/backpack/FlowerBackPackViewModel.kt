/*
 * Fetches the current user's backpack, uses a prop on a liver and buys a grab for a backpack item,
 * all through the gift repository, then hands each outcome to observers through lazily created
 * LiveData. Each method subscribes once to its repository call and either posts the result or
 * shows the error as a toast. Only a failed backpack load is reported through its own LiveData.
 * The two wrapper classes pair the item the user acted on with the server's response, so an
 * observer can tell which item a result belongs to.
 */
package com.galmeto.live.room.FlowerField.backpack

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.PackPropBean
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.RucksackBuyGrabResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity

import io.reactivex.functions.Consumer

class FlowerBackPackViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds the last loaded backpack, in which any grab without an id has already been cleared.
     */
    val backpackList: MutableLiveData<List<PackbackPropModel>> by lazy {
        MutableLiveData<List<PackbackPropModel>>()
    }

    /**
     * Carries no data: each posted Unit only tells observers that loading the backpack failed.
     */
    val backpackError: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    /**
     * Posted by useProp so that the used item stays attached to the server's prop response.
     */
    inner class UsePropGrabWrap(
        private val packbackPropModel: PackbackPropModel,
        private val propResp: PackPropBean
    ) {

        fun getPackbackPropModel(): PackbackPropModel {
            return packbackPropModel
        }

        fun getPropResp(): PackPropBean {
            return propResp
        }
    }

    val backPackPropLiveData: MutableLiveData<UsePropGrabWrap> by lazy {
        MutableLiveData<UsePropGrabWrap>()
    }

    inner class RucksackBuyGrabWrap(
        private val packbackPropModel: PackbackPropModel,
        private val rucksackBuyGrabResult: RucksackBuyGrabResult
    ) {

        fun getPackbackPropModel(): PackbackPropModel {
            return packbackPropModel
        }

        fun getRucksackBuyGrabResult(): RucksackBuyGrabResult {
            return rucksackBuyGrabResult
        }
    }

    val rucksackBuyGrabWrapLiveData: MutableLiveData<RucksackBuyGrabWrap> by lazy {
        MutableLiveData<RucksackBuyGrabWrap>()
    }

    @SuppressLint("CheckResult")
    fun loadRucksack() {
        getRepo(GiftReposity::class.java).rucksack(UserInfoManager.userId).subscribe(
            { packbackPropModels ->
                packbackPropModels?.forEach { model ->
                    model.rucksackGrab?.let {
                        // Dropping a grab that has no id lets callers check rucksackGrab for null
                        // alone, which rucksackBuyGrab relies on when it reads grab_id.
                        if (it.grab_id == null) model.rucksackGrab = null
                    }
                }
                backpackList.value = packbackPropModels
            }, {
                it.printStackTrace()
                backpackError.value = Unit
            }
        )
    }

    @SuppressLint("CheckResult")
    fun useProp(liverId: String, prid: String, model: PackbackPropModel) {
        // prid.toInt() throws NumberFormatException before any request is sent if prid is not a
        // plain integer, for example "12a".
        getRepo(GiftReposity::class.java).useprop(
            UserInfoManager.userId, liverId, prid.toInt(), 1
        ).subscribe(Consumer<CommonParseModel<PackPropBean>> { packbackPropModels ->
            backPackPropLiveData.value = UsePropGrabWrap(model, packbackPropModels.data)
            // The server message is shown as a toast only when it is non-empty, and only after the
            // wrapper has been posted.
            if (!TextUtils.isEmpty(packbackPropModels.message))
                ToastUtil.showText(AppCache.getContext(), packbackPropModels.message)
        }, Consumer<Throwable> { ToastUtil.showText(AppCache.getContext(), it.message) })
    }

    @SuppressLint("CheckResult")
    fun rucksackBuyGrab(
        receiveUid: String, room_id: String, packbackPropModel: PackbackPropModel,
        i: Int, send_auids: String
    ) {
        // Precondition: packbackPropModel.rucksackGrab and its grab_id must be set, and grab_id
        // must be numeric. The quantity sent is the item's selectNum.
        getRepo(GiftReposity::class.java).rucksackBuyGrab(
            UserInfoManager.userId, receiveUid, packbackPropModel.rucksackGrab.grab_id.toInt(),
            packbackPropModel.selectNum, room_id, i, send_auids, packbackPropModel.rucksackGrab.camp
        ).subscribe(Consumer<RucksackBuyGrabResult> { packbackPropModels ->
            rucksackBuyGrabWrapLiveData.value = RucksackBuyGrabWrap(packbackPropModel, packbackPropModels)
        }, Consumer<Throwable> { ToastUtil.showText(AppCache.getContext(), it.message) })
    }

}
