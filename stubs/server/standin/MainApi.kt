// Part of the API server stand-in (see ApiServer): main screen and discovery: user info, wallet, configs, live lists, search, ranks, sign-in, popups.
package standin

import com.google.gson.JsonObject

internal class MainApi(private val api: ApiServer) {
    /** Who follows whom: a user's uid -> the uids that user follows. */
    val follows: MutableMap<Int, MutableSet<Int>> = java.util.concurrent.ConcurrentHashMap()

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
            "isMember" to false, "isManager" to false,
            "vip" to mapOf("level" to "0", "onimg" to ""), "medals" to mapOf("img" to "", "onimg" to ""),
            "invester" to emptyList<Any>()
        )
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
        // the start-up configs of the main screen
        api.route("q100/middleButtonConfig") { _ -> api.ok(mapOf("image" to "", "href" to "", "title" to "", "outside_url" to "0")) }
        api.route("q100/getResources") { _ ->
            api.ok(mapOf("jinchangtexiao" to mapOf("version" to "1", "data" to emptyList<Any>()), "sensearlic" to mapOf("version" to "1", "androidUrl" to "")))
        }
        api.route("q100/newRemoteres") { _ -> api.ok(emptyList<Any>()) }
        api.route("q100/needRefreshLists") { _ -> api.ok(emptyList<Any>()) }
        api.route("q100/grabPattern") { _ -> api.ok(mapOf("type" to 0)) }
        api.route("q100/getLimitGameLv") { _ -> api.ok(null) }
        api.route("q100/gameLevel") { _ -> api.ok(mapOf("turnplate" to 10)) }
        api.route("q100/getAndroidSelfUid") { _ -> api.ok(mapOf("is_self" to false)) }
        api.route("q100/isRecharge") { _ -> api.ok(mapOf("isRecharge" to false)) }
        api.route("q100/isMaotai") { _ -> api.ok(mapOf("isBuy" to 0, "isMaotaiTune" to false)) }
        api.route("q100/getOrganizeUserType") { _ -> api.ok(mapOf("group_id" to "", "organize_id" to "", "organize_user_type" to 0)) }
        // the real-name state the main screen's banners read (the account area may answer it fully)
        api.route("live/userAuthInfo") { p ->
            val authed = api.me(p)?.get("is_auth")?.asString == "1"
            api.ok(mapOf("is_auth" to if (authed) "1" else "0", "is_new" to if (authed) "0" else "1", "send_coin" to "0"))
        }
        api.route("q100/commonUserConfig") { _ -> api.ok(mapOf("showDailyDraw" to false)) }
    }
}
