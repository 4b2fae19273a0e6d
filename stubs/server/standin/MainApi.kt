// Part of the API server stand-in (see ApiServer): main screen and discovery: user info, wallet, configs, live lists, search, ranks, sign-in, popups.
package standin

import com.google.gson.JsonObject

internal class MainApi(private val api: ApiServer) {
    private val seed = ApiServer.seed("seed-main.json")

    /** Who follows whom: a user's uid -> the uids that user follows. */
    val follows: MutableMap<Int, MutableSet<Int>> = java.util.concurrent.ConcurrentHashMap()

    /** The days each user signed in on (yyyy-MM-dd). */
    val signIns: MutableMap<Int, MutableSet<String>> = java.util.concurrent.ConcurrentHashMap()

    /** The ranking boards each user hides from (type -> uids). */
    val hiddenRanks: MutableMap<String, MutableSet<Int>> = java.util.concurrent.ConcurrentHashMap()

    private fun today() = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())

    /** A user as search lists them, for the user [me] asking. */
    private fun found(u: JsonObject, me: Int): Map<String, Any?> = mapOf(
        "uid" to u["uid"].asString, "nickname" to u["nickname"]?.asString, "avatar" to (u["avatar"]?.asString ?: ""),
        "level" to (u["level"]?.asInt ?: 1), "showfollowbtn" to 1, "isFollow" to (u["uid"].asInt in followsOf(me)))

    /** Room invites waiting for a user at the next login: uid -> the inviting anchor's uid. */
    val invites: MutableMap<Int, Int> = java.util.concurrent.ConcurrentHashMap()

    /** The invite the login answer carries (LoginModel.jyInviteInfo); is_jylive 1 while the anchor is live. */
    fun inviteInfo(uid: Int): Map<String, Any?> {
        val anchor = invites[uid]?.let { api.user("uid", it.toString()) } ?: return mapOf("auid" to "", "is_jylive" to 0)
        val live = liveRooms().any { hostUid(it) == anchor["uid"].asString }
        return mapOf("auid" to anchor["uid"].asString, "nickname" to anchor["nickname"]?.asString, "avatar" to (anchor["avatar"]?.asString ?: ""), "is_jylive" to if (live) 1 else 0)
    }

    private val started = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date())

    fun followsOf(uid: Int): MutableSet<Int> = follows.getOrPut(uid) { java.util.Collections.synchronizedSet(mutableSetOf()) }

    fun fansOf(uid: Int): Int = follows.count { uid in it.value }

    /** The user as UserInfo reads it; coin is the one wallet. */
    fun userInfo(u: JsonObject): Map<String, Any?> {
        val uid = u["uid"].asInt
        return mapOf(
            "uid" to uid.toString(), "nickname" to u["nickname"]?.asString, "avatar" to (u["avatar"]?.asString ?: ""),
            "sign" to u["sign"]?.asString, "sex" to u["sex"]?.asString, "cellphone" to u["phone"]?.asString,
            "level" to (u["level"]?.asInt ?: 1), "coin" to (u["coin"]?.asString ?: "0"),
            "concern" to followsOf(uid).size.toString(), "fans" to fansOf(uid).toString(),
            "is_tourist" to (u["is_tourist"]?.asInt ?: if (u.has("uuid")) 1 else 0), "uidBindWeiXin" to (u["uidBindWeiXin"]?.asBoolean ?: false),
            "isMember" to false, "isManager" to false, "authStatus" to if (uid.toString() in api.account.verified) "2" else "0",
            "vip" to (u["vip"] ?: mapOf("level" to "0", "onimg" to "")), "medals" to (u["medals"] ?: mapOf("img" to "", "onimg" to "")), "startCardInfo" to (u["startCardInfo"] ?: mapOf("cardType" to "0")),
            "address" to u["address"]?.asString, "freeAddressNumber" to (u["freeAddressNumber"]?.asInt ?: 0),
            "invester" to emptyList<Any>(), "inviteUrl" to api.url + "web/newuser/invite?uid=$uid"
        )
    }

    /** A room as the lists show it: its password stays on the server. */
    fun listed(room: JsonObject): JsonObject = room.deepCopy().apply {
        remove("secret"); addProperty("online_live", "1"); if (!has("createTime")) addProperty("createTime", started)
    }

    /** The rooms live now (a room whose live ended has "live": false). */
    private fun liveRooms() = synchronized(api.rooms) { api.rooms.filter { it["live"]?.asBoolean != false } }

    private fun hostUid(room: JsonObject) = room.getAsJsonObject("host")["uid"].asString

    private fun watchers(room: JsonObject) = room["watchCount"]?.asString?.toIntOrNull() ?: 0

    /** The rooms of one list: rm hot, xr new stars, gz followed, rb daily, lt chat rooms, cy talent rooms, zx newest. */
    fun liveList(uid: Int, type: String?): List<JsonObject> {
        val rooms = liveRooms()
        val hostLevel = { r: JsonObject -> api.user("uid", hostUid(r))?.get("level")?.asInt ?: 0 }
        return when (type) {
            "gz" -> rooms.filter { hostUid(it).toInt() in followsOf(uid) }
            "xr" -> rooms.filter { hostLevel(it) < 15 }
            "lt" -> rooms.filter { it["room_type"]?.asInt == 2 }
            "cy" -> rooms.filter { it["room_type"]?.asInt == 1 }
            "zx" -> rooms.reversed()
            else -> rooms.sortedByDescending { watchers(it) }
        }.map { listed(it) }
    }

    init {
        api.route("q100/getUserInfo") { p -> api.me(p)?.let { api.ok(userInfo(it)) } ?: api.fail(401, "用户不存在") }
        api.route("q100/getMyWallet") { p -> api.me(p)?.let { api.ok(mapOf("coin_remain" to (it["coin"]?.asString ?: "0"))) } ?: api.fail(401, "用户不存在") }
        api.route("q100/followUser") { p ->
            val me = api.me(p) ?: return@route api.fail(401, "用户不存在")
            val fuid = p["fuid"]?.toIntOrNull()
            if (fuid == null || api.user("uid", fuid.toString()) == null) return@route api.fail(201, "用户不存在")
            val mine = followsOf(me["uid"].asInt)
            if (p["type"] == "follow") mine.add(fuid) else mine.remove(fuid)
            mapOf("code" to 200, "msg" to "", "data" to true, "yaMedals" to false)
        }
        api.route("q100/liveList") { p -> api.ok(liveList(p["uid"]?.toIntOrNull() ?: 0, p["type"])) }
        // the followed anchors, live or not: a live one with its room, the others with just the host
        api.route("q100/liveGuanzhuList") { p ->
            val uid = p["uid"]?.toIntOrNull() ?: 0
            api.ok(followsOf(uid).mapNotNull { f ->
                liveRooms().firstOrNull { hostUid(it) == f.toString() }?.let { listed(it) }
                    ?: api.user("uid", f.toString())?.let { u ->
                        mapOf("host" to mapOf("uid" to f.toString(), "username" to u["nickname"]?.asString, "avatar" to (u["avatar"]?.asString ?: "")), "online_live" to "0")
                    }
            })
        }
        api.route("q100/getHotLiveBanner") { _ -> api.ok(seed["hotBanners"]) }
        // is the user on the anchor's (auid) blacklist (WalletApi keeps the blacklists): countNum says
        api.route("q100/groupManage") { p ->
            val barred = p["type"] == "blacklist" && p["action"] == "search" &&
                api.wallet.blacklists[p["auid"]]?.contains(p["uid"]) == true
            mapOf("code" to 200, "msg" to "", "data" to emptyList<Any>(), "countNum" to if (barred) 1 else 0)
        }
        // search: the anchors live now, and users by nickname or id
        api.route("q100/searchintlis") { p ->
            val me = p["uid"]?.toIntOrNull() ?: 0
            api.ok(liveRooms().mapNotNull { api.user("uid", hostUid(it)) }.filter { it["uid"].asInt != me }.map { found(it, me) })
        }
        api.route("q100/search") { p ->
            val me = p["uid"]?.toIntOrNull() ?: 0
            val kws = p["kws"].orEmpty().trim()
            api.ok(if (kws.isEmpty()) emptyList() else synchronized(api.users) { api.users.toList() }
                .filter { it["uid"].asString == kws || it["nickname"]?.asString?.contains(kws) == true }.map { found(it, me) })
        }
        // nearby: the rooms live now; the app sends no position, so no distance
        api.route("q100/nearbyList") { _ ->
            api.ok(mapOf("online_list" to liveRooms().map { listed(it).apply { addProperty("uid", hostUid(it)); addProperty("state", "直播中") } }, "offline_list" to emptyList<Any>()))
        }
        // daily sign-in: signing in records today; the first sign-in of a day opens the sign page (popup_type 1)
        api.route("q100/luxurySignIn") { p ->
            val days = signIns.getOrPut(p["uid"]?.toIntOrNull() ?: 0) { java.util.Collections.synchronizedSet(mutableSetOf()) }
            api.ok(mapOf("popup_type" to if (days.add(today())) 1 else 2, "is_hh_show" to 0, "sign_icon" to api.url + "static/sign.png"))
        }
        api.route("q100/signinLog") { p ->
            api.ok(mapOf("status" to mapOf("isTodaySignIn" to (signIns[p["uid"]?.toIntOrNull()]?.contains(today()) == true))))
        }
        // the active column shown at start-up
        api.route("q100/getActiveModel") { _ -> api.ok(seed["active"]) }
        // the fine-quality anchor pushed on a first start: the most watched room
        api.route("q100/fineQualityAnchor") { p -> liveList(p["uid"]?.toIntOrNull() ?: 0, "rm").firstOrNull()?.let { api.ok(it) } ?: api.fail(201, "暂无主播") }
        // the room an anchor is live in now (an empty answer when not live)
        api.route("q100/anchorLive") { p -> api.ok(liveRooms().firstOrNull { hostUid(it) == p["auid"] }?.let { listed(it) } ?: emptyMap<String, Any>()) }
        // the start-up configs of the main screen
        api.route("q100/middleButtonConfig") { _ -> api.ok(mapOf("image" to "", "href" to "", "title" to "", "outside_url" to "0")) }
        api.route("q100/getResources") { _ ->
            api.ok(mapOf("jinchangtexiao" to mapOf("version" to "1", "data" to emptyList<Any>()), "sensearlic" to mapOf("version" to "1", "androidUrl" to "")))
        }
        api.route("q100/newRemoteres") { _ -> api.ok(emptyList<Any>()) }
        api.route("q100/needRefreshLists") { _ -> api.ok(emptyList<Any>()) }
        api.route("q100/grabPattern") { _ -> api.ok(mapOf("type" to 0)) }
        api.route("q100/getLimitGameLv") { _ -> api.ok(emptyMap<String, Any>()) }
        api.route("q100/gameLevel") { _ -> api.ok(mapOf("turnplate" to 10)) }
        api.route("q100/getAndroidSelfUid") { _ -> api.ok(mapOf("is_self" to false)) }
        // the Moutai guide for the users in its tune ("isMaotaiTune" on the user); no Moutai is ever paid for (isBuy 0)
        api.route("q100/isMaotai") { p -> api.ok(mapOf("isBuy" to 0, "isMaotaiTune" to (api.user("uid", p["id"])?.get("isMaotaiTune")?.asBoolean ?: false))) }
        // rank boards from the gifts sent (RoomApi keeps no dates, so every period lists them all):
        // consume the anchors by coins received, spend the senders by coins spent (less those who
        // hide from it, is_set_btn 1 for one who does); no families are kept
        api.route("q100/getRankingList") { p ->
            val hidden = hiddenRanks["spendChart"].orEmpty()
            val totals = synchronized(api.room.gifts) { api.room.gifts.toList() }.let { gifts ->
                when (p["posi"]) {
                    "consume" -> gifts.groupBy { it.anchor }
                    "spend" -> gifts.groupBy { it.sender }.filterKeys { it.toIntOrNull() !in hidden }
                    else -> emptyMap()
                }
            }.mapValues { (_, g) -> g.sumOf { it.coins } }
            val rows = totals.entries.sortedByDescending { it.value }.mapNotNull { (uid, coins) ->
                api.user("uid", uid)?.let { mapOf("uid" to uid, "nickname" to it["nickname"]?.asString, "avatar" to (it["avatar"]?.asString ?: ""), "numval" to coins.toString(), "level" to (it["level"]?.asInt ?: 1)) }
            }
            mapOf("code" to 200, "msg" to "", "data" to rows, "countNum" to rows.size, "is_set_btn" to if (p["uid"]?.toIntOrNull() in hidden) 1 else 0)
        }
        api.route("q100/setHideRank") { p -> hiddenRanks.getOrPut(p["type"].orEmpty()) { java.util.Collections.synchronizedSet(mutableSetOf()) }.add(p["uid"]?.toIntOrNull() ?: 0); api.ok(true) }
        api.route("q100/cancelHideRank") { p -> hiddenRanks[p["type"]]?.remove(p["uid"]?.toIntOrNull() ?: 0); api.ok(true) }
        api.route("q100/commonUserConfig") { _ ->
            api.ok(mapOf("showDailyDraw" to false, "golden_autumn_card" to mapOf("flag" to 1, "href" to api.url + "web/autumnCard2021", "image_lunbo" to api.url + "static/autumncard.png")))
        }
    }
}
