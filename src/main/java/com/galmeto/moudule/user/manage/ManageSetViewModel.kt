package com.galmeto.moudule.user.manage

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil

/**
 * A room owner's member lists (type "blacklist", "manager", ...) through q100/groupManage: list,
 * search by user id, and removal. targetUid is the room owner whose list is managed.
 */
open class ManageSetViewModel(application: Application) : BaseViewModel(application) {

    private val listLiveData = MutableLiveData<List<ManagerModel>>()
    private val searchLiveData = MutableLiveData<List<ManagerModel>>()
    private val removeLiveData = MutableLiveData<ManagerModel>()
    private val addLiveData = MutableLiveData<ManagerModel>()

    fun getListLiveData(): MutableLiveData<List<ManagerModel>> = listLiveData

    fun getSearchLiveData(): MutableLiveData<List<ManagerModel>> = searchLiveData

    fun getRemoveLiveData(): MutableLiveData<ManagerModel> = removeLiveData

    fun getAddLiveData(): MutableLiveData<ManagerModel> = addLiveData

    @SuppressLint("CheckResult")
    fun loadList(targetUid: String, page: Int, type: String) {
        getRepo(LiveReposity::class.java)
            .getGroupManage(page, targetUid, targetUid, type, "list", UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe({
                listLiveData.value = toManagers(it.data)
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    /** Looks searchUid up in targetUid's list; the result replaces the shown list. */
    @SuppressLint("CheckResult")
    fun searchManager(targetUid: String, page: Int, type: String, searchUid: String) {
        val uid = searchUid.toIntOrNull() ?: return
        getRepo(LiveReposity::class.java)
            .getGroupManage(page, targetUid, targetUid, type, "search", uid)
            .withShowLoading(this)
            .subscribe({
                searchLiveData.value = toManagers(it.data)
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    /** Takes model off targetUid's list; on success the screen drops the same row. */
    @SuppressLint("CheckResult")
    fun removeManager(targetUid: String, page: Int, type: String, model: ManagerModel) {
        val uid = model.uid.toIntOrNull() ?: return
        getRepo(LiveReposity::class.java)
            .getGroupManage(page, targetUid, targetUid, type, "del", uid)
            .withShowLoading(this)
            .subscribe({
                removeLiveData.value = model
            }, {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    // The list arrives untyped (CommonListResult<Any>); each entry is read again as a ManagerModel.
    private fun toManagers(data: List<Any?>?): List<ManagerModel> =
        data.orEmpty().filterNotNull().mapNotNull {
            JsonUtil.fromJson(JsonUtil.toJson(it), ManagerModel::class.java)
        }
}
