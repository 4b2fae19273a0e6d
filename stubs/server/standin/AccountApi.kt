// Part of the API server stand-in (see ApiServer): account: passwords, phone, WeChat binding, account switch, real-name, delete account.
package standin

import java.util.concurrent.ConcurrentHashMap

internal class AccountApi(private val api: ApiServer) {
    private val seed = ApiServer.seed("seed-account.json")

    /** The users who passed the real-name check: the anti-addiction gates let only them through. */
    val verified: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply { seed["verified"].asJsonArray.forEach { add(it.asString) } }

    /** Linked accounts (account switch): each uid of a group maps to the same set. */
    private val relations = ConcurrentHashMap<String, MutableSet<String>>()

    /** Users whose present phone was confirmed with a code (changePhoneCheck), who may now bind a new one. */
    private val phoneChecked = ConcurrentHashMap.newKeySet<String>()

    init {
        seed["users"].asJsonArray.forEach { api.users.add(it.asJsonObject) }
        seed["relations"].asJsonArray.forEach { group -> group.asJsonArray.map { it.asString }.reduce { a, b -> link(a, b); b } }

        // A login with "ouid" (add an account on the account switch screen) links it to that account.
        for (path in listOf("q100/login", "q100/loginByCode", "q100/openclientlogin")) {
            val core = api.routes.getValue(path)
            api.route(path) { p ->
                val answer = core(p)
                val uid = loggedIn(answer)
                if (uid != null && !p["ouid"].isNullOrEmpty()) link(p["ouid"]!!, uid)
                answer
            }
        }

        api.route("q100/modifyPwd") { p ->
            val user = api.me(p)
            when {
                user == null -> fail()
                user["password"]?.asString != p["oldpwd"] -> api.fail(201, "原密码错误")
                p["newpwd"].orEmpty().length < 8 -> api.fail(201, "新密码至少8位")
                else -> api.ok(null).also { user.addProperty("password", p["newpwd"]) }
            }
        }
        api.route("q100/resetPwd") { p ->
            val phone = p["cellphone"].orEmpty()
            val user = api.user("phone", phone)
            when {
                !codeOk(phone, p) -> codeWrong()
                user == null -> api.fail(203, "该手机号未注册")
                p["newpwd"].orEmpty().length < 8 -> api.fail(201, "新密码至少8位")
                else -> api.ok(null).also { user.addProperty("password", p["newpwd"]) }
            }
        }

        api.route("q100/bindMobilePhone") { p ->
            val user = api.me(p)
            val phone = p["cellphone"].orEmpty()
            when {
                user == null -> fail()
                !codeOk(phone, p) -> codeWrong()
                user.has("phone") -> api.fail(203, "已绑定手机号，请更换绑定")
                api.user("phone", phone) != null -> api.fail(203, "该手机号已被绑定")
                else -> api.ok(null).also { user.addProperty("phone", phone); user.addProperty("is_tourist", 0) }
            }
        }
        api.route("q100/changePhoneCheck") { p ->
            val user = api.me(p)
            val phone = p["cellphone"].orEmpty()
            when {
                user == null -> fail()
                user["phone"]?.asString != phone -> api.fail(203, "不是当前绑定的手机号")
                !codeOk(phone, p) -> codeWrong()
                else -> api.ok(null).also { phoneChecked.add(p["uid"]) }
            }
        }
        api.route("q100/changePhoneBind") { p ->
            val user = api.me(p)
            val phone = p["cellphone"].orEmpty()
            when {
                user == null -> fail()
                p["uid"] !in phoneChecked -> api.fail(203, "请先验证原手机号")
                !codeOk(phone, p) -> codeWrong()
                api.user("phone", phone) != null -> api.fail(203, "该手机号已被绑定")
                else -> api.ok(null).also { user.addProperty("phone", phone); phoneChecked.remove(p["uid"]) }
            }
        }

        api.route("q100/uidBindWeiXin") { p ->
            val user = api.me(p)
            val openId = "weixin:" + p["access_token"]
            val holder = api.user("openId", openId)
            when {
                user == null -> fail()
                holder != null && holder !== user -> api.fail(203, "该微信已绑定其他账号")
                else -> api.ok(null).also {
                    user.addProperty("openId", openId)
                    user.addProperty("uidBindWeiXin", true)
                    user.addProperty("is_tourist", 0)
                }
            }
        }

        api.route("q100/accountRelationPage") { p ->
            val uid = p["uid"].orEmpty()
            val ok = uid in verified
            api.ok(mapOf(
                "list" to (relations[uid] ?: setOf(uid)).mapNotNull { api.user("uid", it) }.map {
                    mapOf("id" to it["uid"].asString, "nickname" to it["nickname"]?.asString, "avatar" to it["avatar"]?.asString,
                        "is_current" to if (it["uid"].asString == uid) 1 else 0)
                },
                "canBinding" to if (ok) 1 else 0,
                "toAuth" to if (ok) 0 else 1,
                "msg" to if (ok) "" else "请先完成实名认证"
            ))
        }
        api.route("q100/delAccountRelation") { p ->
            val group = relations[p["uid"]]
            if (group == null || p["del_uid"] !in group) api.fail(203, "账号未关联")
            else api.ok(null).also { group.remove(p["del_uid"]); relations.remove(p["del_uid"]) }
        }
        // The account to switch to ("uid") must be linked to another account.
        api.route("q100/switchLogin") { p ->
            val user = api.user("uid", p["uid"])
            if (user == null || (relations[p["uid"]]?.size ?: 0) < 2) api.fail(203, "账号未关联") else api.ok(api.login(user))
        }
        api.route("q100/logout") { _ -> api.ok(null) }

        api.route("live/userAuthInfo") { p ->
            if (api.me(p) == null) fail()
            else (p["uid"] in verified).let { ok -> api.ok(mapOf("is_auth" to if (ok) "1" else "0", "is_new" to if (ok) "0" else "1", "send_coin" to seed["sendCoin"].asString)) }
        }
        api.route("live/userAuth") { p ->
            val user = api.me(p)
            when {
                user == null -> fail()
                p["real_name"].isNullOrBlank() || !p["id_card"].orEmpty().matches(Regex("\\d{17}[\\dX]|\\d{15}")) -> api.fail(203, "身份信息有误")
                !verified.add(p["uid"]!!) -> api.fail(203, "已认证")
                else -> api.ok(null).also {
                    user.addProperty("coin", ((user["coin"]?.asString?.toLongOrNull() ?: 0) + seed["sendCoin"].asLong).toString())
                }
            }
        }

        // The account deletion page (web /func/logout) confirms with the session's uid and token.
        api.route("web/func/logout") { p ->
            val user = api.me(p)
            if (user == null || user["token"]?.asString != p["token"]) fail() else api.ok(null).also { user.addProperty("deleted", true) }
        }
    }

    private fun link(a: String, b: String) {
        val group = (relations[a].orEmpty() + relations[b].orEmpty() + a + b).toMutableSet()
        val shared = ConcurrentHashMap.newKeySet<String>().apply { addAll(group) }
        group.forEach { relations[it] = shared }
    }

    @Suppress("UNCHECKED_CAST")
    private fun loggedIn(answer: Any?): String? =
        ((answer as? Map<String, Any?>)?.get("data") as? Map<String, Any?>)?.get("uid")?.toString()

    private fun codeOk(phone: String, p: Map<String, String>) = api.smsIds[p["smsid"]] == phone && api.smsOutbox[phone] == p["code"]

    private fun codeWrong() = api.fail(202, "验证码错误")

    private fun fail() = api.fail(401, "登录已失效")
}
