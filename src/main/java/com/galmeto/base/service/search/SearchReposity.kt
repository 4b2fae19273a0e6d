/*
 * Exposes the three SearchService endpoints as Observables of plain SearchModel lists. Each method
 * wraps one apiService call in a SimpleDataSource, converts the CommonListResult response with
 * listFilterHttpCode, and returns the Observable that fetch() produces.
 */
package com.galmeto.base.service.search

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.ext.listFilterHttpCode

import io.reactivex.Observable

/**
 * The type argument binds the inherited apiService to SearchService.
 */
open class SearchReposity : BaseReposity<SearchService>() {
    /**
     * 推荐语言开播主播
     */
    fun searchRecommendedAnchor(uid: Int): Observable<List<SearchModel>> {
        return SimpleDataSource {
            apiService.searchRecommendedAnchor(uid).listFilterHttpCode()
        }.fetch()
    }

    /**
     * 认证语言开播主播
     */
    fun searchRwRecommendedAnchor(uid: Int): Observable<List<SearchModel>> {
        return SimpleDataSource {
            apiService.searchRwRecommendedAnchor(uid).listFilterHttpCode()
        }.fetch()
    }

    /**
     * 搜索服务
     * @param uid 当前用户 uid
     * @param kws 用户搜索的ID
     */
    fun searchResult(uid: Int, kws: String): Observable<List<SearchModel>> {
        return SimpleDataSource {
            // kws is passed on as given, with no trimming or empty check, so a blank keyword
            // reaches the request unchanged.
            apiService.searchResult(uid, kws).listFilterHttpCode()
        }.fetch()
    }
}
