/*
 * Follows a WeChat login round trip. The login link records a SendAuth request, and the test
 * answers it with the same state and a code. That answer is delivered through WXEntryActivity, and
 * the test checks three results: the backend login call, the JavaScript callback to the page, and
 * the WebSocket connecting with the saved token.
 */
package com.welrovia.wawaji.feature.main

import android.os.Looper
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.AppUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.welrovia.wawaji.WeChatApp
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.waitUntil
import com.welrovia.wawaji.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.startState

@RunWith(RobolectricTestRunner::class)
class WeChatLoginTest {

    @Test
    fun theWeChatAnswerIsRecordedHandedToThePageAndConnectsTheWebSocket() {
        val main = openMain()
        // The account and token are set up before login, so the connection check has a known token
        // to wait for.
        backend.account("t-wx-login")
        UserManager.saveToken("t-wx-login")
        WeChatApp.install()
        main.tap(youjia("login"))
        val request = WeChatApp.received(SendAuth.Req())!!

        val answer = WeChatApp.answer(SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            // The answer carries the request's state, so it matches the request sent by the login
            // link.
            state = request.state
            code = "wx-code-login"
        })
        // Builds WXEntryActivity with the answer intent, then idles the main looper to run the
        // work it posts.
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
        shadowOf(Looper.getMainLooper()).idle()

        waitUntil { backend.startState.logins.isNotEmpty() }
        // The backend gets the code together with the sign computed by AppUtil.getLoginSign for
        // that code.
        assertEquals("wx-code-login" to AppUtil.getLoginSign("wx-code-login", main), backend.startState.logins.last())
        assertEquals("javascript:loginToWx(\"wx-code-login\")", shadowOf(main.web()).lastEvaluatedJavascript)
        waitUntil { backend.isConnected("t-wx-login") }
    }
}
