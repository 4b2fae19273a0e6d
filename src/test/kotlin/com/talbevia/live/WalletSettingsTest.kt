/*
 * Drives the wallet, wealth-box, blacklist, feedback, settings, youth-mode and web screens under
 * Robolectric by clicking real views, then checks both what the screens show and what
 * AppRunner.server recorded (orders, boxes, blacklists, feedback entries, youth entries, the SMS
 * outbox). Each test reaches its screens the way a user would: AppRunner.mainScreen gives a
 * logged-in main screen, a click records the next Intent, and next() checks that Intent's target
 * class and launches it. Server answers arrive asynchronously, so every check that follows an
 * action polls with AppRunner.waitUntil or waitFor instead of reading state at once. Each test
 * works on its own user id or puts back what it changes, as the version publish does in its
 * finally block.
 */
package com.talbevia.live

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.pay.PayBottomDialogFragment
import com.galmeto.base.pay.PayFlowLayout
import com.galmeto.bzupdate.dialog.UpdataProgressDialog
import com.galmeto.bzupdate.dialog.UpdateDialog
import com.galmeto.moudule.user.MyWalletActivity
import com.galmeto.moudule.user.dialog.BlackReporDialog
import com.galmeto.moudule.user.setting.BlackListActivity
import com.galmeto.moudule.user.setting.FeedBackActivity
import com.galmeto.moudule.user.setting.PermissonSettingActivity
import com.galmeto.moudule.user.setting.SettingAboutMe
import com.galmeto.moudule.user.setting.SettingActivity
import com.galmeto.moudule.user.setting.WealthBoxMainActivity
import com.galmeto.moudule.user.setting.WealthBoxPasswordActivity
import com.galmeto.moudule.user.setting.WealthBoxPasswordAgainActivity
import com.galmeto.moudule.user.setting.WealthModifyPwdActivity
import com.galmeto.moudule.user.userhome.UserHomeActivity
import com.talbevia.live.activity.Youth.CloseYouthActivity
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.Youth.YouthModeActivity
import com.talbevia.live.activity.Youth.YouthSetPasswordOneActivity
import com.talbevia.live.activity.Youth.YouthSetpasswordAgainActivity
import com.talbevia.live.activity.Youth.YouthStartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import web.CommonWebActivity
import com.sobot.chat.SobotApi
import com.galmeto.base.pay.CheckCodeDialog
import web.WebDialogFragment

