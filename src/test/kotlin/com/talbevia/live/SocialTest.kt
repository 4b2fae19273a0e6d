/*
 * Drives the social screens end to end under Robolectric: each test logs a user in through
 * AppRunner and IMManager, sets up state in AppRunner.server, launches an activity, clicks its
 * views, then waits on text in the view tree or on the server's data. The helpers share one
 * approach: texts flattens every TextView under a view into strings, while rows and findList reach
 * into RecyclerViews. AppRunner.nextScreen and AppRunner.launch then follow a click to the
 * activity it starts. loginAs must run before a screen is launched, because it sets the IM user
 * provider and waits until the IM login matches the uid.
 */
package com.talbevia.live

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.im.msg.TextMessage
import com.galmeto.module.chat.PrivateChatActivity
import com.galmeto.module.chat.R
import com.galmeto.module.chat.conv.ConversationActivity
import com.galmeto.module.chat.GroupFanChatActivity
import com.galmeto.module.detail.OrganizeDetailsActivity
import com.galmeto.module.detail.OrganizeMemberActivity
import com.galmeto.module.detail.OrganizeSearchActivity
import com.galmeto.module.entrance.CreateGuildActivity
import com.galmeto.module.entrance.MyFamilyActivity
import com.galmeto.module.manage.GuildManageActivity
import com.galmeto.base.service.user.UserReposity
import com.example.module_fangroup.FanGroupActivity
import com.example.module_fangroup.activity.ChatManagerActivity
import com.example.module_fangroup.dialog.RealLoveDialog
import com.quararen.frame.mvvm.architecture.ReposityManager
import android.view.inputmethod.EditorInfo
import web.WebDialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.GuildListModel
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.galmeto.im.IMManager
import com.galmeto.im.UserinfoProvider
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 41, 42 and 51 to 54: private chat, the conversation list, fan groups and guilds, through the
 * program's screens, view models, repositories, the API stand-in and the IM stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SocialTest {
    /**
     * The hook only reads AppRunner.server, so whatever its first access sets up happens once,
     * before the first test of the class opens any screen.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    /**
     * Runs after every test, so screens launched by one test are closed through
     * AppRunner.closeScreens before the next one starts.
     */
    @After
    fun closeScreens() = AppRunner.closeScreens()

    /** A stored login of [uid], also logged in to IM as the main screen does (MainActivity.initIm). */
    private fun loginAs(uid: String) {
        AppRunner.login(uid)
        // The provider gives IM the uid and nothing else about the user: nickname, avatar, sig and
        // host are empty strings and the level is 1.
        IMManager.setUserinfoProvider(object : UserinfoProvider {
            override fun getUserId() = uid
            override fun getNickname() = ""
            override fun getAvatar() = ""
            override fun getUserSig() = ""
            override fun getLevel() = 1
            override fun getStaticHost() = ""
        })
        IMManager.getInstance().init(RuntimeEnvironment.getApplication())
        // The wait holds the test until the IM manager's login user equals uid, so messages sent
        // and screens opened afterwards belong to this user.
        AppRunner.waitUntil { TIMManager.getInstance().loginUser == uid }
    }

    private fun follow(a: String, b: String) {
        // Following is one-way: this adds b to a's follow set in the server's main data, so a
        // mutual follow needs two calls with the arguments swapped.
        AppRunner.server.main.followsOf(a.toInt()).add(b.toInt())
    }

    /** [from]'s text message to [to], sent through the IM stand-in as [from]. */
    private fun imText(from: String, to: String, text: String) =
        TIMManager.getInstance().sendAs(from, TIMConversationType.C2C, to, TextMessage(text).buildTimMsg())

    /**
     * Collects text depth first in child order. EditText is a TextView, so typed input counts as
     * well. A view that is neither a TextView nor a ViewGroup yields nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The private chat with [peer], opened as the user's home page opens it. */
    private fun privateChat(peer: String): PrivateChatActivity = AppRunner.launch(PrivateChatActivity::class.java,
        Intent().putExtra("conv_type", TIMConversationType.C2C).putExtra("conv_peer", peer))

    /**
     * The click returns before the message appears in the list, so callers wait on texts of the
     * message list rather than checking it at once.
     */
    private fun send(chat: PrivateChatActivity, text: String) {
        chat.findViewById<EditText>(R.id.inputEt).setText(text)
        chat.findViewById<View>(R.id.btn_send).performClick()
    }

    /** A finger's tap on [row] of [list] (away from its left edge, where the avatar is). */
    private fun tap(list: RecyclerView, row: View) {
        // The tap lands at 70% of the row's width and half its height. row.x and row.y are
        // relative to the list, so a row at x 0 with width 1000 is hit at x 700.
        val x = row.x + row.width * 0.7f
        val y = row.y + row.height / 2f
        // Both events share a down time of t, and the up event comes 50 ms later, well inside the
        // long-press timeout, so the list sees a plain tap.
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun privateChatSendsAndReceives() {
        // Both directions are needed, because with only one follow, sending fails with a toast, as
        // privateChatNeedsMutualFollow checks.
        follow("10001", "10002"); follow("10002", "10001")
        loginAs("10001")
        val chat = privateChat("10002")
        val messages = chat.findViewById<RecyclerView>(R.id.messageRv)
        send(chat, "你好呀")
        AppRunner.waitUntil { "你好呀" in texts(messages) }

        // The peer's reply comes through the IM SDK as 10002, and the chat that is already open
        // must show it without being reopened.
        imText("10002", "10001", "晚上好")
        AppRunner.waitUntil { "晚上好" in texts(messages) }

        chat.findViewById<View>(R.id.btnChatEmoticon).performClick()
        val emotions = chat.findViewById<ViewGroup>(R.id.emotionView)
        // findList throws while the emoticon panel has no RecyclerView yet, so runCatching turns
        // that into false until the panel's first item is laid out.
        AppRunner.waitUntil { runCatching { findList(emotions).childCount > 0 }.getOrDefault(false) }
        // Clicking an emoji only puts it in the input, which is why the input is checked as
        // non-empty and then sent with a separate click.
        findList(emotions).getChildAt(0).performClick()
        val emoji = chat.findViewById<EditText>(R.id.inputEt).text.toString()
        assertTrue(emoji.isNotEmpty())
        chat.findViewById<View>(R.id.btn_send).performClick()
        AppRunner.waitUntil { emoji in texts(messages) }
    }

    @Test
    fun privateChatWithAnAnchorSendsAGift() {
        loginAs("10001")
        val chat = privateChat("10002")
        // Re-reads the user's coin field from the server on every call and parses it as a Long, so
        // the balances before and after the gift can be compared.
        val coins = { AppRunner.server.user("uid", "10001")!!["coin"].asString.toLong() }
        val before = coins()
        // The anchor's latest moment shows in the chat, and the gift button with it.
        AppRunner.waitUntil { "[动态] 唱一首新歌 #才艺#" in texts(chat.findViewById(R.id.messageRv)) }
        // The gift button must be visible before it is clicked; the assertion fails first if the
        // anchor's chat does not offer it.
        chat.findViewById<View>(R.id.ivChatGift).apply { assertEquals(View.VISIBLE, visibility); performClick() }
        // The gift panel is the fragment inside fl_giftroot, and requireView throws if its view
        // has not been created by now.
        val gifts = chat.supportFragmentManager.findFragmentById(R.id.fl_giftroot)!!.requireView()
        AppRunner.waitUntil { "玫瑰" in texts(gifts.findViewById(R.id.recy)) }
        rows(gifts.findViewById(R.id.recy)).first { "玫瑰" in texts(it) }.findViewById<View>(R.id.clItem).performClick()
        gifts.findViewById<View>(R.id.tvSend).performClick()
        // The chosen gift must cost exactly 10 coins: a balance of 500 before the gift ends the
        // wait at 490.
        AppRunner.waitUntil { coins() == before - 10 }
    }

    @Test
    fun privateChatNeedsMutualFollow() {
        // Only 10003 follows 10004, so the pair is not mutual and the send must be refused.
        follow("10003", "10004")
        loginAs("10003")
        val chat = privateChat("10004")
        send(chat, "关注我")
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == "需要互相关注才能私聊" }
        // The refused text must not appear in the list at all, not even as a failed message.
        assertFalse("关注我" in texts(chat.findViewById(R.id.messageRv)))
    }

    @Test
    fun conversationListShowsUnreadAndOpensChat() {
        loginAs("10005")
        // 10005 is the president of 月亮公会, which 10003 has applied to join.
        AppRunner.server.social.guilds.first { it.name == "月亮公会" }.applies.add("10003")
        // Two unread messages from 10004 give that row an unread count of 2, which the assertion
        // below reads.
        imText("10004", "10005", "第一条")
        imText("10004", "10005", "第二条")
        val screen = AppRunner.launch(ConversationActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.msgRv)
        AppRunner.waitUntil { "第二条" in texts(list) }
        // Takes the attached row whose texts include the last message, that is, 10004's
        // conversation.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "第二条" in texts(it) }
        assertEquals("2", row.findViewById<TextView>(R.id.unreadCountTv).text.toString())
        // The official message shows at the top with its time and unread count; the row opens nothing.
        AppRunner.waitUntil { screen.findViewById<TextView>(R.id.tvOfficialContent).text.toString() == "欢迎来到直播间，文明聊天" }
        AppRunner.waitUntil { screen.findViewById<TextView>(R.id.tvOfficialUnread).text.toString() == "1" }
        assertEquals("2026-12-01", screen.findViewById<TextView>(R.id.tvOfficialTime).text.toString())
        // performClick returns false when the view has no click listener, which is how the test
        // proves that the official row opens nothing.
        assertFalse(screen.findViewById<View>(R.id.rlOfficial).performClick())
        // The guild-apply row counts the single application added above for 10003.
        AppRunner.waitUntil { screen.findViewById<TextView>(R.id.tvGuildApplyUnread).text.toString() == "1" }
        AppRunner.waitUntil { screen.findViewById<View>(R.id.rlGuildApply).visibility == View.VISIBLE }

        tap(list, row)
        // nextScreen yields the intent the tap started, and the test launches it itself after
        // checking its target class.
        val intent = AppRunner.nextScreen(screen)
        assertEquals(PrivateChatActivity::class.java.name, intent.component!!.className)
        val chat = AppRunner.launch(PrivateChatActivity::class.java, intent)
        AppRunner.waitUntil { "第一条" in texts(chat.findViewById(R.id.messageRv)) }
        // Opening the chat must clear the IM conversation's unread count, from 2 to 0.
        assertEquals(0L, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10004").unreadMessageNum)
    }

    /** The user's guild role, which the main screen loads at its start. */
    private fun loadGuildRole(uid: String) {
        var loaded = false
        // The error handler rethrows the failure instead of leaving loaded false, so a failed role
        // load does not just wait forever.
        ReposityManager.getInstance().getRepo(UserReposity::class.java).getOrganizeUserType(uid.toInt()).subscribe({ loaded = true }, { throw it })
        // Screens that depend on the role are launched only after this wait.
        AppRunner.waitUntil { loaded }
    }

    /**
     * Returns only the rows attached to the list right now, not every adapter item, so a row
     * scrolled out of view is not included.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /** Settings' guild entrance for a user in no guild: the guild list. */
    private fun guildList(uid: String): MyFamilyActivity {
        loginAs(uid)
        loadGuildRole(uid)
        val family = AppRunner.launch(MyFamilyActivity::class.java)
        // The wait reads the adapter's data, not its views, and ends once 月亮公会 is among the loaded
        // GuildListModel entries. The safe call turns a missing list into false.
        AppRunner.waitUntil { family.findViewById<RecyclerView>(R.id.recycler_view)?.let { list ->
            guildAdapter(family).data.any { (it as GuildListModel).name == "月亮公会" } } == true }
        return family
    }

    /**
     * The cast gives access to data and headerLayout, because the search and create entries sit in
     * the adapter's header, not in its rows.
     */
    private fun guildAdapter(family: MyFamilyActivity) = family.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<*, *>

    @Test
    fun guildSearchDetailsMembersAndApply() {
        val family = guildList("10001")
        guildAdapter(family).headerLayout.findViewById<View>(R.id.llGuildSearch).performClick()
        val search = AppRunner.launch(OrganizeSearchActivity::class.java, AppRunner.nextScreen(family))
        // Passing the search action to onEditorAction runs the search as the keyboard's search key
        // would.
        search.findViewById<EditText>(R.id.etSearch).apply { setText("星光"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val results = search.findViewById<RecyclerView>(R.id.rcvSearch)
        AppRunner.waitUntil { "星光公会" in texts(results) }
        // The search is by name: 星光 must return 星光公会 without 月亮公会.
        assertFalse("月亮公会" in texts(results))
        rows(results).first().findViewById<View>(R.id.rl_content).performClick()

        val details = AppRunner.launch(OrganizeDetailsActivity::class.java, AppRunner.nextScreen(search))
        AppRunner.waitUntil { details.findViewById<TextView>(R.id.tvName).text.toString() == "星光公会" }
        // The member count is the number followed by 人, and the two members it counts are the
        // anchors the member screen is then expected to list.
        assertEquals("2人", details.findViewById<TextView>(R.id.tvMemberNmb).text.toString())
        details.findViewById<View>(R.id.tvMemberNmb).performClick()
        val members = AppRunner.launch(OrganizeMemberActivity::class.java, AppRunner.nextScreen(details))
        AppRunner.waitUntil { "主播乙" in texts(members.window.decorView) && "主播丙" in texts(members.window.decorView) }

        details.findViewById<View>(R.id.rlApply).performClick()
        AppRunner.waitUntil { details.findViewById<TextView>(R.id.tv_apply).text.toString() == "已申请" }
        // Applying is checked in the server's data too, not only in the button's 已申请 text.
        assertTrue("10001" in AppRunner.server.social.guilds.first { it.name == "星光公会" }.applies)
    }

    @Test
    fun guildCreate() {
        val family = guildList("10002")
        guildAdapter(family).headerLayout.findViewById<View>(R.id.ivCreate).performClick()
        val create = AppRunner.launch(CreateGuildActivity::class.java, AppRunner.nextScreen(family))
        create.findViewById<EditText>(R.id.etGuildName).setText("新星公会")
        create.findViewById<EditText>(R.id.etGuildStatement).setText("新人报到")
        create.findViewById<View>(R.id.btnCreateGuild).performClick()
        // The wait ends when the create screen finishes itself after the request succeeds; the
        // toast is read only after that.
        AppRunner.waitUntil { create.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        // guildOf finds the new guild by its creator's uid, and the creator must be its president.
        assertEquals("10002", AppRunner.server.social.guildOf("10002")!!.president)
    }

    /** Settings' guild entrance for [uid], a member of guild [name]: the guild's page. */
    private fun guildPage(uid: String, name: String): MyFamilyActivity {
        loginAs(uid)
        loadGuildRole(uid)
        val family = AppRunner.launch(MyFamilyActivity::class.java)
        // tvName shows the guild name only after the role and guild have loaded; the safe calls
        // keep the wait false while the view or text is missing.
        AppRunner.waitUntil { family.findViewById<TextView>(R.id.tvName)?.text?.toString() == name }
        return family
    }

    @Test
    fun guildManagementByThePresident() {
        val moon = AppRunner.server.social.guilds.first { it.name == "月亮公会" }
        // Two fresh users are created and added to 月亮公会 directly in the server's data, so the test
        // knows a member and a candidate admin by uid.
        val (admin, member) = listOf("新管理", "新成员").map { AppRunner.server.newUser("nickname", it, it)["uid"].asString }
        moon.members.addAll(listOf(admin, member))
        val family = guildPage("10005", "月亮公会")
        family.findViewById<View>(R.id.tvManage).apply { assertEquals(View.VISIBLE, visibility); performClick() }
        val manage = AppRunner.launch(GuildManageActivity::class.java, AppRunner.nextScreen(family))
        val members = manage.findViewById<RecyclerView>(R.id.rvMembers)
        // Member rows show the nickname followed by the uid in parentheses, for example 新管理 (uid).
        AppRunner.waitUntil { "新管理 ($admin)" in texts(members) }

        manage.findViewById<EditText>(R.id.etSearchUid).apply { setText(member); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // Searching by the member's uid filters the list, so the wait ends when the other user's
        // row is gone.
        AppRunner.waitUntil { "新管理 ($admin)" !in texts(members) }
        // single() also asserts that exactly one attached row matches the member.
        rows(members).single { "新成员 ($member)" in texts(it) }.findViewById<View>(R.id.tvRemove).performClick()
        // After the removal, the server no longer lists the member, and the list shows the
        // unfiltered members again, including the candidate admin.
        AppRunner.waitUntil { member !in moon.members && "新管理 ($admin)" in texts(members) }

        rows(members).first { "新管理 ($admin)" in texts(it) }.findViewById<View>(R.id.tvSetAdmin).performClick()
        AppRunner.waitUntil { "新管理 ($admin)" in texts(manage.findViewById(R.id.rvManagers)) }
        // Promotion must show in the managers list and in the guild's admins on the server.
        assertTrue(admin in moon.admins)
    }

    @Test
    fun guildManagementIsNotOfferedToAMember() {
        val family = guildPage("10004", "星光公会")
        // A plain member's guild page sets the manage entry to GONE, not merely INVISIBLE.
        assertEquals(View.GONE, family.findViewById<View>(R.id.tvManage).visibility)
    }

    /** The fan-group dialog for anchor [auid], shown over the user's fan-group screen as the room shows it. */
    private fun realLove(uid: String, auid: String): RealLoveDialog {
        loginAs(uid)
        val screen = AppRunner.launch(FanGroupActivity::class.java)
        val dialog = RealLoveDialog.newInstance(auid, false)
        dialog.show(screen.supportFragmentManager)
        // The dialog's view exists only after show is processed, so callers receive a dialog whose
        // view is ready.
        AppRunner.waitUntil { dialog.view != null }
        return dialog
    }

    @Test
    fun fanGroupOfAFan() {
        val love = realLove("10001", "10002")
        val dialog = love.requireView()
        AppRunner.waitUntil { dialog.findViewById<View>(R.id.include_have_join).visibility == View.VISIBLE }
        // A second tap on "more" while the leave choice is up shows no second one.
        repeat(2) { dialog.findViewById<View>(R.id.img_me_more).performClick(); AppRunner.waitUntil { true } }
        // Exactly one child fragment tagged goout may exist after the two clicks.
        assertEquals(1, love.childFragmentManager.fragments.count { it.tag == "goout" })
        assertEquals("Lv.2", dialog.findViewById<TextView>(R.id.tv_me_grade).text.toString())
        assertEquals("主播甲", dialog.findViewById<TextView>(R.id.tv_who).text.toString())
        AppRunner.waitUntil { "专属粉丝牌" in texts(dialog) && "小鹿" in texts(dialog) && "每日签到 (1/1)" in texts(dialog) }

        // The goals page: its daily sign-in goal is done, its intimacy to collect.
        claimSignIn(dialog)
        // Claiming adds to the fan's intimacy in the fan group's data, and the wait ends when
        // 10001's value reaches 160.
        AppRunner.waitUntil { AppRunner.server.social.fanGroups.first { it.auid == "10002" }.fans["10001"] == 160 }
    }

    @Test
    fun aFanGroupDialogRecreatedWithItsScreenStillHearsItsGoalsPage() {
        val fan = AppRunner.server.newUser("nickname", "转屏粉丝", "转屏粉丝")["uid"].asString
        // A new fan with intimacy 40 in 10002's group, so the test cannot depend on another test's
        // fan.
        AppRunner.server.social.fanGroups.first { it.auid == "10002" }.fans[fan] = 40
        loginAs(fan)
        // Uses Robolectric's controller directly rather than AppRunner.launch, because the test
        // needs recreate and a manual teardown.
        val screen = org.robolectric.Robolectric.buildActivity(FanGroupActivity::class.java).setup()
        val first = RealLoveDialog.newInstance("10002", false).apply { show(screen.get().supportFragmentManager) }
        AppRunner.waitUntil { first.view?.let { "每日签到 (1/1)" in texts(it) } == true }
        // recreate destroys and rebuilds the activity, so the dialog from before is not the one
        // checked afterwards.
        screen.recreate()
        // the system brings the dialog back with the pages its child manager kept
        var love: RealLoveDialog? = null
        // Looks up the restored dialog in the new activity's fragment manager and picks the one
        // whose view exists.
        AppRunner.waitUntil { love = screen.get().supportFragmentManager.fragments.filterIsInstance<RealLoveDialog>().firstOrNull { it.view != null }; love != null }
        val dialog = love!!.requireView()
        AppRunner.waitUntil { "每日签到 (1/1)" in texts(dialog) }
        claimSignIn(dialog)
        // the claimed sign-in reaches the dialog, which hides its sign-in mark
        AppRunner.waitUntil { dialog.findViewById<View>(R.id.img_noclockk).visibility == View.GONE }
        // The controller's activity is closed by hand in lifecycle order, since it was not opened
        // through AppRunner.
        screen.pause().stop().destroy()
    }

    /** A tap on the daily sign-in goal's button, on the goals page of the fan-group dialog's [dialog] view. */
    private fun claimSignIn(dialog: View) {
        val pager = dialog.findViewById<ViewGroup>(R.id.groupViewpager)
        // Finds the pager page whose texts include the sign-in goal, then the list inside it; the
        // row with that goal holds the button to click.
        val goals = findList((0 until pager.childCount).map { pager.getChildAt(it) }.first { "每日签到 (1/1)" in texts(it) })
        rows(goals).first { "每日签到 (1/1)" in texts(it) }.findViewById<View>(R.id.tv_single).performClick()
    }

    /**
     * Returns the first RecyclerView found depth first. Branches without one throw, and
     * runCatching drops them; first() throws when no child yields a list.
     */
    private fun findList(view: View): RecyclerView = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).mapNotNull { runCatching { findList(view.getChildAt(it)) }.getOrNull() }.first()
        else -> error("no list")
    }

    @Test
    fun fanGroupOfANonFanOffersOnlyThePurchase() {
        val dialog = realLove("10003", "10002")
        val view = dialog.requireView()
        AppRunner.waitUntil { view.findViewById<View>(R.id.include_joingroup).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.include_have_join).visibility)
        // The buy button opens a WebDialogFragment in the dialog's parent fragment manager; no
        // purchase is completed, so 10003 must stay out of the fans.
        view.findViewById<View>(R.id.tv_buy).performClick()
        AppRunner.waitUntil { dialog.parentFragmentManager.fragments.any { it is WebDialogFragment } }
        assertFalse("10003" in AppRunner.server.social.fanGroups.first { it.auid == "10002" }.fans)
    }

    private fun fanChat(uid: String): GroupFanChatActivity {
        loginAs(uid)
        // Opens the chat of 10002's fan group as a Group conversation, with the anchor's uid and
        // name in the extras.
        return AppRunner.launch(GroupFanChatActivity::class.java, Intent().putExtra("conv_type", TIMConversationType.Group)
            .putExtra("conv_peer", "fans_10002").putExtra("auid", "10002").putExtra("auidname", "主播甲"))
    }

    private fun say(chat: GroupFanChatActivity, text: String) {
        // The fan chat sends through the editor's send action, not through a button.
        chat.findViewById<EditText>(R.id.tv_send).apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEND) }
    }

    @Test
    fun mutedFanIsRefused() {
        val anchor = fanChat("10002")
        say(anchor, "大家好")
        AppRunner.waitUntil { "大家好" in texts(anchor.findViewById(R.id.messageRv)) }
        // The manager button appears for the anchor only after loading, so the test waits for it
        // to be visible before clicking.
        AppRunner.waitUntil { anchor.findViewById<View>(R.id.img_manager).visibility == View.VISIBLE }
        anchor.findViewById<View>(R.id.img_manager).performClick()
        val manager = AppRunner.launch(ChatManagerActivity::class.java, AppRunner.nextScreen(anchor))
        val fans = manager.findViewById<RecyclerView>(R.id.recycleview_fans)
        AppRunner.waitUntil { "昵称：主播丙" in texts(fans) }
        val row = rows(fans).first { "昵称：主播丙" in texts(it) }
        row.findViewById<View>(R.id.tv_jinyan).performClick()
        // The row is looked up again because the list may have rebound it, and the mute button's
        // text must change to 解禁.
        AppRunner.waitUntil { rows(fans).first { "昵称：主播丙" in texts(it) }.findViewById<TextView>(R.id.tv_jinyan).text.toString() == "解禁" }

        val fan = fanChat("10004")
        // The muted fan's input shows a fixed notice, and a send attempt still fails with a toast.
        AppRunner.waitUntil { fan.findViewById<EditText>(R.id.tv_send).text.toString() == "您已被禁言" }
        say(fan, "我要说话")
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == "消息发送失败" }
    }
}
