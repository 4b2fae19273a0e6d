// Part of the API server stand-in (see ApiServer): room extras: mailbox, tasks, lucky race, Moutai lottery, games, furnace, red packets.
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

internal class RoomExtraApi(private val api: ApiServer) {
    private val seed = ApiServer.seed("seed-roomextra.json")
    private val random = Random()

    /** The props the room extras hand out (mail items, game prizes, the furnace's upgrades), by id. */
    private val props = seed.getAsJsonArray("props").associate { it.asJsonObject["id"].asInt to it.asJsonObject }

    private class Mail(val id: Int, val from: Int, val to: Int, val msg: String, val items: Map<Int, Int>, val time: Long) {
        /** 0 unclaimed, 2 claimed. */
        var status = 0
        var read = false
        var hiddenBySender = false
        var hiddenByReceiver = false
    }

    private val mails = CopyOnWriteArrayList<Mail>()
    private val mailIds = AtomicInteger(1)

    /** Task state per user: flag -> 0 to do, 1 done (reward waiting), 2 reward taken; and the task points. */
    private val taskStates = ConcurrentHashMap<String, MutableMap<String, Int>>()
    private val taskPoints = ConcurrentHashMap<String, Int>()
    private val guideGifts = ConcurrentHashMap<String, MutableSet<Int>>()

    private class Race(val coin: String, val typeName: String, val grabName: String, val num: String, val expire: Long)

    /** The race running in each room (by the anchor's uid). */
    private val races = ConcurrentHashMap<String, Race>()

    /** The lucky pan's records, vouchers ("turnplate", "intensifyPot") and energy (page "2"/"3") per user. */
    private val gameRecords = ConcurrentHashMap<String, CopyOnWriteArrayList<Map<String, Any>>>()
    private val vouchers = ConcurrentHashMap<String, MutableMap<String, Int>>()
    private val energy = ConcurrentHashMap<String, MutableMap<String, Int>>()

    private class RedPacket(val flag: String, val room: String, val type: Int, var amount: Long, var count: Int, val openTime: Long, val end: Long) {
        val openedBy: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    /** Red packets by flag. */
    private val packets = ConcurrentHashMap<String, RedPacket>()
    private val packetIds = AtomicInteger(1)

    init {
        seed.getAsJsonArray("users").forEach { api.users.add(it.asJsonObject) }
        seed.getAsJsonObject("backpacks").entrySet().forEach { (uid, items) ->
            items.asJsonObject.entrySet().forEach { addProp(uid, it.key.toInt(), it.value.asInt) }
        }
        seed.getAsJsonArray("mails").forEach {
            val m = it.asJsonObject
            mails.add(Mail(mailIds.getAndIncrement(), m["from"].asInt, m["to"].asInt, m["msg"].asString,
                m.getAsJsonObject("items").entrySet().associate { e -> e.key.toInt() to e.value.asInt }, System.currentTimeMillis()))
        }
        mailRoutes()
        taskRoutes()
        raceRoutes()
        maotaiRoutes()
        gameRoutes()
        redPacketRoutes()
        safetyRoutes()
    }

    private fun coins(user: JsonObject) = user["coin"]?.asString?.toLongOrNull() ?: 0L

    private fun addCoins(user: JsonObject, delta: Long) = user.addProperty("coin", (coins(user) + delta).toString())

    /** The user's props from mails, tasks, the lucky pan and the furnace (prop id -> count): kept in the room's backpack, which the gift panel shows. */
    fun backpack(uid: String): Map<Int, Int> =
        api.room.backpack(uid).toList().mapNotNull { item -> item["pid"].asString.toIntOrNull()?.takeIf { it in props }?.let { it to item["num"].asInt } }.toMap()

    private fun addProp(uid: String, id: Int, num: Int) = api.room.addToBackpack(uid, id.toString(), num, props[id]?.get("name")?.asString)

    private fun time(millis: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(millis))