/**
 * Jobs 60 to 67: the wallet, the wealth box, the blacklist, feedback, settings, youth mode and web
 * pages, through the program's screens, view models, repositories and the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class WalletSettingsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Only the read matters and its value is dropped, so whatever the getter sets up has
            // happened before the first test runs.
            AppRunner.server
        }
    }

    /**
     * Runs after every test, failed or passed, so screens opened by one test are closed before the
     * next test begins.
     */
    @After
    fun closeScreens() = AppRunner.closeScreens()

    /**
     * A getter, not a stored value, so each use reads AppRunner.server afresh.
     */
    private val server get() = AppRunner.server

    /**
     * The user is looked up by its uid field and its "coin" property, held as a string, is parsed
     * to Long; the !! fails the test at once for an unknown uid.
     */
    private fun coin(uid: String) = server.user("uid", uid)!!["coin"].asString.toLong()

    /**
     * The latest result is kept in value, so the caller gets the very object that ended the wait
     * rather than the result of a second call to block.
     */
    private fun <T : Any> waitFor(block: () -> T?): T {
        var value: T? = null
        AppRunner.waitUntil { value = block(); value != null }
        return value!!
    }

    /**
     * Only a fragment whose view exists counts: one that is added but not yet created would make a
     * following requireView() throw.
     */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T =
        waitFor { supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null } }

    /** The screen [from] opens next, launched as [cls]. */
    private fun <T : FragmentActivity> next(from: FragmentActivity, cls: Class<T>): T {
        // The Intent that from asked to start must target cls, or the test fails before anything
        // is launched; the same Intent is then used, so its extras reach the new screen.
        val intent = AppRunner.nextScreen(from)
        assertEquals(cls.name, intent.component!!.className)
        return AppRunner.launch(cls, intent)
    }

    /** The WebView a web page's fragment shows. */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    /** The me page's settings entry, from the main screen. */
    private fun settings(uid: String): SettingActivity {
        val main = AppRunner.mainScreen(uid)
        main.findViewById<View>(R.id.clSetting).performClick()
        return next(main, SettingActivity::class.java)
    }

    /** The me page's wallet entry, from the main screen; its balance shown. */
    private fun wallet(uid: String): MyWalletActivity {
        val main = AppRunner.mainScreen(uid)
        main.findViewById<View>(R.id.clMyWallet).performClick()
        val wallet = next(main, MyWalletActivity::class.java)
        // Waiting for the shown balance to equal the server's coin value also means the wallet's
        // balance request has been answered before a test clicks on.
        AppRunner.waitUntil { wallet.findViewById<TextView>(R.id.tvBalance).text == coin(uid).toString() }
        return wallet
    }

    @Test
    fun customerServiceFromTheMePageStartsTheServicesChat() {
        // A new user, so its uid and nickname can be matched exactly in the chat and in the invite
        // URL.
        val uid = server.newUser("nickname", "问客服的人", "问客服的人")["uid"].asString
        val main = AppRunner.mainScreen(uid)
        main.findViewById<View>(R.id.clCustomer).performClick()
        // The click must have started a chat through the SDK; the last recorded chat is the one
        // from this click.
        val chat = SobotApi.chats.last()
        assertEquals(uid, chat.uid)
        assertEquals("问客服的人", chat.uname)
        assertEquals("官方客服", chat.visitUrl)
        // the invite page is the user's own invite link (user info's inviteUrl), also for a user who logs in next
        assertEquals(server.url + "web/newuser/invite?uid=$uid", inviteUrl(main))
        // A second user on a new main screen must get its own uid in the URL, which shows the
        // invite URL is not kept from the first user.
        val next = server.newUser("nickname", "下一位", "下一位")["uid"].asString
        assertEquals(server.url + "web/newuser/invite?uid=$next", inviteUrl(AppRunner.mainScreen(next)))
    }

    private fun inviteUrl(main: Activity): String? {
        // The click asks for a web screen; the page travels as a serializable WebTransportModel
        // under "web_url_model", and its url is read without launching that screen.
        main.findViewById<View>(R.id.ivInvite).performClick()
        return (AppRunner.nextScreen(main).getSerializableExtra("web_url_model") as com.galmeto.base.bean.WebTransportModel).url
    }

    /** The phone has Alipay: something answers its scheme. */
    private fun withAlipay(screen: Activity) {
        // Registers an activity that handles ACTION_VIEW for the alipays scheme in Robolectric's
        // package manager, so resolving such an Intent finds a handler.
        val alipay = ComponentName("com.eg.android.AlipayGphone", "com.alipay.PayActivity")
        shadowOf(screen.packageManager).addActivityIfNotPresent(alipay)
        // CATEGORY_DEFAULT is needed because Android adds that category to implicit Intents it
        // resolves for starting an activity.
        shadowOf(screen.packageManager).addIntentFilterForActivity(alipay, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("alipays") })
    }

    @Test
    fun rechargeOrderStaysUnpaid() {
        // Read before the wallet opens, so both the pay dialog's balance and the unchanged total
        // at the end are compared with it.
        val before = coin("10001")
        val wallet = wallet("10001")
        withAlipay(wallet)

        wallet.findViewById<TextView>(R.id.tvRecharge).performClick()
        val pay = wallet.shown<PayBottomDialogFragment>().requireView()
        AppRunner.waitUntil { pay.findViewById<TextView>(R.id.tv_balance).text == before.toString() }
        val amounts = pay.findViewById<PayFlowLayout>(R.id.flowlayout)
        // Waiting for six amount tiles also means the amount list has arrived before the first
        // tile is clicked.
        AppRunner.waitUntil { amounts.childCount == 6 }
        pay.findViewById<TextView>(R.id.tvRule).performClick()
        // The rules page opens as a WebDialogFragment in the pay dialog's child fragment manager,
        // not the activity's; the wait lasts until it has a view containing a WebView.
        val rules = waitFor { wallet.shown<PayBottomDialogFragment>().childFragmentManager.fragments.filterIsInstance<WebDialogFragment>().firstOrNull()?.view?.let { webViewIn(it) } }
        assertEquals(server.url + "web/func/rcRules", shadowOf(rules).lastLoadedUrl)
        amounts.getChildAt(0).performClick()
        assertTrue(pay.findViewById<TextView>(R.id.tvGoldInfo).text.startsWith("60金币、6经验"))
        pay.findViewById<TextView>(R.id.tvPay).performClick()

        // Paying creates a server order for this user; no payment is completed, so it stays
        // unpaid, its cid is "1" for the first tile, and the coin count does not move.
        val order = waitFor { server.wallet.orders.firstOrNull { it["uid"] == "10001" } }
        assertEquals("unpaid", order["status"])
        assertEquals("1", order["cid"])
        assertEquals(before, coin("10001"))
    }

    @Test
    fun aRechargeWithNoPhoneFirstBindsOneWithACode() {
        val uid = server.newUser("nickname", "未绑手机", "未绑手机").apply { addProperty("coin", "0") }["uid"].asString
        val wallet = wallet(uid)
        withAlipay(wallet)
        wallet.findViewById<TextView>(R.id.tvRecharge).performClick()
        val payDialog = wallet.shown<PayBottomDialogFragment>()
        val amounts = payDialog.requireView().findViewById<PayFlowLayout>(R.id.flowlayout)
        AppRunner.waitUntil { amounts.childCount == 6 }
        amounts.getChildAt(0).performClick()
        payDialog.requireView().findViewById<TextView>(R.id.tvPay).performClick()
        // With no phone bound, paying first opens a CheckCodeDialog among the pay dialog's child
        // fragments.
        val check = waitFor { payDialog.childFragmentManager.fragments.filterIsInstance<CheckCodeDialog>().firstOrNull { it.view != null } }.requireView()
        // A number unique to the user: uid 10007 padded to eight digits gives 13900010007.
        val phone = "139" + uid.padStart(8, '0')
        check.findViewById<EditText>(R.id.etPhone).setText(phone)
        check.findViewById<View>(R.id.tvSend).performClick()
        // the send's answer (the sms id) has come when the countdown runs
        AppRunner.waitUntil { !check.findViewById<View>(R.id.tvSend).isEnabled }
        // The code typed is the one the server stored in its outbox for that number.
        check.findViewById<EditText>(R.id.etCode).setText(server.smsOutbox[phone])
        check.findViewById<View>(R.id.tvSure).performClick()
        assertEquals("unpaid", waitFor { server.wallet.orders.firstOrNull { it["uid"] == uid } }["status"])
        // Confirming the code binds the number to the user and lets the order be created.
        assertEquals(phone, server.user("uid", uid)!!["phone"].asString)
    }

    @Test
    fun cashOutOpensTheStandInsPage() {
        val wallet = wallet("10001")
        wallet.findViewById<TextView>(R.id.tvCashOut).performClick()
        val page = next(wallet, CommonWebActivity::class.java)
        // The as WebView? cast gives null while the fragment or its view is missing, but fails the
        // test if the view is some other type.
        val webView = waitFor { page.supportFragmentManager.findFragmentById(R.id.webFragment)?.view as WebView? }
        assertEquals(server.url + "web/func/changeCoin", shadowOf(webView).lastLoadedUrl)
    }

    /** From the wallet: no box yet, so its password is set twice; the box main screen opens. */
    private fun openNewWealthBox(uid: String, pwd: String): WealthBoxMainActivity {
        val wallet = wallet(uid)
        wallet.findViewById<TextView>(R.id.tvWealthBox).performClick()
        // With no box yet, the box main screen goes straight on to the password screen; first is
        // that screen, and the returned one is the main screen started after the password is set.
        val first = next(wallet, WealthBoxMainActivity::class.java)
        val password = next(first, WealthBoxPasswordActivity::class.java)
        password.findViewById<EditText>(R.id.etPwd).setText(pwd)
        password.findViewById<Button>(R.id.btnNext).performClick()
        val again = next(password, WealthBoxPasswordAgainActivity::class.java)
        again.findViewById<EditText>(R.id.etAgainPwd).setText(pwd)
        again.findViewById<Button>(R.id.btnNext).performClick()
        val box = next(again, WealthBoxMainActivity::class.java)
        // A new box holds 0 coins; waiting for that text also means the box data has loaded.
        AppRunner.waitUntil { box.findViewById<TextView>(R.id.tvWealthCoin).text == "0" }
        return box
    }

    /**
     * The dialog is dismissed and waited out, so a later tipOf on the same screen cannot pick up
     * this old dialog through shown().
     */
    private fun tipOf(activity: FragmentActivity): String {
        val tip = activity.shown<CommonTipDialog>()
        val text = tip.requireView().findViewById<TextView>(R.id.tvContent).text.toString()
        tip.dismiss()
        AppRunner.waitUntil { !tip.isAdded }
        return text
    }

    @Test
    fun wealthBoxKeepsCoinsFromTheWallet() {
        val box = openNewWealthBox("10001", "135790")
        val before = coin("10001")
        box.findViewById<EditText>(R.id.etSave).setText("100")
        box.findViewById<Button>(R.id.btnSave).performClick()
        assertEquals("存入保险箱成功", tipOf(box))
        // If 10001 held 5000 coins, saving 100 leaves 4900 in the wallet; taking 100 out brings it
        // back to 5000 and the box back to 0.
        assertEquals(before - 100, coin("10001"))

        // Taking out needs both the amount and the box password filled in.
        box.findViewById<ImageView>(R.id.ivGetOut).performClick()
        box.findViewById<EditText>(R.id.etOutCoin).setText("100")
        box.findViewById<EditText>(R.id.etOutPwd).setText("135790")
        box.findViewById<Button>(R.id.btnOut).performClick()
        assertEquals("金币已经成功取出", tipOf(box))
        assertEquals(before, coin("10001"))
        assertEquals(0L, server.wallet.boxes.getValue("10001").coins)

        // A new password, with a code sent to the bound phone.
        box.findViewById<TextView>(R.id.tvForgetPwd).performClick()
        val modify = next(box, WealthModifyPwdActivity::class.java)
        modify.findViewById<TextView>(R.id.tvStrCode).performClick()
        // Only a 4-character value under the bound number is accepted as the code.
        val code = waitFor { server.smsOutbox["13800000001"]?.takeIf { it.length == 4 } }
        // the send's answer (the token the reset sends with the code) has come when the countdown runs
        AppRunner.waitUntil { !modify.findViewById<View>(R.id.tvStrCode).isEnabled }
        modify.findViewById<EditText>(R.id.etCode).setText(code)
        modify.findViewById<EditText>(R.id.etPassWord).setText("975310")
        modify.findViewById<Button>(R.id.btnSure).performClick()
        // The screen finishes once the reset succeeds, and only then is the stored password
        // checked.
        AppRunner.waitUntil { modify.isFinishing }
        assertEquals("975310", server.wallet.boxes.getValue("10001").pwd)
    }

    @Test
    fun wrongWealthBoxPasswordIsRefused() {
        val box = openNewWealthBox("10005", "246800")
        box.findViewById<ImageView>(R.id.ivGetOut).performClick()
        box.findViewById<EditText>(R.id.etOutCoin).setText("1")
        box.findViewById<EditText>(R.id.etOutPwd).setText("111111")
        box.findViewById<Button>(R.id.btnOut).performClick()
        assertEquals("保险箱密码错误", tipOf(box))
        // The refused take-out leaves the box at 0 coins.
        assertEquals(0L, server.wallet.boxes.getValue("10005").coins)
    }

    @Test
    fun userBlacklistedOnTheHomePageIsListedAndTakenOff() {
        // Settings is opened first, so the list can be started from it after the blacklisting done
        // on the home page.
        val setting = settings("10002")
        // The home page of 10003 is launched directly with an Int uid extra, not through a click.
        val home = AppRunner.launch(UserHomeActivity::class.java, Intent().putExtra("uid", 10003))
        home.findViewById<TextView>(R.id.tvTitle).performClick()
        home.shown<BlackReporDialog>().requireView().findViewById<TextView>(R.id.tvBlack).performClick()
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == "拉黑成功" }

        setting.findViewById<View>(R.id.flBackList).performClick()
        val list = next(setting, BlackListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The list asks for its first page after a short delay.
        AppRunner.waitUntil(stepMs = 10) { rows.adapter!!.itemCount == 1 }
        // Rows exist as child views only after a layout pass, so getChildAt(0) needs laidOut
        // first.
        AppRunner.laidOut(rows)
        assertEquals("ID: 10003", rows.getChildAt(0).findViewById<TextView>(R.id.tvBlackUid).text)
        rows.getChildAt(0).findViewById<TextView>(R.id.tvCancelBlack).performClick()
        AppRunner.waitUntil { rows.adapter!!.itemCount == 0 }
        // getValue throws if 10002 has no blacklist entry at all, so an entry must remain, just
        // without 10003.
        assertFalse(server.wallet.blacklists.getValue("10002").contains("10003"))
    }

    @Test
    fun feedbackReachesTheStandIn() {
        val setting = settings("10002")
        setting.findViewById<View>(R.id.flFeelBack).performClick()
        val feedback = next(setting, FeedBackActivity::class.java)
        feedback.findViewById<EditText>(R.id.etLinkWay).setText("QQ 10086")
        feedback.findViewById<EditText>(R.id.etFeedBackContent).setText("直播间卡顿")
        feedback.findViewById<Button>(R.id.btnOk).performClick()
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == "反馈成功" }
        // Each feedback is stored as a map of uid, contact and content, and this exact map must be
        // among them.
        assertTrue(server.wallet.feedback.contains(mapOf("uid" to "10002", "contact" to "QQ 10086", "content" to "直播间卡顿")))

        // The report row opens the same FeedBackActivity; its button text differs, and on success
        // it shows another toast and finishes.
        setting.findViewById<View>(R.id.fmReportMe).performClick()
        val report = next(setting, FeedBackActivity::class.java)
        assertEquals("提交", report.findViewById<Button>(R.id.btnOk).text)
        report.findViewById<EditText>(R.id.etLinkWay).setText("微信 abc")
        report.findViewById<EditText>(R.id.etFeedBackContent).setText("举报房间 10002")
        report.findViewById<Button>(R.id.btnOk).performClick()
        AppRunner.waitUntil { report.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(server.wallet.feedback.any { it["content"] == "举报房间 10002" })
    }

    @Test
    fun settingsClearCacheShowPermissionsAndDownloadANewerVersion() {
        val setting = settings("10002")
        setting.findViewById<View>(R.id.flClearData).performClick()
        // After clearing, the cache size shown is 0KB.
        assertEquals("0KB", setting.findViewById<TextView>(R.id.tvCacheSize).text)

        // Only CAMERA is granted, so of rows 1 to 3 exactly the middle one shows the granted text;
        // row 0 is not checked.
        shadowOf(setting.application).grantPermissions(android.Manifest.permission.CAMERA)
        setting.findViewById<View>(R.id.flProvice).performClick()
        val permissions = AppRunner.laidOut(next(setting, PermissonSettingActivity::class.java).findViewById<RecyclerView>(R.id.recyPer))
        assertEquals(listOf("去设置", "已开启", "去设置"), (1..3).map { permissions.getChildAt(it).findViewById<TextView>(R.id.tvStatus).text.toString() })

        setting.findViewById<View>(R.id.fmAboutMe).performClick()
        val about = next(setting, SettingAboutMe::class.java)
        // The server now offers version 999; the finally block publishes null again even if an
        // assertion here fails.
        server.wallet.publish("999")
        try {
            about.findViewById<View>(R.id.flCheckVersion).performClick()
            about.shown<UpdateDialog>().requireView().findViewById<Button>(R.id.btnConfirm).performClick()
            val progress = about.shown<UpdataProgressDialog>().requireView()
            AppRunner.waitUntil { progress.findViewById<TextView>(R.id.tvProgress).text == about.getString(R.string.update_download_complete) }
            // The APK lands in the app's external Downloads files dir; single() fails if no file,
            // or more than one, starts with update_999_.
            val apk = about.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)!!.listFiles()!!.single { it.name.startsWith("update_999_") }
            // The file holds exactly the body the server sent for version 999, quotes included.
            assertEquals("\"stand-in apk of version 999\"", apk.readText())
        } finally {
            server.wallet.publish(null)
        }
    }

    /**
     * Used both for setting a youth password and for entering it on the close screen.
     */
    private fun enterPassword(screen: FragmentActivity, pwd: String) {
        screen.findViewById<EditText>(R.id.etInputPwd).setText(pwd)
        screen.findViewById<Button>(R.id.btn_next).performClick()
    }

    /** From the settings: youth mode turned on with [pwd] (set twice); the youth screen it opens. */
    private fun turnOnYouthMode(uid: String, pwd: String): YouthModeActivity {
        val setting = settings(uid)
        setting.findViewById<View>(R.id.teenMode).performClick()
        val start = next(setting, YouthStartActivity::class.java)
        start.findViewById<Button>(R.id.btn_start_youth).performClick()
        val one = next(start, YouthSetPasswordOneActivity::class.java)
        enterPassword(one, pwd)
        val again = next(one, YouthSetpasswordAgainActivity::class.java)
        enterPassword(again, pwd)
        // The two entries must match for the youth screen to open.
        return next(again, YouthModeActivity::class.java)
    }

    private fun closeScreen(youth: YouthModeActivity): CloseYouthActivity {
        youth.findViewById<Button>(R.id.btn_close_youth).performClick()
        return next(youth, CloseYouthActivity::class.java)
    }

    @Test
    fun youthModeForcesItsScreenUntilItsPasswordTurnsItOff() {
        turnOnYouthMode("10003", "2580")
        // The app started again: the main screen sends the user to the youth screen.
        val close = closeScreen(next(AppRunner.mainScreen("10003"), YouthModeActivity::class.java))
        enterPassword(close, "2580")
        // With the right password the close screen starts MainActivity and the server drops the
        // user's youth entry.
        assertEquals(MainActivity::class.java.name, AppRunner.nextScreen(close).component!!.className)
        assertFalse(server.wallet.youth.containsKey("10003"))
    }

    @Test
    fun wrongYouthModePasswordIsRefused() {
        val close = closeScreen(turnOnYouthMode("10004", "1470"))
        enterPassword(close, "7410")
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == "密码错误" }
        // A wrong password clears the field and keeps the youth entry; the right one entered
        // afterwards removes it.
        assertEquals("", close.findViewById<EditText>(R.id.etInputPwd).text.toString())
        assertTrue(server.wallet.youth.containsKey("10004"))
        enterPassword(close, "1470")
        AppRunner.waitUntil { !server.wallet.youth.containsKey("10004") }
    }
}
