/*
 * Robolectric tests of a live room's extras. Most tests enter a room through AppRunner.enterRoom
 * with the anchor's uid and the viewer's uid; the lucky pan tests instead show the game on a bare
 * FragmentActivity. Each test clicks through the room's dialogs, found in the room fragment's
 * child manager by roomDialogs or in the activity's manager, and checks coins, backpack counts,
 * orders and follows in AppRunner.server. The shared waitUntil here polls every 20 ms. Before each
 * test the media player and Glide are reset. After each test the screens are closed and
 * ConstantCacha.isMaotaiTune is cleared, since one test turns it on and it would otherwise carry
 * into the next.
 */
package com.talbevia.live

import com.quararen.http.HttpHelper
import com.talbevia.live.AppRunner.enterRoom
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.MailboxMainDialog
import com.galmeto.live.room.mailbox.fragment.InBoxListFragment
import com.galmeto.live.room.mailbox.fragment.MailDetailFragment
import com.galmeto.live.room.mailbox.fragment.SendMailFragment
import com.galmeto.live.room.mailbox.dialog.MailSelectConsigneeDialog
import com.galmeto.live.room.mailbox.dialog.MailSendPropDialog
import com.galmeto.live.room.mailbox.dialog.MailSendPropNumDialog
import com.galmeto.base.dialog.BuyMaoTaiDialog
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.env.ConstantCacha
import org.junit.Assert.assertEquals
import com.example.module_fangroup.dialog.FollowRedDialogFragment
import com.example.module_fangroup.dialog.GetRedDialogFragment
import com.galmeto.base.bean.AllGameItemBean
import com.galmeto.live.room.dialog.RoomMoreDialog
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.live.room.redpack.RedpackItemView
import com.galmeto.module.redenvelopes.RedNewPackRoomSendDialog
import org.robolectric.shadows.ShadowToast
import org.junit.After
import com.galmeto.live.room.FlowerField.FlowerFieldDialogFragment
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomFragment
import com.galmeto.live.room.adapter.GameBannerAdapter
import com.galmeto.live.room.dialog.AllGameDialog
import org.junit.Assert.assertTrue
import com.quararen.game.fortified.FortifiedFurnaceDialogFragment
import com.quararen.game.fortified.FortifiedResultDialog
import com.quararen.game.fortified.PropFragment
import com.quararen.game.luckypan.LuckyPanGameDialog
import com.quararen.game.luckypan.page.LuckyPageFragment
import com.quararen.game.luckypan.page.subpage.GameRecordDialog
import com.quararen.game.luckypan.page.subpage.GameRankDialog
import com.quararen.game.luckypan.page.subpage.PlayInstructionDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.dialog.DailyTaskNewDialog
import com.galmeto.live.room.dialog.HotPartyDialog
import com.galmeto.base.bean.BannerModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.live.room.dialog.LucyRaceDialog
import com.galmeto.live.room.dialog.PublishRaceDialog
import com.galmeto.live.room.dialog.RaceStartDialog
import com.galmeto.live.room.dialog.TaskRewardNewDialogFragment
import com.galmeto.live.room.fragment.DaliyTaskFragment
import com.galmeto.live.room.maotai.dialog.MtLuckyUserDialog
import com.galmeto.live.room.maotai.dialog.WinMaotaiDialog
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.shadows.ShadowMediaPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Jobs 29 to 37: the room's extras (mailbox, tasks, lucky race, Moutai, games, lucky pan,
 * furnace, red packets), each opened from inside a live room, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class RoomExtrasTest {
    /**
     * Reading AppRunner.server before the class runs makes whatever its getter sets up happen
     * before the first test.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    @After
    fun closeScreens() {
        AppRunner.closeScreens()
        // This flag is set only by the Moutai test. Clearing it keeps other tests from seeing the
        // gift bag offer.
        ConstantCacha.isMaotaiTune = false
    }

    private val api get() = AppRunner.server

    /** The games' sounds play on a device's media player: any source plays for a second. */
    @Before
    fun mediaPlayer() {
        // MediaInfo(1000, 0) is a one-second duration with no preparation delay, so sounds prepare
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Glide outlives a test's app; a fresh one gets live executors.
        com.bumptech.glide.Glide.tearDown()
    }

    private fun host(uid: String): FragmentActivity {
        AppRunner.login(uid)
        // The theme is set after launch, so it applies to the dialogs the tests show on this
        // activity afterwards.
        return AppRunner.launch(FragmentActivity::class.java).apply { setTheme(com.talbevia.live.R.style.AppTheme) }
    }

    /** Waits as AppRunner.waitUntil does, letting the app's clock run so its delayed posts come due. */
    private fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) = AppRunner.waitUntil(timeoutMs, 20, condition)

    private inline fun <reified T : Fragment> FragmentManager.shown(): T {
        // Only this manager's own fragments are searched, not nested ones. The fragment must be
        // resumed, not merely added.
        waitUntil { fragments.any { it is T && it.isResumed } }
        return fragments.first { it is T } as T
    }

    private fun RecyclerView.waitItems(n: Int = 1): RecyclerView = apply {
        try {
            // Both counts must reach n. For example, with n = 3, an adapter holding 3 items but 0
            // attached children forces a layout, and then 3 children pass.
            waitUntil {
                // a list whose items came before its dialog's window was laid out is laid out here
                if ((adapter?.itemCount ?: 0) >= n && childCount < n) AppRunner.laidOutWhole(this)
                (adapter?.itemCount ?: 0) >= n && childCount >= n
            }
        } catch (e: IllegalStateException) { throw IllegalStateException("items ${adapter?.itemCount} children $childCount shown $isShown", e) }
    }

    /**
     * Depth-first collection of every TextView's text, including subclasses such as Button and
     * EditText. Other leaf views add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Throws if the view has no descendant with that id.
     */
    private fun View.clickOn(id: Int) = findViewById<View>(id).performClick()

    /**
     * A map from prop id to count. In these tests prop 1 is the rose.
     */
    private fun backpack(uid: String) = api.roomExtra.backpack(uid)

    @Test
    fun mailboxReceivesAMailsPropsAndSendsPropsToAnotherUser() {
        val room = enterRoom("10002", "20902")
        val mailbox = openMailbox(room)
        // The inbox sits in the child manager of the mailbox's first child fragment, one level
        // deeper than SendMailFragment.
        val inbox = mailbox.childFragmentManager.fragments[0].childFragmentManager.shown<InBoxListFragment>()
        val list = inbox.requireView().findViewById<RecyclerView>(R.id.recycler_view).waitItems()
        assertEquals("一封来自官方的邮件", list.getChildAt(0).findViewById<TextView>(R.id.tvMailContent).text.toString())
        list.getChildAt(0).performClick()
        val detail = mailbox.childFragmentManager.fragments[0].childFragmentManager.shown<MailDetailFragment>()
        detail.requireView().clickOn(R.id.tvGetMail)
        waitUntil { detail.requireView().findViewById<TextView>(R.id.tvGetMail).text == "已领取" }
        // Claiming the mail's props leaves two of prop 1 and one of prop 4 in the backpack.
        assertEquals(mapOf(1 to 2, 4 to 1), backpack("20902"))
        // Claimed mails can be deleted from the inbox.
        inbox.requireView().clickOn(R.id.tv_bottom_delete)
        inbox.childFragmentManager.shown<CommonTipDialog>().requireView().clickOn(com.galmeto.base.R.id.btnConfirm)
        waitUntil { list.adapter!!.itemCount == 0 }

        // Send one rose to user 20901.
        val send = mailbox.childFragmentManager.fragments.first { it is SendMailFragment } as SendMailFragment
        // The consignee is chosen by searching the uid and adding the first result.
        send.requireView().clickOn(R.id.tvAddConsignee)
        val select = send.childFragmentManager.shown<MailSelectConsigneeDialog>()
        select.requireView().findViewById<EditText>(R.id.et_mail_select_people).apply {
            setText("20901")
            // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
            // would.
            onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        }
        val people = select.requireView().findViewById<RecyclerView>(R.id.recycler_view).waitItems()
        people.getChildAt(0).clickOn(R.id.tvMailPeopleAdd)
        val props = send.requireView().findViewById<RecyclerView>(R.id.rv_mailprop).waitItems()
        props.getChildAt(0).performClick()
        val propDialog = send.childFragmentManager.shown<MailSendPropDialog>()
        waitUntil { propDialog.requireView().findViewById<ViewGroup>(R.id.vpPropPage).let { it.visibility == View.VISIBLE && it.childCount > 0 } }
        // The prop pager's first page is itself a RecyclerView of props.
        val page = (propDialog.requireView().findViewById<ViewGroup>(R.id.vpPropPage).getChildAt(0) as RecyclerView).waitItems()
        page.getChildAt(0).performClick()
        val num = send.childFragmentManager.shown<MailSendPropNumDialog>()
        num.requireView().clickOn(R.id.tv_propgift_send)
        // The send button becomes enabled only once both a consignee and a prop are set.
        waitUntil { send.requireView().findViewById<View>(R.id.tv_mail_send).isEnabled }
        send.requireView().clickOn(R.id.tv_mail_send)
        val confirm = send.childFragmentManager.shown<CommonTipDialog>()
        confirm.requireView().findViewById<View>(com.galmeto.base.R.id.btnConfirm).performClick()
        // After sending, the consignee field goes back to "信使" and is disabled, which marks the
        // send as done.
        waitUntil { send.requireView().findViewById<TextView>(R.id.tvAddConsignee).text == "信使" && !send.requireView().findViewById<View>(R.id.tvAddConsignee).isEnabled }
        // Sending one rose drops prop 1 from 2 to 1; prop 4 stays at 1.
        assertEquals(mapOf(1 to 1, 4 to 1), backpack("20902"))

        // The receiver finds it in the inbox.
        AppRunner.closeScreens()
        // The receiver, 20901, opens the mailbox in a new room session.
        val otherInbox = openMailbox(enterRoom("10002", "20901")).childFragmentManager.fragments[0]
            .childFragmentManager.shown<InBoxListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view).waitItems()
        assertEquals("一封来自收件人的邮件", otherInbox.getChildAt(0).findViewById<TextView>(R.id.tvMailContent).text.toString())
    }

    /**
     * Coins are stored as a string and parsed here. This throws if the user does not exist.
     */
    private fun coins(uid: String) = api.user("uid", uid)!!["coin"].asString.toLong()

    /** The room's more menu, then its mailbox. */
    private fun openMailbox(room: ViewerLiveRoomActivity): MailboxMainDialog {
        room.findViewById<View>(R.id.ivFootMore).performClick()
        roomDialogs(room).shown<RoomMoreDialog>().requireView().clickOn(R.id.rlMailBox)
        // T is inferred from the return type, MailboxMainDialog.
        return roomDialogs(room).shown()
    }

    @Test
    fun dailyAndNewbieTasksGiveTheirRewards() {
        val room = enterRoom("10003", "20903")
        val coinsBefore = coins("20903")
        room.findViewById<View>(R.id.ivFootTask).performClick()
        val tasks = roomDialogs(room).shown<DailyTaskNewDialog>()
        val daily = tasks.childFragmentManager.shown<DaliyTaskFragment>()
        val list = daily.requireView().findViewById<RecyclerView>(R.id.recyTasks).waitItems(3)
        val watch = list.getChildAt(0)
        assertEquals("观看直播10分钟", watch.findViewById<TextView>(R.id.tv_task_item_title).text.toString())
        // "领取" marks a task that is done and ready to claim.
        assertEquals("领取", watch.findViewById<TextView>(R.id.tv_task_item_status).text.toString())
        watch.clickOn(R.id.tv_task_item_status)
        val reward = daily.childFragmentManager.shown<TaskRewardNewDialogFragment>()
        assertEquals("积分+10", reward.requireView().findViewById<TextView>(R.id.tv_task_award_jifen).text.toString())
        // The level's points read 10 of 100 after the 10-point reward.
        waitUntil { tasks.requireView().findViewById<TextView>(R.id.tv_tasktop_levelpoint).text == "(10/100)" }

        // The newbie page: changing the nickname was done, its coins go to the wallet.
        tasks.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpTaskCenter).currentItem = 1
        // Both pager pages are DaliyTaskFragment instances, so the newbie page is the one that is
        // not the daily page.
        val once = tasks.childFragmentManager.fragments.filterIsInstance<DaliyTaskFragment>().first { it != daily }
        val onceList = once.requireView().findViewById<RecyclerView>(R.id.recyTasks).waitItems(2)
        onceList.getChildAt(0).clickOn(R.id.tv_task_item_status)
        // The newbie task's reward is 100 coins, paid to the wallet.
        waitUntil { coins("20903") == coinsBefore + 100 }
    }

    @Test
    fun luckyRaceIsPublishedForItsCoinsAndShownInTheRoom() {
        val room = enterRoom("10003", "20901")
        val coinsBefore = coins("20901")
        room.findViewById<View>(R.id.ivFootRace).performClick()
        roomDialogs(room).shown<LucyRaceDialog>().requireView().clickOn(R.id.ivStart)
        val publish = roomDialogs(room).shown<PublishRaceDialog>()
        // The reward is read only once it shows "不限礼物", the gift the race rule below names.
        waitUntil { publish.requireView().findViewById<TextView>(R.id.tvReward).text == "不限礼物" }
        publish.requireView().clickOn(R.id.ivPublish)
        roomDialogs(room).shown<CommonTipDialog>().requireView().clickOn(com.galmeto.base.R.id.btnConfirm)
        // Publishing the race costs 10000 coins.
        waitUntil { coins("20901") == coinsBefore - 10000 }

        // Whoever enters the room now finds the race's entry.
        AppRunner.closeScreens()
        val later = enterRoom("10003", "20902")
        // A later viewer, 20902, must see the race entry in the same room.
        waitUntil { later.findViewById<View>(R.id.ivRaceEntry).visibility == View.VISIBLE }
        later.findViewById<View>(R.id.ivRaceEntry).performClick()
        val start = roomDialogs(later).shown<RaceStartDialog>()
        // The tip text names the gift and the 10000-coin prize set when the race was published.
        waitUntil { start.requireView().findViewById<TextView>(R.id.tvTip1).text.toString() == "第一位获得不限礼物的用户赢得10000金币" }
    }

    @Test
    fun hotPartyOpensTheMoutaiLotteryItsLuckyUsersAndItsGiftBag() {
        // the main screen's home page loads the star card's banner (commonUserConfig)
        AppRunner.mainScreen("20903")
        val room = enterRoom("10002", "20903")
        // a user in the Moutai tune (the main screen's isMaotai answer) is offered the gift bag
        ConstantCacha.isMaotaiTune = true
        // the room's banners (lunboConfig: the Moutai one first) are in once its answers are
        waitUntil { HttpHelper.client.dispatcher.runningCallsCount() == 0 }
        room.findViewById<View>(R.id.ivAllPartybg).performClick()
        val banners = room.supportFragmentManager.shown<HotPartyDialog>().requireView().findViewById<RecyclerView>(R.id.rvAllParty).waitItems()
        // the star card's banner comes first and shows its picture
        assertEquals("金秋星卡", ((banners.adapter as BaseQuickAdapter<*, *>).data[0] as BannerModel).title)
        waitUntil { banners.getChildAt(0).findViewById<ImageView>(R.id.imgContent).drawable != null }
        // The child is picked by its adapter position, which assumes the list is unscrolled so
        // that positions equal child indexes.
        banners.getChildAt((banners.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as BannerModel).title == "茅台" }).clickOn(R.id.imgContent)
        val maotai = room.supportFragmentManager.shown<WinMaotaiDialog>()
        // tv_mt_pre is read only after it shows "3", which marks the lottery's data as loaded.
        waitUntil { maotai.requireView().findViewById<TextView>(R.id.tv_mt_pre).text == "3" }
        // the flow holds 151 of the 520 cheers the pot needs
        assertEquals("再集369个干杯礼物送出53°飞天茅台酒一瓶", maotai.requireView().findViewById<TextView>(R.id.tv_moutai_num).text.toString())
        assertEquals("- 已有2人参加 -", maotai.requireView().findViewById<TextView>(R.id.tv_sendgift_rd_num).text.toString())
        // Two entries in rv_grab match the two participants shown above.
        waitUntil { maotai.requireView().findViewById<RecyclerView>(R.id.rv_grab).adapter!!.itemCount == 2 }
        maotai.requireView().clickOn(R.id.tv_previous_luckyuser)
        val lucky = maotai.childFragmentManager.shown<MtLuckyUserDialog>()
        waitUntil { lucky.requireView().texts().any { it.contains("主播乙") } }

        // the gift bag's order stays unpaid
        maotai.requireView().clickOn(R.id.iv_mt_giftbag)
        val bag = room.supportFragmentManager.shown<BuyMaoTaiDialog>()
        waitUntil { bag.requireView().findViewById<TextView>(R.id.tvTitle).text == "茅台礼包" }
        bag.requireView().clickOn(R.id.imgWeChat)
        // Choosing WeChat creates an order for cid "maotai" that stays unpaid.
        waitUntil { api.wallet.orders.any { it["uid"] == "20903" && it["cid"] == "maotai" && it["status"] == "unpaid" } }
        // isBuy stays 0 because the order is never paid.
        assertEquals(0, ConstantCacha.isBuy)
    }

    @Test
    fun luckyPanSpendsCoinsOnADrawFromTheOddsTableAndRecordsIt() {
        val room = host("20903")
        val coinsBefore = coins("20903")
        // The total of all backpack counts before the spins.
        val recordsBefore = backpack("20903").values.sum()
        // The game dialog is shown directly on the bare host rather than from a room.
        LuckyPanGameDialog.newInstance("10002", 0, 0, 0).show(room.supportFragmentManager)
        val game = room.supportFragmentManager.shown<LuckyPanGameDialog>()
        val lucky = game.childFragmentManager.shown<LuckyPageFragment>()
        lucky.requireView().clickOn(R.id.ivStart)
        // Each spin costs 1000 coins.
        waitUntil { coins("20903") == coinsBefore - 1000 }
        // The start button takes a second spin once the first one's win has shown.
        val start = lucky.requireView().findViewById<View>(R.id.ivStart)
        // Both waits are needed. Waiting only for clickable could pass before the first spin has
        // even disabled the button, and the second click would then be taken too early.
        waitUntil { !start.isClickable }
        waitUntil { start.isClickable }
        start.performClick()
        waitUntil { coins("20903") == coinsBefore - 2000 }
        game.requireView().clickOn(R.id.tvRecord)
        val record = game.childFragmentManager.shown<GameRecordDialog>()
        val list = record.requireView().findViewById<RecyclerView>(R.id.recycler_view).waitItems()
        // A record row begins with "抽奖1次：".
        assertTrue(list.texts().any { it.startsWith("抽奖1次：") })
        // A prize of each spin (any order but "thanks") went to the backpack.
        assertTrue(backpack("20903").values.sum() in recordsBefore..recordsBefore + 2)
        record.dismiss()
        // The rank and the instructions.
        game.requireView().clickOn(R.id.tvRank)
        game.childFragmentManager.shown<GameRankDialog>().dismiss()
        game.requireView().clickOn(R.id.tvMore)
        // The more button opens a popup window, not a fragment; its explain entry opens the
        // instructions.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.clickOn(R.id.tv_explain)
        game.childFragmentManager.shown<PlayInstructionDialog>()
    }

    @Test
    fun fortifiedFurnaceSpendsCoinsAndUpgradesTheProp() {
        val room = host("20903")
        LuckyPanGameDialog.newInstance("10002", 0, 0, 0).show(room.supportFragmentManager)
        val game = room.supportFragmentManager.shown<LuckyPanGameDialog>()
        game.requireView().clickOn(R.id.ivMeltingFurnace)
        val furnace = game.childFragmentManager.shown<FortifiedFurnaceDialogFragment>()
        val props = furnace.childFragmentManager.shown<PropFragment>().requireView().findViewById<RecyclerView>(R.id.propRecy).waitItems()
        // Coins and roses are read after the prop list has loaded, just before the furnace runs.
        val coinsBefore = coins("20903")
        // A missing rose entry counts as zero.
        val rosesBefore = backpack("20903")[1] ?: 0
        val rose = (0 until props.childCount).map { props.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvPropName).text == "玫瑰" }
        rose.performClick()
        furnace.requireView().clickOn(R.id.ivStartFortified)
        val result = furnace.childFragmentManager.shown<FortifiedResultDialog>()
        // This is checked as soon as the result dialog shows, so the 100-coin charge must already
        // be in the server record by then.
        assertEquals(coinsBefore - 100, coins("20903"))
        waitUntil { result.requireView().findViewById<TextView>(R.id.tvPropName).text.isNotEmpty() }
        val upgraded = result.requireView().findViewById<TextView>(R.id.tvPropName).text == "金玫瑰"
        // A rose is used up only on an upgrade to "金玫瑰". Example: 3 roses become 2 when upgraded,
        // and stay 3 otherwise.
        assertEquals(if (upgraded) rosesBefore - 1 else rosesBefore, backpack("20903")[1] ?: 0)
    }

    /**
     * first throws if the room has no ViewerLiveRoomFragment.
     */
    private fun roomDialogs(activity: ViewerLiveRoomActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<ViewerLiveRoomFragment>().first().childFragmentManager

    @Test
    fun redPacketSentInTheRoomOpensOncePerUser() {
        // Here 20901 views room 10002; the follow packet makes 20901 follow 10002.
        val room = enterRoom("10002", "20901")
        val before = coins("20901")
        room.findViewById<View>(R.id.ivFootMore).performClick()
        roomDialogs(room).shown<RoomMoreDialog>().requireView().clickOn(R.id.llRedPack)
        val send = roomDialogs(room).shown<RedNewPackRoomSendDialog>()
        // a follow packet (once the dialog has chosen its first tab): opening it follows the anchor
        ShadowLooper.idleMainLooper()
        send.requireView().clickOn(R.id.tvFollow)
        // Five packets sharing 1000 coins.
        send.requireView().findViewById<EditText>(R.id.edRedNum).setText("5")
        send.requireView().findViewById<EditText>(R.id.edRedNumMoney).setText("1000")
        send.requireView().clickOn(R.id.imgBtnSend)
        waitUntil { coins("20901") == before - 1000 }
        // The packet shows when the send answer reaches the room, after the wallet has changed.
        waitUntil { room.findViewById<RedpackItemView?>(R.id.redpack01)?.findViewById<TextView>(R.id.tvFansTimer)?.text == "开启" }
        val packet = room.findViewById<RedpackItemView>(R.id.redpack01)
        // The double-click guard keeps an earlier test's last click time; the app's clock starts anew in each test.
        com.galmeto.base.utils.Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1000L)
        packet.findViewById<View>(R.id.viewBack).performClick()
        room.supportFragmentManager.shown<FollowRedDialogFragment>().requireView().clickOn(R.id.imgOpen)
        val got = room.supportFragmentManager.shown<GetRedDialogFragment>()
        assertTrue(10002 in api.main.followsOf(20901))
        // tvState holds the amount this open received, parsed as a number.
        val share = got.requireView().findViewById<TextView>(R.id.tvState).text.toString().toLong()
        // Example: with before at 50000 and a share of 200, the wallet must read 49200.
        assertEquals(before - 1000 + share, coins("20901"))

        // A second open is refused and pays nothing.
        got.dismiss()
        // Two seconds of the app's clock pass before the second click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        packet.findViewById<View>(R.id.viewBack).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "你已经领取过这个红包了" }
        assertEquals(before - 1000 + share, coins("20901"))

        // The claimed packet's view takes the next packet, which ends in ten minutes: the earlier
        // packet's hide (three minutes) leaves it shown.
        val now = System.currentTimeMillis() / 1000
        packet.bind(RedpacketModel().apply { type = 2; flag = "rp20901_0000000099"; min_open_time = now; endTS = now + 600 }, null)
        waitUntil { packet.findViewById<TextView>(R.id.tvFansTimer).text == "开启" }
        // 300 seconds is past the three-minute hide of the earlier packet but short of the new
        // packet's ten-minute end.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, packet.visibility)

        // A viewer who enters later finds the packet in the room.
        AppRunner.closeScreens()
        val later = enterRoom("10002", "20902")
        // The packet must show for a viewer who enters after it was sent.
        waitUntil { later.findViewById<RedpackItemView?>(R.id.redpack01) != null }
    }

    @Test
    fun gamesMenuAndATaskOpenTheRoomsGames() {
        // the main screen loads the switches
        AppRunner.mainScreen("20903")
        val room = enterRoom("10002", "20903")
        // the games button shows while the switches smallEntrance and smallEntranceThree are on
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.includeGameBanner).visibility)
        room.findViewById<View>(R.id.includeGameBanner).performClick()
        val menu = roomDialogs(room).shown<AllGameDialog>()
        val items = menu.requireView().findViewById<RecyclerView>(R.id.rvAllGame).waitItems()
        // The child at the index of the item whose type equals GameBannerAdapter.getFieldType();
        // its con view opens the flower field dialog.
        items.getChildAt(menu.allGameDialogAdapter.data.indexOfFirst { (it as AllGameItemBean).type == GameBannerAdapter.getFieldType() }).clickOn(R.id.con)
        roomDialogs(room).shown<FlowerFieldDialogFragment>().dismiss()

        // The daily task "play the lucky pan once" opens the lucky pan in the room.
        room.findViewById<View>(R.id.ivFootTask).performClick()
        val tasks = roomDialogs(room).shown<DailyTaskNewDialog>()
        val list = tasks.childFragmentManager.shown<DaliyTaskFragment>().requireView().findViewById<RecyclerView>(R.id.recyTasks).waitItems(3)
        // Scrolling to position 3 attaches the later task rows, so the lucky pan task can be found
        // among the children.
        list.scrollToPosition(3)
        waitUntil { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_task_item_title).text == "玩一次幸运转盘" } }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_task_item_title).text == "玩一次幸运转盘" }.clickOn(R.id.tv_task_item_status)
        // Seeing the lucky pan dialog show in the room is the check.
        roomDialogs(room).shown<LuckyPanGameDialog>()
    }
}
