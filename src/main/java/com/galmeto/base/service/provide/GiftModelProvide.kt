/*
 * Caches one NewGiftModel twice: in a field shared by all instances and as JSON in the app-config
 * SpUtil store under a fixed key. Each new instance loads the stored JSON into memory.
 * loadFromLocal reloads it whenever memory is empty. saveToLocal writes to both places, and reset
 * clears both.
 */
package com.galmeto.base.service.provide

import android.text.TextUtils
import com.quararen.datasource.cache.LocalCacheProvide
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.galmeto.annotation.Provider
import com.galmeto.base.bean.NewGiftModel
import com.galmeto.base.constants.SPConstant

@Provider(providerKey = "GiftModelProvide")
class GiftModelProvide constructor() : LocalCacheProvide<NewGiftModel> {

    companion object {
        private var hasFirstRefresh = false
        private var key: String = "GiftDataProvide_new_giftCache"

        /**
         * Writes an empty string rather than removing the key. readSp skips empty values, so the
         * cache stays null until the next save.
         */
        fun reset() {
            hasFirstRefresh = false
            SpUtil.getInstance(SPConstant.AppConfig.spName).putString(key, "")
            giftCache = null
        }

        var giftCache: NewGiftModel? = null
    }


    init {
        readSp()
    }

    override fun loadFromLocal(): NewGiftModel? {
        if (giftCache == null) {
            readSp()
        }
        return giftCache
    }

    override fun saveToLocal(data: NewGiftModel) {
        hasFirstRefresh = true
        giftCache = data
        val json = JsonUtil.toJson(data)
        SpUtil.getInstance(SPConstant.AppConfig.spName).putString(key, json)
    }

    private fun readSp() {
        val json = SpUtil.getInstance(SPConstant.AppConfig.spName).getString(key, "")
        // A missing or empty value leaves giftCache unchanged.
        if (!TextUtils.isEmpty(json)) {
            giftCache = JsonUtil.fromJson(json, NewGiftModel::class.java)
        }
    }

    /**
     * Returns true only after saveToLocal has run since process start or the last reset. Data read
     * back from storage does not count.
     */
    override fun checkLocalAvailable(): Boolean {
        return hasFirstRefresh
    }

}
