// Part of the API server stand-in (see ApiServer): moments, comments, topics, notices, short videos, albums, gifts outside a room.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal class MomentApi(private val api: ApiServer) {
    private val seed = ApiServer.seed("seed-moment.json")
    private fun objects(name: String) = Collections.synchronizedList(seed.getAsJsonArray(name).map { it.asJsonObject }.toMutableList())

    /** The moments, oldest first (a MomentModel each, without the author's and the viewer's fields). */
    val moments = objects("moments")
    /** Comments and replies (a reply has its top comment's id in "parent"), oldest first. */
    val comments = objects("comments")
    /** What happened to each user's moments: a MomentMsg each, with the receiver in "to". */
    val notices = Collections.synchronizedList(mutableListOf<JsonObject>())
    /** Album photos and videos of every user (a PhotoOrVideoBeen each, with "type" "1" photo or "2" video). */
    val album = objects("album")
    /** Reported moments: uid, authid, reason. */
    val reports = Collections.synchronizedList(mutableListOf<Map<String, String?>>())
    /** The uids that like each moment, short video, album video or comment, by its id. */
    val likes = ConcurrentHashMap<String, MutableSet<String>>()
    private var nextId = 1000

    init {
        moments.forEach { m -> likes[m["authid"].asString] = m.remove("likes").asJsonArray.map { it.asString }.toMutableSet() }
        objects("notices").forEach { notify(find(it["authid"].asString)!!, it["uid"].asString, it["posi"].asString, it["content"].asString) }

        api.route("q100/topicList") { _ -> list(seed["topics"]) }
        api.route("q100/momentList") { p -> page(p["last_id"], feed(p)) { moment(it, p["uid"]) } }
        api.route("q100/singmoment") { p -> api.ok(mapOf("list" to listOfNotNull(find(p["authid"])?.let { moment(it, p["uid"]) }))) }
        api.route("q100/viewCount") { p ->
            p["authids"].orEmpty().split(",").mapNotNull { find(it) }.forEach { it.addProperty("view_num", (it.int("view_num") + 1).toString()) }
            api.ok(null)
        }
        api.route("q100/momentLike") { p -> like(p["authid"], p["uid"], p["type"] == "1") }
        api.route("q100/likeVideo") { p -> like(p["vid"], p["uid"], p["type"] == "1") }
        api.route("q100/shareMoment") { p ->
            find(p["authid"])?.let { m ->
                val author = api.user("uid", m["uid"].asString)
                api.ok(mapOf("title" to "${author?.get("nickname")?.asString}的动态", "desc" to m["content"].asString,
                    "avatar" to author?.get("avatar")?.asString, "addHeat" to "0", "authRandStr" to m["authid"].asString))
            } ?: gone()
        }
        api.route("q100/shareConfirm") { p ->
            find(p["authid"])?.let { it.addProperty("share_num", it.int("share_num") + 1); api.ok(mapOf("num" to "0")) } ?: gone()
        }
        // an album video's share (VideoShareDialog): its owner's name, as enterVideo gives it
        api.route("q100/shareVideo") { p ->
            album.firstOrNull { it["id"].asString == p["vid"] }?.let { api.ok(mapOf("title" to api.user("uid", it["uid"].asString)?.get("nickname")?.asString, "desc" to "")) } ?: gone()
        }
        api.route("q100/reportMoment") { p ->
            if (find(p["authid"]) == null) gone() else api.ok(null).also { reports.add(mapOf("uid" to p["uid"], "authid" to p["authid"], "reason" to p["reason"])) }
        }
        api.route("q100/destroy") { p ->
            val m = find(p["authid"])
            when {
                m == null -> gone()
                m["uid"].asString != p["uid"] -> api.fail(201, "只能删除自己的动态")
                else -> api.ok(null).also { moments.remove(m); comments.removeIf { it["authid"].asString == p["authid"] } }
            }
        }
        api.route("q100/pubMoment") { p -> publish(p) }
        api.route("q100/publishMomentNew") { p -> publish(p) }
        api.route("v5/qiyu500/pubMoment") { p -> publish(p) }
        api.route("SmallPackage/putBlindBox") { p -> publish(p) }

        api.route("q100/commentList") { p ->
            val all = comments.filter { it["authid"].asString == p["authid"] && it["parent"].asString == "" }.reversed()
            val page = (p["cid"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            api.ok(mapOf("comment_num" to count(p["authid"]), "list" to all.drop((page - 1) * 20).take(20).map { comment(it, p["uid"]) }))
        }
        api.route("q100/replyList") { p ->
            val page = (p["cpi"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            list(comments.filter { it["parent"].asString == p["cid"] }.drop((page - 1) * 20).take(20).map { comment(it, p["uid"]) })
        }
        api.route("q100/comment") { p ->
            val m = find(p["authid"])
            if (m == null || p["content"].isNullOrBlank()) gone() else api.ok(comment(add(m, p["uid"]!!, p["content"]!!, ""), p["uid"]))
        }
        api.route("q100/reply") { p ->
            val to = comments.firstOrNull { it["id"].asString == p["cid"] }
            val m = to?.let { find(it["authid"].asString) }
            if (to == null || m == null || p["content"].isNullOrBlank()) gone()
            else api.ok(comment(add(m, p["uid"]!!, p["content"]!!, to["parent"].asString.ifEmpty { to["id"].asString }, to), p["uid"]))
        }
        api.route("q100/commentLike") { p ->
            val set = likes.getOrPut("c" + p["id"]) { ConcurrentHashMap.newKeySet() }
            if (p["action"] == "1") set.add(p["uid"]!!) else set.remove(p["uid"])
            api.ok(null)
        }
        api.route("q100/delcomment") { p ->
            val c = comments.firstOrNull { it["id"].asString == p["id"] }
            if (c == null) gone() else {
                comments.removeIf { it === c || it["parent"].asString == c["id"].asString }
                api.ok(mapOf("comment_num" to count(c["authid"].asString).toString()))
            }
        }

        api.route("q100/momentActivity") { p ->
            val mine = notices.filter { it["to"].asString == p["uid"] }.reversed()
            val page = (p["cpi"]?.toIntOrNull() ?: 0).coerceAtLeast(0)
            val items = mine.drop(page * 10).take(10)
            mapOf("code" to 200, "msg" to "", "data" to items, "countNum" to mine.size, "npi" to if ((page + 1) * 10 < mine.size) page + 1 else -1)
        }
        api.route("q100/setRead") { p -> api.ok(null).also { notices.filter { it["to"].asString == p["uid"] }.forEach { it.addProperty("is_read", "1") } } }
        api.route("q100/getUnreadInfo") { p -> api.ok(mapOf("num" to notices.count { it["to"].asString == p["uid"] && it["is_read"].asString != "1" })) }

        api.route("q100/shortVideo") { p -> page(p["last_id"], videos(p["uid"]).reversed()) { video(it, p["uid"]) } }
        api.route("q100/singleShortVideo") { p ->
            api.ok(mapOf("last_id" to "-1", "list" to videos(p["uid"]).filter { it["authid"].asString == p["authid"] }.map { video(it, p["uid"]) }))
        }

        api.route("q100/listUserPhotoVideo") { p ->
            val items = album.filter { it["uid"].asString == p["touid"] && it["type"].asString == p["type"] && (it["status"].asString != "1" || p["uid"] == p["touid"]) }
            val page = (p["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            list(items.drop((page - 1) * 10).take(10).map { albumItem(it) })
        }
        api.route("q100/enterVideo") { p ->
            val item = album.firstOrNull { it["id"].asString == p["vid"] }
            val owner = api.user("uid", p["vuid"])
            if (item == null || owner == null) gone()
            else api.ok(mapOf("nickname" to owner["nickname"].asString, "avatar" to owner["avatar"]?.asString, "isFollowed" to if (follows(p["uid"], p["vuid"]!!)) 1 else 0,
                "isLiked" to if (p["uid"] in liked(p["vid"])) 1 else 0, "like_num" to liked(p["vid"]).size, "share_num" to 0, "share" to mapOf("title" to owner["nickname"].asString, "desc" to "")))
        }
        api.route("q100/uploadUserPhotoVideo") { p ->
            val files = p["photo[]"] ?: p["video[]"]
            if (api.me(p) == null || files.isNullOrEmpty()) api.fail(201, "上传失败") else api.ok(null).also {
                album.add(JsonObject().apply {
                    addProperty("id", (++nextId).toString()); addProperty("uid", p["uid"]); addProperty("type", p["type"])
                    addProperty("path", api.url + "static/album/" + files.substringBefore(",")); addProperty("status", "1")
                })
            }
        }
        api.route("q100/delUserVideoPhoto") { p ->
            val ids = (p["ids"].orEmpty() + "," + p["deleIds"].orEmpty()).split(",").filter { it.isNotEmpty() }
            api.ok(null).also { album.removeIf { it["uid"].asString == p["uid"] && it["id"].asString in ids } }
        }

        api.route("v5/qiyu500/otherGrabList") { _ -> api.ok(mapOf("grabs" to seed["grabs"], "tips" to "")) }
        api.route("q100/kmvideobuygrab") { p -> buyGrab(p) }
    }

    private fun list(data: Any?) = mapOf("code" to 200, "msg" to "", "data" to data)

    private fun gone() = api.fail(201, "内容不存在")

    private fun JsonObject.int(key: String) = this[key]?.asString?.toIntOrNull() ?: 0

    fun find(authid: String?) = moments.firstOrNull { it["authid"].asString == authid }

    private fun liked(id: String?) = likes.getOrPut(id.orEmpty()) { ConcurrentHashMap.newKeySet() }

    /** Whether [uid] follows [author]: the follows followUser keeps. */
    private fun follows(uid: String?, author: String) = author.toIntOrNull()?.let { it in api.main.followsOf(uid?.toIntOrNull() ?: 0) } == true

    /** The moments [p] asks for, first shown first; one in review only its author sees. */
    private fun feed(p: Map<String, String>): List<JsonObject> {
        var list = moments.filter { it["status"].asInt != 1 || it["uid"].asString == p["uid"] }.reversed()
        if (!p["muid"].isNullOrEmpty()) list = list.filter { it["uid"].asString == p["muid"] }
        if (!p["topicid"].isNullOrEmpty() && p["filter"] != "1") list = list.filter { p["topicid"] in it["topic_id"].asString.split(",") }
        if (p["from_type"] == "follow") list = list.filter { follows(p["uid"], it["uid"].asString) }
        return when {
            p["from_type"] == "hot" || p["topic_sort"] == "fine" -> list.sortedByDescending { it.int("heat_num") }
            p["topic_sort"] == "like" -> list.sortedByDescending { liked(it["authid"].asString).size }
            else -> list
        }
    }

    /** A page of 10 after the item whose authid is [lastId] ("0": the first page); last_id "-1" when none follow. */
    private fun page(lastId: String?, all: List<JsonObject>, show: (JsonObject) -> Any): Map<String, Any?> {
        val from = if (lastId == "0" || lastId == null) 0 else all.indexOfFirst { it["authid"].asString == lastId } + 1
        val items = all.drop(from).take(10)
        return api.ok(mapOf("last_id" to if (from + 10 < all.size) items.last()["authid"].asString else "-1", "list" to items.map(show)))
    }

    private fun count(authid: String?) = comments.count { it["authid"].asString == authid }

    private fun moment(m: JsonObject, viewer: String?): JsonObject = m.deepCopy().apply {
        val author = api.user("uid", m["uid"].asString)
        addProperty("nickname", author?.get("nickname")?.asString)
        addProperty("avatar", author?.get("avatar")?.asString)
        addProperty("sex", if (author?.get("sex")?.asString == "1") "男" else "女")
        addProperty("is_like", viewer in liked(m["authid"].asString))
        addProperty("like_num", liked(m["authid"].asString).size)
        addProperty("comment_num", count(m["authid"].asString))
        addProperty("isfollow", follows(viewer, m["uid"].asString))
        add("pic_path", JsonArray().apply { m.getAsJsonArray("pic_path").forEach { add(url(it.asString)) } })
        m["video_path"]?.let { addProperty("video_path", url(it.asString)) }
    }

    /** An album item as the app reads it, with full addresses. */
    fun albumItem(a: JsonObject): JsonObject =
        a.deepCopy().apply { addProperty("path", url(a["path"].asString)); a["cover_path"]?.let { addProperty("cover_path", url(it.asString)) } }

    fun url(path: String) = if (path.startsWith("http")) path else api.url + path

    /** The video moments, as the short-video feed shows them (a video's id is its moment's authid). */
    private fun videos(viewer: String?) = moments.filter { it["mine_type"].asString == "2" && (it["status"].asInt != 1 || it["uid"].asString == viewer) }

    private fun video(m: JsonObject, viewer: String?) = moment(m, viewer).let { v ->
        mapOf("id" to m["authid"].asString, "authid" to m["authid"].asString, "uid" to m["uid"].asString, "nickname" to v["nickname"].asString,
            "avatar" to v["avatar"]?.asString, "content" to m["content"].asString, "path" to v["video_path"].asString,
            "cover" to v.getAsJsonArray("pic_path").firstOrNull()?.asString, "like_num" to v["like_num"].asInt, "share_num" to m.int("share_num"),
            "gift_num" to m.int("gift_num"), "comment_num" to v["comment_num"].asString, "is_follow" to v["isfollow"].asBoolean,
            "is_star" to v["is_like"].asBoolean, "on_live" to false)
    }

    private fun like(id: String?, uid: String?, like: Boolean): Map<String, Any?> {
        val m = find(id)
        if (uid == null || (m == null && album.none { it["id"].asString == id })) return gone()
        val changed = if (like) liked(id).add(uid) else liked(id).remove(uid)
        val heat = if (!changed) 0 else if (like) 1 else -1
        m?.addProperty("heat_num", (m.int("heat_num") + heat).toString())
        if (m != null && like && changed) notify(m, uid, "2", "赞了你的作品")
        return api.ok(mapOf("addcoin" to 0, "addHeat" to heat.toString()))
    }

    private fun notify(m: JsonObject, from: String, posi: String, text: String) {
        if (m["uid"].asString == from) return
        val user = api.user("uid", from)
        val video = m["mine_type"].asString == "2"
        notices.add(JsonObject().apply {
            addProperty("to", m["uid"].asString); addProperty("uid", from); addProperty("nickname", user?.get("nickname")?.asString)
            addProperty("avatar", user?.get("avatar")?.asString); addProperty("authid", m["authid"].asString)
            addProperty("type", if (video) "2" else "1"); addProperty("posi", posi); addProperty("mine_type", m["mine_type"].asString)
            addProperty("content", if (m["mine_type"].asString == "0") m["content"].asString else url(m.getAsJsonArray("pic_path").firstOrNull()?.asString.orEmpty()))
            addProperty("showMsgHtmlnoNick", text); addProperty("time_desc", "刚刚"); addProperty("is_read", "0")
        })
    }

    private fun add(m: JsonObject, uid: String, content: String, parent: String, to: JsonObject? = null): JsonObject {
        val c = JsonObject().apply {
            addProperty("id", (++nextId).toString()); addProperty("authid", m["authid"].asString); addProperty("uid", uid)
            addProperty("content", content); addProperty("parent", parent); addProperty("time", (System.currentTimeMillis() / 1000).toString())
            to?.takeIf { it["parent"].asString != "" }?.let { addProperty("reply_to", it["uid"].asString) }
        }
        comments.add(c)
        m.addProperty("heat_num", (m.int("heat_num") + 2).toString())
        if (to == null) notify(m, uid, "3", content) else notify(m, uid, "5", content)
        return c
    }

    /** A CommentBean or ReplyBean as [viewer] sees it; addHeat and comment_num tell a new one's effect on its moment. */
    private fun comment(c: JsonObject, viewer: String?): Map<String, Any?> {
        val user = api.user("uid", c["uid"].asString)
        val m = find(c["authid"].asString)
        val id = c["id"].asString
        return mapOf("id" to id, "nickname" to user?.get("nickname")?.asString, "avatar" to user?.get("avatar")?.asString,
            "content" to c["content"].asString, "like_num" to liked("c$id").size.toString(), "is_like" to (viewer in liked("c$id")),
            "can_delete" to if (c["uid"].asString == viewer) "1" else "0", "is_lord" to if (c["uid"].asString == m?.get("uid")?.asString) "1" else "0",
            "time_desc" to "刚刚", "comment_num" to count(c["authid"].asString).toString(), "addHeat" to 2,
            "reply_num" to comments.count { it["parent"].asString == id }.toString(),
            "reply_nickname" to c["reply_to"]?.let { api.user("uid", it.asString)?.get("nickname")?.asString })
    }

    /** A new moment of the user: in review (status 1) first; uploaded files become urls by their names. */
    private fun publish(p: Map<String, String>): Map<String, Any?> {
        val user = api.me(p) ?: return api.fail(401, "用户不存在")
        if (p["content"].isNullOrBlank()) return api.fail(201, "请输入您要发送的动态")
        val files = (p["photo[]"] ?: p["video[]"]).orEmpty().split(",").filter { it.isNotEmpty() }
        val type = p["mine_type"] ?: "0"
        moments.add(JsonObject().apply {
            addProperty("authid", (++nextId).toString()); addProperty("uid", user["uid"].asString); addProperty("content", p["content"])
            addProperty("mine_type", type); addProperty("topic_name", p["topic_name"].orEmpty()); addProperty("topic_id", p["topic_id"].orEmpty())
            addProperty("status", 1); addProperty("init_time", (System.currentTimeMillis() / 1000).toString()); addProperty("heat_num", "0")
            addProperty("share_num", 0); addProperty("gift_num", 0); addProperty("view_num", "0"); addProperty("address", p["address"].orEmpty())
            addProperty("size", p["size"].orEmpty())
            val media = files.map { "static/moment/$it" }
            add("pic_path", JsonArray().apply { (if (type == "2") media.drop(1) else media).forEach { add(it) } })
            if (type == "2") addProperty("video_path", media.firstOrNull().orEmpty())
        }.also { likes[it["authid"].asString] = ConcurrentHashMap.newKeySet() })
        return api.ok(null)
    }

    /** A gift from the user's coins to [p]'s auid, on moment authid when there is one; refused when the coins do not reach. */
    private fun buyGrab(p: Map<String, String>): Map<String, Any?> {
        val user = api.me(p) ?: return api.fail(401, "用户不存在")
        val grab = seed.getAsJsonArray("grabs").map { it.asJsonObject }.firstOrNull { it["id"].asString == p["grabid"] } ?: return api.fail(201, "礼物不存在")
        val price = grab["grab_price"].asLong
        val coin = user["coin"]?.asString?.toLongOrNull() ?: 0L
        if (coin < price) return api.fail(201, "金币余额不足")
        user.addProperty("coin", (coin - price).toString())
        find(p["authid"])?.let {
            it.addProperty("gift_num", it.int("gift_num") + 1)
            it.addProperty("heat_num", (it.int("heat_num") + price).toString())
            notify(it, user["uid"].asString, "4", grab["grab_name"].asString)
        }
        return api.ok(mapOf("remainCoins" to (coin - price).toString(), "addHeat" to price.toString()))
    }
}