    private fun page(list: List<Any>, page: Int, size: Int = 20) = list.drop((page.coerceAtLeast(1) - 1) * size).take(size)

    private fun userData(uid: Int) = api.user("uid", uid.toString()).let {
        mapOf("id" to uid, "nickname" to (it?.get("nickname")?.asString ?: "官方"), "avatar" to (it?.get("avatar")?.asString ?: ""))
    }

    // ---- mailbox ----

    private fun mailRoutes() {
        api.route("q100/getInBoxMailList") { p ->
            val uid = p["uid"]?.toIntOrNull()
            api.ok(page(mails.filter { it.to == uid && !it.hiddenByReceiver }.reversed().map {
                mapOf("id" to it.id, "status" to it.status, "from_nickname" to userData(it.from)["nickname"], "init_time" to time(it.time))
            }, p["cpi"]?.toIntOrNull() ?: 1))
        }
        api.route("q100/sendMailList") { p ->
            val uid = p["uid"]?.toIntOrNull()
            api.ok(page(mails.filter { it.from == uid && !it.hiddenBySender }.reversed().map {
                mapOf("id" to it.id.toString(), "status" to it.status.toString(), "to_nickname" to userData(it.to)["nickname"], "init_time" to time(it.time))
            }, p["cpi"]?.toIntOrNull() ?: 1))
        }
        api.route("q100/getMailDetail") { p ->
            val mail = mails.firstOrNull { it.id == p["mailUid"]?.toIntOrNull() } ?: return@route api.fail(201, "邮件不存在")
            if (mail.to.toString() == p["uid"]) mail.read = true
            api.ok(mapOf("status" to mail.status, "s_user_data" to userData(mail.from), "r_user_data" to userData(mail.to),
                "expire_time" to "有效期至" + time(mail.time + 7 * 86_400_000L).take(10), "init_time" to time(mail.time), "msg" to mail.msg,
                "items" to mail.items.map { (id, num) -> mapOf("id" to id, "img" to props[id]?.get("img")?.asString, "name" to props[id]?.get("name")?.asString, "num" to num) }))
        }
        api.route("q100/revceiveMail") { p ->
            val mail = mails.firstOrNull { it.id == p["mailId"]?.toIntOrNull() }
            when {
                mail == null || mail.to.toString() != p["uid"] -> api.fail(201, "邮件不存在")
                mail.status != 0 -> api.fail(201, "邮件已领取")
                else -> api.ok(null).also { mail.status = 2; mail.items.forEach { (id, num) -> addProp(p["uid"]!!, id, num) } }
            }
        }
        api.route("q100/deleteMail") { p ->
            val mail = mails.firstOrNull { it.id == p["mailId"]?.toIntOrNull() }
            val sender = p["is_sender"] == "1"
            if (mail == null || (if (sender) mail.from else mail.to).toString() != p["uid"]) api.fail(201, "邮件不存在")
            else api.ok(null).also { if (sender) mail.hiddenBySender = true else mail.hiddenByReceiver = true }
        }
        api.route("q100/deleteAllMail") { p ->
            val uid = p["uid"]?.toIntOrNull()
            if (p["is_sender"] == "1") mails.filter { it.from == uid }.forEach { it.hiddenBySender = true }
            else mails.filter { it.to == uid && it.status != 0 }.forEach { it.hiddenByReceiver = true }
            api.ok(null)
        }
        api.route("q100/searchUserByUid") { p ->
            api.user("uid", p["searchUid"])?.let { api.ok(mapOf("id" to it["uid"].asString, "nickname" to it["nickname"]?.asString, "avatar" to it["avatar"]?.asString)) }
                ?: api.fail(201, "用户不存在")
        }
        api.route("q100/getMyCanSendMailProp") { p ->
            api.ok(backpack(p["uid"].orEmpty()).filterValues { it > 0 }.map { (id, num) ->
                mapOf("id" to id, "img" to props[id]?.get("img")?.asString, "name" to props[id]?.get("name")?.asString, "num" to num)
            })
        }
        api.route("q100/sendMail") { p ->
            val uid = p["uid"].orEmpty()
            val to = api.user("uid", p["ruid"])
            val items = JsonParser.parseString(p["prop_msg"] ?: "[]").asJsonArray.map { it.asJsonObject }
                .filter { it["id"].asInt != 0 }.associate { it["id"].asInt to it["num"].asInt }
            val bag = backpack(uid)
            when {
                to == null || to["uid"].asString == uid -> api.fail(201, "收件人不存在")
                items.isEmpty() || items.any { (id, num) -> num <= 0 || (bag[id] ?: 0) < num } -> api.fail(201, "道具数量不足")
                else -> {
                    items.forEach { (id, num) -> addProp(uid, id, -num) }
                    val mail = Mail(mailIds.getAndIncrement(), uid.toInt(), to["uid"].asInt, "", items, System.currentTimeMillis())
                    mails.add(mail)
                    api.ok(mapOf("mail_id" to mail.id))
                }
            }
        }
        api.route("q100/haveNotReadMail") { p ->
            api.ok(mapOf("have_not_read_mail" to mails.any { it.to.toString() == p["uid"] && !it.read && !it.hiddenByReceiver }))
        }
    }

