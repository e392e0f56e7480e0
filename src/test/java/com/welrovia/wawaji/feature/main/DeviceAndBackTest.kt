/*
 * Follows the main screen after start-up through three steps: the security SDK's device token is
 * reported to the backend under the Android ID, a push notification click is forwarded into the
 * page, and a double back press leaves the app. ANDROID_ID is set before openMain so the backend's
 * record can be looked up by a known id.
 */
package com.welrovia.wawaji.feature.main

import android.os.Looper
import android.provider.Settings
import com.garlator.lib_base.data.local.CacheManager
import com.tencent.qcloud.tim.push.TIMPushManager
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.waitUntil
import net.security.device.api.SecurityDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.startState

@RunWith(RobolectricTestRunner::class)
class DeviceAndBackTest {

    @Test
    fun theDeviceTokenIsRecordedThePushClickReachesThePageAndBackTwiceLeaves() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-back-1")
        val main = openMain()
        // The report arrives asynchronously, so the test waits for an entry under this id and then
        // compares it with the SDK's token.
        waitUntil { backend.startState.deviceTokens[CacheManager.getAndroidId()] != null }
        assertEquals(SecurityDevice.getInstance().deviceToken.token, backend.startState.deviceTokens[CacheManager.getAndroidId()])

        // The click payload reaches the page as a single string argument to onNotificationClicked,
        // with its inner quotes escaped, for example "roomId" becomes \"roomId\".
        TIMPushManager.deliverNotificationClick("""{"roomId":"31","type":"room"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:onNotificationClicked(\"{\\\"roomId\\\":\\\"31\\\",\\\"type\\\":\\\"room\\\"}\")",
            shadowOf(main.web()).lastEvaluatedJavascript)

        // The first press only shows the toast and keeps the activity open; a second press right
        // after it finishes the activity.
        main.onBackPressed()
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
