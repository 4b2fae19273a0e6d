/*
 * Gathers lucky-wheel win broadcasts from custom system messages sent to the environment's big IM
 * group. init registers groupListener for that group. If no recent messages are held yet, it also
 * seeds recentMessages and lastMessage from the first five entries of the record log. Each
 * matching message is decoded, parsed as nested JSON, and appended to a list capped at five. It is
 * stored as lastMessage and pushed to every registered listener. release unregisters the group
 * listener.
 */
package com.quararen.game

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.galmeto.base.encrypt.Base64Utils
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.service.game.GameReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.BaseGroupSystemMessage
import com.galmeto.im.msg.IMMessage
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

object GameImManager {
    /**
     * Forty seconds in milliseconds; only this object can change it.
     */
    var timeoutMillis: Long = 1000 * 40
        private set
    /**
     * Listeners are called synchronously, in list order, with the new lastMessage.
     */
    var listeners: ArrayList<GameImMsgListener> = ArrayList()

    var lastMessage: String = ""

    interface GameImMsgListener {
        fun onMessage(message: String)
    }

    /**
     * Oldest first; the listener drops index 0 once a sixth entry arrives, keeping at most five.
     */
    val recentMessages = ArrayList<String>()

    @SuppressLint("CheckResult")
    fun init() {
        val groups = ArrayList<String>()
        groups.add(EnvironmentConfig.IMSDK_BIGGROUDID)
        MessageReceiver.getInstance().addGroupSystemMsgListener(groupListener, groups)
        if (recentMessages.isEmpty()) {
            // The returned subscription is not kept, hence the CheckResult suppression.
            GameReposity().getTurnplateRecordLog(1).subscribe { res ->
                res?.data?.apply {
                    var count = 0
                    forEach {
                        // Keeps only the first five records. With eight records, items 0 to 4 are
                        // added and lastMessage ends as item 4. A null record or content is stored
                        // as an empty string.
                        if (count < 5) {
                            recentMessages.add(it?.content ?: "")
                            lastMessage = it?.content ?: ""
                        }

                        count++
                    }

                }
            }

        }
    }

    fun release() {
        MessageReceiver.getInstance().removeGroupSystemMsgListener(groupListener)
    }

    private val groupListener = object : MessageReceiver.GroupSystemMsgListener {
        override fun receiveGroupSystemMsg(msg: IMMessage<TIMElem>?, groupId: String?) {
            if (groupId == EnvironmentConfig.IMSDK_BIGGROUDID) {
                // A message that is not a BaseGroupSystemMessage throws ClassCastException, which
                // the catches below do not handle.
                val baseGroupSystemMessage = msg as BaseGroupSystemMessage
                if (baseGroupSystemMessage.subType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                    try {
                        val element = baseGroupSystemMessage.timElem as TIMGroupSystemElem
                        val userData = element.userData
                        var resultStr = String(userData!!)
                        // Decoding happens only when the payload passes Base64Utils.isCheck;
                        // otherwise the raw bytes are read as text.
                        if (Base64Utils.isCheck(resultStr)) {
                            val bytes = Base64Utils.decode(resultStr)
                            resultStr = String(bytes)
                        }
                        Log.d("receiveGroupSystemMsg", "消息" + resultStr)
                        val topSystemMessage = JSONObject(resultStr)
                        val messageType = topSystemMessage.optString("type")
                        val messageBody = topSystemMessage.optString("msgBody")
                        // msgBody is itself a JSON string. If it is absent, optString yields ""
                        // and this constructor throws JSONException, caught below.
                        val messageJsObject = JSONObject(messageBody)
                        //获奖信息
                        val lastBrodcast = messageJsObject.opt("turnplateBingo")
                        // opt returns null for a missing key, so lastBrodcast?.toString() is null,
                        // isEmpty is true, and the message is ignored.
                        if (messageType == "normal_turnplateBingo" && !TextUtils.isEmpty(lastBrodcast?.toString())) {
                            lastMessage = lastBrodcast.toString()
                            recentMessages.add(lastBrodcast.toString())
                            // Example: a sixth entry makes the size 6, and removing index 0 brings
                            // it back to 5.
                            if (recentMessages.size > 5) {
                                recentMessages.removeAt(0)
                            }
                            Log.d("lastBrodcastStr", "lastBrodcastStr $lastMessage")
                            listeners.forEach {
                                it.onMessage(lastMessage)
                            }
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }
}
