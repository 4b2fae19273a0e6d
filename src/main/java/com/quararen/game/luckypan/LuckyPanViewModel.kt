/*
 * Drives the lucky wheel screen: it loads energy progress, buys spins, pages through draw records
 * and loads coin usage. Each call goes through GameReposity, and its subscribe callback posts the
 * result into a lazily created MutableLiveData. getTurnplateTechfit and buyTurnplate both write
 * the ratio techfitNum/maxTechfitNum into energyProcessLiveData, or 0.0 when either value is zero.
 * auid comes from the construction bundle and is sent with every purchase.
 */
package com.quararen.game.luckypan

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.fenrinor.addiction.PreventAddictionView
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.bean.MopointsBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.game.GameReposity

import java.math.BigDecimal

class LuckyPanViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val initBundle = bundle

    /**
     * This is 0 when the bundle is null or has no "auid" key, and it is read only once.
     */
    private var auid = bundle?.getInt("auid", 0) ?: 0


    val energyProcessLiveData by lazy { MutableLiveData<Double>() }

    @SuppressLint("CheckResult")
    fun getTurnplateTechfit(luckyKey: String) {
        // Key "1" has no energy bar, so no request is made. Keys other than "2" and "3" still send
        // the request but change nothing.
        if (luckyKey == "1") {
            return
        }
        getRepo(GameReposity::class.java)
                .getTurnplateTechfit(UserInfoManager.getUserId()).subscribe({
                    when (luckyKey) {
                        "2" -> {
                            // The counts arrive as strings, and either being exactly "0" gives
                            // 0.0. For example, "3" of "10" gives 0.3.
                            if (it.two.maxTechfitNum == "0" || it.two.techfitNum == "0") {
                                energyProcessLiveData.value = 0.0
                            } else {
                                energyProcessLiveData.value = (it.two.techfitNum.toDouble() / it.two.maxTechfitNum.toDouble())
                            }
                        }
                        "3" -> {
                            if (it.three.maxTechfitNum == "0" || it.three.techfitNum == "0") {
                                energyProcessLiveData.value = 0.0
                            } else {
                                energyProcessLiveData.value = (it.three.techfitNum.toDouble() / it.three.maxTechfitNum.toDouble())
                            }
                        }
                    }
                }, Throwable::printStackTrace)
    }


    val buyTurnplateLiveData by lazy { MutableLiveData<LuckyPanResultWrap>() }

    @SuppressLint("CheckResult")
    fun buyTurnplate(type: Int, number: Int, bizType: Int) {
        // The purchase is sent only when the check callback reports true. Any other result drops
        // the request without feedback.
        PreventAddictionView.checkAddiction(UserInfoManager.getUserId().toString()) {
            if (it == true) {
                getRepo(GameReposity::class.java)
                        .buyTurnplate(UserInfoManager.getUserId(), auid, type, number, bizType)
                        .subscribe({
                            val userInfo = UserInfoManager.getUserInfo()
                            if (userInfo != null) {
                                // The cached balance is updated before buyTurnplateLiveData fires,
                                // so observers that read UserInfoManager see the new coin value.
                                userInfo.coin = BigDecimal(it.info.remain).toString()
                            }
                            buyTurnplateLiveData.value = LuckyPanResultWrap(type, number, it)
                            // Type 1 leaves the energy bar untouched. Otherwise the counts are
                            // integers, and for example 4 of 8 gives 0.5.
                            if (type != 1) {
                                val techfitNum = it.info.techfitNum
                                val maxTechfitNum = it.info.maxTechfitNum
                                if (techfitNum == 0 || maxTechfitNum == 0) {
                                    energyProcessLiveData.value = 0.0
                                } else {
                                    energyProcessLiveData.value = (techfitNum.toDouble().div(maxTechfitNum))
                                }
                            }

                        }, {
                            it.printStackTrace()
                            it.message?.asToast(getApplication<Application>())
                        })
            }
        }

    }

    /**
     * Keeps the requested type and spin count with the server result, so the observer knows which
     * purchase the result belongs to.
     */
    class LuckyPanResultWrap(val type: Int, val drawNum: Int, val luckyPanResult: LuckyPanResult)

    val getTurnplateRecordLogLiveData by lazy { MutableLiveData<CommonListResult<LuckyRecord?>>() }
    @SuppressLint("CheckResult")
    fun loadTurnplateRecordLog(page: Int) {
        getRepo(GameReposity::class.java)
                .getTurnplateRecordLog(UserInfoManager.getUserId(), page)
                .subscribe({
                    getTurnplateRecordLogLiveData.value = it
                }, {
                    // On failure, null is posted, so observers must treat null as an error. The
                    // error message is shown as a toast when it exists.
                    getTurnplateRecordLogLiveData.value = null
                    it.message?.asToast(getApplication<Application>())
                })
    }


    /**
     * Filled with the coin usage for the "turnplate" scene, or set to null when the request fails.
     */
    val goldUseLiveData by lazy { MutableLiveData<CommonParseModel<MopointsBean>>() }

    @SuppressLint("CheckResult")
    fun loadMopoints() {
        getRepo(GameReposity::class.java)
                .getMopoints(UserInfoManager.getUserId(), "turnplate")
                .subscribe({
                    goldUseLiveData.value = it
                }, {
                    goldUseLiveData.value = null
                    it.message?.asToast(getApplication<Application>())
                })
    }


}
