/*
 * An in-memory cache of user info for the whole process, keyed by uid string. Entries are held
 * through soft references, so the garbage collector may reclaim them. The single instance is built
 * lazily by Holder on first access. getUserinfo answers from a live entry synchronously and
 * otherwise fetches from UserReposity, stores the result and then calls back.
 */
package com.galmeto.base.helper

import android.annotation.SuppressLint
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.service.user.UserReposity
import java.lang.ref.SoftReference

class UserInfoCache private constructor() {

    private object Holder {
        val cache = UserInfoCache()
    }

    private val cacheMap = HashMap<String, SoftReference<UinfoModelWrap>>()

    companion object {
        val instance: UserInfoCache
            get() = Holder.cache
    }

    @SuppressLint("CheckResult")
    fun getUserinfo(uid: String, callback: Callback<UinfoModelWrap>?) {
        // A reclaimed reference reads as null and falls through to a fresh fetch.
        if (cacheMap[uid]?.get() != null) {
            callback?.onResult(cacheMap[uid]?.get())
            return
        }

        ReposityManager.getInstance().getRepo(UserReposity::class.java)
            .getUinfo(uid, UserInfoManager.getUserId())
            .subscribe({
                cacheMap[uid] = SoftReference(it)
                callback?.onResult(it)
            }, {
                // A failed fetch leaves the cache untouched; a later call retries.
            })
    }

}
