package com.galmeto.customerservicemodule

import android.content.Context
import com.sobot.chat.SobotApi
import com.sobot.chat.api.model.Information

/**
 * Opens the customer-service chat of the Sobot (ZHICHI) service with the app key and group given
 * to init; the visitor is the user asking, with the device and the app's channel.
 */
object CustomerserviceManager {
    private var appKey: String? = null
    private var groupId: String? = null

    @JvmStatic
    fun getInstance(): CustomerserviceManager = this

    fun init(context: Context?, appKey: String?) = init(context, appKey, null)

    fun init(context: Context?, appKey: String?, groupId: String?) {
        this.appKey = appKey
        this.groupId = groupId
    }

    /**
     * Starts the chat for the user [userId] ([nickname], [avatar], [phone]); [title] is the
     * service's name, [device] the phone and system, [source] the app and channel.
     */
    fun openChat(
        context: Context?, userId: String?, nickname: String?, avatar: String?,
        phone: String?, title: String?, device: String?, source: String?
    ) {
        val information = Information()
        information.appkey = appKey
        information.uid = userId
        information.uname = nickname
        information.realname = userId
        information.face = avatar
        information.remark = phone
        information.visitUrl = title
        information.skillSetId = groupId
        information.customerFields = mapOf("customField1" to userId, "customField2" to device, "customField3" to source, "customField4" to title)
        SobotApi.startSobotChat(context, information)
    }

    fun startChat(
        context: Context?, userId: String?, nickname: String?, avatar: String?,
        phone: String?, title: String?, device: String?, source: String?
    ) = openChat(context, userId, nickname, avatar, phone, title, device, source)

    fun openCustomerService(
        context: Context?, userId: String?, nickname: String?, avatar: String?,
        phone: String?, title: String?, device: String?, source: String?
    ) = openChat(context, userId, nickname, avatar, phone, title, device, source)

    fun startCustomerService(
        context: Context?, userId: String?, nickname: String?, avatar: String?,
        phone: String?, title: String?, device: String?, source: String?
    ) = openChat(context, userId, nickname, avatar, phone, title, device, source)
}
