/*
 * Runs the search screen's network calls: a cached load of recommended users, a keyword search and
 * a follow request, each subscribing to a repository taken from getRepo. Recommendations are
 * published through searchRecommendedData. Keyword results and successful follows go to one
 * registered listener each, so a result that arrives before registration is dropped.
 */
package com.galmeto.module.search

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.search.SearchReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.ChannelUtil

class SearchViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    interface SearchResultListener {
        fun onSearchResult(list: List<SearchModel>)
    }

    interface FollowResultListener {
        fun onFollowResult(
            searchModel: SearchModel,
            position: Int,
            type: SearchActivity.Type
        )
    }

    /**
     * There is one listener slot of each kind; setting a new listener replaces the old one, and
     * passing null clears it.
     */
    private var searchResultListener: SearchResultListener? = null

    private var followResultListener: FollowResultListener? = null

    val searchRecommendedData: MutableLiveData<List<SearchModel>> by lazy { MutableLiveData<List<SearchModel>>() }

    /**
     * Holds the last recommended list; once it is non-empty, searchRecommendedAnchor re-emits it
     * instead of fetching again.
     */
    private var searchRecommendedList = arrayListOf<SearchModel>()

    /**
     * Emits Unit whenever a follow response has isYaMedals set.
     */
    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    fun setSearchResultListener(listener: SearchResultListener?) {
        searchResultListener = listener
    }

    fun setFollowResultListener(listener: FollowResultListener?) {
        followResultListener = listener
    }

    @SuppressLint("CheckResult")
    fun searchRecommendedAnchor() {
        // An empty fetched list leaves the cache empty, so the next call fetches again.
        if (searchRecommendedList.isNullOrEmpty()) {
            // Audit-channel builds with IS_REVIEW_ANCHOR set load from searchRwRecommendedAnchor,
            // and all others load from searchRecommendedAnchor; both fill the cache the same way,
            // and failures are only printed.
            if (ChannelUtil.isAuditChannel() && ConstantCacha.IS_REVIEW_ANCHOR) {
                getRepo(SearchReposity::class.java).searchRwRecommendedAnchor(
                    UserInfoManager.getUserId()
                ).subscribe({
                        searchRecommendedList.clear()
                        searchRecommendedList.addAll(it)
                        searchRecommendedData.value = it
                    }, {
                        it.printStackTrace()
                    })
            } else {
                getRepo(SearchReposity::class.java).searchRecommendedAnchor(
                    UserInfoManager.getUserId()
                ).subscribe({
                    searchRecommendedList.clear()
                    searchRecommendedList.addAll(it)
                    searchRecommendedData.value = it
                }, {
                    it.printStackTrace()
                })
            }
        } else {
            // Reusing the cache still sets value, so the activity's observer runs and switches
            // back to the grid.
            searchRecommendedData.value = searchRecommendedList
        }
    }

    @SuppressLint("CheckResult")
    fun searchByKeyword(kws: String) {
        getRepo(SearchReposity::class.java).searchResult(UserInfoManager.getUserId(), kws)
            .subscribe({
                searchResultListener?.onSearchResult(it)
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun follow(searchModel: SearchModel, position: Int, type: SearchActivity.Type) {
        getRepo(UserReposity::class.java).followUser(
            UserInfoManager.getUserId(),
            "follow",
            searchModel.uid,
            ""
        )
            .subscribe({
                //关注成功
                if (it.isYaMedals) {
                    showYaMedalsLiveData.value = Unit
                }
                // The listener fires only when isData is true, so the row stays unfollowed
                // otherwise; the medal signal does not depend on it.
                if (it.isData) {
                    followResultListener?.onFollowResult(searchModel, position, type)
                }
            }, {
                it.printStackTrace()
                // Errors with a message are toasted using the application context; errors without
                // a message are only printed.
                if (!TextUtils.isEmpty(it.message)) {
                    Toast.makeText(getApplication<Application>(), it.message!!, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
