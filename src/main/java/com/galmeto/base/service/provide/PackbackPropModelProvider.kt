/*
 * Caches the list of PackbackPropModel both in a field shared by all instances and as JSON in the
 * app-config SpUtil store. New instances and empty-memory reads load the stored JSON. Saves sort
 * the list, then write it to both places. checkLocalAvailable reports only whether a save has
 * happened in this process.
 */
package com.galmeto.base.service.provide

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.quararen.datasource.cache.LocalCacheProvide
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.galmeto.annotation.Provider
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.constants.SPConstant
import java.util.Collections

@Provider(providerKey = "PackbackPropModelProvider")
class PackbackPropModelProvider: LocalCacheProvide<List<PackbackPropModel>> {

    companion object {
        private var key: String = "PackbackPropModelProvider_Cache"
        /**
         * Null until either a stored value is read or a save happens.
         */
        var packbackPropModels : List<PackbackPropModel>? = null
        private var hasFirstRefresh = false
    }

    init {
        readSp()
    }
    override fun loadFromLocal(): List<PackbackPropModel>? {
        if (packbackPropModels == null) {
            readSp()
        }
        return packbackPropModels
    }

    override fun saveToLocal(data: List<PackbackPropModel>) {
        hasFirstRefresh = true
        // Sorts the caller's list in place using the element type's natural order. The caller sees
        // the new order too, and the JSON is stored in that order.
        Collections.sort(data)//排序
        packbackPropModels = data
        var json = JsonUtil.toJson(data)
        SpUtil.getInstance(SPConstant.AppConfig.spName).putString(key, json)
    }

    private fun readSp() {
        var json = SpUtil.getInstance(SPConstant.AppConfig.spName).getString(key, "")
        if (!TextUtils.isEmpty(json)) {
            // A TypeToken is needed because the list's element type is erased at runtime. Asking
            // for ArrayList gives the parser a concrete list class to build.
            val listType = object : TypeToken<ArrayList<PackbackPropModel>>() {}.type
            packbackPropModels = JsonUtil.fromJson(json, listType)
        }
    }

    override fun checkLocalAvailable(): Boolean {
        return hasFirstRefresh
    }

}
