/*
 * Checks PushManager's wiring to TIMPushManager in the order the app uses: a click listener is
 * added first, then setRegistrationID is called after the token and user id are saved. The main
 * looper is idled after each step so posted work runs. The test reads the registration id back,
 * then delivers a notification click whose JSON payload must reach the listener unchanged.
 */
package com.welrovia.wawaji.shared

import android.os.Looper
import com.garlator.lib_base.data.local.UserManager
import com.tencent.qcloud.tim.push.TIMPushCallback
import com.tencent.qcloud.tim.push.TIMPushManager
import com.welrovia.wawaji.shared.utils.PushManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushManagerTest {

    @Test
    fun registersWithTheUserIdAfterSetUserTokenAndHandsAClickedNotificationToItsListener() {
        val clicks = mutableListOf<String>()
        // As MainActivity wires it: a listener at start, then the user id once the page sets the token.
        val push = PushManager().apply { addPushListener { clicks.add(it) } }
        UserManager.saveToken("t-push")
        UserManager.saveUserId("u-push")
        push.setRegistrationID("u-push")
        // Idling runs anything posted to the main looper before the registration id is read back.
        shadowOf(Looper.getMainLooper()).idle()
        var registered: Any? = null
        TIMPushManager.getInstance().getRegistrationID(object : TIMPushCallback<Any?>() {
            override fun onSuccess(data: Any?) { registered = data }
            override fun onError(errCode: Int, errMsg: String?, data: Any?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("u-push", registered)

        TIMPushManager.deliverNotificationClick("""{"roomId":"7","type":"room"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one click reaches the listener, with the payload string as delivered.
        assertEquals(listOf("""{"roomId":"7","type":"room"}"""), clicks)
    }
}