    // ---- daily and newbie tasks ----

    private val tasks = seed.getAsJsonObject("tasks")

    private fun taskState(uid: String) = taskStates.getOrPut(uid) {
        ConcurrentHashMap((tasks.getAsJsonArray("daily") + tasks.getAsJsonArray("once")).associate {
            val t = it.asJsonObject
            t["flag"].asString to if (t["done"]?.asBoolean == true) 1 else 0
        })
    }

    private fun taskCenter(uid: String): Map<String, Any?> {
        val state = taskState(uid)
        val point = taskPoints[uid] ?: 0
        val levels = tasks.getAsJsonArray("levels").map { it.asInt }
        val level = levels.indexOfLast { point >= it } + 1
        val daily = tasks.getAsJsonArray("daily").map { it.asJsonObject }.map { t ->
            val status = state[t["flag"].asString] ?: 0
            mapOf("flag" to t["flag"].asString, "desc" to t["desc"].asString, "image" to "", "type" to t["type"].asString, "status" to status,
                "complete" to if (status > 0) t["target"].asInt else 0, "target" to t["target"].asInt, "baseAmount" to t["baseAmount"].asInt,
                "canGetAmount" to if (status == 1) t["baseAmount"].asInt else 0, "totalGetAmount" to 0, "addcoin" to "0", "addexp" to "0",
                "zhishengling" to 0, "taskType" to t["taskType"].asString, "grabType" to "")
        }
        val once = tasks.getAsJsonArray("once").map { it.asJsonObject }.map { t ->
            mapOf("flag" to t["flag"].asString, "desc" to t["desc"].asString, "image" to "", "type" to "0", "status" to (state[t["flag"].asString] ?: 0),
                "addcoin" to t["addcoin"].asString, "addexp" to t["addexp"].asString, "zhishengling" to 0, "taskType" to "", "grabType" to "")
        }
        return mapOf("userInfo" to mapOf("level" to level, "point" to point, "nextLevelPoint" to (levels.getOrNull(level) ?: point),
            "is_buyCards" to 0, "will_up_level" to level + 1, "is_max" to if (level >= levels.size) 1 else 0),
            "hasUnGetAward" to if (state.values.any { it == 1 }) 1 else 0, "isBuyCard" to 0, "dailyTask" to daily, "onceTask" to once)
    }

