package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.tencent.imsdk.TIMManager
import org.robolectric.RuntimeEnvironment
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
import java.util.concurrent.TimeUnit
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

    /** Runs the main looper until [condition] holds; with [stepMs], the app's clock runs on that much a round (timers, animations). */
    fun waitUntil(timeoutMs: Long = 10_000, stepMs: Long = 0, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS)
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

    /** A layout pass on a phone's screen (1080 wide, [height] high), so that a list shows the rows that fit. */
    fun <T : View> laidOut(view: T, height: Int = 1920): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    /** A layout pass as tall as [view] asks, so that a list shows all its rows. */
    fun <T : View> laidOutWhole(view: T): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    /** The program's start with a stored login: the main screen it opens. */
    fun mainScreen(uid: String = "10001"): MainActivity = launch(MainActivity::class.java, login(uid)).also { main ->
        // its pages come once the social switch has answered
        val pager = main.findViewById<ViewPager>(R.id.mainPager)
        waitUntil { pager.adapter != null && pager.childCount == pager.adapter!!.count }
    }

    private fun live(host: String): LiveModel = Gson().fromJson(server.room.room(host), LiveModel::class.java)

    /**
     * The start with a stored login of [uid], then a tap on the room of [host] in a list of [list]:
     * the list asks for the room's enter data and opens the room with the room and the list, as the
     * home lists do.
     */
    fun enterRoom(host: String, uid: String = "10001", list: List<String> = listOf(host)): ViewerLiveRoomActivity {
        login(uid)
        // The main screen logs the user into IM (IMManager); these tests skip it and start at the list tap.
        TIMManager.getInstance().login(uid, "sig", null)
        val app = RuntimeEnvironment.getApplication()
        // What the user info request of the main screen gives (vip, medals, star card).
        val me = server.user("uid", uid)!!.deepCopy().apply {
            add("vip", JsonParser.parseString("""{"level":"0"}""")); add("medals", JsonObject()); add("startCardInfo", JsonObject())
        }
        UserInfoManager.updateUserInfo(Gson().fromJson(me, UserInfo::class.java))
        val room = live(host)
        var opened = false
        ReposityManager.getInstance().getRepository(LiveReposity::class.java)
            .getEntenModel(host, room.avRoomId, "", uid.toInt())
            .subscribe { enten ->
                PRouter.navigation(app, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", room).withSerializable("entenModel", enten)
                    .withSerializable("ROOM_LIST", ArrayList(list.map { live(it) })))
                opened = true
            }
        waitUntil { opened && shadowOf(app).peekNextStartedActivity() != null }
        val activity = launch(ViewerLiveRoomActivity::class.java, shadowOf(app).nextStartedActivity)
        waitUntil { activity.findViewById<TextView?>(R.id.tv_adminUserName)?.text?.toString() == room.host.username }
        return activity
    }
}
