/*
 * Binds the signed-in user's account to WeChat. loginWithWechat clears any earlier WeChat
 * authorization and starts a new one with this view model as the listener, and onSuccess passes
 * the returned unionid and openid to bindWeiXin. A successful bind updates the cached user info
 * and emits on bindWxLiveData. setActivityHandler has to be called first, since both UShare calls
 * take their context from that reference.
 */
package com.galmeto.live.room.viewModel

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
import com.quararen.ut.AppCache
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.WeakReference

class WxBindViewModel(application: Application) : BaseViewModel(application), UAuthListener {
    val bindWxLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    /**
     * Held weakly so the view model does not keep the activity alive; once it is cleared, both
     * UShare calls receive a null context.
     */
    private var activityHandlerRef: WeakReference<IActivityHandler>? = null

    override fun onSuccess(bean: ULoginBean?) {
     // Binding starts only when both the bean and its unionid are non-null; otherwise this
     // callback does nothing.
     bean?.let {  bean.unionid?.let { it1 -> bindWeiXin(it1,bean.openid) } }
    }

    override fun onError(errorCode: Int, error: String?) {
        "微信授权失败".asToast(application)
    }
    fun setActivityHandler(contextHandler: IActivityHandler){
        this.activityHandlerRef = WeakReference(contextHandler)
    }

    /**
     * 用户微信登录
     */
    fun loginWithWechat() {
        UShare.deleteOauth(activityHandlerRef?.get()?.activityContext, Platform.Wechat, null)
        UShare.oauthLogin(activityHandlerRef?.get()?.activityContext,
                Platform.Wechat, this)
    }

    @SuppressLint("CheckResult")
    private fun bindWeiXin(unionId: String,openId:String) {
        getRepo(UserReposity::class.java).uidBindWeiXin(UserInfoManager.getUserId(), unionId,openId).withShowLoading(this).subscribe({
            val userInfo = UserInfoManager.userInfo
            // Marks the cached user as bound and as no longer a tourist before saving it, so
            // observers of bindWxLiveData read the updated state.
            userInfo?.apply { uidBindWeiXin = true;is_tourist=0 }
            UserInfoManager.updateUserInfo(userInfo!!)
            bindWxLiveData.value = Unit
        }) {
           it.message?.asToast(application)
        }
    }

    @SuppressLint("CheckResult")
    fun refreshUserInfo(){
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId()).subscribe({
            UserInfoManager.updateUserInfo(it)
        }) {
            ToastUtil.showToast(AppCache.getContext(),it.message)
        }
    }
}
