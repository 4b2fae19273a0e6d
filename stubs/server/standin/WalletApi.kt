// Part of the API server stand-in (see ApiServer): wallet, recharge orders, wealth box, blacklist, feedback, versions, youth mode.
package standin

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

internal class WalletApi(private val api: ApiServer) {
    private val seed = ApiServer.seed("seed-wallet.json")

    /** Recharge orders as submitted; the payment stand-ins never pay, so each stays "unpaid". */
    val orders = java.util.Collections.synchronizedList(mutableListOf<Map<String, Any?>>())

    /** Wealth boxes by uid: the 6-digit password and the coins kept in it. */
    class Box(var pwd: String, var coins: Long = 0)
    val boxes = ConcurrentHashMap<String, Box>()

    /** Blacklists by uid: the uids blacklisted, newest last. */
    val blacklists = ConcurrentHashMap<String, MutableList<String>>()

    /** Feedback and reports as sent. */
    val feedback = java.util.Collections.synchronizedList(mutableListOf<Map<String, String>>())

    /** Youth mode passwords by uid: a user with one has youth mode on. */
    val youth = ConcurrentHashMap<String, String>()

    /** The newest version getVersion answers; null: the one in seed.json. */
    @Volatile private var release: JsonObject? = null

    /** Offers version [code] (its apk served here) as the newest; null: back to seed.json's. */
    fun publish(code: String?) {
        release = code?.let { JsonObject().apply { addProperty("code", it); addProperty("url", api.url + "static/update.apk"); addProperty("update_type", "2") } }
    }

    private fun coins(user: JsonObject) = user["coin"]?.asString?.toLongOrNull() ?: 0L

    init {
        api.route("q100/mycoinremain") { p -> api.me(p)?.let { api.ok(mapOf("coin_ramin" to coins(it).toString())) } ?: api.fail(401, "用户不存在") }
        api.route("q100/getRechargeList") { _ -> api.ok(seed["rechargeList"]) }
        api.route("q100/getAlipayActivity") { _ -> api.ok(mapOf("activity_name" to "")) }
        api.route("q100/rechargeQuota") { p ->
            val user = api.me(p) ?: return@route api.fail(401, "用户不存在")
            val cash = p["cash"]?.toDoubleOrNull() ?: 0.0
            // 1: may pay; 2: verify a phone first (cellphone 0: none bound); 3: over the month's quota.
            val status = when {
                cash > seed["monthlyQuotaRmb"].asDouble -> 3
                user["phone"]?.asString.isNullOrEmpty() -> 2
                else -> 1
            }
            api.ok(mapOf("status" to status, "cellphone" to 0, "yc_phone" to ""))
        }
        api.route("q100/submitorder") { p -> order(p, "alipay")?.let { api.ok(alipayRequest(it)) } ?: api.fail(201, "商品不存在") }
        api.route("q100/wxpaytradeapi") { p -> order(p, "wechat")?.let { api.ok(wechatRequest(it)) } ?: api.fail(201, "商品不存在") }

        // The Moutai gift bag: its page, and an order of it (buy_type "maotai") that stays unpaid like the others.
        api.route("q100/getMaoTaiInformation") { _ -> api.ok(seed["maotaiBag"]) }
        api.route("q100/aliPay") { p -> bagOrder(p)?.let { api.ok(alipayRequest(it)) } ?: api.fail(401, "用户不存在") }
        api.route("q100/weixPay") { p -> bagOrder(p)?.let { api.ok(wechatRequest(it)) } ?: api.fail(401, "用户不存在") }
        api.route("q100/myWealthBox") { p ->
            val user = api.user("uid", p["id"]) ?: return@route api.fail(401, "用户不存在")
            val box = boxes[p["id"]]
            api.ok(mapOf("isHasBox" to (box != null), "coin_box" to (box?.coins ?: 0).toString(), "coin_remain" to coins(user).toString(), "cellphone" to user["phone"]?.asString))
        }
        api.route("q100/lockBox") { p ->
            val pwd = p["pwd"].orEmpty()
            when {
                !pwd.matches(Regex("\\d{6}")) -> api.fail(201, "请设置6位数字密码")
                pwd != p["re_pwd"] -> api.fail(201, "两次输入密码不一致")
                else -> { boxes.getOrPut(p["id"].orEmpty()) { Box(pwd) }.pwd = pwd; api.ok(null) }
            }
        }
        api.route("q100/findBoxPwd") { p ->
            val box = boxes[p["id"]] ?: return@route api.fail(201, "请先设置保险箱密码")
            val phone = p["cellphone"].orEmpty()
            when {
                api.user("uid", p["id"])?.get("phone")?.asString != phone -> api.fail(201, "手机号不是绑定的手机号")
                api.smsIds[p["cid"]] != phone || api.smsOutbox[phone] != p["code"] -> api.fail(202, "验证码错误")
                !p["password"].orEmpty().matches(Regex("\\d{6}")) -> api.fail(201, "请设置6位数字密码")
                else -> { box.pwd = p["password"].orEmpty(); api.ok(null) }
            }
        }
        api.route("q100/saveCoin") { p ->
            val user = api.user("uid", p["id"]) ?: return@route api.fail(401, "用户不存在")
            val box = boxes[p["id"]] ?: return@route api.fail(201, "请先设置保险箱密码")
            val amount = p["save_coin"]?.toLongOrNull()?.takeIf { it > 0 } ?: return@route api.fail(201, "请输入正确的金币数")
            if (amount > coins(user)) return@route api.fail(201, "金币不足")
            user.addProperty("coin", (coins(user) - amount).toString())
            box.coins += amount
            api.ok(null)
        }
        api.route("q100/takeoutCoin") { p ->
            val user = api.user("uid", p["id"]) ?: return@route api.fail(401, "用户不存在")
            val box = boxes[p["id"]] ?: return@route api.fail(201, "请先设置保险箱密码")
            if (box.pwd != p["pwd"]) return@route api.fail(201, "保险箱密码错误")
            val amount = p["save_coin"]?.toLongOrNull()?.takeIf { it > 0 } ?: return@route api.fail(201, "请输入正确的金币数")
            if (amount > box.coins) return@route api.fail(201, "保险箱金币不足")
            box.coins -= amount
            user.addProperty("coin", (coins(user) + amount).toString())
            api.ok(null)
        }

        api.route("q100/getBlacklist") { p ->
            val list = blacklists[p["uid"]].orEmpty().toList().reversed().mapNotNull { api.user("uid", it) }
                .map { mapOf("uid" to it["uid"].asString, "nickname" to it["nickname"]?.asString, "avatar" to it["avatar"]?.asString) }
            api.ok(mapOf("inx" to list.size, "seq" to (p["seq"]?.toLongOrNull() ?: 0), "list" to if ((p["inx"]?.toIntOrNull() ?: 0) > 0) emptyList() else list))
        }
        api.route("q100/optionBlackList") { p ->
            val list = blacklists.getOrPut(p["uid"].orEmpty()) { java.util.Collections.synchronizedList(mutableListOf()) }
            val buid = p["buid"].orEmpty()
            when (p["action"] ?: p["command"]) {
                "add" -> if (list.contains(buid)) api.fail(201, "Err_SNS_BlackListAdd_Already_Exist") else { list.add(buid); api.ok(null) }
                "cancel" -> { list.remove(buid); api.ok(null) }
                else -> api.fail(201, "参数错误")
            }
        }

        api.route("q100/postFeedBack") { p ->
            feedback.add(mapOf("uid" to p["uid"].orEmpty(), "contact" to p["contact"].orEmpty(), "content" to p["content"].orEmpty()))
            api.ok(null)
        }
        api.route("q100/getVersion") { _ -> api.ok(release ?: api.seed["version"]) }
        api.route("static/update.apk") { _ -> "stand-in apk of version ${release?.get("code")?.asString}" }

        api.route("q100/startAdolescent") { p ->
            if (api.me(p) == null) return@route api.fail(401, "用户不存在")
            youth[p["uid"].orEmpty()] = p["password"].orEmpty()
            api.ok(null)
        }
        api.route("q100/closeAdolescent") { p ->
            if (youth[p["uid"]] == null || youth[p["uid"]] != p["password"]) return@route api.fail(201, "密码错误")
            youth.remove(p["uid"])
            api.ok(null)
        }
    }

