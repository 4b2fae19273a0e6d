/*
 * Copies the current user's profile and fan state into sender fields. It reads UserInfoManager and
 * FanData once, when the object is built. Only vipLevel is read again on every access.
 */
package com.galmeto.base.bean

import android.text.TextUtils
import com.galmeto.base.helper.UserInfoManager

class IMSenderBean {
    var nickName = UserInfoManager.getUserName()
    var vipLevel:Int = 0
        get() {
            // Missing user info or VIP data falls back to "0". A level such as "3" is stored as 3,
            // while a value with any non-digit, such as "v3", keeps the last stored number.
            var _vipLevel = UserInfoManager.getUserInfo()?.vip?.level ?: "0"
            if (isNumeric(_vipLevel)) {
                field = _vipLevel.toInt()
            }
            return field
        }
    var userId = "${UserInfoManager.getUserId()}"
    var avatar = UserInfoManager.getUserInfo()?.avatar ?: ""
    var isIs_good_number = UserInfoManager.getUserInfo()?.isIs_good_number ?:false
    var isMember = UserInfoManager.getUserInfo()?.isMember ?: false
    var memberImg = UserInfoManager.getUserInfo()?.memberImg ?: ""
    var level = UserInfoManager.getUserInfo()?.level ?: 0
    var isAdorable = (UserInfoManager.getUserInfo()?.adorable ?:false).equals("true")
    var isManager = UserInfoManager.getUserInfo()?.isManager ?:false
    var isFocus = FanData.isFlowed()
    var isFans = FanData.isFans()
    var fansLevel = FanData.getFansLevel()
    var fansName = FanData.getFansName()
    var isFansTalk = FanData.getFansTalk()

    /**
     * Returns true only when every character is a digit. An empty string gives false, and a sign
     * or decimal point, as in "-1" or "1.5", also fails.
     */
    fun isNumeric(str: String): Boolean {
        if (TextUtils.isEmpty(str)) {
            return false
        }
        var i = 0
        val len = str.length
        while (i < len) {
            System.out.println(str[i])
            if (!Character.isDigit(str[i])) {
                return false
            }
            i++
        }
        return true
    }
}