    private fun taskRoutes() {
        api.route("q100/getTaskCenter") { p -> api.ok(taskCenter(p["uid"].orEmpty())) }
        api.route("q100/finishTaskCenter") { p ->
            val uid = p["uid"].orEmpty()
            val state = taskState(uid)
            val flag = p["flag"].orEmpty()
            val task = (tasks.getAsJsonArray("daily") + tasks.getAsJsonArray("once")).map { it.asJsonObject }.firstOrNull { it["flag"].asString == flag }
            val user = api.me(p)
            when {
                task == null || user == null -> api.fail(201, "任务不存在")
                state[flag] != 1 -> api.fail(201, if (state[flag] == 2) "奖励已领取" else "任务未完成")
                else -> {
                    state[flag] = 2
                    val points = task["baseAmount"]?.asInt ?: 0
                    taskPoints[uid] = (taskPoints[uid] ?: 0) + points
                    task["addcoin"]?.asString?.toLongOrNull()?.let { addCoins(user, it) }
                    api.ok(mapOf("totalGetAmount" to points))
                }
            }
        }
        // A task the room reports as done (watching, chatting...) waits for its reward.
        api.route("q100/taskReport") { p ->
            taskState(p["uid"].orEmpty()).computeIfPresent(p["flag"].orEmpty()) { _, s -> if (s == 0) 1 else s }
            api.ok(null)
        }
        // The newbie's watch gifts: phases 1 to 3 give 10, 20 and 50 roses, each once.
        api.route("q100/getWxUserGuideGift") { p ->
            val uid = p["uid"].orEmpty()
            val step = p["free"]?.toIntOrNull() ?: 0
            val num = listOf(10, 20, 50).getOrNull(step - 1)
            when {
                api.me(p) == null || num == null -> api.fail(201, "没有可领取的礼物")
                !guideGifts.getOrPut(uid) { ConcurrentHashMap.newKeySet() }.add(step) -> api.fail(201, "已领取")
                else -> api.ok(mapOf("grabId" to 1, "num" to num)).also { addProp(uid, 1, num) }
            }
        }
        api.route("q100/watchLiveTask") { p ->
            taskState(p["uid"].orEmpty()).computeIfPresent("watch") { _, s -> if (s == 0) 1 else s }
            api.ok(taskCenter(p["uid"].orEmpty()))
        }
    }

    // ---- lucky race ----

    /** Whether a race is running in the room of [liver] (the room's enter data shows its entry then). */
    fun raceRunning(liver: String?) = races[liver]?.let { it.expire > System.currentTimeMillis() / 1000 } == true

    private fun raceRoutes() {
        val config = seed.getAsJsonObject("race")
        api.route("q100/luckView") { _ -> api.ok(config) }
        api.route("q100/luckAnnounce") { p ->
            val user = api.me(p)
            val coin = p["coin_num"]?.toLongOrNull() ?: 0
            val type = config.getAsJsonArray("list").map { it.asJsonObject }.firstOrNull { it["type_id"].asString == p["type_id"] }
            val grab = type?.getAsJsonArray("grabs")?.map { it.asJsonObject }?.firstOrNull { it["id"].asString == p["grab_id"] }
            val num = config.getAsJsonArray("num_limit").map { it.asJsonObject }.firstOrNull { it["id"].asString == p["num_limit_id"] }
            when {
                user == null || type == null || grab == null || num == null || coin < 10000 -> api.fail(201, "活动信息有误")
                raceRunning(p["liverId"]) -> api.fail(201, "本直播间已有进行中的活动")
                coins(user) < coin -> api.fail(201, "金币不足，请先充值！")
                else -> api.ok(null).also {
                    addCoins(user, -coin)
                    races[p["liverId"].orEmpty()] = Race(coin.toString(), type["name"].asString, grab["grab_name"].asString, num["num"].asString,
                        System.currentTimeMillis() / 1000 + config["minutes"].asLong * 60)
                }
            }
        }
        api.route("q100/luckDexctxt") { p ->
            val race = races[p["liverId"]] ?: return@route api.fail(201, "暂无活动")
            api.ok(mapOf("content" to mapOf("explain" to "第一位获得${race.typeName}的用户赢得${race.coin}金币", "explainParams" to listOf(race.typeName, race.coin),
                "condition" to "送出${race.num}个${race.grabName}", "conditionParams" to listOf(race.num, race.grabName)), "expire_time" to race.expire))
        }
        // The server's clock in epoch milliseconds, in "msg".
        api.route("q100/getSanguoTime") { _ -> mapOf("code" to 200, "msg" to System.currentTimeMillis().toString(), "data" to emptyList<Any>()) }
    }

