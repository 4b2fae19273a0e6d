/*
 * Singleton that decides when to show a send-gift tip at most once per day. It keeps the last show
 * time and a shown-ever flag in preferences. attach stores the callback and reloads both values,
 * so it must be called before the tryShow methods. Each tryShow method checks the user's level and
 * WeChat binding, then calls markShown, which persists the state and fires the callback. detach
 * drops the callback, so later shows are recorded but not displayed.
 */
package com.galmeto.live.room.ViewerActivity

import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SendGiftTipHelper {
    private val lastShowTimeKey = "showSendGiftTip"
    private val firstShowKey = "showSendGiftTipFirst"
    private var lastShowTime = 0L
    private var shownFirst = false
    private var shownToday = false
    private var showTopCallback : (()->Unit)? = null



    fun attach(showTopCall : ()->Unit){
        showTopCallback = showTopCall
        loadState()
    }
    fun detach(){
        showTopCallback = null
    }
    private fun loadState(){
        lastShowTime = SpUtil.getInstance(SPConstant.User.spName).getLong(lastShowTimeKey)
        shownFirst = SpUtil.getInstance(SPConstant.User.spName).getBoolean(firstShowKey)
        // 0 is the default when no time has been stored, meaning never shown.
        if (lastShowTime == 0L) {
            shownToday = false
        } else {
            // Only the day of month is compared, so a show on the 5th counts as today on the 5th
            // of any later month.
            val timenow = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            val timecall = Calendar.getInstance()
            timecall.timeInMillis = lastShowTime
            val timecallday = timecall.get(Calendar.DAY_OF_MONTH)
            shownToday = (timenow == timecallday)
        }
    }
    private fun markShown() {
        shownToday = true
        shownFirst = true
        SpUtil.getInstance(SPConstant.User.spName).put(firstShowKey,true)
        SpUtil.getInstance(SPConstant.User.spName).put(lastShowTimeKey,System.currentTimeMillis())
        // The callback runs on a Default-dispatcher thread, not the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            showTopCallback?.invoke()
        }
    }

    fun tryShowForLevelTwo() {
        if (shownToday) return
        if ((UserInfoManager.getUserInfo()?.level ?: 0) == 2) {
            markShown()
        }
    }

    /**
     * Example: count 2, level 1, WeChat unbound shows the tip; level 2 or a bound account does
     * not.
     */
    fun tryShowForGiftCount(count: Int) {
        if (shownToday) return
        val level = UserInfoManager.getUserInfo()?.level ?: 0
        if (count >= 2 && level <= 1 && ((UserInfoManager.getUserInfo()?.isUidBindWeiXin() ?: false) == false)) {
            markShown()
        }
    }

    fun tryShowForWeChatBind() {
        // Because every markShown sets shownFirst, a tip shown by any other path stops this one
        // from ever firing.
        if (shownFirst) return
        if ((UserInfoManager.getUserInfo()?.level ?: 0) != 1) return
        if ((UserInfoManager.getUserInfo()?.isUidBindWeiXin() == true)) {
            markShown()
        }
    }
}
