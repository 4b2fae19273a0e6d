// Part of the API server stand-in (see ApiServer): messages, fan groups and guilds.
package standin

import com.google.gson.JsonObject

internal class SocialApi(private val api: ApiServer) {

    class Guild(val id: Int, var name: String, var cover: String, var statement: String, val level: Int, val president: String) {
        val admins = linkedSetOf<String>()
        val members = linkedSetOf(president)
        val applies = linkedSetOf<String>()
        /** Applications the guild's managers have not read yet. */
        var unreadApplies = 0

        fun typeOf(uid: String) = when (uid) {
            president -> 3
            in admins -> 2
            in members -> 1
            else -> 0
        }
    }

    private val seed = ApiServer.seed("seed-social.json")

    val guilds = java.util.Collections.synchronizedList(seed.getAsJsonArray("guilds").map { it.asJsonObject }.map { g ->
        Guild(g["id"].asInt, g["name"].asString, g["cover"].asString, g["statement"].asString, g["level"].asInt, g["president"].asString).apply {
            g.getAsJsonArray("admins").forEach { admins.add(it.asString) }
            g.getAsJsonArray("members").forEach { members.add(it.asString) }
        }
    }.toMutableList())

    /** The official messages every user gets; how many each user has read. */
    private val official = seed.getAsJsonArray("official").map { it.asJsonObject }
    private val officialRead = java.util.concurrent.ConcurrentHashMap<String, Int>()

    fun guildOf(uid: String?) = guilds.firstOrNull { uid in it.members }

    private fun guild(id: String?) = guilds.firstOrNull { it.id.toString() == id }

    private fun follows(a: String?, b: String?) =
        b?.toIntOrNull()?.let { it in api.main.followsOf(a?.toIntOrNull() ?: 0) } == true

    private fun member(uid: String, guild: Guild) = api.user("uid", uid).let { u ->
        mapOf("uid" to uid, "nickname" to u?.get("nickname")?.asString, "avatar" to u?.get("avatar")?.asString,
            "sex" to (u?.get("sex")?.asString?.toIntOrNull() ?: 0), "level" to (u?.get("level")?.asInt ?: 0),
            "type" to if (uid == guild.president) 2 else if (uid in guild.admins) 3 else 1, "activity" to "0")
    }

    private fun manageRow(uid: String) = mapOf("uid" to uid, "nickname" to nick(uid))

    private fun listing(uid: String?, g: Guild) = mapOf("uid" to g.id.toString(), "name" to g.name, "cover" to g.cover,
        "membernum" to g.members.size.toString(), "statement" to g.statement, "level" to g.level.toString(),
        "status" to if (uid in g.applies) "1" else "0")

    private fun list(items: List<Any?>) = api.ok(items) + mapOf("countNum" to items.size)

