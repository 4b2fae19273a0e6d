package com.talbevia.live

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.SecretDialog
import com.talbevia.live.AppRunner.waitUntil
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.pages.BaseCommonSubPage
import com.talbevia.live.activity.main.homepage.pages.CYfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.LTfRoomFragment
import com.talbevia.live.activity.main.homepage.pages.NewestFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 14 to 21: the main screen and discovery, from the start with a stored login. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    private inline fun <reified T : Fragment> FragmentManager.find(): T? = all().filterIsInstance<T>().firstOrNull()

    /** The home page's tab [index] (0 followed ... 5 newest), once its list has loaded. */
    private fun homeTab(main: MainActivity, index: Int): BaseCommonSubPage<*> {
        val home = main.supportFragmentManager.find<HomeFragment>()!!
        home.requireView().findViewById<ViewPager>(R.id.vpHomePages).currentItem = index
        val page = home.childFragmentManager.fragments.filterIsInstance<BaseCommonSubPage<*>>()[index]
        waitUntil { page.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 0 }
        return page
    }

    @Suppress("UNCHECKED_CAST")
    private fun rooms(page: BaseCommonSubPage<*>): List<String> =
        (page.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<LiveModel, *>).data.map { it.avRoomId }

    /** Taps the list item of room [avRoomId], as a user does (after the double-tap guard's interval). */
    private fun tapRoom(page: BaseCommonSubPage<*>, avRoomId: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.findViewHolderForAdapterPosition(rooms(page).indexOf(avRoomId)) != null }
        list.findViewHolderForAdapterPosition(rooms(page).indexOf(avRoomId))!!.itemView.performClick()
    }

    private fun enteredRoom(main: MainActivity): LiveModel {
        val intent = AppRunner.nextScreen(main)
        assertEquals("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity", intent.component!!.className)
        return intent.getParcelableExtra("liveModel")!!
    }

    @Test
    fun mainScreenOpensWithTheMePageFilledIn() {
        val main = AppRunner.mainScreen()
        waitUntil { main.findViewById<TextView>(com.galmeto.moudule.user.R.id.tvMyBalance)?.text == "1000金币" }
        assertEquals("小鹿", main.findViewById<TextView>(com.galmeto.moudule.user.R.id.tvUserName).text)
        assertFalse(main.isFinishing)
    }

    @Test
    fun theHomeTabsListTheRoomsOfTheirKindAndATapEntersTheRoom() {
        val main = AppRunner.mainScreen()
        assertEquals(listOf("10003"), rooms(homeTab(main, 3)))
        assertEquals(listOf("10002", "10004", "10005"), rooms(homeTab(main, 4)))
        val newest = homeTab(main, 5)
        assertEquals(listOf("10005", "10004", "10003", "10002"), rooms(newest))
        tapRoom(newest, "10005")
        assertEquals("10005", enteredRoom(main).avRoomId)
    }

    @Test
    fun aPasswordRoomAsksForItsPasswordAndRefusesAWrongOne() {
        val main = AppRunner.mainScreen()
        val page = homeTab(main, 5)
        for ((password, entered) in listOf("654321" to false, "123456" to true)) {
            tapRoom(page, "10004")
            waitUntil { main.supportFragmentManager.find<SecretDialog>()?.view != null }
            val dialog = main.supportFragmentManager.find<SecretDialog>()!!
            password.forEach { dialog.requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).append(it.toString()) }
            dialog.requireView().findViewById<Button>(R.id.btnConfirm).performClick()
            if (entered) assertEquals("10004", enteredRoom(main).avRoomId)
            else {
                waitUntil { ShadowToast.getTextOfLatestToast() == "房间密码错误" }
                assertNull(shadowOf(main).nextStartedActivity)
            }
        }
    }
}
