package com.talbevia.live

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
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
import com.galmeto.base.dialog.CommonTipDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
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
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            AppRunner.server
        }
    }

    private val api get() = AppRunner.server

    private fun host(uid: String): FragmentActivity {
        AppRunner.login(uid)
        return AppRunner.launch(FragmentActivity::class.java).apply { setTheme(com.talbevia.live.R.style.AppTheme) }
    }

    /** Waits as AppRunner.waitUntil does, letting the app's clock run so its delayed posts come due. */
    private fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
    }

    private inline fun <reified T : Fragment> FragmentManager.shown(): T {
        waitUntil { fragments.any { it is T && it.isResumed } }
        return fragments.first { it is T } as T
    }

    private fun RecyclerView.waitItems(n: Int = 1): RecyclerView = apply {
        try { waitUntil { (adapter?.itemCount ?: 0) >= n && childCount >= n } } catch (e: IllegalStateException) { throw IllegalStateException("items ${adapter?.itemCount} children $childCount shown $isShown", e) }
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun View.clickOn(id: Int) = findViewById<View>(id).performClick()

    private fun backpack(uid: String) = api.roomExtra.backpacks[uid].orEmpty()

    @Test
    fun mailboxReceivesAMailsPropsAndSendsPropsToAnotherUser() {
        val room = host("20902")
        MailboxMainDialog().show(room.supportFragmentManager)
        val mailbox = room.supportFragmentManager.shown<MailboxMainDialog>()
        val inbox = mailbox.childFragmentManager.fragments[0].childFragmentManager.shown<InBoxListFragment>()
        val list = inbox.requireView().findViewById<RecyclerView>(R.id.recycler_view).waitItems()
        assertEquals("一封来自官方的邮件", list.getChildAt(0).findViewById<TextView>(R.id.tvMailContent).text.toString())
        list.getChildAt(0).performClick()
        val detail = mailbox.childFragmentManager.fragments[0].childFragmentManager.shown<MailDetailFragment>()
        detail.requireView().clickOn(R.id.tvGetMail)
        waitUntil { detail.requireView().findViewById<TextView>(R.id.tvGetMail).text == "已领取" }
        assertEquals(mapOf(1 to 2, 4 to 1), backpack("20902"))

        // Send one rose to user 20901.
        val send = mailbox.childFragmentManager.fragments.first { it is SendMailFragment } as SendMailFragment
        send.requireView().clickOn(R.id.tvAddConsignee)
        val select = send.childFragmentManager.shown<MailSelectConsigneeDialog>()
        select.requireView().findViewById<EditText>(R.id.et_mail_select_people).apply {
            setText("20901")
            onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        }
        val people = select.requireView().findViewById<RecyclerView>(R.id.recycler_view).waitItems()
        people.getChildAt(0).clickOn(R.id.tvMailPeopleAdd)
        val props = send.requireView().findViewById<RecyclerView>(R.id.rv_mailprop).waitItems()
        props.getChildAt(0).performClick()
        val propDialog = send.childFragmentManager.shown<MailSendPropDialog>()
        waitUntil { propDialog.requireView().findViewById<View>(R.id.vpPropPage).visibility == View.VISIBLE }
        val page = (propDialog.requireView().findViewById<ViewGroup>(R.id.vpPropPage).getChildAt(0) as RecyclerView).waitItems()
        page.getChildAt(0).performClick()
        val num = send.childFragmentManager.shown<MailSendPropNumDialog>()
        num.requireView().clickOn(R.id.tv_propgift_send)
        waitUntil { send.requireView().findViewById<View>(R.id.tv_mail_send).isEnabled }
        send.requireView().clickOn(R.id.tv_mail_send)
        val confirm = send.childFragmentManager.shown<CommonTipDialog>()
        confirm.requireView().findViewById<View>(com.galmeto.base.R.id.btnConfirm).performClick()
        waitUntil { send.requireView().findViewById<TextView>(R.id.tvAddConsignee).text == "信使" && !send.requireView().findViewById<View>(R.id.tvAddConsignee).isEnabled }
        assertEquals(mapOf(1 to 1, 4 to 1), backpack("20902"))

        // The receiver finds it in the inbox.
        room.finish()
        val other = host("20901")
        MailboxMainDialog().show(other.supportFragmentManager)
        val otherInbox = other.supportFragmentManager.shown<MailboxMainDialog>().childFragmentManager.fragments[0]
            .childFragmentManager.shown<InBoxListFragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view).waitItems()
        assertEquals("一封来自收件人的邮件", otherInbox.getChildAt(0).findViewById<TextView>(R.id.tvMailContent).text.toString())
    }
}
