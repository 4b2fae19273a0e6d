/*
 * Serves the home tab as a ViewModel. Each fetch method builds a repository through service(),
 * sends the current user id and token from UserInfoManager, and subscribes with one Consumer for
 * the result and one for the error. A successful result goes to a lazily created MutableLiveData
 * that the screen observes. Most methods hand over only the wrapper's data, while the
 * announcement, banner and safe-number methods pass the whole result object. The fetches share no
 * state beyond these fields and UserInfoManager, so they need no order, but they do need
 * UserInfoManager to hold the current user.
 */
package com.calrovel.live.external.tab

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.AttendanceHistroyModel
import com.galmeto.base.bean.AvRoomModel
import com.galmeto.base.bean.ChargeModel
import com.galmeto.base.bean.LiveSwitchModel
import com.galmeto.base.bean.NobModel
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bean.live.AuthInfoModel
import com.galmeto.base.bean.live.BannerModel
import com.galmeto.base.bean.safenum.InputSafeNumModel
import com.galmeto.base.bean.safenum.NeedSafeNumModel
import com.galmeto.base.bean.user.AnchorNewStarModel
import com.galmeto.base.bean.user.UserInfoModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.HomeReposity
import com.galmeto.base.service.SafeNumReposity

import io.reactivex.functions.Consumer

/**
 * Keeps one LiveData per request and passes the Application straight to BaseViewModel.
 */
