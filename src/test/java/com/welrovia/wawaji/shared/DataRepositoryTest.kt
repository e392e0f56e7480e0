/*
 * Checks that DataRepository returns the backend's answers as response beans carrying status,
 * message and typed data. The first test sets an account's coins and the H5 version on the shared
 * backend object, saves a token, then reads user and version info; the second reads user info and
 * expects a 401 refusal with null data.
 */
package com.welrovia.wawaji.shared

import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataRepositoryTest {

    @Test
    fun answersComeBackAsApiResponseBeans() = runBlocking {
        backend.account("jwt-user").coins = 88
        UserManager.saveToken("jwt-user")
        val user = DataRepository.getUserInfo()
        assertEquals(200, user.status)
        assertEquals("玩家jwt-user", user.data.nickname)
        // The coins were set as the number 88 but nowMoney comes back as the string "88".
        assertEquals("88", user.data.nowMoney)

        backend.h5Version = 31
        val version = DataRepository.getVersionInfo()
        assertEquals(31, version.data.serverCurrentVersion)
        assertEquals("?key=value", version.data.indexParams)
        // Puts the version back to 30, since the backend object is shared with other tests.
        backend.h5Version = 30
    }

    @Test
    fun anErrorStatusReachesTheCaller() = runBlocking {
        backend.url // the stand-in is started before the first request, whichever test runs first
        val refused = DataRepository.getUserInfo()
        assertEquals(401, refused.status)
        assertEquals("请先登录", refused.msg)
        assertNull(refused.data)
    }
}
