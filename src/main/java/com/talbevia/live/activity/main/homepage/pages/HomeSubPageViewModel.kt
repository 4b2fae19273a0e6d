/*
 * Backs the home list pages. Each public load or action method starts one repository request
 * through RxJava and writes the result into a matching LiveData field, so the UI gets results by
 * observing fields rather than from return values. When the build is the audit channel and the
 * review flag is set, the list requests switch to the rw-prefixed repository calls. Entering a
 * room is a chain: onLiveClick screens out fast repeat taps and sends managers straight in,
 * checkBlacklistThenEnter asks for a blacklist count, and enterRoom fetches the room data and
 * posts it wrapped with the clicked item. Most failures only print a stack trace; a few post to
 * anchorErrorLiveData or show a toast.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.ConfigBean
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.SignBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UnlockGoldAnchorBean
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.Utility

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

// 首页子页面 ViewModel：
// - 加载直播列表、关注中正在开播、附近、Banner 等首页数据
// - 处理直播条目点击后的进房流程（黑名单检查、拉取房间信息并封装进房参数）
// - 关注主播、查询商城／小搜索开关、上报直播列表统计、加载通用配置与金主解锁信息
//
// EnterRoomWrap 用于将直播条目（LiveModel）与拉取到的房间信息（EntenModel）组合传递给 UI 层。
class HomeSubPageViewModel(application: Application): BaseViewModel(application) {

    // the repository of this class, as in getRepo(cls)
    @JvmName("classRepo")
    private fun <T> Class<T>.getRepo(): T = getRepo(this)

    //直播列表
    val anchorLiveData by lazy { MutableLiveData<List<LiveModel>?>() }
    //关注正在开播
    val followPlayingLiveData by lazy { MutableLiveData<List<LiveModel>?>() }
    //主播列表错误
    val anchorErrorLiveData by lazy { MutableLiveData<Unit>() }

    //banner
    val bannerLiveData by lazy { MutableLiveData<List<BannerModel>>() }

    //充值状态
    val isRechargeLiveData by lazy { MutableLiveData<IsRechargeModel>() }

    //直播分类
    val topLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val bottomLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    /**
     * Written only by loadHomeSections, from the second list (tag "xr") it concatenates.
     */
    val newrecomLiveData by lazy { MutableLiveData<List<LiveModel>?>() }//新星推荐
    /**
     * Receives the followed item only when the follow response's isData flag is true; a response
     * without it leaves this field untouched.
     */
    val followLiveData by lazy { MutableLiveData<LiveModel?>() }//关注

    //商城入口开关
    val shopSwitchLiveData by lazy{ MutableLiveData<Switch?>() }

    //查看附近的人
    val nearbyLiveData by lazy { MutableLiveData<List<NearbyModel>>() }

    /**
     * Pure event signal: posted with Unit when a follow response has isYaMedals set, independently
     * of whether the follow itself succeeded.
     */
    val showYaMedalsLiveData by lazy { MutableLiveData<Unit>() }
    /**
     * Carries the clicked item together with its fetched room data; posted only at the end of the
     * enterRoom chain.
     */
    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap?>() }
    /**
     * Posted when the blacklist search returns a nonzero count, instead of entering the room.
     */
    val blackDialogLiveData by lazy { MutableLiveData<Unit>() }
    /**
     * Posted with the clicked item when it is a secret room and the user is not blacklisted, so
     * the UI can ask for the room password first.
     */
    val showSecretDialogLiveModel by lazy { MutableLiveData<LiveModel>() }

    /**
     * Filled by loadCommonUserConfig; loadWxNewConfig makes the same request but writes a global
     * field instead.
     */
    val configLiveModel by lazy { MutableLiveData<ConfigBean>() }

    /**
     * Holds only the isSwitchs flag of the "smallSearch" switch response, not the whole response.
     */
    val searchLiveModel by lazy { MutableLiveData<Boolean>() }

    val signLiveModel by lazy { MutableLiveData<SignBean>() }

    /**
     * Receives the nearby result from both branches of loadNearbyList; nearbyLiveData is not
     * written by that method.
     */
    val nearAllBeanLiveModel by lazy { MutableLiveData<NearAllBean>() }

    /**
     * Used as a bare completion signal: unlockGoldAnchor2 posts Unit here on success.
     */
    val anyLiveData=MutableLiveData<Any?>()


    /**
     * Holds the combined bean built by loadGoldLockInfo from two separate requests.
     */
    val unlockGoldAnchorLiveData=MutableLiveData<UnlockGoldAnchorBean>()

    /**
     * 查询充值状态
     */
    @SuppressLint("CheckResult")
    fun fetchRechargeStatus(){
        // On failure the stack trace is printed and isRechargeLiveData keeps its previous value.
        ConfigReposity::class.java
                .getRepo()
                .isRecharge(UserInfoManager.getUserId())
                .subscribe({
                    isRechargeLiveData.value = it
                },{
                    it.printStackTrace()
                })
    }



    @SuppressLint("CheckResult")
    fun loadLiveListByTag(tag: String) {
        // Review builds (audit channel plus the review-anchor flag) read the list from rwLiveList;
        // every other build uses liveList with the same user id and tag.
        if(ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
            LiveReposity::class.java
                    .getRepo()
                    .rwLiveList("${UserInfoManager.getUserId()}",tag)
                    .subscribe({
                        anchorLiveData.value = it
                    },{
                        // Both branches report failure the same way, through a Unit post, so
                        // observers cannot tell which tag failed.
                        anchorErrorLiveData.value = Unit
                    })
        }else{
            LiveReposity::class.java
                    .getRepo()
                    .liveList("${UserInfoManager.getUserId()}",tag)
                    .subscribe({
                        anchorLiveData.value = it
                    },{
                        anchorErrorLiveData.value = Unit
                    })
        }
    }

    @SuppressLint("CheckResult")
    fun loadFollowedLives() {
        // Shares followPlayingLiveData with loadFollowingPlaying but uses a different request, and
        // unlike that method posts anchorErrorLiveData on failure.
        LiveReposity::class.java
                .getRepo()
                .liveGuanzhuList("${UserInfoManager.getUserId()}")
                .subscribe({
                    followPlayingLiveData.value = it
                },{
                    anchorErrorLiveData.value = Unit
                })
    }

    /**
     * 加载获取附近直播数据
     */
    @SuppressLint("CheckResult")
    fun loadNearbyList(){
        // Same review-build switch as loadLiveListByTag; failures are only logged and nothing is
        // posted.
        if(ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
            LiveReposity::class.java
                    .getRepo()
                    .rwNewNearbyList(UserInfoManager.getUserId().toString(), "", "")
                    .subscribe({
                        nearAllBeanLiveModel.value = it
                    }, {
                        LogUtil.e(it)
                    })
        }else{
            LiveReposity::class.java
                    .getRepo()
                    .nearbyList(UserInfoManager.getUserId().toString(), "", "")
                    .subscribe({
                        nearAllBeanLiveModel.value = it
                    }, {
                        LogUtil.e(it)
                    })
        }
    }




    /**
     * 合并部分
     */
    @SuppressLint("CheckResult")
    fun loadHomeSections() {
        // Counts LiveModel lists already routed. The first list (or an empty first emission) goes
        // to anchorLiveData, and any later LiveModel list goes to newrecomLiveData.
        var index = 0//这个主要是分拣前两个varList
        val anchorList = ArrayList<Any>()
        val bannerList = ArrayList<Any>()

        //只创建请求，未订阅
        ConfigReposity::class.java
                .getRepo()
                .getUnlockGoldAnchor("" + UserInfoManager.getUserId().toString())

        // Tag "rm" feeds the main anchor list; the review-build switch is the same as in
        // loadLiveListByTag.
        val obser1 = if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR)
            LiveReposity::class.java
                .getRepo()
                .rwLiveList("${UserInfoManager.getUserId()}", "rm")
        else
            LiveReposity::class.java
                .getRepo()
                .liveList("${UserInfoManager.getUserId()}", "rm")

        // Tag "xr" is the second LiveModel stream and is routed to newrecomLiveData through index.
        val obser2 = if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR)
            LiveReposity::class.java
                .getRepo()
                .rwLiveList("${UserInfoManager.getUserId()}", "xr")
        else
            LiveReposity::class.java
                .getRepo()
                .liveList("${UserInfoManager.getUserId()}", "xr")

        val obser3 = LiveReposity::class.java
                .getRepo()
                .getHotLiveBanner("${UserInfoManager.getUserId()}")


        // concat subscribes to the three sources one after another, so emissions arrive in order
        // rm, xr, banner. An error in any source ends the whole chain, and later sources are not
        // requested.
        Observable.concat<List<Any>>(
                    obser1,
                    obser2,
                    obser3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isNotEmpty()) {
                        // Routing is by the runtime type of the first element. A nonempty list
                        // whose first element is neither LiveModel nor BannerModel is dropped.
                        when (it[0]) {
                            is LiveModel -> {
                                // Example: rm emits 5 items, giving anchorLiveData 5 and index 1;
                                // xr emits 3, giving newrecomLiveData 3; the banner emits 2,
                                // giving bannerLiveData 2.
                                if (index == 0) {
                                    val tempAnchorlist = it as List<LiveModel>//一大波直播
                                    anchorLiveData.value = tempAnchorlist
                                    index++
                                } else {
                                    newrecomLiveData.value = it as List<LiveModel>//一大波直播
                                }
                            }
                            is BannerModel -> {
                                bannerLiveData.value = it as List<BannerModel>
                            }
                        }
                    } else {//这是直播约占数据空位补充 默认为空
                        // An empty emission fills the main list only while index is 0. If rm comes
                        // back empty, anchorLiveData gets an empty list and index moves to 1, so a
                        // later xr list still goes to newrecomLiveData. Empty xr or banner
                        // emissions post nothing.
                        if (index == 0) {
                            anchorLiveData.value = it.subList(0, 0) as? List<LiveModel>
                            index++
                        }
                    }
                }, {
                    it.printStackTrace()
                    // Posted after any source fails, even when earlier lists were already
                    // delivered.
                    anchorErrorLiveData.value = Unit
                })


    }

    /**
     * 加载关注正在开播列表
     */
    @SuppressLint("CheckResult")
    fun loadFollowingPlaying() {
        // Tag "gz" requests live anchors the user follows; failure leaves followPlayingLiveData
        // unchanged.
        LiveReposity::class.java
                .getRepo()
                .liveList("${UserInfoManager.getUserId()}", "gz")//这个是获取正在直播的关注列表
                .subscribe({
                    followPlayingLiveData.value = it
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * 获取banner
     */
    @SuppressLint("CheckResult")
    fun loadBanners() {
        LiveReposity::class.java
                .getRepo()
                .getHotLiveBanner("${UserInfoManager.getUserId()}")
                .subscribe({
                    bannerLiveData.value = it
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * 关注用户
     * @param liveModel LiveModel
     */
    @SuppressLint("CheckResult")
    fun followAnchor(liveModel: LiveModel) {
        //从liveModel中找出要关注的用户
        UserReposity::class.java
                .getRepo()
                .followUser(
                        UserInfoManager.getUserId(),
                        "follow",
                        liveModel.host.uid,
                        "")
                .subscribe({
                    // The medal signal and the follow result are checked separately, so one
                    // response can post both.
                    if (it.isYaMedals) {

                        showYaMedalsLiveData.value = Unit
                    }

                    if (it.isData) {
                        followLiveData.value = liveModel
                    }
                    // The cached follow count goes up by one on every successful response, even
                    // when isData is false. An empty count is treated as 0, so "7" becomes "8" and
                    // empty becomes "1".
                    val concern = UserInfoManager.getUserInfo()?.concern
                    var n = 0
                    if (!TextUtils.isEmpty(concern)) {
                        n = concern!!.toInt()
                    }
                    UserInfoManager.getUserInfo()?.concern = (n + 1).toString()
                }, {
                    it.printStackTrace()
                    // The error message, when present, is shown as a toast; a null message shows
                    // nothing.
                    it.message?.asToast(getApplication())
                })
    }

    fun onLiveClick(liveModel: LiveModel) {
        // Continues only when checkFastDoubleClick returns true and a cached user exists;
        // otherwise the tap does nothing.
        if (Utility.checkFastDoubleClick() && UserInfoManager.getUserInfo() != null) {
                // Managers skip the blacklist check and the password dialog, and always enter with
                // secret "1".
                if (UserInfoManager.getUserInfo()!!.isManager) {//是管理员
                    enterRoom(liveModel,"1")
                } else {
                    //检查用户是否被主播／房间管理加入黑名单
                    checkBlacklistThenEnter(liveModel)
                }
            }

    }

    /**
     * 加载房间信息，以便跳入直播房间
     * @param liveModel LiveModel
     */
    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel,secret:String){
        LiveReposity::class.java
            .getRepo()
            .getEntenModel(liveModel.host.uid, liveModel.avRoomId,secret, UserInfoManager.getUserId())
            .subscribe({
                // For secret rooms the stream URL on the clicked item is overwritten with the one
                // from the fetched room data before posting, so observers see the fetched URL on
                // liveModel too.
                if (liveModel.isSecret){
                    liveModel.steamurl=it.steamurl
                }
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, {
                // On failure nothing is posted to entenModelLiveData; only the error message is
                // toasted.
                ToastUtil.showToast(getApplication(), it.message)
            })
    }

    /**
     * 检查用户是否被主播／房间管理员加入黑名单
     * @param liveModel LiveModel
     */
    @SuppressLint("CheckResult")
    private fun checkBlacklistThenEnter(liveModel: LiveModel) {
        // Queries the host's blacklist with the host uid as both target ids and the current user
        // as the searcher. The count of matches decides entry.
        LiveReposity::class.java
                .getRepo()
                .getGroupManage(0, liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserId())
                .subscribe({
                    // Zero matches means the user may enter. Secret rooms go to the password
                    // dialog, and public rooms call enterRoom with an empty secret.
                    if (it.countNum == 0) {
                        /*未被拉黑：私密房间先弹密码框，否则直接加载进房所需的 EntenModel 对象*/
                        if (liveModel.isSecret) {
                            showSecretDialogLiveModel.value = liveModel
                        } else {
                            enterRoom(liveModel,"")
                        }
                    } else {
                        blackDialogLiveData.value = Unit
                    }
                }, {
                    it.printStackTrace()
                    it.message?.asToast(getApplication())
                })
    }


    @SuppressLint("CheckResult")
    fun loadShopSwitch(){
        // The switch request carries the app's version code as a string along with the user id and
        // switch name.
        ConfigReposity::class.java
                .getRepo()
                .getSwitchs(UserInfoManager.getUserId() ,"shopSwitch",AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    shopSwitchLiveData.value=it
                },{
                    it.printStackTrace()
                })
    }

    /**
     * 上报直播列表点击统计
     */
    @SuppressLint("CheckResult")
    fun reportLiveListStatistics(posi:String,type:String){
        // Note the order: the caller passes posi then type, and the repository receives type then
        // posi. The success result is ignored.
        UserReposity::class.java
                .getRepo()
                .liveListStatistics(UserInfoManager.getUserId(), type, posi)
                .subscribe({}, {
                    it.printStackTrace()
                })
    }

    /**
     * 加载用户通用配置信息
     */
    @SuppressLint("CheckResult")
    fun loadCommonUserConfig(){
        // Posts the whole config bean to configLiveModel; failures leave it unchanged.
        ConfigReposity::class.java
                .getRepo()
                .commonUserConfig(UserInfoManager.getUserId())
                .subscribe({
                    configLiveModel.value = it
                }, {
                    it.printStackTrace()
                })
    }
    /**
     * 查询小搜索开关
     */
    @SuppressLint("CheckResult")
    fun loadSmallSearchSwitch() {
        // Same switch request as loadShopSwitch with the "smallSearch" name.
        ConfigReposity::class.java
                .getRepo()
                .getSwitchs(UserInfoManager.getUserId(), "smallSearch", AppUtil.getVersionCode(AppCache.getContext()).toString())
                .subscribe({
                    searchLiveModel.value = it.isSwitchs
                }, {
                    it.printStackTrace()
                })
    }

    @SuppressLint("CheckResult")
    fun loadWxNewConfig() {
        // Stores only the golden_autumn_card part of the common config in the global
        // EnvironmentConfig, where any reader of that static field sees it; no LiveData is posted.
        ConfigReposity::class.java
                .getRepo()
                .commonUserConfig(UserInfoManager.getUserId())
                .subscribe({
                    EnvironmentConfig.sGoldenAutumnBean = it.golden_autumn_card
                }, {
                    it.printStackTrace()
                })
    }



    @SuppressLint("CheckResult")
    fun unlockGoldAnchor2(id:Int) {
        // On success only a Unit signal is posted, and the response body is not kept. Failures are
        // logged at debug level.
        ConfigReposity::class.java
                .getRepo()
                .unlockGoldAnchor(UserInfoManager.getUserId().toString(), id)
                .subscribe({
                    anyLiveData.value=Unit
                }, {
                    Log.d("unLockGoldAnchor -->", "getUnlockPosition: " + it.message)
                })
    }



    /**
     * Combines the unlocked-anchor list and the remaining unlock times into one bean; zip emits
     * only after both requests succeed, and either failure posts nothing.
     */
    @SuppressLint("CheckResult")
    fun loadGoldLockInfo() {

        //已经揭秘金主
        val hasUnlockGoldAnchor = ConfigReposity::class.java
                .getRepo()
                .getUnlockGoldAnchor("" + UserInfoManager.getUserId().toString())
        //解锁次数
        val unlockGoldTimes = ConfigReposity::class.java
                .getRepo()
                .getUnlockGoldTimes(""+UserInfoManager.getUserId().toString())

        //做一个结果集合
        Observable
                .zip(hasUnlockGoldAnchor, unlockGoldTimes,
                        BiFunction<UnlockGoldAnchorBean, UnlockGoldAnchorBean, UnlockGoldAnchorBean> { t1, t2 ->
                            val unlockGoldAnchorBean = UnlockGoldAnchorBean()
                            // Only the list size is kept, with a null list counted as 0. For
                            // example, 3 unlocked anchors and times 5 give hasLockNum 3 and times
                            // 5.
                            unlockGoldAnchorBean.hasLockNum=t1.list?.size?:0
                            unlockGoldAnchorBean.times=t2.times
                            unlockGoldAnchorBean

                        }
                )
                .subscribe({
                    unlockGoldAnchorLiveData.value=it
                }, {
                    it.printStackTrace()
                })



    }






    /**
     * Pairs the clicked list item with its room data; enterRoom fills entenModel with the fetched
     * result.
     */
    class EnterRoomWrap(val liveModel: LiveModel,val entenModel: EntenModel?)

}
