/*
 * Robolectric tests of the moments feature. Each test logs a user in through AppRunner, launches a
 * screen (or TabHost holding one fragment), clicks real views, and then polls with
 * AppRunner.waitUntil until the UI or the records in AppRunner.server.moment show the result. The
 * private helpers find rows by the start of their tvContent text, read the texts of a list's
 * laid-out children, and search fragment trees recursively for a fragment whose view exists.
 * AppRunner.server is read once before the class runs, and AppRunner.closeScreens runs after every
 * test.
 */
package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quararen.moment.dynamic.DynamicCommentFragment
import com.quararen.moment.dynamic.MomentFragment
import com.quararen.moment.dynamic.MomentMsgActivity
import com.quararen.moment.dynamic.TopicDetailsActivity
import com.quararen.moment.dynamic.page.MomentListFragment
import com.quararen.moment.dynamic.publish.PublishDynamicActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File

/** Hosts one fragment of the main screen (named by the "fragment" extra) as MainActivity does. */
class TabHost : AppCompatActivity() {
    /**
     * setTheme comes before super.onCreate so the theme is in place when the activity's views are
     * first inflated. The fragment is added only on a fresh start, because on recreation the
     * fragment manager restores the one it already has and adding again would give two.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // A missing "fragment" extra throws here because of !!. newInstance needs a public
            // no-argument constructor on the named class.
            val fragment = Class.forName(intent.getStringExtra("fragment")!!).newInstance() as Fragment
            // commitNow attaches the fragment at once, so callers can call
            // findFragmentByTag("tab") as soon as launch returns.
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "tab").commitNow()
        }
    }
}

/**
 * Jobs 43 to 50: moments, comments, publishing, topics, short videos, albums and gifts outside a
 * room, from the moments and video tabs, the message list and the user page, through the
 * program's screens, view models, repositories and the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MomentTest {
    /**
     * Reading AppRunner.server once here means whatever its getter sets up happens before the
     * first test of the class.
     */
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
     * A getter, not a stored value, so each use reads the current AppRunner.server.
     */
    private val api get() = AppRunner.server.moment

    /** The moments tab of the main screen after the start with a stored login of [uid]. */
    private fun momentsTab(uid: String = "10001"): TabHost {
        // The login comes before the launch, so the tab starts with that user's login already
        // stored.
        AppRunner.login(uid)
        return AppRunner.launch(TabHost::class.java, Intent().putExtra("fragment", MomentFragment::class.java.name))
    }

