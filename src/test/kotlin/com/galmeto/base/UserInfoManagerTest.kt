/*
 * Writes a login through UserInfoManager and calls init as a new start of the program would, then
 * checks that the stored user is found; after onLogout, a second init must find no user.
 */
package com.galmeto.base

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The logged-in user is kept across starts until logout. */
@RunWith(RobolectricTestRunner::class)
class UserInfoManagerTest {

    @Test
    fun aLoginIsKeptUntilLogout() {
        UserInfoManager.updateLoginModel(LoginModel(uid = 10001, token = "t"))
        UserInfoManager.init()
        assertTrue(UserInfoManager.hasLogin())
        assertEquals(10001, UserInfoManager.getUserId())

        // Calling init again shows that logout cleared what is kept, not only the values held in
        // memory.
        UserInfoManager.onLogout()
        UserInfoManager.init()
        assertFalse(UserInfoManager.hasLogin())
    }
}
