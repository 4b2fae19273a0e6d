package com.talbevia.live

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenrinor.addiction.AddicationActivity
import com.galmeto.base.bean.WebTransportModel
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
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import web.WebActivity
import java.net.HttpURLConnection
import java.net.URL

/**
 * Jobs 7 to 13: account security and settings, through the account screens, their view models,
 * repositories and the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    /** The account as the stand-in holds it. */
    private fun user(uid: String) = AppRunner.server.user("uid", uid)!!

    /** The screen [from] opens next, which must be a [cls]. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = AppRunner.nextScreen(from)
        assertEquals(cls.name, intent.component!!.className)
        return AppRunner.launch(cls, intent)
    }

    private fun accountSafe(uid: String): AccountSafeActivity {
        AppRunner.login(uid)
        return AppRunner.launch(AccountSafeActivity::class.java)
    }

    private fun waitToast(text: String) = AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /** A phone + password login; whether it opened the main screen. */
    private fun passwordLogin(phone: String, password: String): Boolean {
        val screen = AppRunner.launch(LoginByPhoneActivity::class.java)
        screen.findViewById<EditText>(R.id.etUserId).setText(phone)
        screen.findViewById<EditText>(R.id.etPassWord).setText(password)
        val button = screen.findViewById<Button>(R.id.btn_login)
        button.performClick()
        AppRunner.waitUntil { button.isEnabled || shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
    }

    /** Asks for a code to [phone] with [send] and gives the code the phone got. */
    private fun code(phone: String, send: View): String {
        AppRunner.server.smsOutbox.remove(phone)
        send.performClick()
        AppRunner.waitUntil { AppRunner.server.smsOutbox.containsKey(phone) }
        AppRunner.waitUntil { !send.isEnabled || !send.isClickable }
        return AppRunner.server.smsOutbox.getValue(phone)
    }

    @Test
    fun changePasswordWithTheOldOne() {
        val byPhone = next(accountSafe("20001").also { it.findViewById<View>(R.id.flModifyPwd).performClick() }, ModifyPwdByPhoneActivity::class.java)
        byPhone.findViewById<View>(R.id.tvModifyByOriginal).performClick()
        val screen = next(byPhone, ModifyOriginalPwdActivity::class.java)
        assertEquals("20001", screen.findViewById<EditText>(R.id.etUid).text.toString())
        screen.findViewById<EditText>(R.id.etOldPassword).setText("12345678")
        screen.findViewById<EditText>(R.id.etNewPassword).setText("abcdefgh")
        screen.findViewById<Button>(R.id.btnOk).performClick()
        AppRunner.waitUntil { screen.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())

        assertFalse(passwordLogin("13700000001", "12345678"))
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(passwordLogin("13700000001", "abcdefgh"))
    }

    @Test
    fun forgotPasswordResetWithAnSmsCode() {
        val login = AppRunner.launch(LoginByPhoneActivity::class.java)
        login.findViewById<View>(R.id.btn_forgetPwd).performClick()
        val screen = next(login, ModifyPwdByPhoneActivity::class.java)
        screen.findViewById<EditText>(R.id.etPhone).setText("13700000002")
        val code = code("13700000002", screen.findViewById(R.id.tvSendCode))
        screen.findViewById<EditText>(R.id.etCode).setText(code)
        screen.findViewById<EditText>(R.id.etNewPassword).setText("reset-0002")
        screen.findViewById<Button>(R.id.btnOk).performClick()
        AppRunner.waitUntil { screen.isFinishing }

        assertFalse(passwordLogin("13700000002", "12345678"))
        assertTrue(passwordLogin("13700000002", "reset-0002"))
    }

    @Test
    fun logOutReturnsToLoginWithNoStoredUser() {
        AppRunner.login("10001")
        val settings = AppRunner.launch(SettingActivity::class.java)
        settings.findViewById<View>(R.id.llLoginOut).performClick()
        next(settings, LoginActivity::class.java)
        assertFalse(UserInfoManager.hasLogin())
        UserInfoManager.init()
        assertFalse(UserInfoManager.hasLogin())
    }

    @Test
    fun bindPhoneThenChangeIt() {
        val safe = accountSafe("20004")
        safe.findViewById<View>(R.id.flBindPhone).performClick()
        val bind = next(safe, BindActivity::class.java)
        bind.findViewById<EditText>(R.id.etPhone).setText("13600000004")
        bind.findViewById<EditText>(R.id.etCode).setText(code("13600000004", bind.findViewById(R.id.tvCode)))
        bind.findViewById<Button>(R.id.btnBind).performClick()
        AppRunner.waitUntil { bind.isFinishing }
        assertEquals("13600000004", user("20004")["phone"].asString)

        safe.findViewById<View>(R.id.flBindPhone).performClick()
        val check = next(safe, PhoneBindActivity::class.java)
        check.findViewById<EditText>(R.id.etCode).setText(code("13600000004", check.findViewById(R.id.tvCode)))
        check.findViewById<Button>(R.id.btnNext).performClick()
        val change = next(check, BindActivity::class.java)
        change.findViewById<EditText>(R.id.etPhone).setText("13600000014")
        change.findViewById<EditText>(R.id.etCode).setText(code("13600000014", change.findViewById(R.id.tvCode)))
        change.findViewById<Button>(R.id.btnBind).performClick()
        AppRunner.waitUntil { change.isFinishing }
        assertEquals("13600000014", user("20004")["phone"].asString)
        assertEquals("13600000014", UserInfoManager.getUserInfo()!!.cellphone)
    }

    @Test
    fun wrongSmsCodeBindsNoPhone() {
        val safe = accountSafe("20004")
        safe.findViewById<View>(R.id.flBindPhone).performClick()
        val bind = next(safe, BindActivity::class.java)
        bind.findViewById<EditText>(R.id.etPhone).setText("13600000024")
        code("13600000024", bind.findViewById(R.id.tvCode))
        bind.findViewById<EditText>(R.id.etCode).setText("000000")
        bind.findViewById<Button>(R.id.btnBind).performClick()
        waitToast("验证码错误")
        assertFalse(bind.isFinishing)
        assertNotEquals("13600000024", user("20004")["phone"]?.asString)
    }

    @Test
    fun bindWeChat() {
        val safe = accountSafe("20008")
        safe.findViewById<View>(R.id.flBindWeChat).performClick()
        AppRunner.waitUntil { user("20008")["uidBindWeiXin"]?.asBoolean == true }
        AppRunner.waitUntil { safe.findViewById<TextView>(R.id.wxBindStatus).text == safe.getString(R.string.has_bind) }
        assertTrue(user("20008")["openId"].asString.startsWith("weixin:"))
    }

    @Test
    fun realNameCheckThroughTheForm() {
        val safe = accountSafe("20005")
        safe.findViewById<View>(R.id.flIdentity).performClick()
        val status = next(safe, IdentityAuthActivity::class.java)
        AppRunner.waitUntil { status.findViewById<TextView>(R.id.tvAuthStatus).text == "未认证" }
        status.findViewById<View>(R.id.btnAuth).performClick()
        val form = next(status, AddicationActivity::class.java)
        form.findViewById<EditText>(R.id.etRealName).setText("张三")
        form.findViewById<EditText>(R.id.etIdCard).setText("11010519491231002x")
        form.findViewById<Button>(R.id.btnAddictionSubmit).performClick()
        AppRunner.waitUntil { form.isFinishing }
        assertTrue("20005" in AppRunner.server.account.verified)

        val again = AppRunner.launch(IdentityAuthActivity::class.java)
        AppRunner.waitUntil { again.findViewById<TextView>(R.id.tvAuthStatus).text == "已认证" }
        assertEquals(View.GONE, again.findViewById<View>(R.id.btnAuth).visibility)
    }

    @Test
    fun anUnverifiedUserIsSentToTheRealNameFormToAddAnAccount() {
        val safe = accountSafe("20008")
        safe.findViewById<View>(R.id.flAccount).performClick()
        val switch = next(safe, AccountSwitchActivity::class.java)
        AppRunner.waitUntil { switch.accountAdapter.data.size == 1 }
        switch.accountAdapter.footerLayout!!.getChildAt(0).performClick()
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast())
        assertEquals(AddicationActivity::class.java.name, AppRunner.nextScreen(switch).component!!.className)
    }

    @Test
    fun deletedAccountCanNoLongerLogIn() {
        AppRunner.login("20003")
        val settings = AppRunner.launch(SettingActivity::class.java)
        settings.findViewById<View>(R.id.fmDelete).performClick()
        val page = next(settings, WebActivity::class.java)
        val url = (page.intent.getSerializableExtra("web_url_model") as WebTransportModel).url!!
        assertTrue(url.endsWith("/func/logout"))
        AppRunner.waitUntil { shadowOf(findWebView(page)).lastLoadedUrl == url }

        // The page's confirm button: the session's uid and token to the page's own address.
        val form = "uid=${UserInfoManager.getUserId()}&token=${UserInfoManager.getUserToken()}"
        (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write(form.toByteArray()) }
            assertEquals(200, responseCode)
            inputStream.close()
        }

        UserInfoManager.onLogout()
        assertFalse(passwordLogin("13700000003", "12345678"))
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        UserInfoManager.updateUserInfo(com.galmeto.base.bean.UserInfo().apply { uid = "20003" })
        val splash = AppRunner.launch(SplashActivity::class.java)
        assertEquals(LoginActivity::class.java.name, AppRunner.nextScreen(splash).component!!.className)
    }

    private fun findWebView(activity: Activity): WebView {
        fun find(v: View): WebView? = v as? WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!
    }
}