    /** The list of the moments tab's current page ("实时", the newest, at the start) once it has rows. */
    private fun currentList(host: TabHost): RecyclerView {
        // This depends on TabHost adding the fragment under the tag "tab"; the cast fails for any
        // other fragment.
        val tab = host.supportFragmentManager.findFragmentByTag("tab") as MomentFragment
        // The pages are "follow", "hot" and "new" (收藏, 热门, 实时).
        val type = listOf("follow", "hot", "new")[tab.pager!!.currentItem]
        // first throws if the page fragment of that type has not been created yet, for example
        // before the pager has built it.
        val page = tab.childFragmentManager.fragments.filterIsInstance<MomentListFragment>().first { it.arguments?.getString("type") == type }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        AppRunner.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    /**
     * The row is looked up a second time after the wait, so the view that is returned is one from
     * the latest layout.
     */
    private fun RecyclerView.row(content: String): View {
        AppRunner.waitUntil { rowOrNull(content) != null }
        return rowOrNull(content)!!
    }

    private fun RecyclerView.rowOrNull(content: String): View? {
        AppRunner.laidOutWhole(this)
        // Rows match on a prefix, so "唱一首新歌" finds the row "唱一首新歌 #才艺#". A child without tvContent
        // gives null and never matches. Only attached children are searched.
        return (0 until childCount).map { getChildAt(it) }.firstOrNull { row ->
            row.findViewById<TextView>(R.id.tvContent)?.text?.toString()?.startsWith(content) == true
        }
    }

    private fun texts(list: RecyclerView, id: Int): List<String> {
        AppRunner.laidOutWhole(list)
        // Children without a view of that id are dropped. The order follows child order, which is
        // the on-screen order the ordering assertions rely on.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        // The lambda must assign the outer var because waitUntil only reports true or false. Only
        // fragments whose view exists count, so a fragment that is added but not yet created is
        // skipped.
        var found: T? = null
        AppRunner.waitUntil {
            // all() flattens nested child managers, so dialogs shown from inside a tab's fragment
            // are found from the activity.
            found = all(activity.supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.view != null }
            found != null
        }
        return found!!
    }

    /**
     * The match is on exact text equality. first throws if no TextView in the tree has that text.
     */
    private fun textView(root: View, text: String): View = views(root).first { it is TextView && it.text.toString() == text }

    /**
     * Depth-first and pre-order: the root comes first, then each child's whole subtree in child
     * order.
     */
    private fun views(root: View): List<View> = listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Pre-order flattening: each fragment comes before its own children, which are searched to any
     * depth.
     */
    private fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    @Test
    fun momentNoticesAreListedAndMarkedRead() {
        AppRunner.login("10002")
        // The chat list's header counts the unread notices and opens them.
        val unread = api.notices.count { it["to"].asString == "10002" && it["is_read"].asString != "1" }
        val chats = AppRunner.launch(com.galmeto.module.chat.conv.ConversationActivity::class.java)
        AppRunner.waitUntil { chats.findViewById<TextView>(R.id.tvInteractionUnread).text == unread.toString() }
        chats.findViewById<View>(R.id.rlInteraction).performClick()
        // The click only starts an intent. nextScreen returns that intent and launch builds the
        // screen from it.
        val screen = AppRunner.launch(MomentMsgActivity::class.java, AppRunner.nextScreen(chats))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        AppRunner.waitUntil { (list.adapter?.itemCount ?: 0) > 0 && "好听" in texts(list, R.id.tvComment) }
        // Once the notice list has loaded, every notice addressed to 10002 must become read, not
        // only the ones shown.
        AppRunner.waitUntil { api.notices.filter { it["to"].asString == "10002" }.all { it["is_read"].asString == "1" } }

        // A notice opens its moment with the comments.
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvComment).text.toString() == "好听" }.performClick()
        // The clicked notice opens a single moment, and its comment fragment is searched for in
        // nested managers by shown.
        val single = AppRunner.launch(com.quararen.moment.dynamic.MomentSingleActivity::class.java, AppRunner.nextScreen(screen))
        val comments = shown<DynamicCommentFragment>(single).requireView().findViewById<RecyclerView>(R.id.rcvComment)
        AppRunner.waitUntil { "好听" in texts(comments, R.id.tvContent) && "唱一首新歌 #才艺#" in texts(comments, R.id.tvContent) }
    }

    @Test
    fun browseTheNewestAndTheHotMoments() {
        val host = momentsTab()
        val newest = texts(currentList(host), R.id.tvContent)
        // This fails if "周末去爬山" is missing, because indexOf gives -1, which is outside the range.
        // It also fails if "唱一首新歌 #才艺#" is missing, because 0 until -1 is empty. So it checks that
        // both are present and in newest-first order.
        assertTrue(newest.indexOf("周末去爬山") in 0 until newest.indexOf("唱一首新歌 #才艺#"))
        // A like reaches the stand-in; a scroll past a third of the list counts the moments it shows.
        val list = currentList(host)
        // The like state is read first, so the test passes whether the seed already has 10001
        // liking moment 104 or not: the click only has to flip it. getValue throws if moment 104
        // has no like entry.
        val liked = "10001" in api.likes.getValue("104")
        list.row("周末去爬山").findViewById<View>(R.id.tvLike).performClick()
        AppRunner.waitUntil { ("10001" in api.likes.getValue("104")) != liked }
        // The total view_num across all moments before the scroll; any increase counts as the
        // scroll having been reported.
        val views = api.moments.sumOf { it["view_num"].asInt }
        // (a list as tall as its second row, scrolled by its first, shows the second whole)
        val (first, second) = AppRunner.laidOutWhole(list).let { it.getChildAt(0).height to it.getChildAt(1).height }
        // The list is given the height of its second row and then scrolled by the first row's
        // height, which brings the second row fully into view.
        AppRunner.laidOut(list, second).smoothScrollBy(0, first)
        AppRunner.waitUntil(10_000, 50) { api.moments.sumOf { it["view_num"].asInt } > views }
        // The "热门" page is chosen by clicking its title text, found anywhere under the decor view.
        textView(host.window.decorView, "热门").performClick()
        val hot = currentList(host)
        AppRunner.waitUntil { texts(hot, R.id.tvContent).firstOrNull()?.startsWith("唱一首新歌") == true }
    }

    @Test
    fun commentReplyLikeAndDeleteAComment() {
        val host = momentsTab()
        // The row is kept and read again after the comment is sent, to see that its own comment
        // count changed.
        val row = currentList(host).row("今天的晚霞")
        row.findViewById<TextView>(R.id.tvComment).performClick()
        val comments = shown<DynamicCommentFragment>(host)
        val view = comments.requireView()
        view.findViewById<EditText>(R.id.etInput).setText("真美")
        view.findViewById<View>(R.id.llSend).performClick()
        // The moment "今天的晚霞" has id 101: comments carry it as authid, and api.find("101") reads
        // the same moment further on.
        AppRunner.waitUntil { api.comments.any { it["authid"].asString == "101" && it["content"].asString == "真美" } }
        val list = view.findViewById<RecyclerView>(R.id.rcvComment)
        AppRunner.waitUntil { "真美" in texts(list, R.id.tvContent) }
        // "1" means the row showed no comments before this test's comment was added.
        assertEquals("1", row.findViewById<TextView>(R.id.tvComment).text.toString())
        // The newest comment is taken as the one just sent. Its id is what the reply below must
        // carry as parent.
        val mine = api.comments.last()

        val comment = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvContent)?.text.toString() == "真美" }
        // tvReplay sets the reply target, so the next send goes out as a reply to "真美" and not as
        // a new top-level comment.
        comment.findViewById<View>(R.id.tvReplay).performClick()
        view.findViewById<EditText>(R.id.etInput).setText("谢谢")
        view.findViewById<View>(R.id.llSend).performClick()
        AppRunner.waitUntil { api.comments.any { it["parent"].asString == mine["id"].asString && it["content"].asString == "谢谢" } }

        comment.findViewById<View>(R.id.tvLikeNum).performClick()
        AppRunner.waitUntil { comment.findViewById<TextView>(R.id.tvLikeNum).text.toString() == "1" }

        // Deleting the comment is confirmed in SureDeleteDialog by its tvSureee button.
        comment.findViewById<View>(R.id.tvDelete).performClick()
        val sure = shown<com.quararen.moment.dynamic.SureDeleteDialog>(host)
        sure.requireView().findViewById<View>(R.id.tvSureee).performClick()
        // The wait is for no comment at all on moment 101, so the reply "谢谢" must be gone along
        // with "真美".
        AppRunner.waitUntil { api.comments.none { it["authid"].asString == "101" } }
        AppRunner.waitUntil { "真美" !in texts(list, R.id.tvContent) }

        // A share through WeChat is confirmed to the server.
        val shares = api.find("101")!!["share_num"].asInt
        row.findViewById<View>(R.id.tvShare).performClick()
        shown<com.galmeto.base.dialog.CommonShareDialog>(host).requireView().findViewById<View>(R.id.shareWeiChat).performClick()
        AppRunner.waitUntil { api.find("101")!!["share_num"].asInt == shares + 1 }
    }

    @Test
    fun deleteOwnMomentAndReportAnother() {
        // User 10004 is offered delete on "今天的晚霞" (moment 101) and report on "周末去爬山" (moment 104).
        val host = momentsTab("10004")
        val list = currentList(host)
        list.row("今天的晚霞").findViewById<View>(R.id.flMore).performClick()
        val more = shown<com.quararen.moment.dynamic.MyDynamicMoreDialog>(host)
        more.requireView().findViewById<View>(R.id.tvDelete).performClick()
        val confirm = shown<com.galmeto.base.dialog.CommonTipDialog>(host)
        // The confirm button is found by its text "删除", not by id.
        views(confirm.requireView()).first { it is TextView && it.text.toString() == "删除" }.performClick()
        AppRunner.waitUntil { api.find("101") == null }
        AppRunner.waitUntil { list.rowOrNull("今天的晚霞") == null }

        // Waiting until the first menu is removed keeps shown from returning that old instance,
        // whose view may still exist, when the menu opens again.
        AppRunner.waitUntil { !more.isAdded }
        list.row("周末去爬山").findViewById<View>(R.id.flMore).performClick()
        shown<com.quararen.moment.dynamic.MyDynamicMoreDialog>(host).requireView().findViewById<View>(R.id.tvReport).performClick()
        val report = shown<com.quararen.moment.dynamic.DialogDynamicReport>(host)
        report.requireView().findViewById<View>(R.id.tvReport1).performClick()
        // Report records are compared with plain strings, not asString, unlike the JSON records
        // elsewhere.
        AppRunner.waitUntil { api.reports.any { it["authid"] == "104" && it["uid"] == "10004" } }
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == "举报成功" }
    }

    @Test
    fun publishAPhotoMomentItShowsFirstInTheNewest() {
        val host = momentsTab()
        host.findViewById<View>(R.id.ivPublish).performClick()
        val next = AppRunner.nextScreen(host)
        // The target screen is checked before it is built from the intent, so a wrong screen fails
        // here and not in a later lookup.
        assertEquals(PublishDynamicActivity::class.java.name, next.component!!.className)
        val publish = AppRunner.launch(PublishDynamicActivity::class.java, next)
        publish.findViewById<View>(R.id.llPublishAdd).performClick()
        // Any dialog fragment with a view will match. The photo and video choice is the first one
        // shown here.
        val dialog = shown<DialogFragment>(publish)
        dialog.requireView().findViewById<View>(R.id.tvPhoto).performClick()
        // The system picker answers with one photo.
        val photo = File(publish.cacheDir, "sunset.jpg").apply { writeBytes(ByteArray(64)) }
        val pick = AppRunner.nextScreen(publish)
        // The picker's answer goes back to the intent it was started with, carrying the file's
        // Uri.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppRunner.waitUntil { publish.findViewById<RecyclerView>(R.id.rvPhoto).adapter!!.itemCount == 1 }
        publish.findViewById<EditText>(R.id.etContent).setText("海边日落")
        publish.findViewById<View>(R.id.tvPublic).performClick()
        // The screen finishes at once on tapping publish, before the moment reaches the server;
        // the wait below covers the upload.
        assertTrue(publish.isFinishing)
        AppRunner.waitUntil { api.moments.any { it["content"].asString == "海边日落" } }
        // The newest record is taken as the published one.
        val moment = api.moments.last()
        assertEquals("10001", moment["uid"].asString)
        // mine_type "1" marks a photo moment; the video test picks video moments by "2".
        assertEquals("1", moment["mine_type"].asString)
        assertTrue(moment.getAsJsonArray("pic_path")[0].asString.endsWith("sunset.jpg"))

        // A second, fresh tab loads the list again, so the new moment must come first in the
        // newest page.
        val again = momentsTab()
        AppRunner.waitUntil { texts(currentList(again), R.id.tvContent).firstOrNull() == "海边日落" }
    }

    @Test
    fun anEmptyMomentIsRefused() {
        // The Intent expression is evaluated before launch, so the login happens before the screen
        // starts.
        val publish = AppRunner.launch(PublishDynamicActivity::class.java, Intent().also { AppRunner.login() })
        val before = api.moments.size
        // Publishing with no text and no photo.
        publish.findViewById<View>(R.id.tvPublic).performClick()
        assertEquals("请输入您要发送的动态", ShadowToast.getTextOfLatestToast())
        // The count is unchanged, so nothing was sent.
        assertEquals(before, api.moments.size)
    }

    @Test
    fun aTopicShowsItsMomentsAndTheyCanBeLiked() {
        val host = momentsTab()
        val content = currentList(host).row("唱一首新歌").findViewById<TextView>(R.id.tvContent)
        // single() checks that the text holds exactly one clickable span, the topic tag.
        val span = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single()
        // The span is called directly, because performClick on the TextView does not reach a span.
        span.onClick(content)
        val next = AppRunner.nextScreen(host)
        val topic = AppRunner.launch(TopicDetailsActivity::class.java, next)
        // The title is the topic name without its # marks.
        assertEquals("才艺", topic.findViewById<TextView>(R.id.toolbar_title_tv).text.toString())
        val list = topic.findViewById<RecyclerView>(R.id.recycler_view)
        AppRunner.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("唱一首新歌 #才艺#"), texts(list, R.id.tvContent))
        // A row shows its like, comment, share and gift buttons and its time.
        for (id in listOf(R.id.tvLike, R.id.tvComment, R.id.tvShare, R.id.tvGift, R.id.tvNameCity))
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(id).visibility)
        val like = list.getChildAt(0).findViewById<TextView>(R.id.tvLike)
        // toInt throws if the like text is not a plain number.
        val likes = like.text.toString().toInt()
        like.performClick()
        AppRunner.waitUntil { like.text.toString() == (likes + 1).toString() }
        assertTrue(like.isSelected)
    }

    @Test
    fun theVideoTabListsTheShortVideosAndALikeAndAFollowReachTheStandIn() {
        // A new user has no likes or follows, so the like and the follow below start from a known
        // state.
        val viewer = AppRunner.server.newUser("nickname", "看视频的人", "看视频的人")["uid"].asInt
        // the main screen keeps its video tab while the voice switch is on, as the seed has it
        val main = AppRunner.mainScreen(viewer.toString())
        val tabs = main.findViewById<android.view.ViewGroup>(R.id.bottomTabLayout)
        // The second tab's second child holds its title.
        assertEquals("视频", ((tabs.getChildAt(1) as android.view.ViewGroup).getChildAt(1) as TextView).text)
        tabs.getChildAt(1).performClick()
        val list = shown<com.quararen.moment.dynamic.page.MomentVideoFragment>(main).requireView().findViewById<RecyclerView>(R.id.rvVideoList)
        // the newest public video comes first
        val video = api.moments.last { it["mine_type"].asString == "2" && it["status"].asInt != 1 }
        AppRunner.waitUntil { list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(R.id.tvContent)?.text == video["content"].asString }
        val row = list.getChildAt(0)
        // the first page holds the shared player
        assertEquals(1, row.findViewById<android.view.ViewGroup>(R.id.flPlayerContainer).childCount)
        val likes = row.findViewById<TextView>(R.id.tvLike).text.toString().toInt()
        row.findViewById<View>(R.id.ivLike).performClick()
        AppRunner.waitUntil { row.findViewById<TextView>(R.id.tvLike).text.toString() == (likes + 1).toString() }
        // Likes are keyed by the moment's authid, and each value holds the uids that liked it.
        assertTrue(viewer.toString() in api.likes.getValue(video["authid"].asString))
        row.findViewById<View>(R.id.ivFollow).performClick()
        AppRunner.waitUntil { row.findViewById<View>(R.id.ivFollow).visibility == View.GONE }
        // The follow is of the video owner's uid, read from the main service's follow list of the
        // viewer.
        assertTrue(video["uid"].asInt in AppRunner.server.main.followsOf(viewer))
    }

    @Test
    fun aVideoOnlySetUpIsNotStartedWhenItsScreenComesBack() {
        // setup() takes the activity through create, start and resume.
        val screen = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        // the short-video pages' player: it follows the screen that holds it
        val player = com.fenrinor.player.video.LifecycleVideoView(screen.get()).also { screen.get().lifecycle.addObserver(it) }
        // Only a source is set; nothing calls start.
        player.setUp(Uri.parse("https://video.example/1.mp4"))
        screen.pause().resume()
        // The wrapped VideoView is the player's first child. After pause and resume it must not be
        // in the START state.
        assertNotEquals(ShadowVideoView.START, shadowOf(player.getChildAt(0) as android.widget.VideoView).currentVideoState)
        // The activity is torn down so it does not outlive this test.
        screen.pause().stop().destroy()
    }

    @Test
    fun aGiftOnAMomentSpendsTheWalletAndOneDearerThanTheWalletIsRefused() {
        val host = momentsTab()
        val gifts = currentList(host).row("周末去爬山").findViewById<TextView>(R.id.tvGift)
        val sent = gifts.text.toString().toInt()
        gifts.performClick()
        val panel = shown<com.galmeto.lib_giftview.outroom.OutRoomGiftFragment>(host).requireView()
        // The user record is kept and read again after each send, which relies on the server
        // updating this same record in place.
        val me = AppRunner.server.user("uid", "10001")!!
        val coin = me["coin"].asString.toLong()
        val cells = panel.findViewById<RecyclerView>(R.id.recy)
        AppRunner.waitUntil { panel.findViewById<TextView>(R.id.tvCoin).text == coin.toString() }
        AppRunner.waitUntil {
            // the panel's window has no size here: the grid is given one
            AppRunner.laidOut(cells, 400).childCount == 2
        }
        // first throws if no gift cell has that name.
        fun cell(name: String) = (0 until cells.childCount).map { cells.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvGiftName).text == name }

        // the car costs more than the wallet holds: the panel offers a recharge and sends nothing
        assertTrue(coin < 5000)
        cell("跑车").findViewById<View>(R.id.clItem).performClick()
        panel.findViewById<View>(R.id.tvSend).performClick()
        // Waiting for the tip dialog is the check that the car was refused. The wallet check below
        // shows nothing was spent.
        shown<com.galmeto.base.dialog.CommonTipDialog>(host)
        assertEquals(coin.toString(), me["coin"].asString)

        // a rose (10 coins) is sent: the stand-in lowers the wallet and the moment counts the gift
        cell("玫瑰").findViewById<View>(R.id.clItem).performClick()
        panel.findViewById<View>(R.id.tvSend).performClick()
        AppRunner.waitUntil { gifts.text.toString() == (sent + 1).toString() }
        // Example: a wallet of 3000 must read 2990 after the rose.
        assertEquals((coin - 10).toString(), me["coin"].asString)
    }

    @Test
    fun aUsersAlbumPhotosAndVideos() {
        AppRunner.login()
        // The user page's photo section (SocialFragment, rlPhoto) opens the album of user 10002 so.
        val photos = AppRunner.launch(com.galmeto.imglist.album.AlbumActivity::class.java,
            Intent().putExtra("albumType", "photo").putExtra("uid", "10002"))
        val grid = photos.findViewById<RecyclerView>(R.id.recycler_view)
        // The photo in review is the owner's to see only.
        AppRunner.waitUntil { grid.adapter?.itemCount == 1 }
        // The result is unused. The call lays the grid out so that getChildAt(0) exists.
        texts(grid, R.id.tvContent)
        grid.getChildAt(0).performClick()
        val watch = AppRunner.nextScreen(photos)
        assertEquals(com.galmeto.imglist.photo.PhotoWatchActivity::class.java.name, watch.component!!.className)
        val photo = AppRunner.launch(com.galmeto.imglist.photo.PhotoWatchActivity::class.java, watch)
        // the stand-in serves the photo's image
        AppRunner.waitUntil { photo.findViewById<android.widget.ImageView>(R.id.picture_view)?.drawable != null }

        val videos = AppRunner.launch(com.galmeto.imglist.album.AlbumActivity::class.java,
            Intent().putExtra("albumType", "video").putExtra("uid", "10002"))
        val videoGrid = videos.findViewById<RecyclerView>(R.id.recycler_view)
        AppRunner.waitUntil { videoGrid.adapter?.itemCount == 1 }
        texts(videoGrid, R.id.tvContent)
        videoGrid.getChildAt(0).performClick()
        val play = AppRunner.launch(com.galmeto.imglist.video.SmallVideoActivity::class.java, AppRunner.nextScreen(videos))
        // The first RecyclerView found depth-first under the decor view is taken as the pager of
        // video pages.
        val pages = views(play.window.decorView).filterIsInstance<RecyclerView>().first()
        AppRunner.waitUntil { pages.childCount > 0 && pages.getChildAt(0).findViewById<TextView>(R.id.tvLike).text.toString() == "0" }
        pages.getChildAt(0).findViewById<View>(R.id.ivLike).performClick()
        AppRunner.waitUntil { pages.getChildAt(0).findViewById<TextView>(R.id.tvLike).text.toString() == "1" }
        // shared through WeChat, the page counts the share
        pages.getChildAt(0).findViewById<View>(R.id.ivShare).performClick()
        var share: com.galmeto.imglist.video.VideoShareDialog? = null
        // Only the activity's own fragments are searched, not nested ones. The var is assigned
        // inside the lambda, as in shown.
        AppRunner.waitUntil { share = play.supportFragmentManager.fragments.filterIsInstance<com.galmeto.imglist.video.VideoShareDialog>().firstOrNull { it.view != null }; share != null }
        share!!.requireView().findViewById<View>(R.id.shareWeiChat).performClick()
        AppRunner.waitUntil { pages.getChildAt(0).findViewById<TextView>(R.id.tvShareCount).text.toString() == "1" }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }
}
