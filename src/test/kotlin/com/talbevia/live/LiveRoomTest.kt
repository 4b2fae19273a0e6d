/*
 * Enters a live room the way a home list would, through AppRunner.enterRoom, then drives the
 * room's buttons, dialogs and chat under Robolectric. It checks both what the room shows and what
 * AppRunner.server and the IM groups record. Most waits go through waitFor, which moves the main
 * looper's clock 50 ms each round so the room's timers and animations run. Dialog fragments are
 * found with shown, which looks in both the activity and the room fragment. Tests mostly create
 * their own users with newUser, and those that change a seeded room's live state or gift list put
 * it back in a finally block.
 */
package com.talbevia.live

import com.talbevia.live.AppRunner.enterRoom
import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.GradientDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.ChatLineModel
import com.galmeto.im.ElemOption
import com.galmeto.live.R
import com.galmeto.live.room.SendMessageFragment
import com.galmeto.live.room.ViewerActivity.FamilyLiveListFragment
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomFragment
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.live.room.dialog.LinkMicroPhoneDialog
import com.galmeto.live.room.dialog.PinganDialogFragment
import com.galmeto.live.room.dialog.RoomGiftDialog
import com.galmeto.live.room.dialog.RoomMemberDialog
import com.galmeto.live.room.dialog.SendGiftTopDialog
import com.galmeto.live.room.newpk.PKVideoView
import com.galmeto.live.room.newpk.PkView
import com.galmeto.live.view.TCVideoView
import com.galmeto.lib_giftview.dialog.MagicBoxAwardDialog
import com.galmeto.lib_giftview.dialog.SelectMagicBoxDialog
import com.google.gson.JsonParser
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import standin.RoomApi
import web.WebDialogFragment
import java.time.Duration

