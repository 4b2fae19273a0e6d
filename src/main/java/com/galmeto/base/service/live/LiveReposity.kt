package com.galmeto.base.service.live

import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearAllBean
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RaceBean
import com.galmeto.base.bean.RaceStartBean
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Live room requests. Each wraps one LiveService call in SimpleDataSource; a response code other
 * than success fails the Observable with a RenovaceException.
 */
class LiveReposity : BaseReposity<LiveService>() {

    /**
     * Enters the room of anchor auid (avRoomId is its IM group); secret is the room password, ""
     * for an open room.
     */
    fun getEntenModel(auid: String, avRoomId: String, secret: String, uid: Int): Observable<EntenModel> =
        SimpleDataSource {
            apiService.getEntenModel(auid, avRoomId, secret, uid).filterHttpCode()
        }.fetch()

    /**
     * A room-management list (type, e.g. "blacklist") with action, e.g. "search" for user huid in
     * anchor auid's room. The envelope is kept: countNum tells how many entries matched.
     */
    fun getGroupManage(
        page: Int,
        auid: String,
        huid: String,
        type: String,
        action: String,
        uid: Int
    ): Observable<CommonListResult<Any>> =
        SimpleDataSource {
            apiService.getGroupManage(page, auid, huid, type, action, uid).listOnlyFilterHttpCode()
        }.fetch()

    /** The lives of one list type: "rm" hot, "xr" new stars, "gz" followed, or a tag. */
    fun liveList(uid: String, type: String): Observable<List<LiveModel>> =
        SimpleDataSource { apiService.liveList(uid, type).listFilterHttpCode() }.fetch()

    /** liveList for the review build. */
    fun rwLiveList(uid: String, type: String): Observable<List<LiveModel>> =
        SimpleDataSource { apiService.rwLiveList(uid, type).listFilterHttpCode() }.fetch()

    fun luckDexctxt(liverId: String): Observable<RaceStartBean> =
        SimpleDataSource { apiService.luckDexctxt(liverId).filterHttpCode() }.fetch()

    fun luckView(liverId: String): Observable<RaceBean> =
        SimpleDataSource { apiService.luckView(liverId).filterHttpCode() }.fetch()

    fun luckAnnounce(liverId: String, uid: String, type_id: String, coin_num: String, grab_id: String,
                     num_limit_id: String): Observable<Any> =
        SimpleDataSource {
            apiService.luckAnnounce(liverId, uid, type_id, coin_num, grab_id, num_limit_id).filterHttpCode()
        }.fetch()

    /** Anchors recommended when the live of liverId has ended. */
    fun getTjAnchorList(liverId: String): Observable<List<LiveModel>> =
        SimpleDataSource { apiService.getTjAnchorList(liverId).listFilterHttpCode() }.fetch()

    fun addClickFunctionNum(uid: Int, funcName: String, value: String): Observable<Any> =
        SimpleDataSource { apiService.addClickFunctionNum(uid, funcName, value).filterHttpCode() }.fetch()

    fun getNewUserAnchorPush(uid: Int): Observable<List<LiveModel>> =
        SimpleDataSource { apiService.getNewUserAnchorPush(uid).listFilterHttpCode() }.fetch()

    fun liveGuanzhuList(uid: String): Observable<List<LiveModel>> =
        SimpleDataSource { apiService.liveGuanzhuList(uid).listFilterHttpCode() }.fetch()

    /** Empty coordinates leave the position to the server. */
    fun nearbyList(uid: String, longitude: String, latitude: String): Observable<NearAllBean> =
        SimpleDataSource { apiService.nearbyList(uid, longitude, latitude).filterHttpCode() }.fetch()

    fun rwNewNearbyList(uid: String, longitude: String, latitude: String): Observable<NearAllBean> =
        SimpleDataSource { apiService.rwNewNearbyList(uid, longitude, latitude).filterHttpCode() }.fetch()

    fun getHotLiveBanner(uid: String): Observable<List<BannerModel>> =
        SimpleDataSource { apiService.getHotLiveBanner(uid).listFilterHttpCode() }.fetch()

    fun setHideRank(uid: Int, type: String, value: String): Observable<Any> =
        SimpleDataSource { apiService.setHideRank(uid, type, value).filterHttpCode() }.fetch()

    fun cancelHideRank(uid: Int, type: String, value: String): Observable<Any> =
        SimpleDataSource { apiService.cancelHideRank(uid, type, value).filterHttpCode() }.fetch()

    fun getRankingList(uid: Int, posi: String, type: String): Observable<CommonListResult<RankingListModel>> =
        SimpleDataSource { apiService.getRankingList(uid, posi, type).listOnlyFilterHttpCode() }.fetch()

    fun getPKRanking(uid: Int, type: String): Observable<CommonParseModel<PKRankModel>> =
        SimpleDataSource { apiService.getPKRanking(uid, type).onlyFilterHttpCode() }.fetch()
}
