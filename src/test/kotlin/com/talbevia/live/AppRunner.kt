package com.talbevia.live

import android.app.Activity
import android.content.Intent
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import androidx.viewpager.widget.ViewPager
import com.quararen.http.HttpHelper
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import standin.ApiServer

/**
 * Runs the program as a user does: against the API stand-in, letting the main looper run while
 * the app's requests come back.
 */
object AppRunner {
    /** One stand-in for the whole run; the app finds it through the "host.config" setting. */
    val server: ApiServer by lazy {
        ApiServer.start().also { System.setProperty("host.config", it.hostConfigUrl) }
    }

    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
    }

    /** The next screen the activity opens, once it opens one. */
    fun nextScreen(activity: Activity): Intent {
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** The screens the running test opened. */
    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        (if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)).also { opened.add(it) }.setup().get()

    /** Closes the screens a test opened (its @After), so that none of them draws during the next test's new app. */
    fun closeScreens() {
        // answers still on their way belong to this test: let them land before it ends
        runCatching { waitUntil { HttpHelper.client.dispatcher.runningCallsCount() == 0 } }
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        // the app's clock starts anew in each test: the double-tap guard forgets this test's last tap
        Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000L)
    }

    /**
     * A stored login of [uid] (a seed user: the user info an earlier run kept from getUserInfo),
     * which the splash logs in again; its next screen, the main screen's intent.
     */
    fun login(uid: String = "10001"): Intent {
        val info = server.gson.toJsonTree(server.main.userInfo(server.user("uid", uid)!!))
        UserInfoManager.updateUserInfo(server.gson.fromJson(info, UserInfo::class.java))
        val splash = launch(SplashActivity::class.java)
        waitUntil { splash.isFinishing }
        return nextScreen(splash)
    }

    /** The program's start with a stored login: the main screen it opens. */
    fun mainScreen(uid: String = "10001"): MainActivity = launch(MainActivity::class.java, login(uid)).also { main ->
        // its pages come once the social switch has answered
        val pager = main.findViewById<ViewPager>(R.id.mainPager)
        waitUntil { pager.adapter != null && pager.childCount == pager.adapter!!.count }
    }
}
