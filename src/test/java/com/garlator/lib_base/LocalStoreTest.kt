/*
 * Checks that UserManager and CacheManager keep values in MMKV and give them back. Each test first
 * asserts the values of a fresh sandbox: no token, agreements not accepted, local version 30,
 * default RoomSettings and no cached map data. It then saves new values and reads each one back.
 */
package com.garlator.lib_base

import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.data.local.bean.RoomSettings
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {

    @Test
    fun keepsAndGivesBackWhatWasSaved() {
        assertNull(UserManager.getToken())
        assertFalse(CacheManager.isAgreementAccepted())
        // 30 is what the local version reads as before anything has been saved.
        assertEquals(30, CacheManager.getLocalVersion())
        assertEquals(RoomSettings(), CacheManager.getRoomSettings())

        UserManager.saveToken("jwt-1")
        UserManager.saveUserId("42")
        CacheManager.setAgreementAccepted(true)
        CacheManager.saveLocalVersion(31)
        // RoomSettings is compared with equals, so it must come back field for field.
        val settings = RoomSettings(backgroundMusicEnabled = true, isJoystickMode = false)
        CacheManager.saveRoomSettings(settings)

        assertEquals("jwt-1", UserManager.getToken())
        // Reading the default MMKV directly fixes "user_id" as the key that saveUserId writes.
        assertEquals("42", MMKV.defaultMMKV().decodeString("user_id", null))
        assertTrue(CacheManager.isAgreementAccepted())
        assertEquals(31, CacheManager.getLocalVersion())
        assertEquals(settings, CacheManager.getRoomSettings())
    }

    @Test
    fun flagsAndMapCachesStartUnsetAndStickOnceSet() {
        // The game agreement is a read-only property, and its setter takes no argument, so here it
        // can only be switched on.
        assertFalse(CacheManager.isGameAgreementAccepted)
        assertNull(CacheManager.getCachedMapLocation())
        assertNull(CacheManager.getMapSelectedStoreType())

        CacheManager.setGameAgreementAccepted()
        CacheManager.saveMapLocation(31.23, 121.47)
        // Saving 0 checks that a stored 0 reads back as 0 and not as the null of an unset value.
        CacheManager.saveMapSelectedStoreType(0)

        assertTrue(CacheManager.isGameAgreementAccepted)
        assertEquals(CacheManager.MapLocation(31.23, 121.47), CacheManager.getCachedMapLocation())
        assertEquals(0, CacheManager.getMapSelectedStoreType())
    }
}
