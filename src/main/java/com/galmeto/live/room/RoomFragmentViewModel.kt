package com.galmeto.live.room

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ChristmasBean
import com.galmeto.base.bean.HaveNewMailBean
import com.galmeto.base.bean.HttpTsBean
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.LunboBean
import com.galmeto.base.bean.MamberModel
import com.galmeto.base.bean.NoReadMailBean
import com.galmeto.base.bean.RoomInfoBean
import com.galmeto.base.bean.RoomState
import com.galmeto.base.bean.ShowMagicBoxBean
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity

/**
 * Data of the viewer room screen and its dialogs: the online member list and the newcomer's free
 * guidance gifts.
 */
class RoomFragmentViewModel @JvmOverloads constructor(application: Application, bundle: Bundle? = null) :
    BaseViewModel(application, bundle) {

    /** One page of online members; null when the request failed. */
    val memberListData = MutableLiveData<CommonListResult<MamberModel>?>()

    /** Answer of each free guidance gift sent to the host. */
    val sendGiftLiveData = MutableLiveData<SendGiftBean>()

    /**
     * Loads page cpi (1-based, as text) of the members online in liverId's room.
     */
    @SuppressLint("CheckResult")
    fun getMemberList(liverId: String, cpi: String) {
        getRepo(RoomReposity::class.java)
            .getRoomMember(liverId, cpi, liverId, "1")
            .subscribe({ memberListData.value = it }, { memberListData.value = null })
    }

    /**
     * Sends num of the newcomer's free gifts to the host hostId. The answer carries how many free
     * gifts remain; a failure is only shown as a toast.
     */
    @SuppressLint("CheckResult")
    fun sendGift(hostId: String, num: Int) {
        getRepo(RoomReposity::class.java)
            .sendFreeGift(UserInfoManager.getUserId(), hostId, num)
            .subscribe({ result ->
                val data = result.data ?: return@subscribe
                sendGiftLiveData.value = SendGiftBean(
                    BaseLiveRoomActivity.roomId, data, null, num.toString(), num,
                    BaseLiveRoomActivity.anchorNickName, hostId, true
                )
            }, { showToastLiveData.value = it.message })
    }

    /** The other rooms of the host's family (with the family's name and level). */
    @JvmField
    val familyListData = MutableLiveData<CommonListResult<LiveModel>>()

    /** How many task awards wait to be claimed; positive shows the task red dot. */
    @JvmField
    val taskRedPointData = MutableLiveData<Int>()

    @JvmField
    val noReadMailData = MutableLiveData<NoReadMailBean>()

    /** Posted when a new mail arrives while in the room. */
    @JvmField
    val newMailData = MutableLiveData<HaveNewMailBean>()

    /** The room's banner entries. */
    @JvmField
    val lunboData = MutableLiveData<LunboBean>()

    /** The 茅台 activity's state (server time stamps, pot and periods). */
    @JvmField
    val httpTsData = MutableLiveData<HttpTsBean>()

    @JvmField
    val roomInfoData = MutableLiveData<RoomInfoBean>()

    /** The room's activity entry; null when the room has none. */
    @JvmField
    val christmasData = MutableLiveData<ChristmasBean?>()

    @JvmField
    val magicBoxData = MutableLiveData<ShowMagicBoxBean>()

    @JvmField
    val roomStateData = MutableLiveData<RoomState>()

    /** Requests made once a room is shown: the 茅台 state, unread mail and the task red dot. */
    fun initRequests() {
        requestTsData()
        requestNoReadMail()
        requestTaskRedPoint()
    }

    /** Reloads what tasks and web pages may have changed: the task red dot and the banners. */
    fun refreshData() {
        requestTaskRedPoint()
        requestBanners()
    }

    @SuppressLint("CheckResult")
    fun requestBanners() {
        getRepo(RoomReposity::class.java)
            .lunboConfig(UserInfoManager.getUserId().toString())
            .subscribe({ lunboData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun requestTsData() {
        getRepo(UserReposity::class.java)
            .getTSData()
            .subscribe({ httpTsData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun requestNoReadMail() {
        getRepo(RoomReposity::class.java)
            .haveNotReadMail(UserInfoManager.getUserId())
            .subscribe({ noReadMailData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun requestTaskRedPoint() {
        getRepo(RoomReposity::class.java)
            .getTaskCenter(UserInfoManager.getUserId())
            .subscribe({ taskRedPointData.value = it.hasUnGetAward }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun requestRoomInfo(roomId: String) {
        getRepo(RoomReposity::class.java)
            .getRoomInfo(UserInfoManager.getUserId().toString(), roomId)
            .subscribe({ roomInfoData.value = it }, { it.printStackTrace() })
    }

    /** Requests made after entering room roomId as user uid: the family rooms and the activity entry. */
    @SuppressLint("CheckResult")
    fun requestEnterInfo(uid: String, roomId: String) {
        getRepo(RoomReposity::class.java)
            .getFamilyliver(roomId)
            .subscribe({ familyListData.value = it }, { it.printStackTrace() })
        refreshActivityEntry(roomId)
    }

    /** Reloads the room's activity entry; a room id that is not a number has none. */
    @SuppressLint("CheckResult")
    fun refreshActivityEntry(roomId: String) {
        val auid = roomId.toIntOrNull() ?: return
        getRepo(RoomReposity::class.java)
            .getRoomChristmas(auid)
            .subscribe({ christmasData.value = it }, { christmasData.value = null })
    }

    /** Reports the watch-time task flag (e.g. "4" for 10 minutes) and reloads the task red dot. */
    @SuppressLint("CheckResult")
    fun reportWatchTask(flag: String) {
        getRepo(RoomReposity::class.java)
            .taskReport(UserInfoManager.getUserId(), flag)
            .subscribe({ requestTaskRedPoint() }, { it.printStackTrace() })
    }

    /** Claims the watch-live task of room roomId; the answer updates the task red dot. */
    @SuppressLint("CheckResult")
    fun requestWatchReward(roomId: String) {
        getRepo(RoomReposity::class.java)
            .watchLiveTask(UserInfoManager.getUserId(), roomId)
            .subscribe({ taskRedPointData.value = it.hasUnGetAward }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun refreshRoomState(roomId: String) {
        getRepo(RoomReposity::class.java)
            .refreshState(roomId)
            .subscribe({ result -> result.data?.let { roomStateData.value = it } }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun requestMagicBox() {
        getRepo(RoomReposity::class.java)
            .needShowMagicBox(UserInfoManager.getUserId())
            .subscribe({ magicBoxData.value = it }, { it.printStackTrace() })
    }
}
