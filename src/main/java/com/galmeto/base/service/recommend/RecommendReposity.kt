/*
 * Exposes four recommend-service calls. Each runs inside a SimpleDataSource and is returned
 * through fetch() as an Observable. The two picture-list calls unwrap their envelope with
 * listFilterHttpCode to a List of PictureBean. The heart and blacklist calls use filterHttpCode
 * with Any, so callers learn of success or failure but get no typed data.
 */
package com.galmeto.base.service.recommend

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.PictureBean
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import io.reactivex.Observable

open class RecommendReposity : BaseReposity<RecommendService>() {



    /**
     * Takes the same arguments as getPictureList but calls a different service method. Coordinates
     * are passed on as strings, unchanged.
     */
    fun getPictureList_Photo(uid: String,
                             type: String,
                             longitude: String, latitude: String): Observable<List<PictureBean>> {
        return SimpleDataSource<List<PictureBean>> {
            // The !! throws a NullPointerException if apiService is null when this block runs.
            val observable = apiService!!.getPictureList_Photo(uid, type, longitude, latitude)
            observable.listFilterHttpCode<PictureBean>()
        }.fetch()
    }



    fun getPictureList(uid: String,
                       type: String,
                       longitude: String, latitude: String): Observable<List<PictureBean>> {
        return SimpleDataSource<List<PictureBean>> {
            val observable = apiService!!.getPictureList(uid, type, longitude, latitude)
            observable.listFilterHttpCode<PictureBean>()
        }.fetch()
    }

    /**
     * type, action and id are forwarded to the service unchanged.
     */
    fun setRedHeart(uid: String,
                    type: String,
                    action: String, id: String): Observable<Any> {
        return SimpleDataSource<Any> {
            val observable = apiService!!.setRedHeart(uid, type, action, id)
            observable.filterHttpCode<Any>()
        }.fetch()
    }


    /**
     * Unlike the other calls, these user ids are Ints. command is forwarded unchanged.
     */
    fun optionBlackList(uid: Int, buid: Int, command: String): Observable<Any> {
        return SimpleDataSource<Any> {
            val observable = apiService!!.optionBlackList(uid, buid, command)
            observable.filterHttpCode<Any>()
        }.fetch()
    }

}