    // ---- hot party and the Moutai lottery ----

    private fun maotaiRoutes() {
        val maotai = seed.getAsJsonObject("maotai")
        val off = mapOf("show" to false, "url" to "", "img" to "")
        api.route("q100/lunboConfig") { _ ->
            api.ok(mapOf("isNewAdorable" to false, "newAdorable" to off, "yiyuan" to off, "maotaiData" to mapOf("status" to "1"),
                "dailyDraw" to off, "magicBox" to off, "growfund" to off, "others" to emptyList<Any>()))
        }
        // The Moutai pot: the cheers gifts of the period sent so far, and the user's share.
        api.route("q100/getTSData") { p ->
            val mine = maotai.getAsJsonArray("flow").count { it.asJsonObject["uid"].asString == p["uid"] }
            api.ok(mapOf("point" to 0, "status" to 1, "num" to maotai.getAsJsonArray("flow").sumOf { it.asJsonObject["grab_num"].asInt }, "open_num" to maotai["total"].asInt,
                "periodical" to maotai["periodical"].asInt, "my_award" to mine))
        }
        api.route("q100/maotaiPageHeadInfo") { p ->
            val flow = maotai.getAsJsonArray("flow").map { it.asJsonObject }
            api.ok(mapOf("myAward" to flow.filter { it["uid"].asString == p["uid"] }.sumOf { it["grab_num"].asInt }, "num" to flow.sumOf { it["grab_num"].asInt },
                "open_num" to maotai["total"].asInt.toString(), "periodical" to maotai["periodical"].asInt,
                "lastLuckyUser" to maotai.getAsJsonArray("lucky").firstOrNull(), "totalJoin" to flow.map { it["uid"].asString }.toSet().size))
        }
        api.route("q100/getGrabFlow") { p -> api.ok(page(maotai.getAsJsonArray("flow").toList(), p["position"]?.toIntOrNull() ?: 1, p["bar"]?.toIntOrNull() ?: 20)) }
        api.route("q100/getLuckyUserList") { p -> api.ok(page(maotai.getAsJsonArray("lucky").toList(), p["page"]?.toIntOrNull() ?: 1, p["bar"]?.toIntOrNull() ?: 20)) }
    }

    // ---- lucky pan and fortified furnace ----

