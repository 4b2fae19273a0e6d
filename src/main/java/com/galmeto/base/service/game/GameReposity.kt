/*
 * Exposes the game calls of GameService as RxJava Observables of result beans. Every method wraps
 * a lambda in a SimpleDataSource and returns its fetch(). The lambda calls the inherited
 * apiService and then one of the filterHttpCode extensions, and the request is only built when
 * SimpleDataSource invokes that lambda. Only gameLevel also passes a provider and a strategy.
 */
package com.galmeto.base.service.game

import com.quararen.datasource.FetchStrategy
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.FortifiedProp
import com.galmeto.base.bean.FortifiedResult
import com.galmeto.base.bean.GameTurnplate
import com.galmeto.base.bean.LuckyPanResult
import com.galmeto.base.bean.LuckyRecord
import com.galmeto.base.bean.MopointsBean
import com.galmeto.base.bean.TurnplateTechfit
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.galmeto.base.service.provide.GameTurnplateProvide

import io.reactivex.Observable

/**
 * 游戏接口类
 */
class GameReposity : BaseReposity<GameService>() {

    /**
     * All five arguments are Ints forwarded in the same order, so the compiler cannot catch two of
     * them being swapped; filterHttpCode yields a bare LuckyPanResult.
     */
    fun buyTurnplate(turnplateId: Int, num: Int, type: Int, level: Int, count: Int): Observable<LuckyPanResult> {
        return SimpleDataSource(obtainApiService = {
            apiService.buyTurnplate(turnplateId, num, type, level, count).filterHttpCode()
        }).fetch()
    }

    /**
     * listFilterHttpCode yields a plain List of FortifiedProp rather than a wrapper type.
     */
    fun getIntensifyPot(uid: Int): Observable<List<FortifiedProp>> {
        return SimpleDataSource(obtainApiService = {
            apiService.getIntensifyPot(uid).listFilterHttpCode()
        }).fetch()
    }

    /**
     * 设置强化棉花糖数量
     */
    fun setIntensifyPot(uid: Int, potId: Int, num: Int, type: Int): Observable<FortifiedResult> {
        return SimpleDataSource(obtainApiService = {
            apiService.setIntensifyPot(uid, potId, num, type).filterHttpCode()
        }).fetch()
    }

    /**
     * 接口获取大转盘中奖记录(分页)
     */
    fun getTurnplateRecordLog(uid: Int, page: Int): Observable<CommonListResult<LuckyRecord?>> {
        // listOnlyFilterHttpCode keeps the CommonListResult wrapper instead of flattening it to a
        // List, and its items are typed nullable.
        return SimpleDataSource(obtainApiService = {
            apiService.getTurnplateRecordLog(uid, page).listOnlyFilterHttpCode()
        }).fetch()
    }

    /**
     * 接口获取大转盘中奖记录
     */
    fun getTurnplateRecordLog(uid: Int): Observable<CommonListResult<LuckyRecord?>> {
        // Returns the same type as the paged overload, but sends no page.
        return SimpleDataSource(obtainApiService = {
            apiService.getTurnplateRecordLog(uid).listOnlyFilterHttpCode()
        }).fetch()
    }

    /**
     * 转换棉花糖和U币
     */
    fun getMopoints(uid: Int, type: String): Observable<CommonParseModel<MopointsBean>> {
        // onlyFilterHttpCode keeps the CommonParseModel wrapper around MopointsBean, unlike the
        // filterHttpCode calls that return the bean itself.
        return SimpleDataSource(obtainApiService = {
            apiService.getMopoints(uid, type).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * 棉花糖转换弹头配置信息
     */
    fun getTurnplateTechfit(uid: Int): Observable<TurnplateTechfit> {
        return SimpleDataSource(obtainApiService = {
            apiService.getTurnplateTechfit(uid).filterHttpCode()
        }).fetch()
    }

    fun gameLevel(uid: Int): Observable<GameTurnplate> {
        // GameTurnplateProvide with FetchStrategy.CacheFirst is set only here; the other methods
        // leave SimpleDataSource's provider and strategy at their defaults.
        return SimpleDataSource(GameTurnplateProvide(), provideStrategy = FetchStrategy.CacheFirst, obtainApiService = {
            apiService.gameLevel(uid).filterHttpCode()
        }).fetch()
    }


}