    /** An order of the Moutai gift bag for p["uid"], kept unpaid. */
    private fun bagOrder(p: Map<String, String>): Map<String, Any?>? {
        if (api.me(p) == null) return null
        return unpaid(p, "cid" to p["buy_type"], "auid" to p["auid"], "paychannel" to p["pay_type"])
    }

    /** A recharge order of the package p["id"] for p["uid"], kept unpaid. */
    private fun order(p: Map<String, String>, channel: String): Map<String, Any?>? {
        if (api.me(p) == null) return null
        val item = seed.getAsJsonArray("rechargeList").map { it.asJsonObject }.firstOrNull { it["cid"].asString == p["id"] } ?: return null
        return unpaid(p, "cid" to p["id"], "rmb" to item["rmb"].asString, "coins" to item["coins"].asString,
            "auid" to (p["auid"] ?: p["liverId"]), "paychannel" to channel)
    }

    /** A new order of p["uid"] with [fields], kept as "unpaid". */
    private fun unpaid(p: Map<String, String>, vararg fields: Pair<String, Any?>): Map<String, Any?> =
        (mapOf("id" to "order-${orders.size + 1}", "uid" to p["uid"]) + fields + ("status" to "unpaid")).also { orders.add(it) }

    /** What Alipay's PayTask is given for [order]. */
    private fun alipayRequest(order: Map<String, Any?>) = mapOf("mdata" to "order_id=${order["id"]}")

    /** The signed request WeChat's PayReq is filled from for [order]. */
    private fun wechatRequest(order: Map<String, Any?>) =
        mapOf("appid" to "wx", "partnerid" to "standin", "prepayid" to order["id"], "noncestr" to "n", "timestamp" to "0", "sign" to "")
}
