/*
 * Checks the main screen and the screens reached from it under Robolectric, with a login stored
 * before each screen opens. Tests first set the server's data through AppRunner.server: users,
 * follows, invites, gifts, blacklists and switches. They then open the main screen for a user and
 * poll the views with waitUntil until the asynchronous answers are shown. Fragments, dialogs
 * included, are found by type through a recursive walk of the fragment managers. Most tests that
 * change shared data use a user of their own from newUser or put the data back afterwards.
 */
package com.talbevia.live

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.module.search.SearchActivity
import com.talbevia.live.activity.main.NearbyActivity
import com.galmeto.base.dialog.CommonTipDialog
import com.quararen.http.HttpHelper
import com.talbevia.live.dialog.ActiveDialog
import com.talbevia.live.dialog.InviteRoomDialog
import com.talbevia.live.dialog.SignDialog
import com.talbevia.live.dialog.YouthModeDialog
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import web.WebDialogFragment
import com.talbevia.live.AppRunner.waitUntil
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.pages.BaseCommonSubPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import android.content.Intent
import android.widget.CheckBox
import com.calrovel.live.activity.FragmentTransparentActivtiy
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.talbevia.live.activity.ranklist.RankListFragment
import org.robolectric.RuntimeEnvironment
import standin.RoomApi
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.ConstantCacha
import com.quararen.ut.SpUtil
import com.talbevia.live.dialog.GuideMaotaiDialog