/**
 * Jobs 22 to 28: a room entered the way a live list enters it (the room's enter data, then the
 * route "/liveroom/ViewerLiveRoomActivity" with the room and the list), through the room's
 * screens, dialogs, view models, repositories and the API and IM stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Touching AppRunner.server starts it once for the class.
            AppRunner.server
        }
    }

    @After
    fun closeScreens() = AppRunner.closeScreens()

    private val api get() = AppRunner.server

    /** The room's sounds (the games' music) play on a device's media player: any source plays for a second. */
    @Before
    fun mediaPlayer() {
        // Each source given to the media player reports a length of 1000 ms and no preparation
        // delay, so the room's sounds prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** Lets the main looper and its clock run (timers, animations) until condition holds. */
    private fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) = AppRunner.waitUntil(timeoutMs, 50, condition)

    /**
     * Moves the main looper's clock forward by ms at once and runs every task due in that time.
     * Unlike waitFor, it checks no condition.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))


    /**
     * The room's main fragment; first throws if the activity has none yet.
     */
    private fun roomFragment(activity: ViewerLiveRoomActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<ViewerLiveRoomFragment>().first()

    /**
     * The anchor name in the head bar, or null while that view is absent. It tells which room is
     * showing.
     */
    private fun headName(activity: Activity) = activity.findViewById<TextView?>(R.id.tv_adminUserName)?.text?.toString()

    private inline fun <reified T : Fragment> shown(activity: ViewerLiveRoomActivity): T {
        var found: T? = null
        waitFor {
            // A dialog may be added to the activity or to the room fragment's child manager, so
            // both are searched. A fragment counts only once its view exists, so its views can be
            // used at once.
            found = (activity.supportFragmentManager.fragments + roomFragment(activity).childFragmentManager.fragments)
                .filterIsInstance<T>().firstOrNull { it.view != null }
            found != null
        }
        return found!!
    }

    /** The texts of a view tree. */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The lines of the room's chat list, as it shows them. */
    private fun chatLines(activity: ViewerLiveRoomActivity) =
        (activity.findViewById<RecyclerView>(R.id.rvChat).adapter as BaseQuickAdapter<*, *>).data.map {
            (it as ChatLineModel).let { line -> if (line.nickname.isEmpty()) line.content else line.nickname + "：" + line.content }
        }

    /**
     * The server keeps coins as a string, which is parsed to a Long here; a user without a coin
     * field fails at this point.
     */
    private fun coins(uid: String) = api.user("uid", uid)!!["coin"].asString.toLong()

    @Test
    fun watchARoomAndSwipeToTheNext() {
        // Enters 10002, the first of a list of three, so a swipe moves to 10003.
        val room = enterRoom("10002", list = listOf("10002", "10003", "10005"))
        // the anchor's family (getFamilyliver) lists its other live rooms; the room's state is refreshed
        val family = shown<FamilyLiveListFragment>(room).requireView()
        // The anchor's family title, with exactly one other room of that family listed.
        assertEquals("星光家族 Lv.S", family.findViewById<TextView>(R.id.tvFamilyTitle).text.toString())
        assertEquals(1, family.findViewById<RecyclerView>(R.id.rvFamilyRooms).adapter!!.itemCount)
        // The room's state request must have answered before the video is checked.
        waitFor { roomFragment(room).viewModel.roomStateData.value != null }
        val video = room.findViewById<ViewGroup>(R.id.rl_big_video)
        // The big video container gets a TCVideoView as its first child and becomes visible.
        waitFor { video.childCount > 0 && video.getChildAt(0) is TCVideoView && video.visibility == View.VISIBLE }
        // The audience in the head bar holds the viewer.
        waitFor { (room.findViewById<RecyclerView>(R.id.rv_grid_online).adapter?.itemCount ?: 0) > 0 }
        // The server lists the viewer among the room's members.
        assertTrue(api.room.members["10002"]!!.contains("10001"))
        waitFor { "小鹿：进入了直播间" in chatLines(room) }
        // After another second of clock, the entry line still shows only once, so it wasn't added
        // twice.
        idle(1000)
        assertEquals(1, chatLines(room).count { it == "小鹿：进入了直播间" })

        // Swiping up moves to the next room of the list; a user who never recharged meets the first-charge dialog there.
        val list = room.findViewById<RecyclerView>(R.id.roomRecycleView)
        // Plays the swipe, and waitFor's clock steps let the scroll finish and the next room load.
        list.smoothScrollToPosition(1)
        waitFor { headName(room) == "主播乙" }
        // This viewer, who never recharged, must be shown FirstChargeDialog in the next room.
        waitFor { room.supportFragmentManager.fragments.any { it is com.galmeto.base.dialog.FirstChargeDialog } }
        // The next room's chat starts afresh with the one entry line.
        idle(1000)
        // After a second, the chat holds only the entry line, with none carried over from the room
        // left.
        assertEquals(listOf("小鹿：进入了直播间"), chatLines(room))
    }

    @Test
    fun theEndOfTheLiveShowsTheEndViewAndCloseLeaves() {
        val room = enterRoom("10002")
        try {
            // The try/finally puts the room back live even if the wait fails, since other tests
            // enter 10002 as a live room.
            api.room.setLive("10002", false)
            waitFor { room.findViewById<View>(R.id.viewerEndView).visibility == View.VISIBLE }
        } finally {
            api.room.setLive("10002", true)
        }
        // Closing the ended room first shows LiverEndDialog, and its exit button finishes the
        // activity.
        room.findViewById<View>(R.id.btn_Close).performClick()
        // The first leave of the day recommends other rooms; exit closes the room.
        val end = shown<com.galmeto.live.view.LiverEndDialog>(room)
        end.requireView().findViewById<View>(R.id.tvExit).performClick()
        waitFor { room.isFinishing }
    }

    private fun chatInput(room: ViewerLiveRoomActivity): SendMessageFragment {
        // The chat button opens the input fragment, and half a second of clock lets it settle
        // before its views are used.
        room.findViewById<View>(R.id.ivFootChat).performClick()
        return shown<SendMessageFragment>(room).also { idle(500) }
    }

    @Test
    fun chatInTheRoom() {
        // the main screen loads the switches (smallWhisper offers the whisper)
        AppRunner.mainScreen()
        // The room is entered after the main screen has run and loaded its switches.
        val room = enterRoom("10002")
        val input = chatInput(room).requireView()
        // send keeps tapping until the viewer's line is in the chat.
        send(input, "大家好") { chatLines(room).contains("小鹿：大家好") }
        // The room's group holds it for its members.
        val group = TIMManager.getInstance().getConversation(TIMConversationType.Group, "10002")
        // The room's IM group is keyed by the room id. A last message from 10001 shows the line
        // went through IM, not only into the list.
        waitFor { group.lastMsg?.sender == "10001" }

        // A whisper to the anchor, once the server allows it.
        assertEquals(View.VISIBLE, input.findViewById<View>(R.id.rbPillow).visibility)
        input.findViewById<View>(R.id.rbPillow).performClick()
        // The whisper shows in the chat addressed to the anchor.
        send(input, "悄悄话") { chatLines(room).contains("悄悄对主播甲说：悄悄话") }
        // The server records the whisper as the sender 10001 paired with 1.
        waitFor { "10001" to "1" in api.room.whispers }
        // The whisper also reaches the group as a custom element, whose data, read as UTF-8 JSON,
        // must hold the userAction value checked here.
        waitFor { group.lastMsg?.let { (it.getElement(0) as TIMCustomElem).data.toString(Charsets.UTF_8).contains("\"userAction\":279") } == true }

        // Another member's message arrives through the group.
        val other = TIMMessage().apply {
            // ElemOption builds a custom element of the kind the room reads: an action, a
            // nickname, and a message whose JSON holds the text.
            addElement(ElemOption().put("userAction", 260).put("nickName", "主播丙").put("msg", """{"normal_Msg":"欢迎欢迎"}""").build())
        }
        // Delivers the message to the group as if sent by 10004; the room then shows the nickname
        // and text as a chat line.
        group.receiveMessage(other, "10004")
        waitFor { chatLines(room).contains("主播丙：欢迎欢迎") }
    }

    /** Types text and taps send (again while the input still waits for its price list) until sent() holds. */
    private fun send(input: View, text: String, sent: () -> Boolean) {
        input.findViewById<EditText>(R.id.etInput).setText(text)
        // performClick() && false is always false, so each round taps send and only sent() ends
        // the wait. A tap made before the input has its price list does nothing and is repeated on
        // the next round.
        waitFor { sent() || input.findViewById<View>(R.id.llSend).performClick() && false }
    }

    private fun sendDanmu(room: ViewerLiveRoomActivity, text: String, sent: () -> Boolean) {
        val input = chatInput(room).requireView()
        // Switches the input to danmaku before the text is typed.
        input.findViewById<View>(R.id.rbDanmu).performClick()
        send(input, text, sent)
    }

    @Test
    fun danmakuCostsCoins() {
        val room = enterRoom("10002")
        val before = coins("10001")
        sendDanmu(room, "弹幕来了") { chatLines(room).any { it.endsWith("弹幕来了") } }
        // A danmaku takes 100 coins, so a balance of 500 would become 400.
        assertEquals(before - 100, coins("10001"))
    }

    @Test
    fun danmakuWithoutCoinsIsRefused() {
        val room = enterRoom("10002", uid = "10004")
        // 10004 has no coins. The refusal toast is the condition that ends the send loop, and the
        // balance stays 0.
        sendDanmu(room, "没钱的弹幕") { ShadowToast.getTextOfLatestToast() == "金币不足，请先充值" }
        assertEquals(0L, coins("10004"))
    }

    private fun giftPanel(room: ViewerLiveRoomActivity): View {
        room.findViewById<View>(R.id.ivGift).performClick()
        // The panel is returned only once its gift list has items.
        val panel = shown<RoomGiftDialog>(room).requireView()
        waitFor { (panel.findViewById<RecyclerView>(R.id.rvGiftList).adapter?.itemCount ?: 0) > 0 }
        return panel
    }

    private fun sendFromPanel(panel: View, cell: Int) {
        val cells = panel.findViewById<RecyclerView>(R.id.rvGiftList)
        // childCount counts only laid-out rows, so the wait is for that cell to be drawn; cells
        // are indexed in screen order.
        waitFor { cells.childCount > cell }
        cells.getChildAt(cell).performClick()
        // Picks the cell first, then sends it.
        panel.findViewById<View>(R.id.tvGiftSend).performClick()
    }

    @Test
    fun sendAGift() {
        val room = enterRoom("10002")
        val panel = giftPanel(room)
        // The panel's balance must match the server's before the send, so the drop checked below
        // comes from this send.
        waitFor { panel.findViewById<TextView>(R.id.tvGiftCoin).text.toString() == coins("10001").toString() }
        val before = coins("10001")
        val received = api.room.gifts.count { it.anchor == "10002" }
        sendFromPanel(panel, 0)
        // Cell 0 is a rose costing 10 coins: the server's balance falls by 10, its gift list gains
        // one for 10002, and the chat shows one rose.
        waitFor { coins("10001") == before - 10 }
        assertEquals(received + 1, api.room.gifts.count { it.anchor == "10002" })
        waitFor { chatLines(room).any { it.endsWith("送出了 玫瑰 x1") } }
        // The panel's balance follows the new server balance.
        waitFor { panel.findViewById<TextView>(R.id.tvGiftCoin).text.toString() == (before - 10).toString() }

        // A gift from the backpack costs no coins.
        panel.findViewById<View>(R.id.tvTabBackpack).performClick()
        // The backpack tab lists a badge with a count of 3, and sending it leaves the coins where
        // they were.
        waitFor { texts(panel.findViewById(R.id.rvGiftList)).containsAll(listOf("贵族徽章", "x3")) }
        sendFromPanel(panel, 0)
        waitFor { chatLines(room).any { it.endsWith("送出了 贵族徽章 x1") } }
        assertEquals(before - 10, coins("10001"))

        // The magic box opens with a key; what it gives goes to the backpack.
        waitFor { texts(panel.findViewById(R.id.rvGiftList)).count { it == "x2" } == 2 }
        // Once two cells show x2, a tenth of a second of clock passes before cell 1, the magic
        // box, is sent.
        idle(100)
        sendFromPanel(panel, 1)
        // The select dialog is a child of the gift dialog's first child fragment, so it is looked
        // for there.
        val gifts = shown<RoomGiftDialog>(room).childFragmentManager.fragments.first()
        var box: SelectMagicBoxDialog? = null
        waitFor { box = gifts.childFragmentManager.fragments.filterIsInstance<SelectMagicBoxDialog>().firstOrNull { it.view != null }; box != null }
        box!!.requireView().findViewById<View>(R.id.ivOpenOne).performClick()
        waitFor { gifts.childFragmentManager.fragments.any { it is MagicBoxAwardDialog } }
        // Opening one box shows the award dialog, and the server's backpack then holds one item
        // with pid 130.
        assertEquals(1, api.room.backpack("10001").first { it["pid"].asString == "130" }["num"].asInt)
    }

    @Test
    fun aGiftBeyondTheBalanceOpensTheRecharge() {
        val room = enterRoom("10002")
        val panel = giftPanel(room)
        val before = coins("10001")
        // Cell 2 costs more than the viewer has: the toast shows at once, the recharge web screen
        // opens next, and the balance is unchanged.
        sendFromPanel(panel, 2)
        assertEquals("金币余额不足，请先充值", ShadowToast.getTextOfLatestToast())
        // The recharge screen's class is compared by its name as a string.
        assertEquals("web.CommonWebActivity", AppRunner.nextScreen(room).component!!.className)
        assertEquals(before, coins("10001"))
    }

    @Test
    fun theGiftSenderTopList() {
        val room = enterRoom("10002")
        // One rose makes the viewer a sender and shows the coin entry in the head bar.
        sendFromPanel(giftPanel(room), 0)
        waitFor { chatLines(room).any { it.endsWith("送出了 玫瑰 x1") } }
        assertTrue(room.findViewById<View>(R.id.llMyCoin).isShown)
        room.findViewById<View>(R.id.llMyCoin).performClick()
        // two more senders: the first three rows each wear their own badge
        val others = listOf(RoomApi.Gift("10003", "10002", "玫瑰", 1, 1), RoomApi.Gift("10004", "10002", "玫瑰", 1, 1))
        // Two more senders of one rose each are added straight to the server's gift list, and the
        // finally removes them so later tests see the list as before.
        api.room.gifts.addAll(others)
        try {
            val top = shown<SendGiftTopDialog>(room).requireView()
            // The dialog's rows load after the click, so all three senders are present once the
            // viewer's name shows.
            waitFor { texts(top).contains("小鹿") }
            // Collects every RecyclerView in the dialog, depth first; the one with at least three
            // rows is the ranking.
            fun lists(view: View): List<RecyclerView> = when (view) {
                is RecyclerView -> listOf(view)
                is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
                else -> emptyList()
            }
            waitFor { lists(top).any { it.childCount >= 3 } }
            val rows = lists(top).first { it.childCount >= 3 }
            // The badge of each of the top three rows is a GradientDrawable; three different
            // colors make a set of size 3.
            val badges = (0..2).map { (rows.getChildAt(it).findViewById<ImageView>(R.id.ivTop).drawable as GradientDrawable).color!!.defaultColor }
            assertEquals(3, badges.toSet().size)
        } finally {
            api.room.gifts.removeAll(others)
        }
    }

    @Test
    fun aReloadedListOfTwoRoomsGoesFromTheSecondToTheFirst() {
        // Enters 10003, the second room of a list of two.
        val room = enterRoom("10003", list = listOf("10002", "10003"))
        // what a reloaded list does (ROOM_PRE) when the room left was the second of two
        room.switchToAdjacentRoom(1001)
        // After the adjacent-room switch, the head bar shows the anchor of 10002, the first room.
        waitFor { headName(room) == "主播甲" }
    }

    @Test
    fun aViewerBlacklistedInARecommendedRoomWithNoOtherRoomInTheListLeaves() {
        // A new user, so the blacklist touches none of the seed users other tests rely on.
        val uid = api.newUser("nickname", "被拉黑观众", "被拉黑观众")["uid"].asString
        // The user is blacklisted in room 10003 only, and getOrPut creates a synchronized list
        // when 10003 had none.
        api.wallet.blacklists.getOrPut("10003") { java.util.Collections.synchronizedList(mutableListOf()) }.add(uid)
        // Room 10002 is entered without any notice.
        val room = enterRoom("10002", uid = uid)
        // a room picked from the ended room's recommendations (LiverEndDialog's onRecommendClick)
        room.jumpToRoom(com.google.gson.Gson().fromJson(api.room.room("10003"), com.galmeto.base.bean.LiveModel::class.java))
        var barred: android.app.Dialog? = null
        // The notice is a plain Dialog, found among Robolectric's shown dialogs by its text.
        waitFor { barred = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && "您已经被该房间列入黑名单了，点击确定换一个主播" in texts(it.window!!.decorView) }; barred != null }
        // no other room to change to: the confirm leaves the room
        fun confirm(view: View): View? = if (view is TextView && view.text == "确定") view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { confirm(group.getChildAt(it)) } }
        // The confirm button is found by its text, depth first in the dialog's window. The list
        // holds only 10002, so there is no room to change to and the tap finishes the activity at
        // once.
        confirm(barred!!.window!!.decorView)!!.performClick()
        assertTrue(room.isFinishing)
    }

    @Test
    fun askTheAnchorForALinkMic() {
        // Granting the microphone and camera first keeps the app from asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // a star card holder
        val uid = api.newUser("nickname", "星卡用户", "星卡用户").apply { add("startCardInfo", JsonParser.parseString("""{"cardType":"1"}""")) }["uid"].asString
        // The new user, who holds a star card, enters 10002.
        val room = enterRoom("10002", uid = uid)
        room.findViewById<View>(R.id.ivFootMore).performClick()
        val more = shown<com.galmeto.live.room.dialog.RoomMoreDialog>(room).requireView()
        // Goes through the more menu to the link-mic dialog and taps its link button.
        more.findViewById<View>(R.id.llLinkMic).performClick()
        val dialog = shown<LinkMicroPhoneDialog>(room).requireView()
        dialog.findViewById<View>(R.id.tvLink).performClick()
        // The server records the request for 10002, and then the waiting toast shows.
        waitFor { api.room.linkRequests["10002"]?.contains(uid) == true }
        waitFor { ShadowToast.getTextOfLatestToast() == "已申请连麦，等待主播同意" }
    }

    @Test
    fun aLinkMicWithoutAStarCardOrNobilityOpensTheStarCardCheck() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // the main screen's home page loads the star card's page (commonUserConfig)
        AppRunner.mainScreen("10004")
        // 10004 has no star card, so the link button opens the star card check instead.
        val room = enterRoom("10002", uid = "10004")
        room.findViewById<View>(R.id.ivFootMore).performClick()
        shown<com.galmeto.live.room.dialog.RoomMoreDialog>(room).requireView().findViewById<View>(R.id.llLinkMic).performClick()
        shown<LinkMicroPhoneDialog>(room).requireView().findViewById<View>(R.id.tvLink).performClick()
        shown<com.galmeto.base.dialog.StarCardCheckDialog>(room).requireView().findViewById<View>(R.id.tv_starcard).performClick()
        // The check's star card button opens a web dialog at the server's address plus
        // web/autumnCard2021.
        assertEquals(api.url + "web/autumnCard2021", shown<WebDialogFragment>(room).transportModel.url)
        // No link request was recorded for 10004; a missing list counts as none.
        assertFalse(api.room.linkRequests["10002"]?.contains("10004") == true)
    }

    @Test
    fun aFriendRoomSeatIsFreeOnceThenCostsCoinsAndWithoutThemOpensTheMicShop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // a viewer who passed the real-name check (the anti-addiction check asks) with the coins for one paid seat
        val uid = api.newUser("nickname", "上麦用户", "上麦用户").apply { addProperty("coin", "2000") }["uid"].asString
        api.account.verified.add(uid)
        val room = enterRoom("10003", uid = uid)
        fun askForASeat() {
            // Each request lets a second of clock pass, taps the seat button, confirms the tip
            // dialog and waits for it to close.
            idle(1000)
            room.findViewById<View>(R.id.ivFriendMic).performClick()
            shown<CommonTipDialog>(room).requireView().findViewById<View>(com.galmeto.base.R.id.btnConfirm).performClick()
            waitFor { (room.supportFragmentManager.fragments).none { it is CommonTipDialog } }
        }
        askForASeat()
        waitFor { api.room.seatRequests["10003"]?.contains(uid) == true }
        // The first seat is free: a request is recorded and the balance stays at 2000.
        assertEquals(2000L, coins(uid))
        askForASeat()
        // The second seat costs all 2000 coins.
        waitFor { coins(uid) == 0L }
        askForASeat()
        // The third request finds no coins and opens a web dialog.
        shown<web.WebDialogFragment>(room)
    }

    @Test
    fun aSafetyCharmFromTheBackpackProtectsOneGiftOnce() {
        val uid = api.newUser("nickname", "护符用户", "护符用户")["uid"].asString
        // The user's only backpack item is an entry with pid 96 and a count of 1.
        api.room.backpack(uid).add(JsonParser.parseString("""{"pid": "96", "num": 1}""").asJsonObject)
        val room = enterRoom("10002", uid = uid)
        val panel = giftPanel(room)
        panel.findViewById<View>(R.id.tvTabBackpack).performClick()
        waitFor { texts(panel.findViewById(R.id.rvGiftList)).contains("x1") }
        sendFromPanel(panel, 0)
        // Sending the item opens the charm dialog. Its gift list is laid out so the first row
        // exists and can be picked.
        val charm = shown<PinganDialogFragment>(room)
        val gifts = charm.requireView().findViewById<RecyclerView>(R.id.rcvGift)
        waitFor { (gifts.adapter?.itemCount ?: 0) > 0 }
        AppRunner.laidOut(gifts).getChildAt(0).performClick()
        charm.requireView().findViewById<View>(R.id.tvUse).performClick()
        // Using the charm asks for confirmation in a tip dialog that is a child of the charm
        // dialog.
        waitFor { charm.childFragmentManager.fragments.any { it is CommonTipDialog && it.view != null } }
        charm.childFragmentManager.fragments.filterIsInstance<CommonTipDialog>().first().requireView()
            .findViewById<View>(com.galmeto.base.R.id.btnConfirm).performClick()
        // The app's SAFETY_LIST gets an entry with choose 1 once the server has answered.
        waitFor { com.galmeto.base.env.EnvironmentConfig.SAFETY_LIST?.any { it.choose == "1" } == true }
        assertEquals("1", api.room.safeties[uid]!!.single()["choose"])
        // The server holds exactly one safety for the user, and the charm's count in the backpack
        // is now 0.
        assertEquals(0, api.room.backpack(uid).single()["num"].asInt)
        // the protected gift takes no second charm
        charm.requireView().findViewById<View>(R.id.tvUse).performClick()
        // A second use on the same gift is refused with a toast at once.
        assertEquals("平安福不能叠加使用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRoomInPkShowsBothSidesAndTheProgress() {
        val room = enterRoom("10005")
        // 10005 is in a PK, so the big video container gets a PKVideoView.
        waitFor { room.findViewById<ViewGroup>(R.id.rl_big_video).let { it.childCount > 0 && it.getChildAt(0) is PKVideoView } }
        val root = room.findViewById<ViewGroup>(R.id.fmLiveRoot)
        // The PkView is added to the room's root view.
        waitFor { (0 until root.childCount).any { root.getChildAt(it) is PkView } }
        val pk = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<PkView>().first()
        // The two anchor labels carry the peer side's marker and the own side's marker.
        waitFor { pk.findViewById<TextView>(R.id.tvPeerAnchor).text.toString().endsWith("对方") }
        assertTrue(pk.findViewById<TextView>(R.id.tvSelfAnchor).text.toString().startsWith("我方"))
    }

    @Test
    fun aWornEntranceShowsAndTheHeadBarFollowsAndOpensItsPages() {
        val uid = api.newUser("nickname", "贵客", "贵客")["uid"].asString
        // activ_effect 1 on the server record gives the user an entrance banner that shows the
        // nickname.
        api.user("uid", uid)!!.addProperty("activ_effect", 1)
        val room = enterRoom("10003", uid = uid)
        waitFor { room.findViewById<TextView?>(R.id.tvNobleEnter)?.text == "贵客 进入直播间" }

        room.findViewById<View>(R.id.imbFollow).performClick()
        // The server records the follow for the user.
        waitFor { 10003 in api.main.followsOf(uid.toInt()) }
        room.findViewById<View>(R.id.rl_guard).performClick()
        val guards = AppRunner.nextScreen(room)
        // The guard entry opens the fan ranking screen for 10003.
        assertEquals(com.galmeto.moudule.user.fansrank.MyFansRankActivity::class.java.name, guards.component!!.className)
        assertEquals("10003", guards.getStringExtra("uid"))
        room.findViewById<View>(R.id.webTask).performClick()
        // The task entry opens the daily task dialog.
        shown<com.galmeto.live.room.dialog.DailyTaskNewDialog>(room)
        // 10003 has no fan group: the label names the fan group entry.
        assertEquals("粉丝团", room.findViewById<TextView>(R.id.tv_reallove).text.toString())
        room.findViewById<View>(R.id.tv_reallove).performClick()
        // The fan group label opens its dialog.
        shown<com.example.module_fangroup.dialog.RealLoveDialog>(room)
        // The more menu's messages: the conversation list.
        room.findViewById<View>(R.id.ivFootMore).performClick()
        shown<com.galmeto.live.room.dialog.RoomMoreDialog>(room).requireView().findViewById<View>(R.id.rlMessage).performClick()
        // The more menu's message entry opens the conversation list.
        assertEquals(com.galmeto.module.chat.conv.ConversationActivity::class.java.name, AppRunner.nextScreen(room).component!!.className)
    }

    @Test
    fun shareReportAndMembers() {
        val room = enterRoom("10002")
        // The head's fan group label: this anchor's fan group name.
        waitFor { room.findViewById<TextView>(R.id.tv_reallove).text.toString() == "甲家人" }
        // Share through WeChat.
        room.findViewById<View>(R.id.ivFootMore).performClick()
        // Sharing opens a plain Dialog, so its WeChat button is found in the latest dialog's
        // window.
        shown<com.galmeto.live.room.dialog.RoomMoreDialog>(room).requireView().findViewById<View>(R.id.llShare).performClick()
        val shares = api.room.shares.size
        ShadowDialog.getLatestDialog().window!!.findViewById<View>(R.id.shareWeiChat).performClick()
        // The server's shares grow by one, and the success toast shows.
        waitFor { api.room.shares.size == shares + 1 }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())

        // Report the anchor.
        room.findViewById<View>(R.id.ivReport).performClick()
        val reasons = ShadowDialog.getLatestDialog().window!!.findViewById<RecyclerView>(R.id.dialogList)
        waitFor { reasons.childCount > 0 }
        // The report dialog lists its reasons, and the first one is picked.
        reasons.getChildAt(0).performClick()
        // showedToast checks every toast shown, not only the latest.
        waitFor { ShadowToast.showedToast("举报成功") }

        // The members, and a member's card.
        room.findViewById<View>(R.id.ivWatchNum).performClick()
        val members = shown<RoomMemberDialog>(room).requireView()
        // The member list must show the viewer's nickname.
        waitFor { texts(members).contains("小鹿") }
        val rows = members.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "小鹿" in texts(it) }.findViewById<View>(R.id.ivAvatar).performClick()
        // Tapping the viewer's avatar opens the user home screen with the int extra uid set to
        // 10001.
        val card = AppRunner.nextScreen(room)
        assertEquals("com.galmeto.moudule.user.userhome.UserHomeActivity", card.component!!.className)
        assertEquals(10001, card.getIntExtra("uid", 0))
    }
}
