// Part of the API server stand-in (see ApiServer): user pages: home page, fans and follows, fans rank, profile edit, city, level, achievements, VIP.
package standin

import com.google.gson.JsonObject
import java.util.Collections

/**
 * Profile items (birthday "age", voice, nickname edits left, city "address", worn medal "medal" and
 * "medals", worn effects) live on the shared user objects, so getUserInfo shows them; follows are
 * MainApi's, blacklists WalletApi's. Kept here: reports and fans contributions.
 */
internal class UserApi(private val api: ApiServer) {
    private val seed = ApiServer.seed("seed-user.json")

    /** Reports made: reporter, reported user, reason. */
    val reports: MutableList<Triple<Int, Int, String>> = Collections.synchronizedList(mutableListOf())

    private class Contribution(val anchor: Int, val fan: Int, val amount: Int, val time: Long = System.currentTimeMillis())

    private val contributions = Collections.synchronizedList(seed.getAsJsonArray("contributions").map {
        val c = it.asJsonObject
        Contribution(c["anchor"].asInt, c["fan"].asInt, c["amount"].asInt)
    }.toMutableList())

    /** What a fan spent on an anchor (gifts): the fans rank and the anchor's top fans read it. */
    fun contribute(anchor: Int, fan: Int, amount: Int) {
        contributions.add(Contribution(anchor, fan, amount))
    }

    private fun followsOf(uid: Int): Set<Int> = api.main.followsOf(uid)

    private fun fansOf(uid: Int): List<Int> = api.main.follows.filter { uid in it.value }.keys.sorted()

    private fun str(u: JsonObject, key: String): String = u[key]?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun liveRoom(uid: Int) = api.rooms.firstOrNull { it.getAsJsonObject("host")?.get("uid")?.asString == uid.toString() }

    private fun isNoble(u: JsonObject) = (u.getAsJsonObject("vip")?.get("level")?.asString?.toDoubleOrNull() ?: 0.0) > 0

    private fun list(data: List<Any?>, npi: Int = -1, extra: Map<String, Any?> = emptyMap()) =
        mapOf("code" to 200, "msg" to "", "data" to data, "countNum" to data.size, "npi" to npi) + extra

    private fun brief(uid: Int): Map<String, Any?> {
        val u = api.user("uid", uid.toString())
        return mapOf("uid" to uid.toString(), "nickname" to u?.let { str(it, "nickname") }, "avatar" to u?.let { str(it, "avatar") })
    }

    /** The fans of [anchor] by what they gave within [tag] (day, week or all), most first. */
    private fun rank(anchor: Int, tag: String?): List<Pair<Int, Int>> {
        val since = System.currentTimeMillis() - when (tag) { "day" -> 86_400_000L; "week" -> 7 * 86_400_000L; else -> Long.MAX_VALUE / 2 }
        return synchronized(contributions) { contributions.filter { it.anchor == anchor && it.time >= since } }
            .groupBy { it.fan }.map { (fan, cs) -> fan to cs.sumOf { it.amount } }.sortedByDescending { it.second }
    }

