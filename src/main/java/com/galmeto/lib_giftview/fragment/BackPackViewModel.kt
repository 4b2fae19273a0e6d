/*
 * Loads the current user's backpack items from the gift repository and sends use-prop and buy-grab
 * requests. Each outcome is published through LiveData fields that the UI observes. Every request
 * is keyed by UserInfoManager.userId, and its success or failure goes to that method's own
 * LiveData. Server messages and most errors are also shown as toasts. For calls tied to one item,
 * the result is wrapped in an inner class together with the originating PackbackPropModel, so
 * observers know which item it concerns.
 */
package com.galmeto.lib_giftview.fragment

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

class BackPackViewModel(application: Application) : BaseViewModel(application) {
    val backpackList: MutableLiveData<List<PackbackPropModel>> by lazy { MutableLiveData<List<PackbackPropModel>>() }
    val backpackError: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val useBackpack: MutableLiveData<PackbackPropModel> by lazy { MutableLiveData<PackbackPropModel>() }
    val backPackPropLiveData: MutableLiveData<UsePropGrabWrap> by lazy { MutableLiveData<UsePropGrabWrap>() }
    val useMagicPropLiveData: MutableLiveData<PackPropBean> by lazy{MutableLiveData<PackPropBean>()}
    val magicKeyNotEnough : MutableLiveData<Throwable> by lazy{MutableLiveData<Throwable>()}

    @SuppressLint("CheckResult")
    fun loadBackpack() {
        getRepo(GiftReposity::class.java).rucksack(UserInfoManager.userId)
            .subscribe({
                // drop grab info that carries no grab id
                it?.let {data-> data.forEach {item->
                    if (item.rucksackGrab!=null){
                        // An item whose grab has no grab_id has its rucksackGrab cleared, so
                        // observers see an item with no grab rather than one with a partial grab.
                        if (item.rucksackGrab.grab_id==null){
                            item.rucksackGrab=null
                        }
                    }
                }  }


                // The list is posted even when it is null; the cleanup above is simply skipped in
                // that case.
                backpackList.value = it
            }, {
                it.printStackTrace()
                // Only signals that loading failed; observers get no error detail, only the stack
                // trace in the log.
                backpackError.value = Unit
            })
    }

    @SuppressLint("CheckResult")
    fun useProp(liverId: String, prid: String, model: PackbackPropModel) {
        // prid is converted with toInt before the request is built, so a non-numeric prid throws
        // here. The count sent is always 1.
        getRepo(GiftReposity::class.java).useprop(UserInfoManager.userId, liverId, prid.toInt(), 1)
            .subscribe({ response ->
                val bean = response.data
                // The used item is paired with the response so observers can update that specific
                // item.
                backPackPropLiveData.value = UsePropGrabWrap(model, bean)
                if (!TextUtils.isEmpty(response.message)) {
                    ToastUtil.showText(AppCache.getContext(), response.message)
                }
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }


    @SuppressLint("CheckResult")
    fun useProp(liverId: String, prid: String,count:Int=1) {
        // Unlike the overload above, the count is configurable (default 1). The result goes to
        // useMagicPropLiveData.
        getRepo(GiftReposity::class.java).useprop(UserInfoManager.userId, liverId, prid.toInt(), count)
            .subscribe({ response ->
                val bean = response.data
                useMagicPropLiveData.value = bean
                if (!TextUtils.isEmpty(response.message)) {
                    ToastUtil.showText(AppCache.getContext(), response.message)
                }
            }, {
                // Any error is posted here, whatever its cause, and its message is then toasted.
                magicKeyNotEnough.value=it
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    /**
     * Lets backPackPropLiveData observers see both the item that was used and the server's
     * response.
     */
    inner class UsePropGrabWrap(val packbackPropModel: PackbackPropModel, val propResp: PackPropBean)

    val rucksackBuyGrabWrapLiveData: MutableLiveData<RucksackBuyGrabWrap> by lazy { MutableLiveData<RucksackBuyGrabWrap>() }

    inner class RucksackBuyGrabWrap(val packbackPropModel: PackbackPropModel, val rucksackBuyGrabResult: RucksackBuyGrabResult)

    @SuppressLint("CheckResult")
    fun rucksackBuyGrab(receiveUid: String, room_id: String, packbackPropModel: PackbackPropModel,type:Int,send_auids:String) {
        /**
         * Sends the item's grab id as an Int, the quantity taken from selectNum and the grab's
         * camp, together with the room, type and recipients.
         */
        getRepo(GiftReposity::class.java).rucksackBuyGrab(UserInfoManager.userId, receiveUid, packbackPropModel.rucksackGrab.grab_id.toInt(), packbackPropModel.selectNum, room_id, type, send_auids,packbackPropModel.rucksackGrab.camp)
            .subscribe({ result ->
                rucksackBuyGrabWrapLiveData.value = RucksackBuyGrabWrap(packbackPropModel, result)
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }
}
