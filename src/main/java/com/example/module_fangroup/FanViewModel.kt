/*
 * Holds the state behind the fan-group screens. Each loader takes string or int ids, calls a
 * fan-group or guild repository stream, and on success writes the result into a lazily created
 * MutableLiveData that screens observe; on failure it shows the error message as a toast. Two
 * loaders also post to a separate error observable, and getFansTitleInfo drives a loading
 * indicator around its request. The observables are exposed through getters and again under second
 * names, and the second-name loaders forward to the first ones, so both sets share the same state.
 */
package com.example.module_fangroup

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.hipi.vm.BaseViewModel
import com.galmeto.base.bean.AllListBean
import com.galmeto.base.bean.ChatRoomBean
import com.galmeto.base.bean.FanMemberBean
import com.galmeto.base.bean.FanModelBean
import com.galmeto.base.bean.FinishTask
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.bean.PrivilegeBean
import com.galmeto.base.bean.RealLoveBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.fanggroup.FanGroupReposity
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.helper.UserInfoManager

import io.reactivex.functions.Consumer

/**
 * The Application and the optional Bundle go straight to BaseViewModel; nothing in this class
 * reads either of them itself.
 */
class FanViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    /**
     * Each holder is created on the first read of its public getter below, so an observable exists
     * only once a screen or a result touches it; every later read returns the same instance.
     */
    private val fanInformationLazy = lazy { MutableLiveData<RealLoveBean>() }
    private val memberDataLazy = lazy { MutableLiveData<AllListBean>() }
    private val allFansGroupLazy = lazy { MutableLiveData<ArrayList<AllListBean>>() }
    private val allFansGroupErrorLazy = lazy { MutableLiveData<Any>() }
    private val homeFansListLazy = lazy { MutableLiveData<List<FanModelBean>>() }
    private val homeFansListErrorLazy = lazy { MutableLiveData<Any>() }
    private val goOutGroupLazy = lazy { MutableLiveData<Any>() }
    private val fanListInChatLazy = lazy { MutableLiveData<List<ChatRoomBean>>() }
    private val fanGroupTaskLazy = lazy { MutableLiveData<List<GroupGoalBean>>() }
    private val finishTaskLazy = lazy { MutableLiveData<FinishTask>() }
    private val fansGroupPrivilegePageLazy = lazy { MutableLiveData<List<PrivilegeBean>>() }
    private val fansMemberLazy = lazy { MutableLiveData<FanMemberBean>() }

    /**
     *@param page Int 页码
     */
    fun loadAllFansTotal(page: Int, pageSize: Int) {
        // One response fills two observables: the full list and the caller's own entry. A failure
        // posts Unit to the error observable before the toast, so an observer can end a refresh
        // even when the message is null and no toast appears.
        repo(FanGroupReposity::class.java)
            .getAllFansTotalList(page, pageSize)
            .subscribe(
                {
                    // Values are assigned directly, which LiveData allows only on the main thread.
                    // Here allList is published before selfList, so observers of the full list are
                    // notified first.
                    allFansGroupList.value = it.allList
                    memberDataLiveData.value = it.selfList
                },
                {
                    allFansGroupListError.value = Unit
                    it.message?.asToast()
                })
    }

    /**
     *获取首页粉丝团信息
     */
    fun loadHomeFansGroup(uid: String) {
        // uid.toInt() runs before the request, so a non-numeric uid throws NumberFormatException
        // here, and neither a value nor an error is posted.
        repo(FanGroupReposity::class.java)
            .getHomeFansGroupPage(uid.toInt())
            .subscribe(
                {
                    homeFansListLiveData.value = it
                },
                {
                    it.message?.asToast()
                    // This error observable receives false, while allFansGroupListError receives
                    // Unit. Both are typed Any, so observers should react to the arrival of a
                    // value, not to its payload.
                    homeFansListErrorLiveData.value = false
                })
    }


    /**
     *退出粉丝团
     */
    fun goOutFanGroup(uid: String, auid: String) {
        repo(FanGroupReposity::class.java)
            .goOutFanGroup(uid.toInt(), auid.toInt())
            .subscribe(Consumer {
                // Only the arrival of a value matters to observers. The string "1" is posted
                // whatever the repository returned.
                goOutGroup.value = "1"
            }, {
                it.message?.asToast()
            })
    }

    /**
     *page 页码
     *pageSize 一页查多少条
     */
    fun getFansGroupManagement(uid: String, auid: String, page: Int, pageSize: Int) {
        repo(FanGroupReposity::class.java)
            .getFansGroupManagement(uid.toInt(), auid.toInt(), page, pageSize)
            .subscribe(
                {
                    // Only the list field of the page response is published; the other fields of
                    // the response are dropped here.
                    fanListInChatLiveData.value = it.list
                },
                {
                    it.message?.asToast()
                })
    }


    /**
     *返回粉丝团任务清单
     *uid  用户id
     *auid 主播id
     */
    fun getFansGroupTask(uid: String, auid: String) {
        repo(FanGroupReposity::class.java)
            .getFansGroupTask(uid.toInt(), auid.toInt())
            .subscribe(
                {
                    fanGroupTaskLiveData.value = it
                },
                {
                    it.message?.asToast()
                })


    }

    /**
     *粉丝团-粉丝信息
     */
    fun getFansTitleInfo(uid: Int, auid: Int, showLoading: Boolean) {
        // If getLoadingSwitch() yields null, nothing is loaded, even when showLoading is false.
        val block = getLoadingSwitch() ?: return
        // The indicator is turned on only when showLoading is set. Both completion paths below
        // turn it off under the same condition, so on and off calls stay paired.
        if (showLoading) block(true)
        repo(FanGroupReposity::class.java)
            .getFansTitleInfo(uid, auid)
            .subscribe(
                {
                    if (showLoading) block(false)
                    // The indicator is hidden before the value is posted, so an observer reacting
                    // to the data already sees loading finished.
                    fanInformationLiveData.value = it
                },
                {
                    if (showLoading) block(false)
                    it.message?.asToast()
                })
    }

    /**
     *完成粉丝团任务
     *uid  用户id
     *auid 主播id
     * taskId 任务id
     */
    fun finishFansGroupTask(uid: Int, auid: Int, taskId: Int) {
        repo(FanGroupReposity::class.java)
            .finishFansGroupTask(uid, auid, taskId)
            .subscribe(
                {
                    // The FinishTask result is posted as it arrives; fanGroupTaskLiveData is not
                    // reloaded here after a task completes.
                    finishTaskLiveData.value = it
                },
                {
                    it.message?.asToast()
                })
    }

    /** Mutes a fan of the user's fan-group chat (noword 2), or lifts the mute (noword 1). */
    fun switchNoWord(item: ChatRoomBean, done: (ChatRoomBean) -> Unit) {
        // The current noword picks the call. A value of 1 calls unforbiddenTalk, and done receives
        // a copy with noword 2; any other value calls forbiddenTalk, and done receives a copy with
        // noword 1. The signed-in user's id from UserInfoManager is sent first and the fan's uid
        // second. done runs only on success, and item itself is never modified.
        val guild = repo(GuildReposity::class.java)
        val uid = UserInfoManager.getUserId()
        (if (item.noword == 1) guild.unforbiddenTalk(uid, item.uid) else guild.forbiddenTalk(uid, item.uid))
            .subscribe({ done(item.copy(noword = if (item.noword == 1) 2 else 1)) }, { it.message?.asToast() })
    }

    /**
     *粉丝团-任务特权
     */
    fun getFansGroupPrivilegePage(page: Int, pageSize: Int) {
        repo(FanGroupReposity::class.java)
            .getFansGroupPrivilegePage(page, pageSize)
            .subscribe(
                {
                    fansGroupPrivilegePageLiveData.value = it
                },
                {
                    it.message?.asToast()
                })
    }

    /**
     *粉丝团-粉丝成员
     */
    fun gerFansMember(page: Int, pageSize: Int, cpi: String, limit: String) {
        // cpi and limit reach the repository as strings, unconverted; only page and pageSize are
        // ints.
        repo(FanGroupReposity::class.java)
            .getFansMember(page, pageSize, cpi, limit)
            .subscribe(
                {
                    fansMemberLiveData.value = it
                },
                {
                    it.message?.asToast()
                })
    }

    /**
     * The public getters resolve the private lazy holders, so screens reach each holder only
     * through these properties or their second names.
     */
    val fanInformationLiveData: MutableLiveData<RealLoveBean>
        get() {
            return fanInformationLazy.value
        }

    val memberDataLiveData: MutableLiveData<AllListBean>
        get() {
            return memberDataLazy.value
        }

    val allFansGroupList: MutableLiveData<ArrayList<AllListBean>>
        get() {
            return allFansGroupLazy.value
        }

    val allFansGroupListError: MutableLiveData<Any>
        get() {
            return allFansGroupErrorLazy.value
        }

    val homeFansListLiveData: MutableLiveData<List<FanModelBean>>
        get() {
            return homeFansListLazy.value
        }

    val homeFansListErrorLiveData: MutableLiveData<Any>
        get() {
            return homeFansListErrorLazy.value
        }

    val goOutGroup: MutableLiveData<Any>
        get() {
            return goOutGroupLazy.value
        }


    val fanListInChatLiveData: MutableLiveData<List<ChatRoomBean>>
        get() {
            return fanListInChatLazy.value
        }

    val fanGroupTaskLiveData: MutableLiveData<List<GroupGoalBean>>
        get() {
            return fanGroupTaskLazy.value
        }

    val finishTaskLiveData: MutableLiveData<FinishTask>
        get() {
            return finishTaskLazy.value
        }

    val fansGroupPrivilegePageLiveData: MutableLiveData<List<PrivilegeBean>>
        get() {
            return fansGroupPrivilegePageLazy.value
        }

    val fansMemberLiveData: MutableLiveData<FanMemberBean>
        get() {
            return fansMemberLazy.value
        }


    /*
     * The screens call the loaders and LiveData by these second names; each one is the same call
     * or LiveData as its counterpart above.
     */
    val homeFansListLiveData2: MutableLiveData<List<FanModelBean>> get() = homeFansListLiveData
    val homeFansListErrorLiveData2: MutableLiveData<Any> get() = homeFansListErrorLiveData
    val goOutGroup2: MutableLiveData<Any> get() = goOutGroup
    val fanInformationLiveData2: MutableLiveData<RealLoveBean> get() = fanInformationLiveData
    val fanGroupTaskLiveData2: MutableLiveData<List<GroupGoalBean>> get() = fanGroupTaskLiveData
    val finishTaskLiveData2: MutableLiveData<FinishTask> get() = finishTaskLiveData
    val fansGroupPrivilegePageLiveData2: MutableLiveData<List<PrivilegeBean>> get() = fansGroupPrivilegePageLiveData
    val fansMemberLiveData2: MutableLiveData<FanMemberBean> get() = fansMemberLiveData

    fun getAllFansGroupList2(): MutableLiveData<ArrayList<AllListBean>> = allFansGroupList
    fun getAllFansGroupListError2(): MutableLiveData<Any> = allFansGroupListError
    fun getMemberDataLiveData2(): MutableLiveData<AllListBean> = memberDataLiveData
    fun getFanListInChatLiveData2(): MutableLiveData<List<ChatRoomBean>> = fanListInChatLiveData

    /**
     * This is the same call as goOutFanGroup, including the toInt conversion of both ids.
     */
    fun goOutFanGroup2(uid: String, auid: String) = goOutFanGroup(uid, auid)

    fun finishFansGroupTask2(uid: Int, auid: Int, taskId: Int) = finishFansGroupTask(uid, auid, taskId)

    /**
     * showLoading is forwarded unchanged, so the loading-switch rule of getFansTitleInfo applies
     * here too.
     */
    fun loadFansTitleInfo(uid: Int, auid: Int, showLoading: Boolean) = getFansTitleInfo(uid, auid, showLoading)

    fun loadFansGroupTask(uid: String, auid: String) = getFansGroupTask(uid, auid)

    fun loadFansGroupManagement(uid: String, auid: String, page: Int, pageSize: Int) =
        getFansGroupManagement(uid, auid, page, pageSize)

    /** The repository's first two parameters carry the user's uid and the anchor's uid. */
    fun loadFansGroupPrivilegePage(uid: Int, auid: Int) = getFansGroupPrivilegePage(uid, auid)

    /** uid and auid fill the repository's first two parameters; page is 1-based, limit the page size. */
    fun loadFansMember(uid: Int, auid: Int, page: String, limit: String) = gerFansMember(uid, auid, page, limit)
}
