package com.galmeto.base.comvm

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.AliPayResultBean
import com.galmeto.base.bean.MaoTaiBagInformation
import com.galmeto.base.bean.UserGiftBagBean
import com.galmeto.base.bean.config.FirstChargeNewConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.disposables.CompositeDisposable

/**
 * First-charge offers: the first-charge dialog config, the user's gift bag and the MaoTai gift bag
 * with its Alipay and WeChat orders.
 */
class FirstChangeVM(application: Application) : BaseViewModel(application) {

    /** Null when the config could not be loaded; the dialog then shows its bundled images. */
    val firstChargeNewConfigLiveData by lazy { MutableLiveData<FirstChargeNewConfig?>() }

    /** Null when the bag could not be loaded. */
    val userGiftBgLiveData by lazy { MutableLiveData<UserGiftBagBean?>() }

    val maoTaiBagInformationLiveData by lazy { MutableLiveData<MaoTaiBagInformation>() }

    private val configReposity: ConfigReposity
        get() = getRepo(ConfigReposity::class.java)

    private val uid: String
        get() = UserInfoManager.getUserId().toString()

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    @SuppressLint("CheckResult")
    fun getFirstChargeConfigNew() {
        disposables.add(configReposity.getFirstChargeConfigNew(BaseApplication.appId.toString()).subscribe({
            firstChargeNewConfigLiveData.value = it
        }, {
            LogUtil.e(it)
            firstChargeNewConfigLiveData.value = null
        }))
    }

    @SuppressLint("CheckResult")
    fun getUserGiftBag() {
        disposables.add(configReposity.getUserGiftBag(uid).subscribe({
            userGiftBgLiveData.value = it
        }, {
            LogUtil.e(it)
            userGiftBgLiveData.value = null
        }))
    }

    @SuppressLint("CheckResult")
    fun getMaoTaiBagInformation() {
        disposables.add(configReposity.getMaoTaiInformation().subscribe({
            maoTaiBagInformationLiveData.value = it
        }, {
            it.message?.asToast(getApplication())
        }))
    }

    /**
     * Places the MaoTai bag order with Alipay; onOrder gets the order string for PayTask.payV2.
     * A failed order is only toasted.
     */
    @SuppressLint("CheckResult")
    fun aliPay(auid: String, onOrder: (AliPayResultBean) -> Unit) {
        configReposity.aliPay(
            uid, PAY_TYPE_ALIPAY, BUY_TYPE_MAOTAI, PAY_CHANNEL, BaseApplication.appId.toString(), TUNE, auid
        ).withShowLoading(this@FirstChangeVM).subscribe({
            onOrder(it)
        }, {
            it.message?.asToast(getApplication())
        })
    }

    /**
     * Places the MaoTai bag order with WeChat and hands the signed request to the WeChat app
     * through api. The outcome comes back to the app's WeChat pay callback, not here.
     */
    @SuppressLint("CheckResult")
    fun weiPay(auid: String, api: IWXAPI) {
        configReposity.weixPay(
            uid, PAY_TYPE_WECHAT, BUY_TYPE_MAOTAI, FRM, PAY_CHANNEL, BaseApplication.appId.toString(), TUNE, auid
        ).withShowLoading(this@FirstChangeVM).subscribe({ bean ->
            val req = PayReq()
            req.appId = bean.appid
            req.partnerId = bean.partnerid
            req.prepayId = bean.prepayid
            req.nonceStr = bean.noncestr
            req.timeStamp = bean.timestamp
            // Fixed value WeChat requires for app payment; the rest is signed by the server.
            req.packageValue = "Sign=WXPay"
            req.sign = bean.sign
            api.sendReq(req)
        }, {
            it.message?.asToast(getApplication())
        })
    }

    companion object {
        private const val PAY_TYPE_ALIPAY = "alipay"
        private const val PAY_TYPE_WECHAT = "wxpay"
        private const val BUY_TYPE_MAOTAI = "maotai"
        private const val PAY_CHANNEL = "sdk"
        private const val FRM = "app"
        private const val TUNE = "app"
    }
}