    private fun gameRoutes() {
        val plate = seed.getAsJsonObject("turnplate")
        val odds = plate.getAsJsonArray("odds").map { it.asJsonObject }
        val maxEnergy = plate["techfitMax"].asInt
        fun voucher(uid: String) = vouchers.getOrPut(uid) { ConcurrentHashMap() }
        fun energyOf(uid: String) = energy.getOrPut(uid) { ConcurrentHashMap() }
        api.route("q100/getMopoints") { p -> api.ok(mapOf("num" to (voucher(p["uid"].orEmpty())[p["type"]] ?: 0))) }
        api.route("q100/getTurnplateTechfit") { p ->
            val e = energyOf(p["uid"].orEmpty())
            api.ok(mapOf("two" to mapOf("techfitNum" to (e["2"] ?: 0).toString(), "maxTechfitNum" to maxEnergy.toString()),
                "three" to mapOf("techfitNum" to (e["3"] ?: 0).toString(), "maxTechfitNum" to maxEnergy.toString())))
        }
        // Fields as the app sends them: turnplateId = the user, num = the room, type = the page
        // ("1" lucky, "2" silver, "3" gold), level = the draws, count = 1 when paid with vouchers.
        api.route("q100/buyTurnplate") { p ->
            val uid = p["turnplateId"].orEmpty()
            val user = api.user("uid", uid)
            val pageType = p["type"].orEmpty()
            val draws = p["level"]?.toIntOrNull() ?: 0
            val price = plate.getAsJsonObject("price")[pageType]?.asLong
            val byVoucher = p["count"] == "1"
            when {
                user == null || price == null || draws <= 0 -> api.fail(201, "参数错误")
                byVoucher && (voucher(uid)["turnplate"] ?: 0) < draws -> api.fail(201, "抵用券不足")
                !byVoucher && coins(user) < price * draws -> api.fail(201, "金币余额不足")
                else -> {
                    if (byVoucher) voucher(uid).merge("turnplate", -draws, Int::plus) else addCoins(user, -price * draws)
                    val results = (1..draws).map {
                        var roll = random.nextInt(odds.sumOf { o -> o["weight"].asInt })
                        odds.first { o -> roll -= o["weight"].asInt; roll < 0 }
                    }
                    fun name(o: JsonObject) = props[o["prop"].asInt]?.get("name")?.asString
                    results.filter { it["prop"].asInt != 0 }.forEach { addProp(uid, it["prop"].asInt, 1) }
                    val total = results.groupBy { it["order"].asInt }.map { (order, won) ->
                        mapOf("order" to order, "msg" to (name(won[0])?.let { "$it x${won.size}" } ?: "谢谢参与"), "img" to props[won[0]["prop"].asInt]?.get("img")?.asString)
                    }
                    gameRecords.getOrPut(uid) { CopyOnWriteArrayList() }.add(0, mapOf("content" to "抽奖${draws}次：" + total.joinToString("，") { it["msg"] as String },
                        "init_time" to (System.currentTimeMillis() / 1000).toInt()))
                    if (pageType != "1") energyOf(uid).merge(pageType, draws) { a, b -> (a + b).coerceAtMost(maxEnergy) }
                    api.ok(mapOf("list" to results.map { mapOf("order" to it["order"].asInt, "msg" to (name(it)?.let { n -> "$n x1" } ?: "谢谢参与")) }, "total" to total,
                        "info" to mapOf("image" to "", "dailyShell" to "0", "chargeAssign" to "0", "day" to "0", "is_additional" to false,
                            "remain" to coins(user).toString(), "techfitNum" to (energyOf(uid)[pageType] ?: 0), "maxTechfitNum" to maxEnergy)))
                }
            }
        }
        api.route("q100/getTurnplateRecordLog") { p ->
            api.ok(page(gameRecords[p["uid"]].orEmpty(), p["page"]?.toIntOrNull() ?: 1))
        }
        api.route("q100/getIntensifyPot") { p ->
            api.ok(backpack(p["uid"].orEmpty()).filter { (id, num) -> num > 0 && (props[id]?.get("upgrade")?.asInt ?: 0) != 0 }.map { (id, num) ->
                mapOf("id" to id.toString(), "num" to num.toString(), "grab_name" to props[id]!!["name"].asString, "img" to props[id]!!["img"].asString,
                    "intensify_price" to props[id]!!["intensify_price"].asInt)
            })
        }
        // Fields as the app sends them: num = the prop, type = 1 when paid with a voucher.
        api.route("q100/setIntensifyPot") { p ->
            val uid = p["uid"].orEmpty()
            val user = api.me(p)
            val id = p["num"]?.toIntOrNull() ?: 0
            val prop = props[id]
            val byVoucher = p["type"] == "1"
            when {
                user == null || prop == null || prop["upgrade"].asInt == 0 || (backpack(uid)[id] ?: 0) < 1 -> api.fail(201, "道具不足")
                byVoucher && (voucher(uid)["intensifyPot"] ?: 0) < 1 -> api.fail(201, "抵用券不足")
                !byVoucher && coins(user) < prop["intensify_price"].asLong -> api.fail(201, "金币余额不足")
                else -> {
                    if (byVoucher) voucher(uid).merge("intensifyPot", -1, Int::plus) else addCoins(user, -prop["intensify_price"].asLong)
                    val success = random.nextInt(100) < seed.getAsJsonObject("furnace")["successPercent"].asInt
                    val result = if (success) props[prop["upgrade"].asInt]!! else prop
                    if (success) {
                        addProp(uid, id, -1)
                        addProp(uid, result["id"].asInt, 1)
                    }
                    api.ok(mapOf("is_success" to success, "grab_name" to result["name"].asString, "grab_img" to result["img"].asString, "remain" to coins(user).toString()))
                }
            }
        }
    }

