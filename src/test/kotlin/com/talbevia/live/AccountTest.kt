/*
 * Drives the account screens under Robolectric as a user would and checks both what the screens
 * show and what AppRunner.server now holds for each account. Each test starts from a stored login
 * or from the login screen and taps through entries. Robolectric starts no screen by itself, so
 * each tap is followed by started, which takes the matching intent off the application's queue.
 * launch then builds and sets up that screen with the intent and records its controller. After
 * each test, closeScreens tears the recorded screens down, newest first.
 */
package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrinor.addiction.AddicationActivity
import com.galmeto.base.bean.AccountSwitchBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.LoginByPhoneActivity
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.setting.AccountSafeActivity
import com.galmeto.moudule.user.setting.AccountSwitchActivity
import com.galmeto.moudule.user.setting.BindActivity
import com.galmeto.moudule.user.setting.IdentityAuthActivity
import com.galmeto.moudule.user.setting.ModifyOriginalPwdActivity
import com.galmeto.moudule.user.setting.ModifyPwdByPhoneActivity
import com.galmeto.moudule.user.setting.PhoneBindActivity
import com.galmeto.moudule.user.setting.SettingActivity
import com.talbevia.live.activity.SchemeHandlerActivity
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashActivity
import com.tencent.imsdk.TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import web.WebActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Jobs 7 to 13: account security and settings, through the account screens, their view models,
 * repositories and the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Reading AppRunner.server forces its lazy start, which also sets the host.config property,
     * once for the class and before any test builds a screen.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    /** The screens this test opened: closed after it, so that none of them draws during the next. */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun closeScreens() {
        // Newest first, so a screen is closed before the one that opened it. runCatching keeps one
        // failing teardown from stopping the rest. JUnit makes a new instance for each test, so
        // the list holds only this test's screens.
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * Builds the screen with or without the intent and records it for closeScreens; setup takes it
     * through create, start and resume, and get returns the activity.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).also { opened.add(it) }.setup().get()

    /**
     * AppRunner.login runs the splash with the stored login of uid and returns the intent the
     * splash started, so the main screen is built as the splash would open it.
     */
    private fun mainScreen(uid: String): MainActivity = launch(MainActivity::class.java, AppRunner.login(uid))

    /** The account as the stand-in holds it. */
    private fun user(uid: String) = AppRunner.server.user("uid", uid)!!

    /** The next screen started from anywhere in the app that [matches], passing over others. */
    private fun started(matches: (Intent) -> Boolean): Intent {
        // The application shadow's queue holds the screens started anywhere in the app, so a
        // screen opened by a dialog or by the application itself is found too.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        AppRunner.waitUntil {
            // Pops queued intents until one matches, and those that don't match are dropped for
            // good. break leaves the loop when the queue is empty, so waitUntil runs the looper
            // and tries again. With a queue of A then B and a match on B, A is discarded and B is
            // kept.
            while (found == null) found = (app.nextStartedActivity ?: break).takeIf(matches)
            found != null
        }
        // found can only be null here if waitUntil had thrown after its ten seconds, so the
        // assertion holds once the wait returns.
        return found!!
    }

    /** The [cls] screen that [tap] opens. */
    private fun <T : Activity> next(tap: View, cls: Class<T>): T {
        // The tap only queues an intent. Launching the screen with that same intent keeps its
        // extras, which realNameStatusPage relies on for authStatus.
        tap.performClick()
        return launch(cls, started { it.component?.className == cls.name })
    }

    /** The main screen of [uid] (a stored login) and its me page's entry [entry]. */
    private fun fromMePage(uid: String, entry: Int): Pair<MainActivity, View> =
        mainScreen(uid).let { main ->
            AppRunner.waitUntil(stepMs = 20) { main.findViewById<View>(entry) != null }
            // The wait above moves the app's clock 20 ms each round so the posted and delayed work
            // that builds the me page can run; the entry is looked up again once it exists.
            main to main.findViewById(entry)
        }

    /**
     * The account security screen, reached through the me page's account entry.
     */
    private fun accountSafe(uid: String) = next(fromMePage(uid, R.id.clAccount).second, AccountSafeActivity::class.java)

    /**
     * Compares only against the latest toast, so an older toast with the same text no longer
     * counts once another has shown.
     */
    private fun waitToast(text: String) = AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** A phone + password login; whether it opened the main screen. */
    private fun passwordLogin(phone: String, password: String): Boolean {
        val screen = launch(LoginByPhoneActivity::class.java)
        // Drops the screens this login screen already queued, so the checks below see only what
        // the login itself starts.
        while (shadowOf(screen).nextStartedActivity != null) continue
        screen.findViewById<EditText>(R.id.etUserId).setText(phone)
        screen.findViewById<EditText>(R.id.etPassWord).setText(password)
        val button = screen.findViewById<Button>(R.id.btn_login)
        button.performClick()
        // A refused login turns the button on again and starts nothing, while an accepted one
        // starts a screen, so either case ends the wait.
        AppRunner.waitUntil { button.isEnabled || shadowOf(screen).peekNextStartedActivity() != null }
        // peek leaves the intent queued. The result is true only when the started screen is
        // MainActivity.
        return shadowOf(screen).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
    }

    /** Asks for a code to [phone] with [send] and gives the code the phone got. */
    private fun code(phone: String, send: View): String {
        // Removing an earlier code first makes the wait below catch the code this tap sends, not
        // one left by a previous request.
        AppRunner.server.smsOutbox.remove(phone)
        send.performClick()
        AppRunner.waitUntil { AppRunner.server.smsOutbox.containsKey(phone) }
        // A send button that has turned off shows the app took the request and began its
        // countdown.
        AppRunner.waitUntil { !send.isEnabled || !send.isClickable }
        return AppRunner.server.smsOutbox.getValue(phone)
    }

    @Test
    fun changePasswordWithTheOldOne() {
        // The password entry opens the reset by phone, and that screen's link opens the change
        // with the old password, whose uid field is filled from the session.
        val byPhone = next(accountSafe("20001").findViewById(R.id.flModifyPwd), ModifyPwdByPhoneActivity::class.java)
        val screen = next(byPhone.findViewById(R.id.tvModifyByOriginal), ModifyOriginalPwdActivity::class.java)
        assertEquals("20001", screen.findViewById<EditText>(R.id.etUid).text.toString())
        screen.findViewById<EditText>(R.id.etOldPassword).setText("12345678")
        screen.findViewById<EditText>(R.id.etNewPassword).setText("abcdefgh")
        screen.findViewById<Button>(R.id.btnOk).performClick()
        // The change screen finishes once the server accepts the change, and its success toast is
        // then the latest.
        AppRunner.waitUntil { screen.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())

        // The old password is now refused and the new one logs in, so the server's record changed
        // and not only the screen.
        assertFalse(passwordLogin("13700000001", "12345678"))
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(passwordLogin("13700000001", "abcdefgh"))
    }

    @Test
    fun forgotPasswordResetWithAnSmsCode() {
        // Starts logged out on the phone login screen, whose forgot-password button leads to the
        // reset by SMS code.
        val login = launch(LoginByPhoneActivity::class.java)
        val screen = next(login.findViewById(R.id.btn_forgetPwd), ModifyPwdByPhoneActivity::class.java)
        screen.findViewById<EditText>(R.id.etPhone).setText("13700000002")
        // code sends the request and returns what the server delivered to that phone.
        screen.findViewById<EditText>(R.id.etCode).setText(code("13700000002", screen.findViewById(R.id.tvSendCode)))
        screen.findViewById<EditText>(R.id.etNewPassword).setText("reset-0002")
        screen.findViewById<Button>(R.id.btnOk).performClick()
        AppRunner.waitUntil { screen.isFinishing }

        // Logging in by phone with the old password now fails, and the reset password opens the
        // main screen.
        assertFalse(passwordLogin("13700000002", "12345678"))
        assertTrue(passwordLogin("13700000002", "reset-0002"))
    }

    @Test
    fun logOutReturnsToLoginWithNoStoredUser() {
        val (main, entry) = fromMePage("10001", R.id.clSetting)
        // Settings opens from the me page, and its logout entry must open the login screen.
        val settings = next(entry, SettingActivity::class.java)
        next(settings.findViewById(R.id.llLoginOut), LoginActivity::class.java)
        // hasLogin is false right away and is still false after init reloads, so nothing of the
        // login stays stored. The main screen is finished as well.
        assertFalse(UserInfoManager.hasLogin())
        UserInfoManager.init()
        assertFalse(UserInfoManager.hasLogin())
        assertTrue(main.isFinishing)
    }

    @Test
    fun imKickReturnsToLoginWithNoStoredUser() {
        val main = mainScreen("10001")
        // The main screen logs the user into IM. The kick is sent only after that, since before it
        // there is no session to end.
        AppRunner.waitUntil { TIMManager.getInstance().loginUser == "10001" }
        TIMManager.getInstance().kick("10001")
        // The kick makes the app start a screen by a URI with the xiaomaolive scheme, which
        // SchemeHandlerActivity is launched to handle. That handler finishes and starts the login
        // screen with a tip extra.
        val scheme = launch(SchemeHandlerActivity::class.java, started { it.data?.scheme == "xiaomaolive" })
        val login = started { it.component?.className == LoginActivity::class.java.name }
        assertTrue(scheme.isFinishing)
        assertEquals("您的账号于另一台手机上登录", login.getStringExtra("tip"))
        assertFalse(UserInfoManager.hasLogin())
        assertTrue(main.isFinishing)
    }

    @Test
    fun switchToTheLinkedAccount() {
        val safe = accountSafe("20006")
        // Both the IM login and the account list must be ready before the switch. 20006 has a
        // linked account, so the list ends up with two rows.
        AppRunner.waitUntil { TIMManager.getInstance().loginUser == "20006" }
        val switch = next(safe.findViewById(R.id.flAccount), AccountSwitchActivity::class.java)
        AppRunner.waitUntil { switch.accountAdapter.data.size == 2 }
        // The adapter position of the other account, or -1 if it is absent; row then rejects -1.
        val other = switch.accountAdapter.data.indexOfFirst { (it as AccountSwitchBean.ListBean).id == "20007" }
        val list = switch.findViewById<RecyclerView>(R.id.rcvAccount)
        // A tap within a second of an earlier one is ignored (Utility.checkFastDoubleClick): tap until the dialog asks.
        AppRunner.waitUntil { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); row(list, other).performClick(); ShadowLooper.idleMainLooper(); tipDialog(switch) != null }
        // Each round of the wait above first moves the clock a whole second, past the guard's
        // window, so one tap gets through and the dialog appears. confirm then taps the dialog's
        // button.
        confirm(switch)
        waitToast("切换成功")
        // After the switch, the session and the IM login belong to 20007, and a little later the
        // user name does too.
        assertEquals(20007, UserInfoManager.getUserId())
        assertEquals("20007", TIMManager.getInstance().loginUser)
        AppRunner.waitUntil { UserInfoManager.getUserName() == "小号" }

        // A long press on the other account's row removes it from the list.
        AppRunner.waitUntil { switch.accountAdapter.data.any { (it as AccountSwitchBean.ListBean).id == "20007" && it.is_current == 1 } }
        // Once the list has reloaded with 20007 as the current account, 20006 is the other row.
        val previous = switch.accountAdapter.data.indexOfFirst { (it as AccountSwitchBean.ListBean).id == "20006" }
        // Calls the adapter's long-click listener directly with no view, as a long press on that
        // row would.
        switch.accountAdapter.onItemLongClickListener.onItemLongClick(switch.accountAdapter, null, previous)
        confirm(switch)
        waitToast("删除成功")
        // Only the current account is left in the list.
        AppRunner.waitUntil { switch.accountAdapter.data.size == 1 }
    }

    /** The row at [position] of [list], drawn now. */
    private fun row(list: RecyclerView, position: Int): View {
        // indexOfFirst gives -1 for a missing account, so the test fails here rather than deeper
        // in the list.
        assertTrue(position >= 0)
        // A RecyclerView creates view holders only during a layout pass, so the list is first laid
        // out on a 1080 by 1920 screen. A row beyond what fits has no holder, and the !! fails.
        return AppRunner.laidOut(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Counts only a resumed dialog, so one still being added or already dismissed is passed over;
     * of those left, the last is the newest.
     */
    private fun tipDialog(screen: AccountSwitchActivity) = screen.supportFragmentManager.fragments.lastOrNull { it is CommonTipDialog && it.isResumed }

    /** Confirms the tip dialog [screen] shows. */
    private fun confirm(screen: AccountSwitchActivity) {
        // Waits until the dialog is showing, then taps the confirm button inside the dialog's own
        // view.
        AppRunner.waitUntil { tipDialog(screen) != null }
        tipDialog(screen)!!.requireView().findViewById<View>(R.id.btnConfirm).performClick()
    }

    @Test
    fun bindPhoneThenChangeIt() {
        val safe = accountSafe("20004")
        // 20004 has no phone yet, so the bind-phone entry opens the bind screen directly.
        val bind = next(safe.findViewById(R.id.flBindPhone), BindActivity::class.java)
        bind.findViewById<EditText>(R.id.etPhone).setText("13600000004")
        bind.findViewById<EditText>(R.id.etCode).setText(code("13600000004", bind.findViewById(R.id.tvCode)))
        bind.findViewById<Button>(R.id.btnBind).performClick()
        AppRunner.waitUntil { bind.isFinishing }
        // The server's record of the user now holds the bound phone.
        assertEquals("13600000004", user("20004")["phone"].asString)

        // With a phone bound, the same entry first opens a check of the current phone, and its
        // code goes to the old number.
        val check = next(safe.findViewById(R.id.flBindPhone), PhoneBindActivity::class.java)
        check.findViewById<EditText>(R.id.etCode).setText(code("13600000004", check.findViewById(R.id.tvCode)))
        // Passing the check opens the bind screen again, this time for the new number.
        val change = next(check.findViewById(R.id.btnNext), BindActivity::class.java)
        change.findViewById<EditText>(R.id.etPhone).setText("13600000014")
        change.findViewById<EditText>(R.id.etCode).setText(code("13600000014", change.findViewById(R.id.tvCode)))
        change.findViewById<Button>(R.id.btnBind).performClick()
        AppRunner.waitUntil { change.isFinishing }
        assertEquals("13600000014", user("20004")["phone"].asString)
        // Both the server and the session's UserInfo hold the new number.
        assertEquals("13600000014", UserInfoManager.getUserInfo()!!.cellphone)
    }

    @Test
    fun wrongSmsCodeBindsNoPhone() {
        val bind = next(accountSafe("20008").findViewById(R.id.flBindPhone), BindActivity::class.java)
        bind.findViewById<EditText>(R.id.etPhone).setText("13600000008")
        // A real code is requested so the whole request path runs, but a different code is typed.
        code("13600000008", bind.findViewById(R.id.tvCode))
        bind.findViewById<EditText>(R.id.etCode).setText("000000")
        bind.findViewById<Button>(R.id.btnBind).performClick()
        waitToast("验证码错误")
        // The bind screen stays open, and the server's record gets no phone field.
        assertFalse(bind.isFinishing)
        assertFalse(user("20008").has("phone"))
    }

    @Test
    fun bindWeChat() {
        val safe = accountSafe("20008")
        // The tap alone binds the account. The wait ends when the status text shows the bound
        // string from resources.
        safe.findViewById<View>(R.id.flBindWeChat).performClick()
        AppRunner.waitUntil { safe.findViewById<TextView>(R.id.wxBindStatus).text == safe.getString(R.string.has_bind) }
        assertTrue(user("20008")["uidBindWeiXin"].asBoolean)
        // The server keeps the binding flag and an openId that starts with the weixin: prefix.
        assertTrue(user("20008")["openId"].asString.startsWith("weixin:"))
    }

    @Test
    fun realNameBannerOnTheMePageLeadsToTheForm() {
        // 20005 is not verified, so the main screen shows the real-name banner.
        val banner = mainScreen("20005").findViewById<View>(R.id.addictionView)
        // The banner's tip names a reward of 50; the wait covers the request that fills it in.
        AppRunner.waitUntil { banner.findViewById<TextView>(R.id.tvGetCoinTip).text.contains("50") }
        assertEquals(View.VISIBLE, banner.visibility)
        val form = next(banner.findViewById(R.id.llMatch), AddicationActivity::class.java)
        form.findViewById<EditText>(R.id.etRealName).setText("张三")
        form.findViewById<EditText>(R.id.etIdCard).setText("11010519491231002x")
        form.findViewById<Button>(R.id.btnAddictionSubmit).performClick()
        // The form finishes once the server accepts it. The server then lists the uid as verified,
        // and the account's coins become 50, matching the banner.
        AppRunner.waitUntil { form.isFinishing }
        assertTrue("20005" in AppRunner.server.account.verified)
        assertEquals("50", user("20005")["coin"].asString)
    }

    @Test
    fun realNameStatusPage() {
        val safe = accountSafe("10001")
        val status = next(safe.findViewById(R.id.flIdentity), IdentityAuthActivity::class.java)
        // The security screen passes the status it shows in the authStatus extra, and the status
        // page reads that extra.
        assertEquals("已认证", status.intent.getStringExtra("authStatus"))
        AppRunner.waitUntil { status.findViewById<TextView>(R.id.tvAuthStatus).text == "已认证" }
        // A verified user gets no button to start the check.
        assertEquals(View.GONE, status.findViewById<View>(R.id.btnAuth).visibility)

        // For unverified 20004 the page shows the other status, and its button opens the real-name
        // form.
        val unverified = next(accountSafe("20004").findViewById(R.id.flIdentity), IdentityAuthActivity::class.java)
        AppRunner.waitUntil { unverified.findViewById<TextView>(R.id.tvAuthStatus).text == "未认证" }
        next(unverified.findViewById(R.id.btnAuth), AddicationActivity::class.java)
    }

    @Test
    fun anUnverifiedUserIsSentToTheRealNameFormToAddAnAccount() {
        val switch = next(accountSafe("20008").findViewById(R.id.flAccount), AccountSwitchActivity::class.java)
        // 20008 has a single account in its list.
        AppRunner.waitUntil { switch.accountAdapter.data.size == 1 }
        // The footer's first child is the add-account entry. The toast is checked without a wait,
        // so it must show during the click itself.
        switch.accountAdapter.footerLayout!!.getChildAt(0).performClick()
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast())
        // The returned intent isn't used; started fails the test if no real-name form starts
        // within ten seconds.
        started { it.component?.className == AddicationActivity::class.java.name }
    }

    @Test
    fun deletedAccountCanNoLongerLogIn() {
        val settings = next(fromMePage("20003", R.id.clSetting).second, SettingActivity::class.java)
        // The delete entry opens a web page, and the page's address comes in the web_url_model
        // extra.
        val page = next(settings.findViewById(R.id.fmDelete), WebActivity::class.java)
        val url = (page.intent.getSerializableExtra("web_url_model") as WebTransportModel).url!!
        assertTrue(url.endsWith("/func/logout"))
        // The web view's shadow records the last URL loaded, so the wait ends once the page has
        // been requested.
        AppRunner.waitUntil { shadowOf(findWebView(page)).lastLoadedUrl == url }

        // The page's confirm button: the session's uid and token to the page's own address.
        val form = "uid=${UserInfoManager.getUserId()}&token=${UserInfoManager.getUserToken()}"
        (URL(url).openConnection() as HttpURLConnection).run {
            // Posts the session's uid and token from the test thread to the page's address, as the
            // page's button would. The server must answer 200.
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write(form.toByteArray()) }
            assertEquals(200, responseCode)
            inputStream.close()
        }

        // The deleted account's phone login is refused with the wrong-account-or-password toast.
        assertFalse(passwordLogin("13700000003", "12345678"))
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        val splash = launch(SplashActivity::class.java)
        // A fresh splash opens the login screen, not the main screen.
        assertEquals(LoginActivity::class.java.name, AppRunner.nextScreen(splash).component!!.className)
    }

    private fun findWebView(activity: Activity): WebView {
        // Searches depth first with children in order and returns the first WebView under the
        // decor view, or null.
        fun find(v: View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }
}
