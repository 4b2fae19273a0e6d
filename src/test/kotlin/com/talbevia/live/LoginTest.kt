package com.talbevia.live

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.biz.login.LoginByCodeActivity
import com.galmeto.biz.login.LoginByPhoneActivity
import com.galmeto.biz.login.LoginViewModel
import com.galmeto.biz.login.R
import com.talbevia.live.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.quararen.share.Platform
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
            AppRunner.server
        }
    }

    /** From the start: the splash, with no stored user, opens the login screen. */
    private fun loginScreen(): LoginActivity {
        val splash = AppRunner.launch(SplashActivity::class.java)
        val login = AppRunner.launch(LoginActivity::class.java, AppRunner.nextScreen(splash))
        AppRunner.waitUntil { login.findViewById<LinearLayout>(R.id.ivLoginTourist).visibility == View.VISIBLE }
        return login
    }

    private fun phoneScreen(): LoginByPhoneActivity {
        val login = loginScreen()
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
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(View.VISIBLE, login.findViewById<ImageView>(R.id.ivTipAgree).visibility)

        login.findViewById<CheckBox>(R.id.cbAgree).performClick()
        login.findViewById<ImageView>(R.id.btnPhone).performClick()
        assertEquals(LoginByPhoneActivity::class.java.name, AppRunner.nextScreen(login).component!!.className)

        login.findViewById<TextView>(R.id.tvUserAgreement).performClick()
        assertEquals("web.WebActivity", AppRunner.nextScreen(login).component!!.className)
    }

    /**
     * The screens' success path opens the main screen, which they look up by class name; until
     * that screen is built, the logins are followed to the model the screens receive.
     */
    private fun login(start: LoginViewModel.() -> Unit): LoginModel {
        var result: LoginModel? = null
        var error: Throwable? = null
        val viewModel = LoginViewModel(RuntimeEnvironment.getApplication(), null)
        val listener = object : LoginViewModel.LoginResultListener {
            override fun onStart() {}
            override fun onLoginSuccess(model: LoginModel) { result = model }
            override fun onLoginError(e: Throwable) { error = e }
        }
        viewModel.listener = listener
        viewModel.start()
        AppRunner.waitUntil { result != null || error != null }
        return result ?: throw AssertionError(error)
    }

    @Test
    fun weChatLogin() {
        val activity = loginScreen()
        val first = login { oauthLogin(activity, Platform.Wechat, 0) }
        val again = login { oauthLogin(activity, Platform.Wechat, 0) }
        assertTrue(first.isNewX)
        assertEquals(first.uid, again.uid)
    }

    @Test
    fun touristLoginGetsAnAccount() {
        loginScreen()
        val tourist = login { touristLogin() }
        assertTrue(tourist.uid > 10001)
        assertFalse(tourist.token.isNullOrEmpty())
    }

    @Test
    fun phoneAndPasswordLogin() {
        phoneScreen()
        assertEquals(10001, login { login2("13800000001", "12345678", 0) }.uid)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val screen = phoneScreen()
        screen.findViewById<EditText>(R.id.etUserId).setText("13800000001")
        screen.findViewById<EditText>(R.id.etPassWord).setText("87654321")
        screen.findViewById<Button>(R.id.btn_login).performClick()
        AppRunner.waitUntil { screen.findViewById<Button>(R.id.btn_login).isEnabled }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(UserInfoManager.hasLogin())
    }

    @Test
    fun smsCodeLogin() {
        val screen = codeScreen()
        screen.findViewById<EditText>(R.id.etUserId).setText("13900000002")
        screen.findViewById<TextView>(R.id.tv_time_count).performClick()
        AppRunner.waitUntil { !screen.findViewById<TextView>(R.id.tv_time_count).isEnabled }
        val user = login {
            sendSms2("13900000002", "2")
            AppRunner.waitUntil { smsId.isNotEmpty() }
            loginByCode2("13900000002", AppRunner.server.smsOutbox.getValue("13900000002"), 0)
        }
        assertTrue(user.uid > 10001)
    }

    @Test
    fun wrongSmsCodeIsRefused() {
        loginScreen()
        val error = try {
            login {
                sendSms2("13900000003", "2")
                AppRunner.waitUntil { smsId.isNotEmpty() }
                loginByCode2("13900000003", "000000", 0)
            }
            null
        } catch (e: AssertionError) {
            e.cause
        }
        assertEquals("验证码错误", error?.message)
    }

    @Test
    fun emptyPhoneGetsNoCode() {
        val screen = codeScreen()
        screen.findViewById<TextView>(R.id.tv_time_count).performClick()
        assertEquals("请输入正确格式", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.findViewById<TextView>(R.id.tv_time_count).isEnabled)
    }
}
