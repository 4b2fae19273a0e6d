/*
 * View model for the user settings screen, covering the update check, linked accounts, Wechat
 * binding, user-info refresh and ShareMao information. Each action calls a repository from
 * getRepo, and its result goes either into a lazily created MutableLiveData for the screen to
 * observe or straight into UserInfoManager. Failures are shown as toasts. setActivityHandler must
 * run before loginWithWechat, because the OAuth calls take their context from that handler. The
 * OAuth result comes back through the UAuthListener callbacks, and onSuccess passes the ids on to
 * bindWeiXin.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.ShareMaoBean
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.WeakReference

class SettingViewModel(application: Application) : BaseViewModel(application) , UAuthListener {

    /**
     * Binding happens only when both the bean and its unionid are non-null; the unionid is passed
     * in the access_token position and the openid goes with it.
     */
    override fun onSuccess(uLoginBean: ULoginBean?) {
        uLoginBean?.let { ul ->
            ul.unionid?.let {
                bindWeiXin(it, ul.openid)
            }
        }
    }

    /**
     * Any authorization error shows the same fixed toast, and errorCode and msg are ignored.
     */
    override fun onError(errorCode: Int, msg: String?) {
        "微信授权失败".asToast(context = getApplication())
    }
    /**
     * The handler is held weakly, so this view model does not keep the activity reachable; get()
     * returns null once the handler has been collected.
     */
    private var activityHandler: WeakReference<IActivityHandler>? = null

    val updataLiveData by lazy { MutableLiveData<UpDataModel>() }
    val dellLiveData by lazy { MutableLiveData<Boolean>() }
    val switchAccountLiveData by lazy { MutableLiveData<LoginModel>() }


    fun setActivityHandler(contextHandler: IActivityHandler) {
        activityHandler = WeakReference(contextHandler)
    }

    /**
     * deleteOauth runs before oauthLogin, and this view model is the listener, so the outcome
     * lands in onSuccess or onError; without setActivityHandler, both calls receive a null
     * context.
     */
    fun loginWithWechat() {
        val platform = Platform.Wechat
        UShare.deleteOauth(activityHandler?.get()?.activityContext, platform, null)
        UShare.oauthLogin(activityHandler?.get()?.activityContext, platform, this)
    }
    val AccountLiveData by lazy { MutableLiveData<AccountSwitchBean>() }
    val shareMaoInformationLiveData by lazy { MutableLiveData<ShareMaoBean>() }


    val bindWxLiveData by lazy { MutableLiveData<Unit>() }
    /**
     * On success, the cached user is marked as bound and as non-tourist (is_tourist = 0) and saved
     * before bindWxLiveData fires, so observers that read UserInfoManager see the new flags.
     */
    @SuppressLint("CheckResult")
    private fun bindWeiXin(access_token: String, openid: String) {
        val repo = getRepo(UserReposity::class.java)
        repo.uidBindWeiXin(UserInfoManager.getUserId(), access_token, openid)
                .withShowLoading(this)
                .subscribe({
                    val userInfo = UserInfoManager.getUserInfo()
                    userInfo?.uidBindWeiXin = true
                    userInfo?.is_tourist = 0
                    UserInfoManager.updateUserInfo(userInfo!!)
                    bindWxLiveData.value = Unit

                }, {
                    // Nothing is shown when the error has no message.
                    it.message?.asToast(getApplication())
                })
    }

    @SuppressLint("CheckResult")
    fun checkUpdate() {
        val repo = getRepo(ConfigReposity::class.java)
        // Asks for version data for the "android" platform, using the app id as a string.
        repo.getVersion("android", BaseApplication.getAppId().toString(), "1")
            .withShowLoading(this)
            .subscribe({
                updataLiveData.value = it
            }, {
                ToastUtil.showText(getApplication(), it.message)
            })
    }

    @SuppressLint("CheckResult")
    fun loadAccountRelations() {
        // If no login model is cached, nothing is requested. Unlike the other calls, this request
        // shows no loading indicator.
        UserInfoManager.getLoginModel()?.apply {
            getRepo(ConfigReposity::class.java).accountRelationPage(uid.toString()).subscribe({
                AccountLiveData.value = it
            }, {
                ToastUtil.showText(getApplication(), it.message)
            })
        }

    }

    @SuppressLint("CheckResult")
    fun deleteAccountRelation(del_uid: String) {
        // The cached user's uid is the owner of the relation being removed; on success, a toast is
        // shown and dellLiveData is set to true.
        getRepo(ConfigReposity::class.java).delAccountRelation(UserInfoManager.getUserInfo()!!.uid, del_uid).withShowLoading(this).subscribe({
            ToastUtil.showText(getApplication(), "删除成功")
            dellLiveData.value=true
        }, {
            ToastUtil.showText(getApplication(), it.message)
        })
    }

    @SuppressLint("CheckResult")
    fun switchAccount(uid: String) {

        getRepo(ConfigReposity::class.java).switchLogin(uid).subscribe({
            switchAccountLiveData.value=it
        }, {
            // On failure, null is posted, so observers learn the switch ended without a
            // LoginModel; then the error toast is shown.
            switchAccountLiveData.value=null
           ToastUtil.showText(getApplication(),it.message)
        })
    }

    /**
     * Called once the switched-to account is logged into IM: its full user info replaces the
     * cached one of the previous account.
     */
    fun onAccountSwitched() {
        loadUserInfo()
    }

    @SuppressLint("CheckResult")
    fun loadUserInfo(){
        val repo= getRepo(UserReposity::class.java)
        // The result is stored through SaveUserInfoConsumer instead of a LiveData, so screens read
        // the refreshed data from UserInfoManager.
        repo.getUserInfo(UserInfoManager.getUserId())
                .subscribe(SaveUserInfoConsumer,UserInfoErrorConsumer)

    }


    @SuppressLint("CheckResult")
fun loadShareMaoInformation(){

    // Success goes into shareMaoInformationLiveData, and errors go to the shared toast consumer.
    getRepo(UserReposity::class.java).getShareMaoInformation().subscribe({
        shareMaoInformationLiveData.value=it
    },ShareMaoErrorConsumer)
}

}
