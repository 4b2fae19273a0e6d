/*
 * Drives the login flow end to end under Robolectric, as a user would tap through it. Each test
 * starts from the splash screen. It follows the intent each screen starts by launching the next
 * activity with it. The helpers build on one another, loginScreen to phoneScreen to codeScreen, so
 * every test reaches its screen by the same path. Results are read back from UserInfoManager, the
 * latest toast and the activity each screen starts.
 */
package com.talbevia.live

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.LoginByCodeActivity
import com.galmeto.biz.login.LoginByPhoneActivity
import com.galmeto.biz.login.R
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 2 to 6: from the login screen the start reaches, through the login screens, the view model,
 * LoginReposity and the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // The read of AppRunner.server runs once before any test of the class; its value is
            // dropped, so only the read itself matters.
            AppRunner.server
        }
    }

    /**
     * Runs after every test, so screens opened by one test do not carry into the next.
     */
    @After
    fun closeScreens() = AppRunner.closeScreens()

    /** From the start: the splash, with no stored user, opens the login screen. */
    private fun loginScreen(): LoginActivity {
        val splash = AppRunner.launch(SplashActivity::class.java)
        val login = AppRunner.launch(LoginActivity::class.java, AppRunner.nextScreen(splash))
        // The tourist button becoming visible is the signal that the login screen has finished
        // setting up; a tap before that could hit a view not yet shown.
        AppRunner.waitUntil { login.findViewById<LinearLayout>(R.id.ivLoginTourist).visibility == View.VISIBLE }
        return login
    }

    private fun phoneScreen(): LoginByPhoneActivity {
        val login = loginScreen()
        // The agreement box must be ticked first: withoutAgreementNoLoginStarts shows that without
        // it the phone button starts nothing.
        login.findViewById<CheckBox>(R.id.cbAgree).performClick()
        login.findViewById<ImageView>(R.id.btnPhone).performClick()
        return AppRunner.launch(LoginByPhoneActivity::class.java, AppRunner.nextScreen(login))
    }

    private fun codeScreen(): LoginByCodeActivity {
        val phone = phoneScreen()
        phone.findViewById<TextView>(R.id.tv_login_bycode).performClick()
        return AppRunner.launch(LoginByCodeActivity::class.java, AppRunner.nextScreen(phone))
    }

    @Test
    fun withoutAgreementNoLoginStarts() {
        val login = loginScreen()
        login.findViewById<ImageView>(R.id.btnPhone).performClick()
        // Robolectric's nextStartedActivity removes the intent it returns, so null here means the
        // first tap queued no start at all.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(View.VISIBLE, login.findViewById<ImageView>(R.id.ivTipAgree).visibility)

        login.findViewById<CheckBox>(R.id.cbAgree).performClick()
        login.findViewById<ImageView>(R.id.btnPhone).performClick()
        assertEquals(LoginByPhoneActivity::class.java.name, AppRunner.nextScreen(login).component!!.className)

        login.findViewById<TextView>(R.id.tvUserAgreement).performClick()
        // The agreement link opens a class outside the login package, so its name is compared as a
        // plain string.
        assertEquals("web.WebActivity", AppRunner.nextScreen(login).component!!.className)
    }

    /** A login stores the user and opens the main screen in place of the login screen. */
    private fun assertLoggedIn(screen: Activity) {
        // Waits for the screen to finish first, so the stored user and the started main screen are
        // checked only after the login answer has been handled.
        AppRunner.waitUntil { screen.isFinishing }
        assertTrue(UserInfoManager.hasLogin())
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    private fun agreedLoginScreen() = loginScreen().also { it.findViewById<CheckBox>(R.id.cbAgree).performClick() }

    @Test
    fun weChatLogin() {
        val login = agreedLoginScreen()
        login.findViewById<ImageView>(R.id.loginByWeixin).performClick()
        assertLoggedIn(login)
    }

    @Test
    fun touristLogin() {
        val login = agreedLoginScreen()
        login.findViewById<LinearLayout>(R.id.ivLoginTourist).performClick()
        assertLoggedIn(login)
    }

    private fun passwordLogin(password: String): LoginByPhoneActivity {
        val screen = phoneScreen()
        // Both password tests use this number; the server accepts 12345678 for it and reports user
        // 10001, as phoneAndPasswordLogin checks.
        screen.findViewById<EditText>(R.id.etUserId).setText("13800000001")
        screen.findViewById<EditText>(R.id.etPassWord).setText(password)
        screen.findViewById<Button>(R.id.btn_login).performClick()
        return screen
    }

    @Test
    fun phoneAndPasswordLogin() {
        assertLoggedIn(passwordLogin("12345678"))
        assertEquals(10001, UserInfoManager.getUserId())
    }

    @Test
    fun wrongPasswordIsRefused() {
        val screen = passwordLogin("87654321")
        // The login button is enabled again once the refused request has been handled, which is
        // when the toast can be read.
        AppRunner.waitUntil { screen.findViewById<Button>(R.id.btn_login).isEnabled }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfoManager.hasLogin())
    }

    private fun codeLogin(code: (String) -> String): LoginByCodeActivity {
        val screen = codeScreen()
        screen.findViewById<EditText>(R.id.etUserId).setText("13900000002")
        screen.findViewById<TextView>(R.id.tv_time_count).performClick()
        // The send button turning disabled marks that the code request went out, so the outbox
        // entry for the number exists by the next line; getValue throws if it does not.
        AppRunner.waitUntil { !screen.findViewById<TextView>(R.id.tv_time_count).isEnabled }
        // The lambda receives the code the server sent: the identity lambda types it back
        // unchanged, and a constant lambda types a wrong code.
        screen.findViewById<EditText>(R.id.etCode).setText(code(AppRunner.server.smsOutbox.getValue("13900000002")))
        screen.findViewById<Button>(R.id.btn_login_code).performClick()
        return screen
    }

    @Test
    fun smsCodeLogin() {
        assertLoggedIn(codeLogin { it })
    }

    @Test
    fun wrongSmsCodeIsRefused() {
        codeLogin { "000000" }
        // Polls the toast text instead of reading it once, because the refusal arrives after the
        // tap returns.
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(UserInfoManager.hasLogin())
    }

    @Test
    fun emptyPhoneGetsNoCode() {
        val screen = codeScreen()
        screen.findViewById<TextView>(R.id.tv_time_count).performClick()
        assertEquals("请输入正确格式", ShadowToast.getTextOfLatestToast())
        // The send button stays enabled, so no countdown started for the empty number.
        assertTrue(screen.findViewById<TextView>(R.id.tv_time_count).isEnabled)

        // A code typed before the phone: the phone makes the login button usable.
        screen.findViewById<EditText>(R.id.etCode).setText("123456")
        assertFalse(screen.findViewById<Button>(R.id.btn_login_code).isEnabled)
        screen.findViewById<EditText>(R.id.etUserId).setText("13900000002")
        assertTrue(screen.findViewById<Button>(R.id.btn_login_code).isEnabled)
    }
}
