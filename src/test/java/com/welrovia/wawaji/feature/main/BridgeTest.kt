/*
 * Drives the main screen's JavaScript bridge and its WebViewClient the way the local page would,
 * with js calling a bridge method by name with string arguments. The order of steps matters. The
 * token is set while the local page is loaded, and then the WebView moves to another origin, where
 * the same call must change nothing. Later steps use the WebView's back history, the root view's
 * background colour and the interception of static file requests.
 */
package com.welrovia.wawaji.feature.main

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import com.garlator.lib_base.data.local.UserManager
import com.tencent.qcloud.tim.push.TIMPushCallback
import com.tencent.qcloud.tim.push.TIMPushManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BridgeTest {

    @Test
    fun thePageSetsTheUserGoesBackRecoloursTheBarsAndGetsItsStaticFiles() {
        val main = openMain()
        val web = main.web()
        // The local page may not read other files, nor send them to another site.
        assertFalse(web.settings.allowFileAccessFromFileURLs || web.settings.allowUniversalAccessFromFileURLs)

        // The backend is told about this account before the page hands over the token, and the app
        // is expected to open a socket connection for it.
        backend.account("t-bridge")
        main.js("setUserToken", "t-bridge", "u-bridge")
        assertEquals("t-bridge", UserManager.getToken())
        waitUntil { backend.isConnected("t-bridge") }
        // Once the WebView has left the local page, setUserToken must leave the saved token as it
        // was.
        web.loadUrl("https://other.example/login")
        main.js("setUserToken", "t-other", "u-other")
        assertEquals("t-bridge", UserManager.getToken())
        var registered: Any? = null
        // The push registration ID must be the user id from the accepted call; the callback only
        // runs once the main looper is idled.
        TIMPushManager.getInstance().getRegistrationID(object : TIMPushCallback<Any?>() {
            override fun onSuccess(data: Any?) { registered = data }
            override fun onError(errCode: Int, errMsg: String?, data: Any?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("u-bridge", registered)

        // Two history entries make setBackPage land on page 1.
        shadowOf(web).pushEntryToHistory("file:///page/1")
        shadowOf(web).pushEntryToHistory("file:///page/2")
        main.js("setBackPage")
        assertEquals("file:///page/1", web.originalUrl)

        val root = main.findViewById<View>(R.id.ll_main_root)
        fun rootColor() = (root.background as ColorDrawable).color
        // Tabbar type "1" maps to the _433e96 colour resource.
        main.js("setTabbarType", "1")
        assertEquals(ContextCompat.getColor(main, com.garlator.lib_base.R.color._433e96), rootColor())
        // The colour is given as RRGGBB without a leading '#' and is made fully opaque, so
        // "FFF1C3" becomes 0xFFFFF1C3.
        main.js("setTabbarColor", "FFF1C3")
        assertEquals(0xFFFFF1C3.toInt(), rootColor())

        val client = shadowOf(web).webViewClient
        val js = client.shouldInterceptRequest(web, pageRequest("file:///static/js/app.js"))!!
        assertEquals("application/javascript", js.mimeType)
        val bundled = File(main.filesDir, "spa_app1.0.0/h5/static/js/app.js").readBytes()
        assertEquals(String(bundled), js.data.readBytes().decodeToString())
        assertEquals("text/css", client.shouldInterceptRequest(web, pageRequest("file:///static/css/app.css"))!!.mimeType)
        // A path that climbs out with .. and a file that does not exist both return null, which
        // leaves the WebView to handle the request itself.
        assertNull(client.shouldInterceptRequest(web, pageRequest("file:///static/../index.html")))
        assertNull(client.shouldInterceptRequest(web, pageRequest("file:///static/js/missing.js")))
    }
}
