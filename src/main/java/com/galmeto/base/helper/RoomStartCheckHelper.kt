/*
 * Decides after app start whether to open the live room of the user whose uid sits in the
 * companion field. check() fetches that user's home page and, if they are live, hands the live
 * model to startEnterRoom. Managers go straight to getEnterRoom with secret "1". Everyone else
 * passes through checkIsInBlackList, which continues only for non-secret rooms whose blacklist
 * search counts zero. getEnterRoom fetches the entry parameters and routes to the viewer room with
 * the live model, the entry model and an empty room list.
 */
package com.galmeto.base.helper

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.renovace2.Renovace
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.service.live.LiveService
import com.galmeto.base.service.user.UserService
import java.io.Serializable

/**
 * 启动检查，判断是否进入直播间
 */
class RoomStartCheckHelper(val context: Context) {


    companion object {
        /**
         * Shared by every instance. check() treats empty or "0" as nothing to do and resets it to
         * empty when the home page request succeeds or fails, so a later check() is a no-op until
         * it is set again.
         */
        var aUidToEnterAfaterStartApp = ""//打开H5指定分享人直播间
    }

    @SuppressLint("CheckResult")
    fun check() {
        if (TextUtils.isEmpty(aUidToEnterAfaterStartApp) || aUidToEnterAfaterStartApp == "0") {
            return
        }
        // toInt() throws NumberFormatException before any request if the stored value is not a
        // decimal integer.
        val request = Renovace.create(UserService::class.java)

            .userHomePage(aUidToEnterAfaterStartApp.toInt(), UserInfoManager.getUserId())

        request.filterHttpCode()
            .subscribe(
                {
                    // Cleared before the live test, so a user who is not live also consumes the
                    // pending uid.
                    aUidToEnterAfaterStartApp = ""

                    if (!it.isIsLive) return@subscribe
                    val livemodel = it.onLiving
                    startEnterRoom(livemodel)
                },
                {
                    it.printStackTrace()
                    aUidToEnterAfaterStartApp = ""
                }
            )
    }


    /**
     * 进入直播间
     */
    fun startEnterRoom(liveModel: LiveModel) {
        // With no loaded profile, nothing happens and no room is opened.
        UserInfoManager.getUserInfo()?.let {
            if (it.isManager) {
                // The blacklist path calls the same method with an empty secret instead.
                getEnterRoom(liveModel, "1")
            } else {
                checkIsInBlackList(liveModel)
            }
        }
    }

    /**
     * 获取进入直播间的参数
     */
    @SuppressLint("CheckResult")
    private fun getEnterRoom(livemodel: LiveModel, secret: String) {
        val request = Renovace.create(LiveService::class.java)
        //开始获取直播参数
        val request1 = request.getEntenModel(
            livemodel.host.uid,
            livemodel.avRoomId,
            secret,
            UserInfoManager.getUserId()
        )

        request1.filterHttpCode()
            .subscribe(
                {
                    // An empty list is passed as ROOM_LIST.
                    val pars = ArrayList<Any>()
                    // The casts throw ClassCastException unless LiveModel is Parcelable and the
                    // entry model is Serializable.
                    val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                        .withParcelable("liveModel", livemodel as Parcelable)
                        .withSerializable("entenModel", it as Serializable)
                        .withSerializable("ROOM_LIST", pars as Serializable)
                    PRouter.navigation(context, postcard, null)
                },
                {
                    it.printStackTrace()
                }
            )
    }

    /**
     * 判断是否在黑名单
     */
    @SuppressLint("CheckResult")
    private fun checkIsInBlackList(liveModel: LiveModel) {
        // A room without a host is dropped silently.
        if (liveModel.host == null) return

        val request = Renovace.create(LiveService::class.java)

        // The same host uid is passed as both the second and third arguments of the search.
        val authorID = liveModel.host.uid

        val req = request.getGroupManage(
            0,
            authorID,
            liveModel.host.uid,
            "blacklist",
            "search",
            UserInfoManager.getUserId()
        )

        req.listOnlyFilterHttpCode()
            .subscribe(
                {
                    //countNum    ==   0  不在
                    if (it.countNum == 0) {
                        // Secret rooms are only logged on this path and never entered.
                        if (liveModel.isSecret) {
                            Log.d("checkIsInBlackList", " //密码")
                        } else {
                            //开始获取直播参数
                            getEnterRoom(liveModel, "")
                        }

                    } else {
                        Log.d("checkIsInBlackList", " //在黑名单")
                    }
                },
                {
                    it.printStackTrace()
                }
            )
    }
}
