/*
 * Exposes the gift and backpack calls of GiftService as Observables, each through a
 * SimpleDataSource whose lambda calls the inherited apiService and then a filterHttpCode variant.
 * The variant follows the service annotation. Where @AutoApi sets filterCommonParseModel = false,
 * the method uses onlyFilterHttpCode and keeps the CommonParseModel wrapper. Otherwise
 * filterHttpCode unwraps the wrapper to the bean, and listFilterHttpCode turns a CommonListResult
 * into a List. allgrab alone adds GiftModelProvide with FetchStrategy.AppFirst.
 */
package com.galmeto.base.service.gift

import com.quararen.datasource.FetchStrategy
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.GrabPinganBean
import com.galmeto.base.bean.NewGiftModel
import com.galmeto.base.bean.PackPropBean
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.RucksackBuyGrabResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.galmeto.base.service.provide.GiftModelProvide

import io.reactivex.Observable

class GiftReposity : BaseReposity<GiftService>() {

    /**
     * The service declares CommonParseModel<GiftModel?>, and after filterHttpCode callers get a
     * non-null GiftModel type.
     */
    fun otherGrabList(uid: Int): Observable<GiftModel> {
        return SimpleDataSource(obtainApiService = {
            apiService.otherGrabList(uid).filterHttpCode()
        }).fetch()
    }

    fun rucksack(uid: Int): Observable<List<PackbackPropModel>> {
        return SimpleDataSource(obtainApiService = {
            apiService.rucksack(uid).listFilterHttpCode()
        }).fetch()
    }

    /**
     * The eight arguments pass straight through in service order; auid, room_uid and send_auids
     * are Strings and the rest are Ints, matching the form fields of the same names.
     */
    fun rucksackBuyGrab(uid: Int, auid: String, grabid: Int, num: Int,
                        room_uid: String, order_num: Int, send_auids: String, camp: Int): Observable<RucksackBuyGrabResult> {
        return SimpleDataSource(obtainApiService = {
            apiService.rucksackBuyGrab(uid, auid, grabid, num, room_uid, order_num, send_auids, camp).filterHttpCode()
        }).fetch()
    }

    /**
     * Overload picked by the fourth argument's type: an Int useNum returns the CommonParseModel
     * wrapper intact.
     */
    fun useprop(uid: Int, auid: String, prid: Int, useNum: Int): Observable<CommonParseModel<PackPropBean>> {
        return SimpleDataSource(obtainApiService = {
            apiService.useprop(uid, auid, prid, useNum).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * Same endpoint as the useNum overload, but it sends a String chooseId, and the PackPropBean
     * comes back unwrapped.
     */
    fun useprop(uid: Int, auid: String, prid: Int, chooseId: String): Observable<PackPropBean> {
        return SimpleDataSource(obtainApiService = {
            apiService.useprop(uid, auid, prid, chooseId).filterHttpCode()
        }).fetch()
    }

    /**
     * receiveId and giftId are sent as the auid and grabid form fields; these non-null Strings
     * fill parameters that the service declares nullable.
     */
    fun kmvideobuygrab(from_type: String, uid: Int, receiveId: String, giftId: String, authid: String): Observable<CommonParseModel<GiftAnimationModel.DataBean?>?> {
        return SimpleDataSource(obtainApiService = {

            apiService.kmvideobuygrab(from_type, uid, receiveId, giftId, authid).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * prid is a String here, while both useprop overloads take it as an Int.
     */
    fun chooseSafetyGrab(prid: String): Observable<CommonParseModel<GrabPinganBean?>> {
        return SimpleDataSource(obtainApiService = {
            apiService.chooseSafetyGrab(prid).onlyFilterHttpCode()
        }).fetch()
    }

    /**
     * AppFirst here contrasts with the CacheFirst that GameReposity uses for gameLevel.
     */
    fun allgrab(uid: Int, auid: String, user_type: String): Observable<NewGiftModel> {
        return SimpleDataSource(GiftModelProvide(),
                provideStrategy = FetchStrategy.AppFirst,
                obtainApiService = {
                    apiService.allgrab(uid, auid, user_type).filterHttpCode()
                }).fetch()
    }

}
