/*
 * Stores one record per user account as a JSON array under a name and field key in SpUtil, and
 * reads it back. Each entry's account is compared with the current user id from UserInfoManager.
 * setLocalAccount replaces or appends the current user's entry and writes the whole array back.
 * getLocalAccountList returns the parsed array as it is. judgeLocalAccountList finds the current
 * user's entry and passes it to a callback. The methods are reified, so fastjson can parse each
 * entry into T::class.java.
 */
package com.galmeto.base.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.InLocalAccountBean
import com.galmeto.base.helper.UserInfoManager

/**
 *类介绍:关于本地文件根据账号进行内容读写操作
 */
class OperatorLocalAccountUtil {

    /**
     * 添加当前用户数据
     * nameKey 文件名称
     * fiedlKey 文件字段名称
     * <注意:nameKey,fiedlKey需要达到全局统一>
     * dataBean 继承实现InLocalAccountBean的实体对象
     */
    inline fun <reified T : InLocalAccountBean> setLocalAccount(nameKey: String, fiedlKey: String, dataBean: T) {
        // The bean is stamped with the current user id before any lookup, so a later
        // judgeLocalAccountList call matches it.
        dataBean.account = UserInfoManager.getUserId().toString()
        val json: String? = SpUtil.getInstance(nameKey).getString(fiedlKey)
        var bean = if (json != null) JSONArray.parseArray(json, T::class.java) else null
        // A missing field or an empty array falls to the else branch, which writes a one-element
        // list.
        if (bean != null && bean.size > 0) {
            var isSuccess = false
            // Only the first entry with a matching account is replaced; any later duplicates stay
            // stored.
            for (index in bean.indices) {
                if (bean[index].account == UserInfoManager.getUserId().toString()) {
                    bean[index] = dataBean
                    isSuccess = true
                    break
                }
            }
            if (!isSuccess) {
                // An appended entry carries the current user id.
                dataBean.account = UserInfoManager.getUserId().toString()
                bean.add(dataBean)
            }
            // The whole list is serialized and overwrites the field, so entries for other accounts
            // are kept.
            val jsonValue = JSON.toJSONString(bean)
            SpUtil.getInstance(nameKey).putString(fiedlKey, jsonValue)
        } else {
            val list = ArrayList<T>()
            list.add(dataBean)
            val jsonValue = JSON.toJSONString(list)
            SpUtil.getInstance(nameKey).putString(fiedlKey, jsonValue)
        }
    }

    /**
     * 获取对应本地数据列表
     *
     */
    inline fun <reified T> getLocalAccountList(fileKey: String, fieldName: String): List<T>? {
        val json = SpUtil.getInstance(fileKey).getString(fieldName)
        var bean: List<T>? = null
        if (json != null) {
            // An absent field leaves bean null, so callers get null rather than an empty list.
            bean = JSONArray.parseArray(json, T::class.java)

        }
        return bean
    }

    /**
     * 根据id判断判断并恢复最后的状态
     * operator 对存储在本地的数据进行操作（判断条件）
     */
    inline fun <reified T : InLocalAccountBean> judgeLocalAccountList(fileKey: String, fieldName: String, operator: (bean: T) -> Unit = {}): Boolean {
        val json = SpUtil.getInstance(fileKey).getString(fieldName)
        var bean: List<T>? = null
        if (json != null) {
            bean = JSONArray.parseArray(json, T::class.java)

        }
        // This stays false when nothing is stored, the array is empty or no entry has the current
        // user id. The operator runs at most once, on the first match.
        var isSuccess = false
        if (bean != null && bean.size > 0) {
            for (item in bean) {
                if (item.account == UserInfoManager.getUserId().toString()) {
                    isSuccess = true
                    operator.invoke(item)
                    break
                }
            }
        }
        return isSuccess
    }
}
