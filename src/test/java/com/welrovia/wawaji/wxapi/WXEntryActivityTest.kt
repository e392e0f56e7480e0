/*
 * Checks the login round trip through WXEntryActivity. A local receiver records the "token" extra
 * of each WX_LOGIN_SUCCESS broadcast. startWeChatLogin sends a SendAuth request, and answer()
 * turns a response into an intent and starts WXEntryActivity with it. An OK answer must broadcast
 * its code, while cancel and denial only show toasts; all three finish the activity.
 */
package com.welrovia.wawaji.wxapi

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.welrovia.wawaji.WeChatApp
import com.welrovia.wawaji.shared.utils.WeChatManager
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Test
    fun anAuthAnswerBroadcastsTheCodeAndACancelOrDenialDoesNot() {
        val app = RuntimeEnvironment.getApplication()
        // The entry activity must be exported in the manifest so that WeChat's answer can start
        // it.
        assertTrue(app.packageManager.getActivityInfo(ComponentName(app, WXEntryActivity::class.java), 0).exported)
        val codes = CopyOnWriteArrayList<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { codes.add(intent.getStringExtra("token")) }
        }, IntentFilter("WX_LOGIN_SUCCESS"))

        WeChatApp.install()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WeChatManager(host, "WECHAT_APP_ID_PLACEHOLDER").startWeChatLogin()
        val request = WeChatApp.received(SendAuth.Req())!!
        assertEquals("snsapi_userinfo", request.scope)

        fun answer(errCode: Int): WXEntryActivity {
            val intent = WeChatApp.answer(SendAuth.Resp().apply {
                this.errCode = errCode
                // The response echoes the request's state, and only an ERR_OK answer is given a
                // code.
                state = request.state
                if (errCode == BaseResp.ErrCode.ERR_OK) code = "wx-code-1"
            })
            val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
            // Idling runs work posted by the activity before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(entry.isFinishing)
            return entry
        }

        answer(BaseResp.ErrCode.ERR_OK)
        assertEquals(listOf("wx-code-1"), codes)
        answer(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast())
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED)
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast())
        // The list still holds only the OK answer's code, so cancel and denial broadcast nothing.
        assertEquals(listOf("wx-code-1"), codes)
    }
}
