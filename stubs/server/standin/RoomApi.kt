// Part of the API server stand-in (see ApiServer): the live room: room info, audience, chat, gifts, gift-sender list, link mic, PK, share, report.
package standin

import com.google.gson.JsonObject
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage

internal class RoomApi(private val api: ApiServer) {
    private val seed = ApiServer.seed("seed-room.json")

    /** One gift sent: by whom, to which anchor, how many, for how many coins. */
    class Gift(val sender: String, val anchor: String, val name: String, val num: Int, val coins: Long)

    /** Who is in each room (by anchor uid). */
    val members = HashMap<String, LinkedHashSet<String>>()
    val gifts = java.util.Collections.synchronizedList(ArrayList<Gift>())
    /** Danmaku sent, as (room, sender, text). */
    val danmus = java.util.Collections.synchronizedList(ArrayList<Triple<String, String, String>>())
    /** Link mic: the viewers asking each anchor, and those the anchor took on (on the anchor's side, not in this program). */
    val linkRequests = HashMap<String, MutableList<String>>()
    val linked = HashMap<String, MutableList<String>>()
    /** Friend rooms: the viewers asking each anchor for a seat, and who has had the one free seat. */
    val seatRequests = HashMap<String, MutableList<String>>()
    private val freeSeatUsed: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    /** Anchors of a PK, each pointing at the other. */
    val pk = HashMap<String, String>().apply {
        seed.getAsJsonObject("pk").entrySet().forEach { (a, b) -> put(a, b.asString); put(b.asString, a) }
    }
    val shares = java.util.Collections.synchronizedList(ArrayList<Pair<String, String>>())
    /** Whisper statistics, as (user, is_send): "0" chose whisper mode, "1" sent a whisper. */
    val whispers = java.util.Collections.synchronizedList(ArrayList<Pair<String, String>>())
    /** Safety charms in use by each user: the gift each protects and when it expires (RoomUserInfoBean.SafetyListBean). */
    val safeties = java.util.concurrent.ConcurrentHashMap<String, MutableList<Map<String, Any>>>()
    /** Backpack items of each user (PackbackPropModel JSON). */
    private val backpacks = HashMap<String, MutableList<JsonObject>>().apply {
        seed.getAsJsonObject("backpack").entrySet().forEach { (uid, items) -> put(uid, items.asJsonArray.map { it.asJsonObject }.toMutableList()) }
    }

    fun backpack(uid: String) = synchronized(backpacks) { backpacks.getOrPut(uid) { java.util.Collections.synchronizedList(ArrayList()) } }

    /** Adds [num] of prop [pid] to the user's backpack; a new item is named [name] and sent as the catalogue's gift of that name (with its image), if there is one. */
    fun addToBackpack(uid: String, pid: String, num: Int, name: String?) {
        val pack = backpack(uid)
        synchronized(pack) {
            val item = pack.firstOrNull { it["pid"].asString == pid } ?: JsonObject().apply {
                addProperty("pid", pid); addProperty("name", name); addProperty("num", 0)
                allGifts().firstOrNull { it["grab_name"].asString == name }?.let {
                    addProperty("img", it["img"].asString)
                    add("rucksackGrab", api.gson.toJsonTree(mapOf("grab_id" to it["id"].asString, "camp" to 0)))
                }
                pack.add(this)
            }
            item.addProperty("num", item["num"].asInt + num)
        }
    }

    fun room(anchor: String?) = api.rooms.firstOrNull { it.getAsJsonObject("host")["uid"].asString == anchor }

    private fun coins(user: JsonObject) = user["coin"]?.asString?.toLongOrNull() ?: 0L

    /** Takes amount from the user's wallet; false (nothing taken) when it holds less. */
    private fun spend(user: JsonObject, amount: Long): Boolean {
        if (coins(user) < amount) return false
        user.addProperty("coin", (coins(user) - amount).toString())
        return true
    }

    private fun received(anchor: String) = gifts.filter { it.anchor == anchor }.sumOf { it.coins }

    private fun allGifts() = seed.getAsJsonObject("gifts").entrySet().flatMap { it.value.asJsonArray.map { g -> g.asJsonObject } }

    private fun member(uid: String) = api.user("uid", uid)?.let {
        mapOf("uid" to uid, "nickname" to it["nickname"]?.asString, "avatar" to it["avatar"]?.asString, "img" to it["avatar"]?.asString,
            "level" to (it["level"]?.asInt ?: 0))
    }

