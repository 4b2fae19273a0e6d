/*
 * Backs a user home screen by loading a profile and a family anchor list, toggling follow state
 * and running a room-entry flow. Each result goes to its own lazily created LiveData for the view
 * to observe. Entry starts in enterRoom: managers go straight to requestEnterRoom, and other users
 * pass through checkBlacklist first. That check ends in a blacklist signal, a secret-room signal
 * or requestEnterRoom. Subscriptions are neither stored nor disposed, and setting value directly
 * requires results on the main thread.
 */
package com.galmeto.moudule.user.userhome

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FamilyBean
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity

class UserHomeViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each lazy wrapper creates its LiveData only when the matching getter is first called.
     */
    private val homePageLazy = lazy { MutableLiveData<UserHomePageModel>() }
    private val familyLiverLazy = lazy { MutableLiveData<List<FamilyBean>>() }
    private val followLazy = lazy { MutableLiveData<Boolean>() }
    private val showYaMedalsLazy = lazy { MutableLiveData<Unit>() }
    private val entenModelLazy = lazy { MutableLiveData<EnterRoomWrap>() }
    private val blackDialogLazy = lazy { MutableLiveData<Unit>() }
    private val showSecretDialogLazy = lazy { MutableLiveData<LiveModel>() }


    @SuppressLint("CheckResult")
    fun loadUserHomePage(uid: Int) {
        //必须传入uid
        if (uid == 0) {
            // A zero uid sends no request, so the home page LiveData keeps whatever value it had.
            return
        }

        getRepo(UserReposity::class.java)
            .userHomePage(uid, UserInfoManager.getUserId())
            .subscribe({
                getHomePageLiveData().value = it
            },{
                it.printStackTrace()
                // A failure is logged and its message toasted; a null message shows no toast.
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun familyAnchorList(uid: Int) {
        getRepo(UserReposity::class.java)
            .familyAnchorList(uid)
            .subscribe({
                getFamilyLiverLiveData().value = it
            },{
                // Failures are only logged, and the family list LiveData stays unchanged.
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun follow(isFollow: Boolean, uid: Int) {

        // The action string is "follow" or "cancel", chosen from isFollow, and the last argument
        // is always empty.
        getRepo(UserReposity::class.java)
                .followUser(UserInfoManager.getUserId(), if (isFollow) "follow" else "cancel", uid.toString(), "")
                .subscribe({
                    // The medal signal fires whenever the flag is true, whether or not the follow
                    // itself succeeded; a null flag counts as false.
                    if (it.isYaMedals == true) {
                        getShowYaMedalsLiveData().value = Unit
                    }
                    if (it.isData) {
                        // This publishes the requested state, not a state read back from the
                        // server.
                        getFollowLiveData().value = isFollow
                    }
                }, {
                    it.printStackTrace()
                    it.message?.asToast(getApplication())
                })

    }

    fun enterRoom(liveModel: LiveModel)
    {
        var userInfo = UserInfoManager.getUserInfo()
        userInfo?.let {
            // Without a host, or without stored user info, nothing is requested and no LiveData
            // changes.
            if (liveModel.host == null) return@let
            if(it.isManager){
                // Managers skip both the blacklist query and the secret-room branch, and "1" is
                // passed as the secret argument.
                requestEnterRoom(liveModel, "1")
            }else{
                checkBlacklist(liveModel)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun requestEnterRoom(liveModel: LiveModel,  secret: String){
        // The host!! here depends on callers having checked host; both callers shown do.
        getRepo(LiveReposity::class.java)
            .getEntenModel(liveModel.host!!.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe({
                // The room model travels with the response so the observer knows which room was
                // entered.
                getEntenModelLiveData().value = EnterRoomWrap(liveModel, it)
            },{
                it.message?.asToast(getApplication())
            })
    }

    /**
     * 检查用户是否在黑名单中
     */
    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel){
        if( liveModel.host == null){
            return
        }
        // The host's uid fills both id arguments, with the current user id appended.
        getRepo(LiveReposity::class.java).getGroupManage(0,  liveModel.host!!.uid, liveModel.host!!.uid, "blacklist", "search", UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe({
                // A count of zero means no blacklist match. A secret room then only signals its
                // dialog, and a public room is entered with an empty secret.
                if (it.countNum == 0) {
                    if (liveModel.isSecret) {
                        getShowSecretDialogLiveModel().value = liveModel
                    } else {
                        requestEnterRoom(liveModel, "")
                    }

                } else {
                    getBlackDialogLiveData().value = Unit
                }
            },{
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }


    fun getHomePageLiveData(): MutableLiveData<UserHomePageModel> {
        return homePageLazy.value
    }

    fun getFamilyLiverLiveData(): MutableLiveData<List<FamilyBean>> {
        return familyLiverLazy.value
    }

    fun getFollowLiveData(): MutableLiveData<Boolean> {
        return followLazy.value
    }

    fun getShowYaMedalsLiveData(): MutableLiveData<Unit> {
        return showYaMedalsLazy.value
    }
    
    fun getEntenModelLiveData(): MutableLiveData<EnterRoomWrap> {
        return entenModelLazy.value
    }
    
    fun getBlackDialogLiveData(): MutableLiveData<Unit> {
        return blackDialogLazy.value
    }
    fun getShowSecretDialogLiveModel(): MutableLiveData<LiveModel> {
        return showSecretDialogLazy.value
    }
    
    /**
     * Pairs the tapped room with the entry response, which may be null.
     */
    class EnterRoomWrap(private val liveModel: LiveModel, private val entenModel: EntenModel?) {
        
        
        fun getLiveModel() = liveModel
        
        fun getEntenModel() = entenModel
        
    }
}