    private fun page(uids: List<Int>, p: Map<String, String>, row: (Int) -> Map<String, Any?>): Map<String, Any?> {
        val page = p["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = p["size"]?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val rows = uids.drop((page - 1) * size).take(size).map(row)
        return list(rows, if (uids.size > page * size) page + 1 else -1)
    }

    private fun medals(u: JsonObject) = seed.getAsJsonArray("medals").map { m ->
        m.asJsonObject.deepCopy().apply { if (str(this, "field").startsWith("vip")) addProperty("process", if (isNoble(u)) "1" else "0") }
    }

    private fun effects(u: JsonObject, key: String) = seed.getAsJsonArray(key).map { e ->
        e.asJsonObject.deepCopy().apply { if (key == "vipEffects") addProperty("process", if (isNoble(u)) 1 else 0) }
    }

    /** Wears effect [id] of list [key] (0 takes it off) under the user's field [worn]. */
    private fun wear(p: Map<String, String>, key: String, worn: String): Any {
        val u = api.me(p) ?: return api.fail(401, "用户不存在")
        val id = p["effect_id"]?.toIntOrNull() ?: 0
        if (id != 0 && effects(u, key).none { it["id"].asString == id.toString() && it["process"].asInt == 1 }) return api.fail(201, "尚未获得该特效")
        u.addProperty(worn, id)
        return api.ok(null)
    }

    init {
        seed.getAsJsonObject("profiles").entrySet().forEach { (uid, profile) ->
            api.user("uid", uid)?.let { u -> profile.asJsonObject.entrySet().forEach { (k, v) -> u.add(k, v) } }
        }
        api.route("q100/userHomePage") { p ->
            val u = api.user("uid", p["auid"]) ?: return@route api.fail(201, "用户不存在")
            val uid = u["uid"].asInt
            val me = p["uid"]?.toIntOrNull() ?: 0
            val room = liveRoom(uid)
            val agent = api.users.firstOrNull { a -> a.getAsJsonArray("family")?.any { it.asInt == uid } == true }
            // the user's moments (newest first) and album, as the moment stand-in keeps them; those in review only for the user
            val moments = api.moment.moments.filter { it["uid"].asInt == uid && (it["status"].asString != "1" || uid == me) }.reversed()
            val album = api.moment.album.filter { it["uid"].asInt == uid && (it["status"].asString != "1" || uid == me) }.map { api.moment.albumItem(it) }
            api.ok(mapOf(
                "uid" to uid, "nickname" to str(u, "nickname"), "avatar" to str(u, "avatar"), "sign" to str(u, "sign"),
                "sex" to str(u, "sex"), "age" to str(u, "age"), "level" to (u["level"]?.asInt ?: 1),
                "vip_level" to u.getAsJsonObject("vip")?.get("level")?.asString,
                "fans" to fansOf(uid).size.toString(), "concern" to followsOf(uid).size.toString(),
                "isMyconcern" to (uid in followsOf(me)), "showfollowbtn" to if (uid == me) 0 else 1,
                "isLive" to (room != null), "onLiving" to room, "isAnchor" to (room != null),
                "is_agent" to (u["is_agent"]?.asBoolean ?: false), "familyname" to agent?.let { str(it, "familyname") },
                "familyLevel" to agent?.let { str(it, "familyLevel") },
                "voice" to str(u, "voice"), "voice_time" to (u["voice_time"]?.asInt ?: 0),
                "invester" to rank(uid, "all").take(3).map { mapOf("avatar" to brief(it.first)["avatar"]) },
                "moment" to mapOf("count" to moments.size, "list" to moments.take(3).map { m ->
                    mapOf("id" to m["authid"].asString, "content" to m["content"].asString, "cover" to m.getAsJsonArray("pic_path").firstOrNull()?.let { api.moment.url(it.asString) })
                }),
                "photo_num" to album.count { it["type"].asString == "1" }, "video_num" to album.count { it["type"].asString == "2" },
                "photo" to album.filter { it["type"].asString == "1" }, "video" to album.filter { it["type"].asString == "2" }
            ))
        }
        api.route("q100/familyAnchorList") { p ->
            val family = api.me(p)?.getAsJsonArray("family")?.map { it.asInt } ?: emptyList()
            list(family.map { brief(it) + ("uid" to it) + ("is_live" to (liveRoom(it) != null)) })
        }
        // the live rooms of the family that the room's anchor is in, with the family's name and level
        api.route("q100/getFamilyliver") { p ->
            val anchor = p["uid"]?.toIntOrNull() ?: 0
            val agent = api.users.firstOrNull { a -> a.getAsJsonArray("family")?.any { it.asInt == anchor } == true }
            val rooms = agent?.getAsJsonArray("family")?.mapNotNull { m -> liveRoom(m.asInt)?.takeIf { it["live"]?.asBoolean != false }?.let(api.main::listed) }
            list(rooms ?: emptyList(), extra = mapOf("familyname" to agent?.let { str(it, "familyname") }, "familyLevel" to agent?.let { str(it, "familyLevel") }))
        }
        api.route("q100/reportUser") { p ->
            val ruid = p["ruid"]?.toIntOrNull()
            if (api.me(p) == null || ruid == null || api.user("uid", ruid.toString()) == null) return@route api.fail(201, "用户不存在")
            reports.add(Triple(p["uid"]!!.toInt(), ruid, p["reason"].orEmpty()))
            api.ok(null)
        }
        api.route("q100/getFansList") { p ->
            val uid = p["uid"]?.toIntOrNull() ?: 0
            page(fansOf(uid), p) { brief(it) + ("isFollow" to if (it in followsOf(uid)) 1 else 0) }
        }
        api.route("q100/getMyConcernList") { p ->
            page(followsOf(p["uid"]?.toIntOrNull() ?: 0).sorted(), p) { brief(it) + ("is_concern" to 1) }
        }
        api.route("q100/getFansRankList") { p ->
            val anchor = p["auid"]?.toIntOrNull() ?: return@route api.fail(201, "用户不存在")
            val rows = rank(anchor, p["tag"])
            list(rows.map { brief(it.first) }, extra = mapOf("total" to rows.sumOf { it.second }.toString(), "is_set_btn" to if (p["uid"] == anchor.toString()) 1 else 0))
        }
        api.route("q100/liveListStatistics") { _ -> api.ok(null) }
        api.route("q100/getMultInfo") { p ->
            val u = api.me(p) ?: return@route api.fail(401, "用户不存在")
            api.ok(mapOf("id" to u["uid"].asInt, "age" to str(u, "age"), "sex" to str(u, "sex"), "voice" to str(u, "voice"),
                "voice_time" to str(u, "voice_time"), "remain_edit_num" to (u["remain_edit_num"]?.asInt ?: 1)))
        }
        api.route("q100/updateUserInfo") { p ->
            val u = api.me(p) ?: return@route api.fail(401, "用户不存在")
            val nickname = p["nickname"].orEmpty()
            if (nickname.isNotEmpty() && nickname != str(u, "nickname")) {
                val remain = u["remain_edit_num"]?.asInt ?: 1
                val coin = u["coin"]?.asString?.toIntOrNull() ?: 0
                when {
                    remain > 0 -> u.addProperty("remain_edit_num", remain - 1)
                    p["use_nickname_number"] != "1" -> return@route api.fail(201, "免费修改次数已用完，修改昵称需支付${NICKNAME_PRICE}金币")
                    coin < NICKNAME_PRICE -> return@route api.fail(201, "金币余额不足")
                    else -> u.addProperty("coin", (coin - NICKNAME_PRICE).toString())
                }
                u.addProperty("nickname", nickname)
            }
            listOf("age", "sign", "sex", "constellation").forEach { k -> p[k]?.takeIf { it.isNotEmpty() }?.let { u.addProperty(k, it) } }
            // a voice intro: the uploaded file becomes a url by its name
            p["voice"]?.takeIf { it.isNotEmpty() }?.let { u.addProperty("voice", api.url + "static/voice/" + it); u.addProperty("voice_time", p["voice_time"]) }
            // an avatar upload: the file becomes the avatar's url, which the answer gives back
            p["avatar"]?.takeIf { it.isNotEmpty() }?.let { u.addProperty("avatar", api.url + "static/avatar/" + it); return@route api.ok(mapOf("avatar" to u["avatar"].asString)) }
            api.ok(null)
        }
        api.route("q100/getRmCity") { _ -> api.ok(mapOf("hot" to seed["hotCities"])) }
        api.route("q100/setAddress") { p ->
            val u = api.me(p) ?: return@route api.fail(401, "用户不存在")
            if (p["isDefault"] != "1") {
                // only members and nobles choose a city; free changes first, then coins
                if (!isNoble(u) && u["isMember"]?.asBoolean != true) return@route api.fail(201, "成为贵族可随时修改城市")
                val free = u["freeAddressNumber"]?.asInt ?: 0
                val coin = u["coin"]?.asString?.toIntOrNull() ?: 0
                when {
                    free > 0 -> u.addProperty("freeAddressNumber", free - 1)
                    coin < ADDRESS_PRICE -> return@route api.fail(201, "金币余额不足")
                    else -> u.addProperty("coin", (coin - ADDRESS_PRICE).toString())
                }
            }
            u.addProperty("address", p["city"].orEmpty())
            mapOf("code" to 200, "msg" to "修改成功", "data" to null)
        }
        api.route("q100/getUserLevel") { p ->
            val u = api.me(p) ?: return@route api.fail(401, "用户不存在")
            val lev = u["level"]?.asInt ?: 1
            val exp = u["exp"]?.asInt ?: 0
            api.ok(mapOf("lev" to lev, "exp" to exp, "nextexp" to ((lev + 1) * 1000 - exp).coerceAtLeast(0)))
        }
        api.route("q100/getAchievement") { p ->
            val u = api.me(p) ?: return@route api.fail(401, "用户不存在")
            api.ok(mapOf(
                "onuse" to str(u, "medal"), "onuse_vip_level" to "", "medalsItems" to mapOf("items" to medals(u)),
                "entryEffectList" to mapOf(
                    "activ_effects" to effects(u, "activEffects"), "onuse_activ_effects" to (u["activ_effect"]?.asInt ?: 0),
                    "vip_effects" to effects(u, "vipEffects"), "onuse_effects_vip_effects" to (u["vip_effect"]?.asInt ?: 0),
                    "switch_fans_effects" to (u["switch_fans_effects"]?.asInt ?: 0))
            ))
        }
        api.route("q100/getWearMedals") { p ->
            val u = api.me(p) ?: return@route api.fail(401, "用户不存在")
            val field = p["field"].orEmpty()
            val medal = medals(u).firstOrNull { str(it, "field") == field }
            if (field != "unweare" && medal?.get("process")?.asString != "1") return@route api.fail(201, "尚未获得该勋章")
            u.addProperty("medal", if (medal == null) "" else field)
            u.add("medals", JsonObject().apply { addProperty("img", medal?.let { str(it, "img") } ?: ""); addProperty("onimg", "") })
            api.ok(null)
        }
        api.route("q100/achievementSwitchFans") { p ->
            api.me(p)?.addProperty("switch_fans_effects", p["status"]?.toIntOrNull() ?: 0) ?: return@route api.fail(401, "用户不存在")
            api.ok(null)
        }
        api.route("q100/wearEffect") { p -> wear(p, "activEffects", "activ_effect") }
        api.route("q100/wearVipEffect") { p -> wear(p, "vipEffects", "vip_effect") }
    }

    companion object {
        const val NICKNAME_PRICE = 100
        const val ADDRESS_PRICE = 100
    }
}
