package com.galmeto.customerservicemodule

import android.content.Context
import com.quararen.logger.LogUtil

/**
 * Opens the customer-service chat. The service's chat SDK is a service this build has no stand-in
 * chat for, and no caller names an IM account of the service that the app's own private chat could
 * open, so a request (who asks, from which device and channel) is logged.
 */
object CustomerserviceManager {

    @JvmStatic
    fun getInstance(): CustomerserviceManager = this

    @JvmStatic
    fun c(): CustomerserviceManager = this

    fun init(context: Context?, appKey: String?) = init(context, appKey, null)

    fun init(context: Context?, appKey: String?, groupId: String?) {
        LogUtil.d("customer service $appKey, group $groupId")
    }

    /**
     * Asks for the customer-service chat for the user [userId] ([nickname], [avatar], [phone]);
     * [title] is the service's name, [device] the phone and system, [source] the app and channel.
     */
    fun openChat(
        context: Context?, userId: String?, nickname: String?, avatar: String?,
        phone: String?, title: String?, device: String?, source: String?
    ) {
        LogUtil.d("customer service requested by $userId ($nickname): $title, $device, $source")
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

    fun a(
        context: Context?, userId: String?, nickname: String?, avatar: String?,
        phone: String?, title: String?, device: String?, source: String?
    ) = openChat(context, userId, nickname, avatar, phone, title, device, source)
}