class HomeViewModel(application: Application) :
    BaseViewModel(application) {
    /**
     * Each field below is built on its first read, whether a fetch or an observing screen reads it
     * first. The same instance is then kept, so an observer attached before a fetch watches the
     * object that fetch later uses.
     */
    val getBannerList by lazy {
        MutableLiveData<CommonListResult<BannerModel>>()
    }
    val getVersion by lazy {
        MutableLiveData<UpDataModel>()
    }

    val getUserInfo by lazy {
        MutableLiveData<UserInfoModel>()
    }
    val getNobleState by lazy {
        MutableLiveData<NobModel>()
    }

    /**
     * Holds the whole CommonListResult of strings rather than an unwrapped field, as getBannerList
     * also does.
     */
    val getAnnounce by lazy {
        MutableLiveData<CommonListResult<String>>()
    }
    val getAnchorNewStar by lazy {
        MutableLiveData<AnchorNewStarModel>()
    }
    val getAuthInfo by lazy {
        MutableLiveData<AuthInfoModel>()
    }
    val getAvRoom by lazy {
        MutableLiveData<AvRoomModel>()
    }
    val getSignLog by lazy {
        MutableLiveData<AttendanceHistroyModel>()
    }
    /**
     * Unlike most fields, this keeps the full CommonParseModel, so observers get the wrapper and
     * not just its data.
     */
    val isNeedSafeNum by lazy {
        MutableLiveData<CommonParseModel<NeedSafeNumModel>>()
    }
    val getRecharge by lazy {
        MutableLiveData<ChargeModel>()
    }

    val getRechargeSwitch by lazy {
        MutableLiveData<LiveSwitchModel>()
    }

    val isShowInputNum by lazy {
        MutableLiveData<CommonParseModel<InputSafeNumModel>>()
    }


    /**
     * 检查版本
     */
    fun fetchVersion() {
        // Sends fixed arguments: 20 turned into the string "20", then "android" and "new". This
        // request carries no user id and no token.
        service(HomeReposity::class.java).getVersion(
            20.toString(),
            "android", "new"
        )
            .subscribe(object : Consumer<CommonParseModel<UpDataModel>> {
                override fun accept(model: CommonParseModel<UpDataModel>) {
                    // Only model.data reaches getVersion, and the wrapper is dropped.
                    getVersion.b(model.data)
                }
            }, Consumer {
                // The throwable's message goes to showToastLiveData. The log text is the same one
                // fetchUserInfo writes, so the log line alone does not show which request failed.
                showToastLiveData.b(it.message)
                LogUtil.e("请求列表失败")
            })
    }

    /**
     * 是否需要设置安全账号
     */
    @SuppressLint("CheckResult")
    fun fetchNeedSafeNum() {
        // userIdtoString is read when the call is made, so the request targets whichever user
        // UserInfoManager holds at that moment.
        service(SafeNumReposity::class.java).needSafetyAccount(UserInfoManager.userIdtoString)
            .subscribe(object : Consumer<CommonParseModel<NeedSafeNumModel>> {
                override fun accept(model: CommonParseModel<NeedSafeNumModel>) {
                    // The whole model is passed on so that observers can read more than its data
                    // field.
                    isNeedSafeNum.b(model)
                }
            }, Consumer {
                showToastLiveData.b(it.message)
                LogUtil.e("获取是否需要设置安全账号失败")
            })
    }

    /**
     * 是否需要输入安全账号数字
     */
    @SuppressLint("CheckResult")
    fun fetchShowInputNum() {
        service(SafeNumReposity::class.java).isShowInputNum(UserInfoManager.userIdtoString)
            .subscribe(object : Consumer<CommonParseModel<InputSafeNumModel>> {
                override fun accept(model: CommonParseModel<InputSafeNumModel>) {
                    // The whole model is passed on here as well, matching isNeedSafeNum.
                    isShowInputNum.b(model)
                }
            }, Consumer {
                showToastLiveData.b(it.message)
                LogUtil.e("获取是否需要输入验证安全账号失败")
            })
    }

    /**
     * 获取主播星级
     */
    @SuppressLint("CheckResult")
    fun fetchAnchorNewStar() {
        // Sends both the user id and the token, as do the later HomeReposity calls except
        // fetchRechargeSwitch.
        service(HomeReposity::class.java).getAnchorNewStar(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object : Consumer<CommonParseModel<AnchorNewStarModel>> {
                override fun accept(model: CommonParseModel<AnchorNewStarModel>) {
                    getAnchorNewStar.b(model.data)
                }
            }, Consumer {
                showToastLiveData.b(it.message)
                LogUtil.e("获取主播星级失败")
            })
    }

    /**
     * 获取公告
     */
    @SuppressLint("CheckResult")
    fun fetchAnnounce() {
        // On failure this only prints a stack trace. No toast and no log entry are made, and
        // getAnnounce keeps whatever it held before.
        service(HomeReposity::class.java).getAnnounce(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object : Consumer<CommonListResult<String>> {
                override fun accept(result: CommonListResult<String>) {
                    getAnnounce.b(result)
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * 获取信息认证
     */
    @SuppressLint("CheckResult")
    fun fetchAuthInfo() {
        // On failure the toast shows the throwable's message, and the log records an auth failure.
        service(HomeReposity::class.java).getAuthInfo(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object : Consumer<CommonParseModel<AuthInfoModel>> {
                override fun accept(model: CommonParseModel<AuthInfoModel>) {
                    getAuthInfo.b(model.data)
                }
            }, Consumer {
                showToastLiveData.b(it.message)
                LogUtil.e("实名认证失败")
            })
    }

    /**
     * 获取开播房间
     */
    @SuppressLint("CheckResult")
    fun fetchAvRoom() {
        service(HomeReposity::class.java).getAvRoom(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object : Consumer<CommonParseModel<AvRoomModel>> {
                override fun accept(model: CommonParseModel<AvRoomModel>) {
                    getAvRoom.b(model.data)
                }
            }, Consumer {
                showToastLiveData.b(it.message)
                LogUtil.e("获取开播房间失败")
            })
    }

    /**
     * 获取轮播图
     */
    @SuppressLint("CheckResult")
    fun fetchHomeBanner() {
        // Banner errors are handled like announcement errors: printed only, with getBannerList
        // left unchanged.
        service(HomeReposity::class.java).getHomeBanner(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object : Consumer<CommonListResult<BannerModel>> {
                override fun accept(result: CommonListResult<BannerModel>) {
                    getBannerList.b(result)
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * 获取首充状态
     */
    @SuppressLint("CheckResult")
    fun fetchFirstRechargeState() {
        // On failure this writes a log entry but shows no toast, so the user sees nothing.
        service(HomeReposity::class.java).getFirstRechargeState(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object : Consumer<CommonParseModel<ChargeModel>> {
                override fun accept(model: CommonParseModel<ChargeModel>) {
                    getRecharge.b(model.data)
                }
            }, Consumer {
                LogUtil.e("获取充值状态失败")
            })
    }

    /**
     * 贵族状态
     */
    @SuppressLint("CheckResult")
    fun fetchNobleState() {
        service(HomeReposity::class.java).gainNobState(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object : Consumer<CommonParseModel<NobModel>> {
                override fun accept(model: CommonParseModel<NobModel>) {
                    getNobleState.b(model.data)
                }
            }, Consumer {
                showToastLiveData.b(it.message)
                LogUtil.e("获取贵族状态失败")
            })
    }


    /**
     * 充值开关
     */
    @SuppressLint("CheckResult")
    fun fetchRechargeSwitch() {
        // Passes the literal "lureRecharge" in the place where other calls pass the user id. The
        // token is still sent.
        service(HomeReposity::class.java).getRechargeSwitch("lureRecharge", UserInfoManager.token)
            .subscribe(object : Consumer<CommonParseModel<LiveSwitchModel>> {
                override fun accept(model: CommonParseModel<LiveSwitchModel>) {
                    getRechargeSwitch.b(model.data)
                }
            }, Consumer {
                // This log text matches the one in fetchFirstRechargeState, so the two failures
                // look alike in the log.
                LogUtil.e("获取充值状态失败")
            })
    }

    /**
     * 签到记录
     */
    @SuppressLint("CheckResult")
    fun fetchSignLog() {
        // Sign-log errors are only printed, and getSignLog keeps its earlier value.
        service(HomeReposity::class.java).getSignLog(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object :
                Consumer<CommonParseModel<AttendanceHistroyModel>> {
                override fun accept(model: CommonParseModel<AttendanceHistroyModel>) {
                    getSignLog.b(model.data)
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Fetches the profile for the current id and token and hands only its data to getUserInfo.
     * Errors go to the toast and the log, as in fetchVersion.
     */
    fun fetchUserInfo() {
        service(HomeReposity::class.java).getUserInfo(UserInfoManager.userIdtoString, UserInfoManager.token)
            .subscribe(object : Consumer<CommonParseModel<UserInfoModel>> {
                override fun accept(model: CommonParseModel<UserInfoModel>) {
                    getUserInfo.b(model.data)
                }
            }, Consumer {
                showToastLiveData.b(it.message)
                LogUtil.e("请求列表失败")
            })
    }


}
