/*
 * Robolectric tests of where the splash screen sends the user at start: to login when no user is
 * stored, and to the main screen when one is. The server is read once before the class, and each
 * test closes its screens afterwards.
 */
package com.talbevia.live

import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    @After
    fun closeScreens() = AppRunner.closeScreens()

    @Test
    fun withNoStoredUserTheSplashGoesToLogin() {
        val splash = AppRunner.launch(SplashActivity::class.java)
        val next = AppRunner.nextScreen(splash)
        // The intent the splash started must name the login screen. It is then launched from that
        // same intent, so the login screen's start-up also runs without failing.
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        AppRunner.launch(LoginActivity::class.java, next)
    }

    @Test
    fun aStoredUserIsLoggedInAgainAndSentToTheMainScreen() {
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = "10001" })
        val splash = AppRunner.launch(SplashActivity::class.java)
        // The splash finishes only once it has moved on. For a stored uid it logs in again first,
        // which is why the login state is checked after this wait.
        AppRunner.waitUntil { splash.isFinishing }
        assertTrue(UserInfoManager.hasLogin())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
