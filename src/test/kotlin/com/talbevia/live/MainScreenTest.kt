package com.talbevia.live

import android.widget.TextView
import com.talbevia.live.AppRunner.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

    @Test
    fun mainScreenOpensWithTheMePageFilledIn() {
        val main = AppRunner.mainScreen()
        waitUntil { main.findViewById<TextView>(com.galmeto.moudule.user.R.id.tvMyBalance)?.text == "1000金币" }
        assertEquals("小鹿", main.findViewById<TextView>(com.galmeto.moudule.user.R.id.tvUserName).text)
        assertFalse(main.isFinishing)
    }
}
