/*
 * Keeps process-wide counts for the current period, fed by update with each MaotaiBean and zeroed
 * by reset.
 */
package com.galmeto.live.room.maotai

import com.galmeto.base.helper.UserInfoManager

object MaotaiHelper {

    var maxNum = 0
    var totalNum = 0
    var periodical = 0
    var myAward = 0
    var lastSendUid = 0

    // Updates within the current period, switches to a newer period, ignores older ones
    fun update(maotai: MaotaiBean) {
        // Recorded before the period check, so even a stale bean changes the last sender.
        lastSendUid = maotai.sendUid
        if (maotai.periodical == periodical) {
            maxNum = maxOf(maxNum, maotai.num)
            totalNum = maotai.totalNum
            periodical = maotai.periodical
            if (maotai.sendUid == UserInfoManager.userId) {
                myAward = maxOf(myAward, maotai.my_award)
            }
        } else if (maotai.periodical > periodical) {
            maxNum = maotai.num
            totalNum = maotai.totalNum
            periodical = maotai.periodical
            // Example: at period 3, a bean for period 4 from another user drops myAward to 0.
            myAward = if (maotai.sendUid == UserInfoManager.userId) maotai.my_award else 0
        }
    }

    fun reset(){
        maxNum=0
        totalNum = 0
        periodical = 0
        myAward = 0
        lastSendUid = 0
    }
}