    init {
        // posi 1: a private message, which needs both users to follow each other.
        api.route("q100/isPrivateMsgAndLinkMac") { p ->
            if (p["posi"] == "2") {
                // a link mic: star card holders and nobles only (400 is what the room's star card check reads)
                val u = api.me(p)
                val card = u?.getAsJsonObject("startCardInfo")?.get("cardType")?.asString ?: "0"
                val noble = u?.getAsJsonObject("vip")?.get("level")?.asString ?: "0"
                if (card != "0" || noble != "0") api.ok("") else api.fail(400, "仅限星卡和贵族可用")
            } else if (follows(p["uid"], p["ouid"]) && follows(p["ouid"], p["uid"])) api.ok("") else api.fail(201, "需要互相关注才能私聊")
        }
        // A private chat's peer (uid): an anchor (one with a room) is offered gifts; its latest moment shows in the chat.
        api.route("q100/getMomentThreeBefore") { p ->
            val moment = api.moment.moments.lastOrNull { it["uid"].asString == p["uid"] && it["status"].asInt != 1 }
            api.ok(mapOf("isAnchor" to (api.room.room(p["uid"]) != null), "moment" to moment?.let {
                mapOf("id" to it["authid"].asString, "content" to it["content"].asString, "img" to it.getAsJsonArray("pic_path")?.firstOrNull()?.asString.orEmpty())
            }))
        }
        api.route("q100/getOrganizeUserType") { p ->
            val g = guildOf(p["uid"])
            api.ok(mapOf("organize_id" to (g?.id?.toString() ?: ""), "group_id" to (g?.let { "guild_${it.id}" } ?: ""),
                "organize_user_type" to (g?.typeOf(p["uid"].orEmpty()) ?: 0)))
        }
        api.route("q100/getOfficialLastMessage") { p -> api.ok(official.lastOrNull()) }
        api.route("q100/getUnReadSystemmsg") { p -> api.ok((official.size - (officialRead[p["uid"]] ?: 0)).toString()) }
        api.route("q100/getApplyList") { p ->
            val g = guildOf(p["uid"])?.takeIf { it.typeOf(p["uid"].orEmpty()) >= 2 }
            list(g?.applies?.map { mapOf("uid" to it, "nickname" to api.user("uid", it)?.get("nickname")?.asString) }.orEmpty())
        }
        api.route("q100/setMessageRead") { p ->
            officialRead[p["uid"].orEmpty()] = official.size
            guildOf(p["uid"])?.unreadApplies = 0
            api.ok("")
        }

        api.route("q100/organizeList") { p ->
            val search = p["search"].orEmpty()
            list(guilds.filter { search.isEmpty() || it.name.contains(search) || it.id.toString() == search }.map { listing(p["uid"], it) })
        }
        // organize_id here is the level picked in the filter.
        api.route("q100/searchOrganize") { p -> list(guilds.filter { it.level.toString() == p["organize_id"] }.map { listing(p["uid"], it) }) }
        api.route("q100/organizeApply") { p ->
            val uid = p["uid"].orEmpty()
            val g = guild(p["organize_id"])
            when {
                g == null -> api.fail(201, "公会不存在")
                guildOf(uid) != null -> api.fail(201, "你已加入公会")
                !g.applies.add(uid) -> api.fail(201, "已申请")
                else -> { g.unreadApplies++; api.ok("") }
            }
        }
        // Guild page info, and the fan-group chat's info for an anchor (the same endpoint).
        api.route("q100/getOrganizeInfo") { p ->
            val uid = p["uid"].orEmpty()
            guild(p["organize_id"])?.let { g ->
                val users = g.members.map { api.user("uid", it) }
                api.ok(mapOf("name" to g.name, "cover" to g.cover, "statement" to g.statement, "level" to g.level,
                    "status" to if (uid in g.members) 2 else if (uid in g.applies) 1 else 0, "today_active" to "0", "today_get" to "0",
                    "sexratio" to mapOf("total" to g.members.size, "man" to users.count { it?.get("sex")?.asString == "1" },
                        "woman" to users.count { it?.get("sex")?.asString == "2" }),
                    "member" to g.members.map { member(it, g) }))
            } ?: fanChatInfo(uid, p["organize_id"].orEmpty())
        }
        // Creates the user's guild, or edits it when the user is its president.
        api.route("q100/editOrganizeDatum") { p ->
            val uid = p["uid"].orEmpty()
            val name = p["name"].orEmpty()
            val own = guildOf(uid)
            when {
                name.isEmpty() -> api.fail(201, "请输入公会名称")
                own == null -> {
                    guilds.add(Guild((guilds.maxOfOrNull { it.id } ?: 0) + 1, name, p["cover"].orEmpty(), p["statement"].orEmpty(), 1, uid))
                    guilds.forEach { it.applies.remove(uid) }
                    api.ok(mapOf<String, Any>())
                }
                own.president != uid -> api.fail(201, "只有会长可以修改公会资料")
                else -> {
                    own.name = name; own.cover = p["cover"].orEmpty(); own.statement = p["statement"].orEmpty()
                    api.ok(mapOf<String, Any>())
                }
            }
        }
        api.route("q100/organizeUserList") { p ->
            val g = guild(p["organize_id"]) ?: return@route api.fail(201, "公会不存在")
            val all = g.members.map { member(it, g) }
            api.ok(mapOf("topList" to all.filter { it["type"] != 1 }, "bottomList" to all.filter { it["type"] == 1 }))
        }
        // Guild management: the president's and admins' view of their guild.
        api.route("q100/organizeMemberList") { p ->
            val g = guildOf(p["uid"]) ?: return@route api.fail(201, "你还没有加入公会")
            val search = p["search"].orEmpty()
            val found = g.members.filter { search.isEmpty() || search in it || search in nick(it) }
            api.ok(mapOf("admin" to found.filter { it in g.admins }.map(::manageRow),
                "member" to found.filter { g.typeOf(it) == 1 }.map(::manageRow)))
        }
        api.route("q100/searchMemberList") { p ->
            val g = guildOf(p["uid"]) ?: return@route api.fail(201, "你还没有加入公会")
            list(g.members.filter { it != g.president && p["search_uid"].orEmpty() in it }.map(::manageRow))
        }
        api.route("q100/addOrgAdmin") { p ->
            val g = guildOf(p["uid"])
            val add = p["add_uid"].orEmpty()
            when {
                g == null || g.typeOf(p["uid"].orEmpty()) < 2 -> api.fail(201, "没有管理权限")
                g.typeOf(add) != 1 -> api.fail(201, if (add in g.members) "该用户已是管理员" else "该用户不是公会成员")
                else -> { g.admins.add(add); api.ok("") }
            }
        }
        // The president removes anyone else, an admin only plain members.
        api.route("q100/delOrgMember") { p ->
            val actor = p["admin_uid"] ?: p["uid"].orEmpty()
            val g = guildOf(actor)
            val del = p["del_uid"].orEmpty()
            when {
                g == null || g.typeOf(actor) < 2 -> api.fail(201, "没有管理权限")
                del !in g.members -> api.fail(201, "该用户不是公会成员")
                g.typeOf(del) >= g.typeOf(actor) -> api.fail(201, "没有管理权限")
                else -> { g.members.remove(del); g.admins.remove(del); api.ok("") }
            }
        }
    }