    private fun list(data: List<Any?>, extra: Map<String, Any?> = emptyMap()) =
        mapOf("code" to 200, "msg" to "", "data" to data, "countNum" to data.size, "npi" to -1) + extra

    private fun pushUrl(uid: String?) = mapOf("pushUrl" to "rtmp://127.0.0.1/push/$uid", "playUrl" to "rtmp://127.0.0.1/live/mix/$uid")

    init {
        // The entrance a user wears (the achievements page's effects): the fans' one when switched on, else the worn effect.
        fun entryEffect(u: JsonObject?): String = when {
            u == null -> ""
            (u["switch_fans_effects"]?.asInt ?: 0) == 1 -> "fans_1"
            (u["activ_effect"]?.asInt ?: 0) != 0 -> "activ_" + u["activ_effect"].asInt
            (u["vip_effect"]?.asInt ?: 0) != 0 -> "vip_" + u["vip_effect"].asInt
            else -> ""
        }
        // Entering: a password room wants its password (managers send "1"); the user joins the audience.
        api.route("q100/enterlive") { p ->
            val room = room(p["auid"])?.takeIf { it["live"]?.asBoolean != false } ?: return@route api.fail(201, "直播已结束")
            val secret = room["secret"]?.asString.orEmpty()
            if (secret.isNotEmpty() && p["secret"] != secret && !(p["secret"] == "1" && api.me(p)?.get("isManager")?.asBoolean == true))
                return@route api.fail(201, "房间密码错误")
            synchronized(members) { members.getOrPut(p["auid"]!!) { LinkedHashSet() }.add(p["uid"].orEmpty()) }
            api.ok(mapOf("room_type" to room["room_type"].asInt, "steamurl" to room["steamurl"], "isOnPKing" to (room["is_on_pk"].asInt == 1),
                "isFollowed" to (room["host"].asJsonObject["uid"].asInt in api.main.followsOf(p["uid"]?.toIntOrNull() ?: 0)),
                "is_new_pk" to room["is_on_pk"].asInt, "gifShellValue" to received(p["auid"]!!).toString(), "isnowords" to 0, "vipLevel" to "0",
                "jyRoomMkNum" to mapOf("free" to if (p["uid"] in freeSeatUsed) 0 else 1, "ymk" to 0, "jmk" to 0), "wapurl" to "",
                "startCardInfo" to (api.me(p)?.get("startCardInfo") ?: JsonObject()), "inEntryEffect" to mapOf("choose" to entryEffect(api.me(p))),
                "redpacketqueue" to api.roomExtra.redPacketQueue(p["auid"]!!, p["uid"].orEmpty()),
                "room_activities" to (if (api.roomExtra.raceRunning(p["auid"])) 1 else 0),
                "fansName" to (api.social.fanGroup(p["auid"])?.name ?: "粉丝团")))
        }
        // Recommended when a live ended: the other open, live rooms.
        api.route("q100/getTjAnchorList") { p ->
            list(api.rooms.filter { it["live"]?.asBoolean != false && !it["isSecret"].asBoolean && it.getAsJsonObject("host")["uid"].asString != p["liverId"] })
        }
        api.route("q100/isRecharge") { p -> api.ok(mapOf("isRecharge" to (api.me(p)?.get("recharged")?.asBoolean ?: false))) }
        api.route("q100/getRoomInfo") { p -> api.ok(mapOf("pkInfo" to mapOf("level" to 0, "new_jump" to ""), "is_new_pk" to (room(p["auid"])?.get("is_on_pk")?.asInt ?: 0))) }
        api.route("q100/getRoomUserInfo") { p -> api.ok(mapOf("safetyList" to (safeties[p["uid"]] ?: emptyList<Any>()))) }
        api.route("q100/getRoomMember") { p ->
            list(synchronized(members) { members[p["auid"]]?.toList() ?: emptyList() }.filter { it != p["auid"] }.mapNotNull { member(it) })
        }

        // Chat: danmaku costs coins; whispers are allowed.
        val price = seed["danmuPrice"].asLong
        val config = mapOf("barrage" to price.toString(), "transfer" to "50000", "freeTimes" to mapOf("barrage" to "0", "transfer" to "0"))
        api.route("q100/getallprice") { _ -> api.ok(config) }
        api.route("q100/chooseTransfer") { _ -> list(emptyList()) }
        api.route("q100/isSendWhisper") { p -> if (api.me(p) == null) api.fail(401, "请先登录") else api.ok(null) }
        api.route("q100/whisperStatistics") { p -> if (api.me(p) == null) api.fail(401, "请先登录") else api.ok(null).also { whispers.add(p["uid"]!! to p["is_send"].orEmpty()) } }
        api.route("q100/refreshState") { p -> room(p["uid"])?.let { api.ok(mapOf("live" to (it["live"]?.asBoolean != false))) } ?: api.fail(201, "直播间不存在") }
        api.route("q100/sendAndBuyDanmu") { p ->
            val user = api.me(p) ?: return@route api.fail(401, "请先登录")
            if (p["field"] != "barrage") return@route api.fail(203, "传送门暂未开放")
            if (!spend(user, price)) return@route api.fail(205, "金币不足，请先充值")
            danmus.add(Triple(p["liverId"].orEmpty(), p["uid"].orEmpty(), p["contents"].orEmpty()))
            api.ok(config)
        }

        // Gifts: the catalogue, the wallet, the backpack and sends.
        api.route("v5/qiyu540/allgrab") { _ -> api.ok(mapOf("grabs" to seed["gifts"])) }
        api.route("v4/qiyu450/rucksack") { p -> list(backpack(p["uid"].orEmpty()).toList()) }
        // The room's send: gifts held in the backpack go first, the rest is bought with coins.
        api.route("q100/rucksackBuyGrab") { p ->
            val user = api.me(p) ?: return@route api.fail(401, "请先登录")
            val gift = allGifts().firstOrNull { it["id"].asString == p["grabid"] } ?: return@route api.fail(204, "礼物不存在")
            val num = p["num"]?.toIntOrNull() ?: 1
            val item = backpack(p["uid"].orEmpty()).firstOrNull { it.getAsJsonObject("rucksackGrab")?.get("grab_id")?.asString == p["grabid"] }
            val fromPack = minOf(num, item?.get("num")?.asInt ?: 0)
            val cost = (num - fromPack) * gift["grab_price"].asLong
            if (!spend(user, cost)) return@route api.fail(205, "金币不足，请先充值")
            item?.addProperty("num", item["num"].asInt - fromPack)
            gifts.add(Gift(p["uid"].orEmpty(), p["auid"].orEmpty(), gift["grab_name"].asString, num, num * gift["grab_price"].asLong))
            api.ok(mapOf("remainCoins" to coins(user).toString()))
        }
        // Props: a magic box (130) opens with a key (131) each and gives a rose (prop 1), which goes to the backpack.
        api.route("q101/useprop") { p ->
            val pack = backpack(p["uid"].orEmpty())
            val item = pack.firstOrNull { it["pid"].asString == p["prid"] }
            val n = p["useNum"]?.toIntOrNull() ?: 1
            if (item == null || item["num"].asInt < n) return@route api.fail(206, "道具数量不足")
            // A safety charm (96 to 99) put on the gift chooseId protects it for a day.
            p["chooseId"]?.let { gift ->
                item.addProperty("num", item["num"].asInt - 1)
                val expire = (System.currentTimeMillis() / 1000 + 86400).toString()
                safeties.getOrPut(p["uid"].orEmpty()) { java.util.Collections.synchronizedList(ArrayList()) }
                    .add(mapOf("choose" to gift, "notWin" to 0, "expireTime" to expire))
                return@route api.ok(mapOf("safty_expire_time" to expire))
            }
            if (p["prid"] != "130") {
                item.addProperty("num", item["num"].asInt - n)
                return@route api.ok(mapOf("magic_box_remain" to 0))
            }
            val key = pack.firstOrNull { it["pid"].asString == "131" }
            if (key == null || key["num"].asInt < n) return@route api.fail(123, "魔法钥匙不足")
            item.addProperty("num", item["num"].asInt - n)
            key.addProperty("num", key["num"].asInt - n)
            addToBackpack(p["uid"].orEmpty(), "1", n, "玫瑰")
            api.ok(mapOf("magic_box_remain" to item["num"].asInt, "magic_key_remain" to key["num"].asInt,
                "magic_box_award_list" to List(n) { mapOf("icon" to "", "prop" to "玫瑰", "num" to 1) }))
        }
        // The senders to an anchor, most coins first (the same list for day, week and month).
        api.route("q100/giveGiftList") { p ->
            val sent = gifts.filter { it.anchor == p["uid"] }.groupBy { it.sender }.mapValues { (_, g) -> g.sumOf { it.coins } }
            val rows = sent.entries.sortedByDescending { it.value }.map { (uid, total) ->
                mapOf("nickname" to api.user("uid", uid)?.get("nickname")?.asString, "avatar" to api.user("uid", uid)?.get("avatar")?.asString, "numval" to total.toString())
            }
            list(rows, mapOf("total" to sent.values.sum().toString()))
        }

        // Link mic with the anchor: a request waits until the anchor takes it.
        api.route("q100/userlmlaunch") { p ->
            synchronized(linkRequests) { linkRequests.getOrPut(p["liverId"].orEmpty()) { ArrayList() }.add(p["userId"].orEmpty()) }
            api.ok(null)
        }
        api.route("q100/getmixlminfo") { p ->
            list(synchronized(linkRequests) { linked[p["liverID"]]?.toList() ?: emptyList() }.mapNotNull { member(it) })
        }
        api.route("q100/linkMixStart") { _ -> api.ok(null) }
        // A friend room's seat: the free one first, then 2000 coins each, as the room's prompt says; the anchor seats the queue.
        api.route("q100/applyJyRoom") { p ->
            val user = api.user("uid", p["dell_uid"]) ?: return@route api.fail(401, "请先登录")
            if (!freeSeatUsed.add(user["uid"].asString) && !spend(user, 2000)) return@route api.fail(201, "金麦克不足，请先购买")
            synchronized(seatRequests) { seatRequests.getOrPut(p["room_uid"].orEmpty()) { ArrayList() }.add(user["uid"].asString) }
            api.ok(null)
        }
        api.route("q100/getLinkPushUrl") { p -> api.ok(pushUrl(p["viewerId"])) }
        api.route("q100/getBigPlayUrl") { p -> api.ok(pushUrl(p["viewerId"])) }
        api.route("q100/mypushurl") { p -> api.ok(pushUrl(p["uid"])) }
        api.route("q100/linkMixCancel") { p ->
            synchronized(linkRequests) { linked[p["liverId"]]?.remove(p["userId"]); linkRequests[p["liverId"]]?.remove(p["userId"]) }
            api.ok(null)
        }

        // PK: both anchors' streams and the coins sent to each side since the PK began.
        api.route("q100/getPKsteamurl") { p ->
            val peer = pk[p["auid"]] ?: return@route api.fail(207, "主播不在PK中")
            api.ok(mapOf("suid" to p["auid"], "splayUrl" to listOf("http://127.0.0.1/live/${p["auid"]}.flv"), "rplayUrl" to listOf("http://127.0.0.1/live/$peer.flv")))
        }
        api.route("q100/getPKProgress") { p ->
            val self = p["auid"].orEmpty()
            val peer = pk[self] ?: return@route api.fail(207, "主播不在PK中")
            fun side(uid: String) = mapOf("auid" to uid, "avatar" to (api.user("uid", uid)?.get("avatar")?.asString ?: ""), "contribution" to received(uid))
            api.ok(mapOf("pkstage" to mapOf("stage" to 1, "time" to 300), "send" to side(self), "receive" to side(peer)))
        }
        api.route("q100/getPKBuyGrabTopUid") { _ -> api.ok(null) }

        // Share and report.
        api.route("q100/wxShareTitle") { p ->
            val share = seed.getAsJsonObject("share")
            api.ok(mapOf("title" to share["title"].asString, "desc" to share["desc"].asString, "shareUrl" to api.url + share["shareUrl"].asString + "?auid=" + p["auid"]))
        }
        api.route("q100/sharecallback") { p ->
            shares.add(p["uid"].orEmpty() to p["sharer"].orEmpty())
            api.ok(mapOf("isYaMedals" to false))
        }
    }

    /** The anchor ends (live = false) or starts the live; ending dismisses the room's IM group, as the IM server does. */
    fun setLive(anchor: String, live: Boolean) {
        val room = room(anchor) ?: return
        room.addProperty("live", live)
        if (live) return
        val group = room["avRoomId"].asString
        val notice = TIMMessage().apply { addElement(TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, group, anchor, ByteArray(0))) }
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).receiveMessage(notice, anchor)
    }
}
