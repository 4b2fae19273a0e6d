/*
 * Robolectric tests that drive the user pages: the me tab, a user's home page, profile editing and
 * the voice intro, city choice, achievements, level, the fans rank and the fans and follow lists.
 * They check both what the screens show and what the server behind AppRunner has stored. Each test
 * logs in as a known uid, launches a screen and clicks views. The private helpers wait for
 * dialogs, list rows or loaded text before the test acts on them. A click that opens another
 * screen is checked through the intent AppRunner.nextScreen returns, and that intent is launched
 * when the test goes on there. The server's state lasts across tests and classes, so some tests
 * reset or restore what they touch.
 */
package com.talbevia.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.dialog.ImagePemissionDialog
import com.galmeto.base.widget.PickPhotoDialog
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.MeFragment
import com.galmeto.moudule.user.achievement.AchievementEnterFragment
import com.galmeto.moudule.user.achievement.MyAchievementActivity
import com.galmeto.moudule.user.dialog.BlackReporDialog
import com.galmeto.moudule.user.fanslistfollow.FansFollowActivity
import com.talbevia.live.activity.main.MainActivity
import com.galmeto.moudule.user.edit.UserInfoEditActivity
import com.galmeto.moudule.user.fansrank.MyFansRankActivity
import com.galmeto.moudule.user.level.MyLevelActivity
import com.galmeto.moudule.user.selectcity.SelectCityActivity
import com.galmeto.moudule.user.selectcity.fragment.SelectCityFragment
import com.galmeto.moudule.user.vip.VipNobleActivity
import com.galmeto.moudule.user.voice.VoiceRecordActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.moudule.user.userhome.UserHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Jobs 38 to 40 and 55 to 59: the user pages, through their screens, view models, UserReposity /
 * FansFollowListReposity and the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UserPagesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Reading the server once before any test means whatever its first access sets up is
            // done before the first screen starts.
            AppRunner.server
        }
    }

    /**
     * Runs after every test, so no activity of one test is still running in the next.
     */
    @After
    fun closeScreens() = AppRunner.closeScreens()

    /**
     * A getter rather than a stored field, so each use reads whatever AppRunner.server currently
     * returns.
     */
    private val api get() = AppRunner.server

    /** A user's home page, as an avatar in a list opens it, once it shows the user. */
    private fun home(uid: Int, me: String = "10001"): UserHomeActivity {
        // Logs in first as me, 10001 by default. The page is then viewed by that user, and follow
        // or report actions on it come from that uid.
        AppRunner.login(me)
        val intent = Intent(RuntimeEnvironment.getApplication(), UserHomeActivity::class.java).putExtra("uid", uid)
        val home = AppRunner.launch(UserHomeActivity::class.java, intent)
        // This returns only once the shown name equals the nickname the server stores for uid,
        // which means the page's profile load has answered. The !! fails the test if the server
        // has no such user.
        AppRunner.waitUntil { home.findViewById<TextView>(R.id.tvName).text == api.user("uid", uid.toString())!!["nickname"].asString }
        return home
    }

    /** The dialog of type T the activity or one of its fragments shows (the last whose view [matches]), once it has its view. */
    private fun <T : DialogFragment> dialog(activity: FragmentActivity, type: Class<T>, matches: (View) -> Boolean = { true }): T {
        // Looks one level deep: each top-level fragment and its child fragments. A dialog opened
        // from inside a fragment is found as well. A fragment without a view never matches,
        // because null == true is false.
        val shown = {
            activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance(type).lastOrNull { it.view?.let(matches) == true }
        }
        // shown is evaluated again after the wait, so the dialog returned is the one present at
        // that moment.
        AppRunner.waitUntil { shown() != null }
        return shown()!!
    }

    /**
     * Clicks confirm on the last CommonTipDialog with a view, whatever its text. When several tips
     * may show, tip is the helper that picks one by content.
     */
    private fun confirm(activity: FragmentActivity) =
        dialog(activity, com.galmeto.base.dialog.CommonTipDialog::class.java).requireView().findViewById<Button>(com.galmeto.base.R.id.btnConfirm).performClick()

    /** The me tab of the main screen, started with a stored login of [uid]. */
    private fun mePage(uid: String): Pair<MainActivity, View> {
        // The me tab's fragment exists only after the main screen has built it, so the wait checks
        // for both the fragment and its view.
        val main = AppRunner.mainScreen(uid)
        AppRunner.waitUntil { main.supportFragmentManager.fragments.any { it is MeFragment && it.view != null } }
        return main to main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().first().requireView()
    }

    /** Row [position] of a list, once it is there. */
    private fun row(list: RecyclerView, position: Int): View {
        // The adapter must hold more rows than position. For example, position 3 needs an
        // itemCount of at least 4.
        AppRunner.waitUntil { list.adapter!!.itemCount > position }
        // RecyclerView creates holders only for rows it has laid out.
        // findViewHolderForAdapterPosition returns null until the scroll has brought the row into
        // layout.
        list.scrollToPosition(position)
        AppRunner.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun mePageEntriesOpenTheirScreens() {
        // The me tab of 10002, whose name on the server is the one awaited below. Waiting for it
        // means the profile has loaded before any entry is clicked.
        val (main, me) = mePage("10002")
        AppRunner.waitUntil { me.findViewById<TextView>(R.id.tvUserName).text == "主播甲" }
        mapOf(
            R.id.ivUserAvatar to UserHomeActivity::class.java, R.id.tvFans to FansFollowActivity::class.java,
            R.id.clFansRank to MyFansRankActivity::class.java, R.id.clAristocratic to VipNobleActivity::class.java,
            R.id.clMyLevel to MyLevelActivity::class.java, R.id.clAchievement to MyAchievementActivity::class.java
        ).forEach { (entry, screen) ->
            me.findViewById<View>(entry).performClick()
            // Only the started intents are checked; none of these screens is launched. nextScreen
            // is read after each click, so each entry is paired with its own intent.
            assertEquals(screen.name, AppRunner.nextScreen(main).component!!.className)
        }
    }

    @Test
    fun homePageFollowAndUnfollow() {
        // User 10001, the default viewer, opens the home page of 10005.
        val home = home(10005)
        val follow = home.findViewById<TextView>(R.id.tvFollow)
        home.findViewById<View>(R.id.llFollow).performClick()
        AppRunner.waitUntil { follow.text == "已关注" }
        // followsOf(10001) is the set of uids that 10001 follows on the server.
        assertTrue(10005 in api.main.followsOf(10001))
        // The page's fans are 10005's, the new follower among them.
        home.findViewById<View>(R.id.tvFans).performClick()
        // The fans list is launched from the very intent the fans count started, so it carries the
        // home page's uid.
        val fans = AppRunner.launch(FansFollowActivity::class.java, AppRunner.nextScreen(home)).findViewById<RecyclerView>(R.id.recycler_view)
        // Each row's data is cast to CpncernModel. The nickname looked for is the one that the
        // fans test at the end of this class also expects for 10001.
        AppRunner.waitUntil { (fans.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.any { (it as com.galmeto.base.bean.CpncernModel).nickname == "小鹿" } }
        // A second click on the same button, now showing the followed label, unfollows and
        // restores the label.
        home.findViewById<View>(R.id.llFollow).performClick()
        AppRunner.waitUntil { follow.text == "关注" }
        assertTrue(10005 !in api.main.followsOf(10001))
    }

    @Test
    fun homePageOfALiveAnchorEntersTheRoom() {
        val home = home(10002)
        val live = home.findViewById<View>(R.id.llInLiving)
        // 10002 is live on the server, so the page shows the in-living entry without any wait.
        assertEquals(View.VISIBLE, live.visibility)
        live.performClick()
        // The room screen is matched by its class name as a string; its class is not referenced
        // here.
        assertEquals("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity", AppRunner.nextScreen(home).component!!.className)
    }

    @Test
    fun achievementsWearAnEntranceEffect() {
        val (main, me) = mePage("10001")
        me.findViewById<View>(R.id.clAchievement).performClick()
        val achievements = AppRunner.launch(MyAchievementActivity::class.java, AppRunner.nextScreen(main))
        // The fragment is read right after launch, without a wait. Only its rows are awaited,
        // through row.
        val effects = achievements.supportFragmentManager.fragments.filterIsInstance<AchievementEnterFragment>().first().requireView()
        // Row 1 is looked up again on each call, because the list may rebind the row and replace
        // its views after the click.
        fun status() = row(effects.findViewById(R.id.recycler_view), 1).findViewById<TextView>(R.id.tv_achienter_status)
        status().performClick()
        AppRunner.waitUntil { status().text == "取下" }
        // The server's stored activ_effect for 10001 must now be 1.
        assertEquals(1, api.user("uid", "10001")!!["activ_effect"].asInt)
    }

    @Test
    fun homePageListsTheUsersMomentsAndATapOpensThem() {
        val home = home(10002)
        AppRunner.waitUntil { home.supportFragmentManager.fragments.any { it is com.galmeto.moudule.user.userhome.SocialFragment && it.view != null } }
        val social = home.supportFragmentManager.fragments.filterIsInstance<com.galmeto.moudule.user.userhome.SocialFragment>().first().requireView()
        // Moments of 10002 whose status is not 1. Their count must match the number the page
        // shows.
        val moments = api.moment.moments.filter { it["uid"].asString == "10002" && it["status"].asInt != 1 }
        AppRunner.waitUntil { social.findViewById<TextView>(R.id.tvReleaseNum).text == moments.size.toString() }
        // the newest, a moment with a picture, shows its cover
        val newest = row(social.findViewById(R.id.rcvRelease), 0)
        // Row 0 is found through row, which waits until the list has it and has laid it out.
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.ivMomentCover).visibility)
        newest.performClick()
        assertEquals(com.quararen.moment.dynamic.MomentDetailsActivity::class.java.name, AppRunner.nextScreen(home).component!!.className)
    }

    @Test
    fun homePageReportsTheUser() {
        val home = home(10003)
        // No wait is needed here, because home has already waited for this name.
        assertEquals("主播乙", home.findViewById<TextView>(R.id.tvName).text.toString())

        home.findViewById<TextView>(R.id.tvTitle).performClick()
        val menu = dialog(home, BlackReporDialog::class.java)
        // The report entry turns the same menu dialog into the list of reasons, so the reason is
        // read from that dialog's view.
        menu.requireView().findViewById<TextView>(R.id.tvReport).performClick()
        val reason = menu.requireView().findViewById<TextView>(R.id.tvReason1)
        reason.performClick()
        // A report is stored as (reporter, reported, reason). The reason text is whatever the
        // first reason view shows.
        AppRunner.waitUntil { api.userPages.reports.contains(Triple(10001, 10003, reason.text.toString())) }
    }

    @Test
    fun homePageShowsFamilyAnchorsAndOpensPrivateChat() {
        val home = home(10003)
        val anchors = home.findViewById<RecyclerView>(R.id.rcyLiver)
        // 10003's home page lists exactly two anchors once its data has loaded.
        AppRunner.waitUntil { anchors.adapter!!.itemCount == 2 }

        home.findViewById<View>(R.id.llPrivate).performClick()
        assertEquals("com.galmeto.module.chat.PrivateChatActivity", AppRunner.nextScreen(home).component!!.className)
    }

    @Test
    fun fansRankFromTheHomePage() {
        val home = home(10002)
        home.findViewById<View>(R.id.llFansRank).performClick()
        val rank = AppRunner.launch(MyFansRankActivity::class.java, AppRunner.nextScreen(home))
        // Only the end is compared, since the label may carry text before the number.
        AppRunner.waitUntil { rank.findViewById<TextView>(R.id.tvTotalZhenzhuNum).text.endsWith("420") }
    }

    @Test
    fun editProfileSavesTheSignature() {
        // Logs in as 10004 and opens 10004's own page. The same title view that opened the report
        // menu on another user's page here starts the edit screen.
        val home = home(10004, me = "10004")
        home.findViewById<TextView>(R.id.tvTitle).performClick()
        val edit = AppRunner.launch(UserInfoEditActivity::class.java, AppRunner.nextScreen(home))
        edit.findViewById<EditText>(R.id.etSign).setText("今天也要开心")
        edit.findViewById<TextView>(R.id.btOk).performClick()
        // The server must hold the new signature. Waiting here also lets the save request finish
        // inside this test.
        AppRunner.waitUntil { api.user("uid", "10004")!!["sign"].asString == "今天也要开心" }
        // The app then keeps the saved profile (a late answer would otherwise land in the next test's login).
        AppRunner.waitUntil { com.galmeto.base.helper.UserInfoManager.getUserInfo()?.sign == "今天也要开心" }
    }

    @Test
    fun editProfileRecordsAVoiceIntroOfThreeSecondsOrMore() {
        // With both permissions granted, the record screen has nothing to ask for and records at
        // once.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // a user who passed the real-name check, to whom the edit screen offers the voice intro
        val uid = api.newUser("nickname", "有声用户", "有声用户")["uid"].asString.also { api.account.verified.add(it) }
        AppRunner.login(uid)
        val edit = AppRunner.launch(UserInfoEditActivity::class.java)
        AppRunner.waitUntil { edit.findViewById<View>(R.id.llAddVoice).visibility == View.VISIBLE }
        edit.findViewById<View>(R.id.llAddVoice).performClick()
        // The intent is kept so the recorder's result can later be delivered to the edit screen as
        // the answer to it.
        val open = AppRunner.nextScreen(edit)
        val record = AppRunner.launch(VoiceRecordActivity::class.java, open)
        val button = record.findViewById<View>(R.id.ivStart)
        button.performClick()
        // Only 1 s has passed when the second click stops the recording. That is too short, and it
        // is refused with the toast checked next.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        button.performClick()
        assertEquals("录制时间不能少于3秒", ShadowToast.getTextOfLatestToast())
        // A third click after 3 s more stops the recording at about 1 + 3 = 4 s. That is why
        // voice_time is expected to be at least 4.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        button.performClick()
        record.findViewById<View>(R.id.ivPub).performClick()
        val result = shadowOf(record).resultIntent
        // the phone's recorder writes the clip; Robolectric's writes nothing
        File(result.getStringExtra("path")!!).writeBytes(ByteArray(64))
        // Hands the recorder's result to the edit screen as if the record screen had returned it
        // for open.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, result)
        // The upload is done once the server stores a voice path ending in .m4a. Its voice_time
        // must equal the duration the recorder reported.
        AppRunner.waitUntil { api.user("uid", uid)!!["voice"]?.asString?.endsWith(".m4a") == true }
        assertEquals(result.getStringExtra("voice_time"), api.user("uid", uid)!!["voice_time"].asString)
        assertTrue(result.getStringExtra("voice_time")!!.toInt() >= 4)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.llLastVoice).visibility)
    }

    @Test
    fun aVoiceRecordedBeforeTheProfileHasLoadedIsStillSent() {
        val uid = api.newUser("nickname", "有声用户", "有声用户")["uid"].asString.also { api.account.verified.add(it) }
        AppRunner.login(uid)
        // the profile's edit data never comes (a failed load)
        val load = api.routes.remove("q100/getMultInfo")!!
        // The finally puts the route back even if the test fails, because later tests rely on the
        // profile loading.
        try {
            val edit = AppRunner.launch(UserInfoEditActivity::class.java)
            // The voice entry is clicked at once, without waiting for the profile, as the test's
            // name requires.
            edit.findViewById<View>(R.id.llAddVoice).performClick()
            val open = AppRunner.nextScreen(edit)
            val clip = File.createTempFile("voice", ".m4a").apply { writeBytes(ByteArray(64)) }
            // A hand-built result with the clip's path and a duration of "4". The server must end
            // up with that duration.
            shadowOf(edit).receiveResult(open, Activity.RESULT_OK, Intent().putExtra("path", clip.path).putExtra("voice_time", "4"))
            AppRunner.waitUntil { api.user("uid", uid)!!["voice_time"]?.asString == "4" }
        } finally {
            api.routes["q100/getMultInfo"] = load
        }
    }

    @Test
    fun theAvatarsPermissionDialogOutlivesARotation() {
        AppRunner.login(api.newUser("nickname", "新头像", "新头像")["uid"].asString)
        // Built through a controller instead of AppRunner.launch, so the test can recreate the
        // activity. After recreate, screen.get() returns the new instance, so each lookup goes
        // through it.
        val screen = Robolectric.buildActivity(UserInfoEditActivity::class.java).setup()
        // the avatar opens the photo choice once the profile says it is not under review
        AppRunner.waitUntil { screen.get().findViewById<View>(R.id.tvCheck).visibility == View.GONE }
        screen.get().findViewById<View>(R.id.ivEditAvatar).performClick()
        // Taking a photo first shows the permission dialog, which the next line waits for.
        dialog(screen.get(), PickPhotoDialog::class.java).requireView().findViewById<View>(com.galmeto.base.R.id.tvTakePhoto).performClick()
        dialog(screen.get(), ImagePemissionDialog::class.java)
        screen.recreate()
        // the system brings the dialog back, and it still asks for the permission
        dialog(screen.get(), ImagePemissionDialog::class.java).requireView().findViewById<View>(com.galmeto.base.R.id.rlCamera).performClick()
        AppRunner.waitUntil { shadowOf(screen.get()).lastRequestedPermission != null }
        // The request asks for the camera permission alone.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(screen.get()).lastRequestedPermission.requestedPermissions.toList())
        // The controller-built activity is torn down here through its own controller.
        screen.pause().stop().destroy()
    }

    @Test
    fun editProfileRefusesAnInvalidNickname() {
        AppRunner.login("10005")
        val edit = AppRunner.launch(UserInfoEditActivity::class.java)
        edit.findViewById<EditText>(R.id.etName).setText("坏 名字!")
        edit.findViewById<TextView>(R.id.btOk).performClick()
        // The nickname contains a space and "!". The toast rejects it, and the server keeps the
        // old name.
        assertEquals("昵称只能使用字母数字中文", ShadowToast.getTextOfLatestToast())
        assertEquals("主播丁", api.user("uid", "10005")!!["nickname"].asString)
    }

    @Test
    fun aPaidNicknameChangeSpendsTheWalletAndIsRefusedWithoutCoins() {
        // a user whose free nickname changes are used up, with the coins for one paid change
        val user = api.newUser("nickname", "改名用户", "改名用户").apply {
            // Set on the object that newUser returned. The later reads of user["nickname"] and
            // user["coin"] use this same object, so they show what the server saves.
            addProperty("remain_edit_num", 0); addProperty("coin", "100"); addProperty("age", "2000-01-01")
        }
        fun rename(name: String): UserInfoEditActivity {
            AppRunner.login(user["uid"].asString)
            val edit = AppRunner.launch(UserInfoEditActivity::class.java)
            // The birthday text appears only when the profile has loaded. The name is set after
            // that, so the load does not overwrite it.
            AppRunner.waitUntil { edit.findViewById<TextView>(R.id.spinerBirthday).text == "2000-01-01" }
            edit.findViewById<EditText>(R.id.etName).setText(name)
            edit.findViewById<TextView>(R.id.btOk).performClick()
            // Confirms the tip that charges 100 coins for the change.
            tip(edit, "修改昵称需支付100金币").findViewById<Button>(com.galmeto.base.R.id.btnConfirm).performClick()
            return edit
        }
        // seven Chinese characters are within the ten that the nickname rule allows
        rename("七个字的新名字")
        AppRunner.waitUntil { user["nickname"].asString == "七个字的新名字" }
        // A coin balance of 100 minus 100 for the change leaves "0".
        assertEquals("0", user["coin"].asString)
        // without coins the change is refused and a recharge is offered
        tip(rename("再改名"), "金币余额不足，是否前往充值")
        assertEquals("七个字的新名字", user["nickname"].asString)
    }

    /** The tip dialog of the activity or one of its fragments that says [content], once it shows. */
    private fun tip(activity: FragmentActivity, content: String): View =
        dialog(activity, com.galmeto.base.dialog.CommonTipDialog::class.java) {
            // Matches on tvContent containing content, so a tip with longer text still counts.
            it.findViewById<TextView>(com.galmeto.base.R.id.tvContent).text.contains(content)
        }.requireView()

    @Test
    fun cityRestoredToTheLocation() {
        AppRunner.login("10003")
        val city = AppRunner.launch(SelectCityActivity::class.java)
        city.findViewById<View>(R.id.ivResumeLocation).performClick()
        confirm(city)
        // The location shown must become the server's stored location for 10003. The server and
        // the app's kept user info must then agree on it.
        AppRunner.waitUntil { city.findViewById<TextView>(R.id.tvLocation).text == "火星" }
        assertEquals("火星", api.user("uid", "10003")!!["address"].asString)
        AppRunner.waitUntil { com.galmeto.base.helper.UserInfoManager.getUserInfo()?.address == "火星" }
    }

    @Test
    fun cityChangeOfANonMemberOpensTheNoblePage() {
        AppRunner.login("10001")
        val city = AppRunner.launch(SelectCityActivity::class.java)
        // Province row 3, then city row 0 of the fragment that the province opens.
        row(city.findViewById(R.id.ryProvince), 3).performClick()
        AppRunner.waitUntil { city.supportFragmentManager.fragments.any { it is SelectCityFragment && it.view != null } }
        val cities = city.supportFragmentManager.fragments.filterIsInstance<SelectCityFragment>().first().requireView()
        row(cities.findViewById(R.id.rvCityList), 0).performClick()
        cities.findViewById<TextView>(R.id.tvCheckEdit).performClick()
        confirm(city)

        val vip = AppRunner.launch(VipNobleActivity::class.java, AppRunner.nextScreen(city))
        // The noble screen in turn starts a web page whose WebTransportModel url must lead to the
        // VIP page.
        val page = AppRunner.nextScreen(vip).getSerializableExtra("web_url_model") as WebTransportModel
        assertTrue(page.url, page.url.contains("/small/vippage"))
        // The address is absent or empty. The elvis operator treats a missing field as "".
        assertEquals("", api.user("uid", "10001")!!["address"]?.asString ?: "")
    }

    @Test
    fun cityChangeOfANobleIsFreeOnceThenCostsCoinsItRefusesWithout() {
        AppRunner.login("10005")
        val city = AppRunner.launch(SelectCityActivity::class.java)
        // Picks province row 3 and city position, then confirms the tip that contains ask. The
        // name returned is read from tvCity after the confirm.
        fun choose(position: Int, ask: String): String {
            row(city.findViewById(R.id.ryProvince), 3).performClick()
            AppRunner.waitUntil { city.supportFragmentManager.fragments.any { it is SelectCityFragment && it.view != null } }
            val cities = city.supportFragmentManager.fragments.filterIsInstance<SelectCityFragment>().first().requireView()
            row(cities.findViewById(R.id.rvCityList), position).performClick()
            cities.findViewById<TextView>(R.id.tvCheckEdit).performClick()
            tip(city, ask).findViewById<Button>(com.galmeto.base.R.id.btnConfirm).performClick()
            return cities.findViewById<TextView>(R.id.tvCity).text.toString()
        }
        // the noble's one free change
        val chosen = choose(0, "免费修改城市")
        AppRunner.waitUntil { city.findViewById<TextView>(R.id.tvLocation).text == chosen }
        assertEquals(chosen, api.user("uid", "10005")!!["address"].asString)
        // The app's kept user info must show no free city changes left, so the next choice is a
        // paid one.
        AppRunner.waitUntil { com.galmeto.base.helper.UserInfoManager.getUserInfo()?.freeAddressNumber == 0 }
        // the next one costs coins, which the noble does not have
        choose(1, "本次修改将消耗金币")
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == "金币余额不足" }
        // The paid change was refused, so the server keeps the city from the free change.
        assertEquals(chosen, api.user("uid", "10005")!!["address"].asString)
    }

    @Test
    fun levelPage() {
        val (main, me) = mePage("10001")
        me.findViewById<View>(R.id.clMyLevel).performClick()
        val level = AppRunner.launch(MyLevelActivity::class.java, AppRunner.nextScreen(main))
        // For 10001 the page must show that 6000 more experience is needed.
        AppRunner.waitUntil { level.findViewById<TextView>(R.id.tvNeedExp).text == "距离下一等级还需6000经验" }
    }

    @Test
    fun fansFollowBackAndFollowsUnfollowFromTheLists() {
        // neither follows the other yet (other classes' tests may have left follows between them)
        api.main.followsOf(10001).remove(10002)
        // With the follows cleared both ways, 10002's fans list below holds 10001 alone at row 0.
        api.main.followsOf(10002).remove(10001)
        // The default viewer, 10001, follows 10002 from the home page.
        home(10002).findViewById<View>(R.id.llFollow).performClick()
        AppRunner.waitUntil { 10002 in api.main.followsOf(10001) }

        // Logs in again as 10002, so the lists below belong to 10002.
        val (main, me) = mePage("10002")
        me.findViewById<View>(R.id.tvFans).performClick()
        val fans = AppRunner.launch(FansFollowActivity::class.java, AppRunner.nextScreen(main))
        val fan = row(fans.findViewById(R.id.recycler_view), 0)
        assertEquals("小鹿", fan.findViewById<TextView>(R.id.tvName).text.toString())
        // Follows the fan back, so 10001 appears in 10002's follows on the server.
        fan.findViewById<TextView>(R.id.tvFollow).performClick()
        AppRunner.waitUntil { 10001 in api.main.followsOf(10002) }

        me.findViewById<View>(R.id.tvFollow).performClick()
        val follows = AppRunner.launch(FansFollowActivity::class.java, AppRunner.nextScreen(main))
        val followed = row(follows.findViewById(R.id.recycler_view), 0)
        // 10002's follow list now holds 10001 at row 0, marked as followed. Tapping its button
        // unfollows on the server.
        assertEquals("已关注", followed.findViewById<TextView>(R.id.tvFollow).text.toString())
        followed.findViewById<TextView>(R.id.tvFollow).performClick()
        AppRunner.waitUntil { 10001 !in api.main.followsOf(10002) }
    }
}