    /** An anchor's fan group: its fans' intimacy, the fans muted in its chat, the tasks each fan finished. */
    class FanGroup(val auid: String, val name: String) {
        val fans = linkedMapOf<String, Int>()
        val muted = linkedSetOf<String>()
        val finished = mutableMapOf<String, MutableSet<Int>>()
        val groupId get() = "fans_$auid"
    }

    val fanGroups = seed.getAsJsonArray("fanGroups").map { it.asJsonObject }.map { g ->
        FanGroup(g["auid"].asString, g["name"].asString).apply { g.getAsJsonObject("fans").entrySet().forEach { fans[it.key] = it.value.asInt } }
    }.toMutableList()
    private val fanTasks = seed.getAsJsonArray("fanTasks").map { it.asJsonObject }
    private val fanPrivileges = seed.getAsJsonArray("fanPrivileges").map { it.asJsonObject }

    fun fanGroup(auid: String?) = fanGroups.firstOrNull { it.auid == auid }

    private fun level(intimacy: Int) = 1 + intimacy / 100

    private fun nick(uid: String) = api.user("uid", uid)?.get("nickname")?.asString.orEmpty()
    private fun avatar(uid: String) = api.user("uid", uid)?.get("avatar")?.asString.orEmpty()

    /** The fan-group chat's info for fan uid of anchor auid. */
    private fun fanChatInfo(uid: String, auid: String): Any? {
        val g = fanGroup(auid) ?: return api.fail(201, "粉丝团不存在")
        return api.ok(mapOf("fans_level" to level(g.fans[uid] ?: 0).toString(), "is_anchor" to if (uid == auid) 1 else 0,
            "nowords" to if (uid in g.muted) 1 else 0, "online" to g.fans.size + 1))
    }