/** Jobs 14 to 21: the main screen and discovery, from the start with a stored login. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    @After
    fun closeScreens() = AppRunner.closeScreens()

    /**
     * Depth-first list of every fragment: each fragment comes before those of its own
     * childFragmentManager, so dialogs shown from a child fragment are found too.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /**
     * Returns the first match in that order, or null while no fragment of type T is attached.
     */
    private inline fun <reified T : Fragment> FragmentManager.find(): T? = all().filterIsInstance<T>().firstOrNull()

    /** The home page's tab [index] (0 followed ... 5 newest), once its list has loaded. */
    private fun homeTab(main: MainActivity, index: Int, wait: Boolean = true): BaseCommonSubPage<*> {
        val home = main.supportFragmentManager.find<HomeFragment>()!!
        home.requireView().findViewById<ViewPager>(R.id.vpHomePages).currentItem = index
        // The index picks a pageName tag; for example, index 3 gives "lt", the same tag the
        // home-tabs test passes to the server's liveList.
        val tag = listOf("gz", "rm", "rb", "lt", "cy", "zx")[index]
        val page = home.childFragmentManager.fragments.filterIsInstance<BaseCommonSubPage<*>>().first { it.pageName == tag }
        // Elvis binds tighter than the comparison, so a missing view or adapter counts as 0 items;
        // wait = false returns at once, for a tab whose list may still be empty.
        waitUntil { !wait || page.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 0 }
        return page
    }

    /**
     * Reads the room ids in adapter order, assuming the list's adapter is a BaseQuickAdapter of
     * LiveModel.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rooms(page: BaseCommonSubPage<*>): List<String> =
        (page.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<LiveModel, *>).data.map { it.avRoomId }

    /** Taps the list item of room [avRoomId], as a user does (after the double-tap guard's interval). */
    private fun tapRoom(page: BaseCommonSubPage<*>, avRoomId: String) {
        // Moves the main looper's clock 2 seconds forward, so a tap soon after an earlier one is
        // not dropped by the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The row must be bound before it can be clicked; the position is looked up again on each
        // poll, since the list can reload meanwhile.
        waitUntil { list.findViewHolderForAdapterPosition(rooms(page).indexOf(avRoomId)) != null }
        list.findViewHolderForAdapterPosition(rooms(page).indexOf(avRoomId))!!.itemView.performClick()
    }

    private fun enteredRoom(main: MainActivity): LiveModel {
        val intent = AppRunner.nextScreen(main)
        // The room screen's class is compared by name; the LiveModel extra is what callers check
        // the room by.
        assertEquals("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity", intent.component!!.className)
        return intent.getParcelableExtra("liveModel")!!
    }

    /** A user of its own for a test that changes what the stand-in holds. */
    private fun newUser(name: String): String = AppRunner.server.newUser("nickname", name, name)["uid"].asString

    @Test
    fun mainScreenOpensAndEachBottomTabShowsItsPage() {
        val main = AppRunner.mainScreen()
        // the wallet as the stand-in holds it (the room and game tests spend from it)
        waitUntil { main.findViewById<TextView>(com.galmeto.moudule.user.R.id.tvMyBalance)?.text == AppRunner.server.user("uid", "10001")!!["coin"].asString + "金币" }
        assertEquals("小鹿", main.findViewById<TextView>(com.galmeto.moudule.user.R.id.tvUserName).text)
        val tabs = main.findViewById<ViewGroup>(R.id.bottomTabLayout)
        val pager = main.findViewById<ViewPager>(R.id.mainPager)
        waitUntil { pager.adapter != null }
        // Each bottom tab's label is its second child view; exactly four labels means all four
        // pages are present.
        assertEquals(listOf("秀场", "视频", "动态", "我的"), (0 until tabs.childCount).map { ((tabs.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text })
        // Walks the tabs from last to first, so each tap moves the pager away from where the
        // previous tap left it and the test ends on the first page.
        for (i in listOf(3, 2, 1, 0)) {
            tabs.getChildAt(i).performClick()
            assertEquals(i, pager.currentItem)
        }
        assertFalse(main.isFinishing)
    }

    @Test
    fun withLiveMomentsAndTheSocialSwitchOffTheMainScreenShowsTheMePageAlone() {
        val switches = AppRunner.server.seed.getAsJsonObject("switches")
        val off = listOf("isOpenLive", "isOpenMoment", "isOpenVoice")
        // The three switches go off in the server's seed before login, so the splash reads them;
        // the finally block turns them back on even when an assertion fails.
        off.forEach { switches.addProperty(it, false) }
        try {
            // the splash's switch answers land before the main screen opens
            val start = AppRunner.login()
            // Waits for the cached flags, not just the server, so MainActivity builds its pages
            // from the switched-off values.
            waitUntil { !ConstantCacha.isShowLive && !ConstantCacha.isOpenMoment }
            val main = AppRunner.launch(MainActivity::class.java, start)
            waitUntil { main.findViewById<ViewPager>(R.id.mainPager).adapter != null }
            val tabs = main.findViewById<ViewGroup>(R.id.bottomTabLayout)
            assertEquals(listOf("我的"), (0 until tabs.childCount).map { ((tabs.getChildAt(it) as ViewGroup).getChildAt(1) as TextView).text })
        } finally {
            off.forEach { switches.addProperty(it, true) }
            // as the seed's answers set them, for the next tests' splash
            ConstantCacha.isShowLive = true
            ConstantCacha.isOpenMoment = true
        }
    }

    @Test
    fun searchFindsAnAnchorAndFollowingMakesTheFollowedTabShowTheRoom() {
        val uid = newUser("搜索者")
        val main = AppRunner.mainScreen(uid)
        val home = main.supportFragmentManager.find<HomeFragment>()!!
        val icon = home.requireView().findViewById<View>(R.id.ivSearch)
        waitUntil { icon.visibility == View.VISIBLE }
        icon.performClick()
        val search = AppRunner.launch(SearchActivity::class.java, AppRunner.nextScreen(main))
        val list = search.findViewById<RecyclerView>(com.galmeto.module.search.R.id.search_recycler_view)
        // Four items is the recommendation list shown before any search.
        waitUntil { list.adapter?.itemCount == 4 }
        val box = search.findViewById<EditText>(com.galmeto.module.search.R.id.et_search_edit)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        // the empty search still asks the server: its empty answer lands before the next search's
        waitUntil { list.adapter?.itemCount == 0 }
        // a cleared box shows the recommendation list again, not the empty answer's blank page
        box.setText("x")
        // Typing x first makes the box change to empty, so the clearing path runs even though the
        // box was empty before.
        box.setText("")
        assertEquals(View.VISIBLE, list.visibility)
        waitUntil { list.adapter?.itemCount == 4 }
        box.setText("主播乙")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Also waits until OkHttp's dispatcher has no running call, so no late answer replaces the
        // single result row before it is tapped.
        waitUntil { list.adapter?.itemCount == 1 && HttpHelper.client.dispatcher.runningCallsCount() == 0 }
        // the row as laid out once the answers are in, tapped after the double-tap guard's interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AppRunner.laidOut(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(com.galmeto.module.search.R.id.tvFollow).performClick()
        // The follow is confirmed on the server's side: the new user follows only anchor 10003.
        waitUntil { AppRunner.server.main.followsOf(uid.toInt()) == setOf(10003) }
        // back on the main screen a tap on the home tab reloads the followed tab
        val followed = homeTab(main, 0, wait = false)
        main.findViewById<ViewGroup>(R.id.bottomTabLayout).getChildAt(0).performClick()
        waitUntil { rooms(followed) == listOf("10003") }
    }

    @Test
    fun aViewerOnTheAnchorsBlacklistIsKeptOut() {
        val uid = newUser("被拉黑者")
        // Puts the new user on anchor 10003's blacklist, creating that list as a synchronized list
        // when it does not exist yet.
        AppRunner.server.wallet.blacklists.getOrPut("10003") { java.util.Collections.synchronizedList(mutableListOf()) }.add(uid)
        val main = AppRunner.mainScreen(uid)
        tapRoom(homeTab(main, 3), "10003")
        waitUntil { main.supportFragmentManager.find<CommonTipDialog>() != null }
        // The tip dialog shows and no room screen was started, so the blacklist stopped the entry.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun anInviteIntoARoomShowsAtStartAndAgreeingEntersThatRoom() {
        val uid = newUser("受邀者")
        // The server's invite table maps the new user's id to room 10002.
        AppRunner.server.main.invites[uid.toInt()] = 10002
        val main = AppRunner.mainScreen(uid)
        waitUntil { main.supportFragmentManager.find<InviteRoomDialog>()?.view != null }
        val invite = main.supportFragmentManager.find<InviteRoomDialog>()!!.requireView()
        assertEquals("主播甲", invite.findViewById<TextView>(R.id.tvName).text)
        // the start's later answer (the Moutai guide's) brings no second invite
        waitUntil { main.viewModel.isMaotaiGuideLiveData.value != null }
        // all() counts nested dialogs too, so exactly one means the later answer opened no second
        // invite.
        assertEquals(1, main.supportFragmentManager.all().filterIsInstance<InviteRoomDialog>().size)
        invite.findViewById<View>(R.id.tvAgree).performClick()
        assertEquals("10002", enteredRoom(main).avRoomId)
    }

    /** The first place of the [posi] board that [ranks] shows. */
    private fun firstOf(ranks: FragmentTransparentActivtiy, posi: String): TextView? =
        ranks.supportFragmentManager.all().filterIsInstance<RankListFragment>().firstOrNull { it.posi == posi && it.view != null }
            ?.header?.findViewById(R.id.tvNameFirst)

    @Test
    fun theRankBoardsListTheGiftsAndANobleHidesFromTheSpendingBoard() {
        // Adds a level 6 vip entry to the object newUser returns for the spender; this is the user
        // who later ticks the hide box.
        val spender = AppRunner.server.newUser("nickname", "榜上大户", "榜上大户").apply { add("vip", JsonObject().apply { addProperty("level", "6") }) }["uid"].asString
        val anchor = newUser("榜首主播")
        // One gift of this value from the spender to the anchor is meant to top both boards: the
        // anchor first on the consume board, the spender first on the spend board.
        AppRunner.server.room.gifts.add(RoomApi.Gift(spender, anchor, "火箭", 1, 1_000_000_000L))
        AppRunner.login(spender)
        // the rank button's screen (btn_rank / iv_rank of the home page)
        val ranks = AppRunner.launch(FragmentTransparentActivtiy::class.java,
            Intent(RuntimeEnvironment.getApplication(), FragmentTransparentActivtiy::class.java).putExtra("FRAGMENTNAME", "RankingListControlFragment"))
        waitUntil { firstOf(ranks, RankListFragment.CONSUME_TYPE)?.text == "榜首主播" }
        (ranks.findViewById<TabLayout>(R.id.tlRank).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        waitUntil { firstOf(ranks, RankListFragment.SPEND_TYPE)?.text == "榜上大户" }
        val board = ranks.supportFragmentManager.all().filterIsInstance<RankListFragment>().first { it.posi == RankListFragment.SPEND_TYPE }
        val hide = board.header.findViewById<CheckBox>(R.id.cbHideRank)
        hide.performClick()
        // After the tick, the spender's name leaves first place on the spend board.
        waitUntil { firstOf(ranks, RankListFragment.SPEND_TYPE)?.text != "榜上大户" }
        assertTrue(hide.isChecked)
        // The server records the hidden spender under spendChart.
        assertTrue(spender.toInt() in AppRunner.server.main.hiddenRanks["spendChart"]!!)
    }

    @Test
    fun theMoutaiGuideShowsOnceToAUserInItsTune() {
        val uid = AppRunner.server.newUser("nickname", "茅台新客", "茅台新客").apply { addProperty("isMaotaiTune", true) }["uid"].asString
        val main = AppRunner.mainScreen(uid)
        waitUntil(stepMs = 500) { main.supportFragmentManager.find<GuideMaotaiDialog>()?.view != null }
        main.supportFragmentManager.find<GuideMaotaiDialog>()!!.requireView().findViewById<View>(R.id.imgMaoClose).performClick()
        // Closing the guide stores the user id in shared preferences under the guide's key; the
        // test takes that entry as the record that the guide was shown once.
        assertTrue(SpUtil.get(SPConstant.MaoTai.spName).getString(SPConstant.MaoTai.KEY_HAS_SHOW)!!.contains(uid))
    }

    @Test
    fun nearbyListsTheRoomsLiveNow() {
        AppRunner.login()
        val nearby = AppRunner.launch(NearbyActivity::class.java)
        val list = nearby.findViewById<RecyclerView>(R.id.rcvLiver)
        waitUntil { list.adapter?.itemCount == 4 }
    }

    @Test
    fun signingInOpensTheSignPageOnceADayAndTheStartUpReminderGoes() {
        val uid = newUser("签到者")
        val first = AppRunner.mainScreen(uid)
        // On the first start of the day the sign page opens as a web dialog, and the server
        // records the sign-in.
        waitUntil { first.supportFragmentManager.find<WebDialogFragment>() != null }
        assertTrue(AppRunner.server.main.signIns[uid.toInt()]!!.isNotEmpty())
        // A second main screen for the same user shows the sign icon but neither the web dialog
        // nor the sign dialog.
        val again = AppRunner.mainScreen(uid)
        val icon = again.findViewById<ImageView>(R.id.ivNormalSign)
        waitUntil { icon.visibility == View.VISIBLE && icon.drawable != null }
        assertNull(again.supportFragmentManager.find<WebDialogFragment>())
        assertNull(again.supportFragmentManager.find<SignDialog>())
    }

    @Test
    fun startUpPopupsShowTheActiveColumnTheSignReminderAndTheYouthModePrompt() {
        val main = AppRunner.mainScreen(newUser("新来者"))
        // Each dialog is waited on separately because they appear at different times; the youth
        // mode dialog is then only required to be attached.
        waitUntil { main.supportFragmentManager.find<ActiveDialog>()?.view != null }
        waitUntil { main.supportFragmentManager.find<SignDialog>()?.view != null }
        assertNotNull(main.supportFragmentManager.find<YouthModeDialog>())
    }

    @Test
    fun theHomeTabsListTheRoomsOfTheirKindAndATapEntersTheRoom() {
        val main = AppRunner.mainScreen()
        // the hot page's list opens with its banner
        val hot = homeTab(main, 1).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // laidOut is used so that the banner row is bound before it is looked up.
        waitUntil { AppRunner.laidOut(hot).findViewById<View>(R.id.bannerView)?.visibility == View.VISIBLE }
        // the rooms live now (other areas' tests may end lives): chat rooms, talent rooms, newest first
        val live = { type: String -> AppRunner.server.main.liveList(10001, type).map { it["avRoomId"].asString } }
        assertEquals(live("lt"), rooms(homeTab(main, 3)))
        assertEquals(live("cy"), rooms(homeTab(main, 4)))
        val newest = homeTab(main, 5)
        assertEquals(live("zx"), rooms(newest))
        // Room 10004 is skipped because it is the password room, which opens a dialog instead of
        // the room.
        val open = rooms(newest).first { it != "10004" }
        tapRoom(newest, open)
        assertEquals(open, enteredRoom(main).avRoomId)
    }

    @Test
    fun aPasswordRoomAsksForItsPasswordAndRefusesAWrongOne() {
        val main = AppRunner.mainScreen()
        val page = homeTab(main, 5)
        // The wrong password comes first, then the right one, on the same page; after the refusal
        // the same room is tapped again in the next round.
        for ((password, entered) in listOf("654321" to false, "123456" to true)) {
            tapRoom(page, "10004")
            waitUntil { main.supportFragmentManager.find<SecretDialog>()?.view != null }
            val dialog = main.supportFragmentManager.find<SecretDialog>()!!
            // Characters are appended one at a time, as typing does, so the dialog sees each text
            // change.
            password.forEach { dialog.requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).append(it.toString()) }
            dialog.requireView().findViewById<Button>(R.id.btnConfirm).performClick()
            if (entered) assertEquals("10004", enteredRoom(main).avRoomId)
            else {
                waitUntil { ShadowToast.getTextOfLatestToast() == "房间密码错误" }
                assertNull(shadowOf(main).nextStartedActivity)
            }
        }
    }
}