    // ---- safety gifts and the magic box ----

    private fun safetyRoutes() {
        // The gifts a safety charm can cover: the props that can be given in a room.
        api.route("v5/qiyu550/chooseSafetyGrab") { _ ->
            api.ok(mapOf("words" to "选择要保护的礼物", "list" to props.values.map {
                mapOf("id" to it["id"].asString, "img" to it["img"].asString, "grab_name" to it["name"].asString, "grab_price" to it["intensify_price"].asInt, "is_used" to 0)
            }))
        }
        // The magic box shows after a paid recharge, which the payment stand-ins never complete.
        api.route("q100/needShowMagicBox") { _ -> api.ok(mapOf("need_show" to false)) }
    }

    // ---- red packets ----

    /** The packets still to be opened in [room], as the room's enter data lists them for [uid]. */
    fun redPacketQueue(room: String, uid: String): List<Map<String, Any>> = packets.values
        .filter { it.room == room && it.end > System.currentTimeMillis() / 1000 }
        .map { mapOf("type" to it.type, "flag" to it.flag, "min_open_time" to it.openTime, "endTS" to it.end, "is_get" to (uid in it.openedBy)) }

    private fun redPacketRoutes() {
        api.route("q100/sendRoomRedPack") { p ->
            val user = api.me(p)
            val amount = p["amount"]?.toLongOrNull() ?: 0
            val count = p["count"]?.toIntOrNull() ?: 0
            when {
                user == null || count < 5 || amount < 1000 || amount / count < 100 -> api.fail(201, "红包金额或个数有误")
                coins(user) < amount -> api.fail(201, "金币不足，请先充值！")
                else -> {
                    addCoins(user, -amount)
                    val now = System.currentTimeMillis() / 1000
                    // The flag is "rp" + the sender + an 11-character tail; the room reads the sender from it.
                    val packet = RedPacket("rp" + user["uid"].asString + "_" + "%010d".format(packetIds.getAndIncrement()), p["auid"].orEmpty(),
                        p["type"]?.toIntOrNull() ?: 0, amount, count, now, now + 180)
                    packets[packet.flag] = packet
                    api.ok(redPacketQueue(packet.room, user["uid"].asString).first { it["flag"] == packet.flag })
                }
            }
        }
        // A packet can be opened once per user; an emptied packet answers a share of "0".
        api.route("q100/openRoomRedPack") { p ->
            val user = api.me(p)
            val packet = packets[p["flag"]]
            synchronized(this) {
                if (user == null || packet == null) return@synchronized api.fail(201, "红包不存在")
                if (!packet.openedBy.add(user["uid"].asString)) return@synchronized api.fail(201, "你已经领取过这个红包了")
                // opening a follow packet (type 2) makes its grabber a follower of the room's anchor
                if (packet.type == 2) api.main.followsOf(user["uid"].asInt).add(packet.room.toInt())
                if (packet.count == 0) return@synchronized api.ok(mapOf("coin" to "0"))
                val share = if (packet.count == 1) packet.amount
                else (1 + random.nextInt((2 * packet.amount / packet.count).toInt().coerceAtLeast(1))).toLong().coerceAtMost(packet.amount - packet.count + 1)
                packet.amount -= share
                packet.count--
                addCoins(user, share)
                api.ok(mapOf("coin" to share.toString()))
            }
        }
    }
}
