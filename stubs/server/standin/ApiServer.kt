// Stand-in for the app's API server (not available): a plain HTTP server on 127.0.0.1 that answers
// the endpoints the app's Retrofit services call, from in-memory state seeded by seed.json.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ApiServer private constructor(private val server: HttpServer) {
    internal val seed: JsonObject = seed("seed.json")
    internal val gson = Gson()
    internal val users = seed.getAsJsonArray("users").map { it.asJsonObject }.toMutableList().let { java.util.Collections.synchronizedList(it) }

    /** The live rooms (a LiveModel each, with its password in "secret"), shared by the lists and the room. */
    internal val rooms = java.util.Collections.synchronizedList(seed.getAsJsonArray("rooms").map { it.asJsonObject }.toMutableList())

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Where the app fetches its host config: the "host.config" setting. */
    val hostConfigUrl: String get() = url + "hostconfig"

    internal val routes = ConcurrentHashMap<String, (Map<String, String>) -> Any?>(mapOf(
        "hostconfig" to { _ -> ok(mapOf("qyapi" to url, "qyweb" to url + "web", "qynewweb" to url + "web", "qystatic" to url + "static", "qygame" to url + "game")) },
        "q100/getBootImg" to { _ -> ok(seed["bootImg"]) },
        "q100/getShowAdConf" to { _ -> ok(seed["showAdConf"]) },
        "q100/getVersion" to { _ -> ok(seed["version"]) },
        "q100/getSwitchs" to { p -> ok(mapOf("isSwitchs" to (seed.getAsJsonObject("switches")[p["posi"]]?.asBoolean ?: false))) },
        "q100/autoLogin" to { p -> user("uid", p["uid"])?.let { ok(login(it)) } ?: fail(401, "登录已失效") },
        "q100/login" to { p ->
            val user = user("phone", p["phone"])
            if (user == null || user["password"]?.asString != p["password"]) fail(201, "账号或密码错误") else ok(login(user))
        },
        "q100/sendSms" to { p ->
            val smsid = UUID.randomUUID().toString()
            // The wealth box's password reset (type 9) takes a 4-digit code; the others 6 digits.
            smsOutbox[p["cellphone"].orEmpty()] = (if (p["type"] == "9") 1000 + random.nextInt(9000) else 100000 + random.nextInt(900000)).toString()
            smsIds[smsid] = p["cellphone"].orEmpty()
            ok(mapOf("smsid" to smsid))
        },
        "q100/loginByCode" to { p ->
            val phone = p["phone"].orEmpty()
            if (smsIds[p["smsid"]] != phone || smsOutbox[phone] != p["code"]) fail(202, "验证码错误")
            else ok(login(user("phone", phone) ?: newUser("phone", phone), isNew = user("phone", phone) == null))
        },
        "q100/touristLogin" to { p ->
            val uuid = p["uuid"].orEmpty()
            val known = user("uuid", uuid)
            ok(login(known ?: newUser("uuid", uuid, "游客"), isNew = known == null))
        },
        "q100/openclientlogin" to { p ->
            val openId = p["referer"] + ":" + p["id"]
            val known = user("openId", openId)
            ok(login(known ?: newUser("openId", openId, p["name"] ?: ""), isNew = known == null))
        }
    ))

    /** Answers [path] (relative to the host, e.g. "q100/getUserInfo") with [handler]'s value. */
    internal fun route(path: String, handler: (Map<String, String>) -> Any?) {
        routes[path] = handler
    }


    /** The SMS codes sent, by phone number: what the user reads on the phone. */
    val smsOutbox = ConcurrentHashMap<String, String>()
    internal val smsIds = ConcurrentHashMap<String, String>()
    private val random = Random()

    internal fun newUser(key: String, value: String, nickname: String = ""): JsonObject = JsonObject().apply {
        addProperty("uid", 10001 + users.size)
        addProperty(key, value)
        addProperty("nickname", nickname)
        users.add(this)
    }

    /** The user whose [key] is [value]; a deleted account is no longer found. */
    internal fun user(key: String, value: String?) = users.firstOrNull { it[key]?.asString == value && !it.has("deleted") }

    internal fun login(user: JsonObject, isNew: Boolean = false): Map<String, Any> {
        val token = UUID.randomUUID().toString()
        user.addProperty("token", token)
        return mapOf("uid" to user["uid"].asInt, "token" to token, "sig" to "sig-$token", "isNewX" to isNew, "level" to mapOf("lev" to (user["level"]?.asInt ?: 1)),
            "isOpenAdolescent" to wallet.youth.containsKey(user["uid"].asString), "jyInviteInfo" to main.inviteInfo(user["uid"].asInt))
    }

    internal fun ok(data: Any?) = mapOf("code" to 200, "msg" to "", "data" to data)

    internal fun fail(code: Int, msg: String) = mapOf("code" to code, "msg" to msg)

    private fun handle(exchange: HttpExchange) {
        // The app also writes HOST_URL + "/x" (a doubled slash, which a URI reads as a host): the raw target's path.
        val path = exchange.requestURI.toString().substringBefore('?').trimStart('/')
        // The app sends the user in a "uid" header too; a "uid" field takes precedence.
        val params = listOfNotNull(exchange.requestHeaders.getFirst("uid")?.let { "uid" to it }).toMap() +
            parse(exchange.requestURI.rawQuery) + multipart(exchange)
        val route = routes[path]
        // the images whose urls the stand-in hands out (static/...): a plain image each
        if (route == null && path.startsWith("static/") && path.substringAfterLast('.') in setOf("jpg", "jpeg", "png", "webp", "gif")) {
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, plainImage.size.toLong())
            return exchange.responseBody.use { it.write(plainImage) }
        }
        val body = gson.toJson(route?.invoke(params) ?: fail(404, "no such endpoint: $path")).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private val plainImage: ByteArray by lazy {
        val image = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run { color = java.awt.Color(0x8C9EB5); fillRect(0, 0, 64, 64); dispose() }
        java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** The body's fields: a url-encoded form, or a multipart one (uploads), whose file parts give their file names, comma-joined. */
    private fun multipart(exchange: HttpExchange): Map<String, String> {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (!type.startsWith("multipart/")) return parse(exchange.requestBody.reader().readText())
        val fields = LinkedHashMap<String, String>()
        String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1).split("--" + type.substringAfter("boundary=")).forEach { part ->
            val head = part.substringBefore("\r\n\r\n")
            val name = Regex("\\bname=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val value = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                ?: String(part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            fields[name] = fields[name]?.let { "$it,$value" } ?: value
        }
        return fields
    }

    private fun parse(query: String?): Map<String, String> =
        query.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    /** The user a request is made for: its "uid" field. */
    internal fun me(p: Map<String, String>): JsonObject? = user("uid", p["uid"])

    // Each area answers its own endpoints and keeps its own state (one file each).
    internal val main = MainApi(this)
    internal val room = RoomApi(this)
    internal val roomExtra = RoomExtraApi(this)
    internal val social = SocialApi(this)
    internal val moment = MomentApi(this)
    internal val userPages = UserApi(this)
    internal val account = AccountApi(this)
    internal val wallet = WalletApi(this)

    fun stop() = server.stop(0)

    companion object {
        /** A JSON data file beside this class (seed.json, or an area's own seed-<area>.json). */
        internal fun seed(name: String): JsonObject =
            JsonParser.parseReader(ApiServer::class.java.getResourceAsStream(name)!!.reader()).asJsonObject


        fun start(): ApiServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val api = ApiServer(server)
            server.createContext("/") { api.handle(it) }
            server.start()
            return api
        }
    }
}