    /** The server's notice in the fan-group chat that uid is muted (60002) or may speak again (60003). */
    private fun sendMuteNotice(g: FanGroup, uid: String, muted: Boolean) {
        com.tencent.imsdk.ext.group.TIMGroupManagerExt.getInstance().setSilence(g.groupId, uid, muted)
        val elem = com.tencent.imsdk.TIMCustomElem().apply {
            data = api.gson.toJson(mapOf("userAction" to if (muted) 60002 else 60003, "uid" to uid)).toByteArray()
            desc = if (muted) "你已被禁言" else "你可以开始发言"
        }
        val msg = com.tencent.imsdk.TIMMessage().apply { addElement(elem) }
        com.tencent.imsdk.TIMManager.getInstance().sendAs(g.auid, com.tencent.imsdk.TIMConversationType.Group, g.groupId, msg)
    }

    init {
        api.route("q100/getFansTitleInfo") { p ->
            val uid = p["uid"].orEmpty()
            val g = fanGroup(p["auid"]) ?: return@route api.fail(201, "粉丝团不存在")
            val total = g.fans.values.sum()
            val mine = g.fans[uid] ?: 0
            val rank = fanGroups.sortedByDescending { it.fans.values.sum() }.indexOf(g) + 1
            api.ok(mapOf(
                "anchorList" to mapOf("auid" to g.auid, "avatar" to avatar(g.auid), "fansRankNum" to rank.toString(), "fans_name" to g.name,
                    "fans_title" to "", "level" to level(total), "next_intimacy" to level(total) * 100, "nickname" to nick(g.auid),
                    "progress" to total % 100, "title_style" to 0, "total_intimacy" to total.toString(), "week_intimacy" to total.toString()),
                "fansList" to mapOf("avatar" to avatar(uid), "expire_time" to "", "fans_level" to level(mine).toString(), "intimacy" to mine.toString(),
                    "isExpire" to 0, "isFans" to if (uid in g.fans) 1 else 0, "next_intimacy" to level(mine) * 100, "nickname" to nick(uid),
                    "progress" to mine % 100, "uid" to uid, "diff_intimacy" to (level(mine) * 100 - mine).toString())))
        }
        api.route("q100/getFansMember") { p ->
            val g = fanGroup(p["auid"]) ?: return@route api.fail(201, "粉丝团不存在")
            val limit = p["limit"]?.toIntOrNull() ?: 10
            val page = p["cpi"]?.toIntOrNull() ?: 1
            api.ok(mapOf("groupName" to g.name, "groupId" to g.groupId, "groupNum" to g.fans.size, "memNum" to g.fans.size,
                "memList" to g.fans.entries.sortedByDescending { it.value }.drop((page - 1) * limit).take(limit).map { (uid, intimacy) ->
                    mapOf("auid" to g.auid, "avatar" to avatar(uid), "change_time" to "", "fans_level" to level(intimacy).toString(), "fans_name" to g.name,
                        "keepdays" to 1, "nickname" to nick(uid), "total_intimacy" to intimacy.toString(), "uid" to uid, "week_intimacy" to intimacy.toString())
                }))
        }
        api.route("q100/getFansGroupPrivilegePage") { p ->
            val g = fanGroup(p["auid"])
            val mine = g?.fans?.get(p["uid"])?.let { level(it) } ?: 0
            list(fanPrivileges.map { v ->
                val open = mine >= v["level"].asInt
                mapOf("icon" to "", "level" to v["level"].asInt, "prerogative" to v["prerogative"].asString, "status" to if (open) 1 else 0,
                    "statusWords" to if (open) "已解锁" else "Lv.${v["level"].asInt}解锁")
            })
        }
        // Status 0: not a fan; 1: to do; 2: done, its intimacy to collect; 3: collected.
        api.route("q100/getFansGroupTask") { p ->
            val uid = p["uid"].orEmpty()
            val g = fanGroup(p["auid"]) ?: return@route api.fail(201, "粉丝团不存在")
            list(fanTasks.map { t ->
                val id = t["id"].asInt
                val complete = if (id == 1) 1 else 0
                val status = when {
                    uid !in g.fans -> 0
                    id in g.finished[uid].orEmpty() -> 3
                    complete >= t["target"].asInt -> 2
                    else -> 1
                }
                mapOf("amounttxt" to "+${t["intimacy"].asInt}", "complete" to complete, "desctxt" to t["desctxt"].asString, "grabid" to 0, "id" to id,
                    "img" to "", "intimacy" to t["intimacy"].asInt, "status" to status, "target" to t["target"].asInt, "words" to t["words"].asString)
            })
        }
        api.route("q100/finishFansGroupTask") { p ->
            val uid = p["uid"].orEmpty()
            val g = fanGroup(p["auid"]) ?: return@route api.fail(201, "粉丝团不存在")
            val task = fanTasks.firstOrNull { it["id"].asString == p["task_id"] }
            when {
                task == null || uid !in g.fans -> api.fail(201, "任务不存在")
                !g.finished.getOrPut(uid) { mutableSetOf() }.add(task["id"].asInt) -> api.fail(201, "已领取")
                else -> {
                    g.fans[uid] = g.fans.getValue(uid) + task["intimacy"].asInt
                    api.ok(mapOf("desctxt" to "亲密度+${task["intimacy"].asInt}", "task_id" to task["id"].asString))
                }
            }
        }
        api.route("q100/goOutFanGroup") { p ->
            if (fanGroup(p["auid"])?.fans?.remove(p["uid"]) != null) api.ok("") else api.fail(201, "你不是粉丝团成员")
        }
        api.route("q100/getHomeFansGroupPage") { p ->
            list(fanGroups.filter { p["uid"] in it.fans }.map { g ->
                mapOf("auid" to g.auid, "nickname" to nick(g.auid), "avatar" to avatar(g.auid), "onLive" to 0, "fans_name" to g.name,
                    "fans_level" to level(g.fans.getValue(p["uid"].orEmpty())).toString(), "groupID" to g.groupId, "fansCnt" to g.fans.size, "expire_time" to "")
            })
        }
        // page is the anchor whose line is the own line.
        api.route("q100/getAllFansTotalList") { p ->
            val ranked = fanGroups.sortedByDescending { it.fans.values.sum() }.mapIndexed { i, g ->
                mapOf("auid" to g.auid, "avatar" to avatar(g.auid), "fans_name" to g.name, "level" to level(g.fans.values.sum()), "name" to nick(g.auid),
                    "rank" to i + 1, "total_intimacy" to g.fans.values.sum().toString(), "week_intimacy" to g.fans.values.sum().toString())
            }
            api.ok(mapOf("selfList" to ranked.firstOrNull { it["auid"] == p["page"] }, "allList" to ranked))
        }
        // Only the anchor manages the chat: noword 1 muted, 2 may be muted.
        api.route("q100/getFansGroupManagement") { p ->
            val g = fanGroup(p["auid"])
            if (g == null || p["uid"] != g.auid) return@route api.fail(201, "没有管理权限")
            val page = p["page"]?.toIntOrNull() ?: 1
            api.ok(mapOf("cpi" to page, "limit" to 10, "list" to g.fans.entries.drop((page - 1) * 10).take(10).map { (uid, intimacy) ->
                mapOf("avatar" to avatar(uid), "fans_level" to level(intimacy).toString(), "fans_name" to g.name, "gnid" to "0",
                    "intimacy" to intimacy.toString(), "is_online" to "0", "level" to (api.user("uid", uid)?.get("level")?.asInt ?: 0),
                    "nickname" to nick(uid), "noword" to if (uid in g.muted) 1 else 2, "uid" to uid, "vip_level" to "0")
            }))
        }
        api.route("q100/forbiddenTalk") { p ->
            val g = fanGroup(p["uid"])
            val banned = p["banned_uid"].orEmpty()
            if (g == null || banned !in g.fans) api.fail(201, "没有管理权限") else { g.muted.add(banned); sendMuteNotice(g, banned, true); api.ok("") }
        }
        api.route("q100/unforbiddenTalk") { p ->
            val g = fanGroup(p["uid"])
            val banned = p["banned_uid"].orEmpty()
            if (g == null || !g.muted.remove(banned)) api.fail(201, "没有管理权限") else { sendMuteNotice(g, banned, false); api.ok("") }
        }
    }
}
