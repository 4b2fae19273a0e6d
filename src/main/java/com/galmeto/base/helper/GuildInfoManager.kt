/*
 * Holds the current user's guild membership record in process-wide state and answers role
 * questions from it. Until a record arrives, the ids read as empty strings and the type reads as
 * 0. Updates are applied only on the main thread, and registered callbacks hear about role
 * changes. Group detail lookups go through a soft-reference cache keyed by group id, and the IM
 * SDK is asked only on a miss.
 */
package com.galmeto.base.helper

import android.os.Looper

import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.imsdk.ext.group.TIMGroupManagerExt

import java.lang.ref.SoftReference
import java.util.HashSet

/*
 * @Description:公会成员类型辅助类
 */

object GuildInfoManager {
    private var mOrganizeUserType: OrganizeUserTypeBean? = null

    fun getOrganizeUserType(): OrganizeUserTypeBean? {
        return mOrganizeUserType
    }

    fun getGroupId(): String = mOrganizeUserType?.group_id.let { it ?: "" }

    fun getOrganizeId(): String = mOrganizeUserType?.organize_id.let { it ?: "" }

    /**
     * A missing record reads as type 0, so each role check compares 0 against its UserType value.
     */
    fun getUserType(): Int = mOrganizeUserType?.organize_user_type.let { it ?: 0 }


    fun isGuildManager(): Boolean {
        return getUserType() == UserType.GuildManager.getType()
    }

    fun isGuildPresident(): Boolean {
        return getUserType() == UserType.GuildPresident.getType()
    }

    fun isGuildMember(): Boolean {
        return getUserType() == UserType.GuildMember.getType()
    }

    fun isNormal(): Boolean {
        return getUserType() == UserType.Normal.getType()
    }

    /**
     * Only manager and president get a label; every other type, plain members included, maps to an
     * empty string.
     */
    fun getUserTypeLabel(userType: Int): String {
        return when (userType) {
            UserType.GuildManager.getType() -> "管理员"
            UserType.GuildPresident.getType() -> "会长"
            else -> {
                ""
            }
        }
    }

    /**
     * Calls from any other thread are dropped without storing the record, so getters and listeners
     * never see it.
     */
    fun updateOrganizeUserType(userTypeBean: OrganizeUserTypeBean) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            val old = mOrganizeUserType
            mOrganizeUserType = userTypeBean
            // Listeners fire on the first record or when the role number changes; a new record
            // with the same role but different ids is stored without notifying anyone.
            if (old == null || old.organize_user_type != userTypeBean.organize_user_type) {
                userTypeListenerlist.forEach {
                    it.onResult(userTypeBean)
                }
            }
        }
    }

    //监听用户类型变化，依据userType，刷新UI
    private val userTypeListenerlist = HashSet<Callback<OrganizeUserTypeBean>>()
    /**
     * HashSet drops duplicate registrations, so each callback is notified once per change.
     */
    fun registUserTypeListener(callback: Callback<OrganizeUserTypeBean>, regist: Boolean) {
        if (regist) {
            userTypeListenerlist.add(callback)
        } else {
            userTypeListenerlist.remove(callback)
        }
    }


    /**
     * Soft references let the garbage collector reclaim entries under memory pressure, after which
     * the next lookup fetches again.
     */
    private var groupCache = hashMapOf<String, SoftReference<TIMGroupDetailInfoResult>>()

    /**
     * get group detail info, served from a soft-reference cache when available
     * @param groupId
     */
    fun getGroupDetailInfo(groupId: String, callBack: TIMValueCallBack<TIMGroupDetailInfo>?) {
        val cache = groupCache[groupId]

        if (cache?.get() != null) {

            if (callBack !== null) {
                callBack.onSuccess(cache.get())
            }

        } else {

            val list = ArrayList<String>()
            list.add(groupId)
            TIMGroupManagerExt.getInstance().getGroupInfo(list, object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                override fun onError(i: Int, s: String) {
                    if(callBack != null){
                        callBack.onError(i, s)
                    }
                }

                override fun onSuccess(timGroupDetailInfos: List<TIMGroupDetailInfoResult>) {
                    // Only the first result is cached and returned; an empty list is reported as
                    // error code -1.
                    if (!timGroupDetailInfos.isEmpty()) {
                        val info = timGroupDetailInfos[0]
                        groupCache[groupId] = SoftReference<TIMGroupDetailInfoResult>(info)
                        if(callBack != null){
                            callBack.onSuccess(info)
                        }
                    } else {
                        if(callBack != null){
                            callBack.onError(-1, "UsersProfile empty")
                        }
                    }
                }
            })
        }
    }

}
