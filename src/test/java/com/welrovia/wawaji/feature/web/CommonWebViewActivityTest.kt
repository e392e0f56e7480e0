/*
 * Exercises the in-app web screen: its launch intent carries the URL and title, and the two
 * JavaScript interfaces registered on the WebView are called through reflection by js as page
 * script would call them. The NativeApp bridge sets the user token only while the page is on its
 * starting site, changes the title bar colour, and steps back through history before closing the
 * screen. The YoujiaBridge scheme handler downloads an image from the backend into the media store
 * and confirms with a toast.
 */
package com.welrovia.wawaji.feature.web

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.waitUntil
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.MEDIA_PNG

@RunWith(RobolectricTestRunner::class)
class CommonWebViewActivityTest {

    /** Calls a bridge method as the page's JavaScript does. */
    private fun js(bridge: Any, method: String, vararg args: String) {
        // Finds the bridge's public method by name and invokes it with string arguments, then
        // idles the main looper so work the bridge posts to the UI thread has run before the
        // assertions.
        bridge.javaClass.methods.first { it.name == method }.apply { isAccessible = true }.invoke(bridge, *args)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensThePageAndServesItsBridgesAndImageDownloads() {
        val app = RuntimeEnvironment.getApplication()
        // launch starts the activity from the application context; that started intent is then
        // used to build the activity.
        CommonWebViewActivity.launch(app, "https://h5.example/activity/1", "活动详情")
        val activity = Robolectric.buildActivity(CommonWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)
        assertEquals("活动详情", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("https://h5.example/activity/1", shadowOf(web).lastLoadedUrl)
        val nativeApp = shadowOf(web).getJavascriptInterface("NativeApp")

        backend.account("t-web")
        // A token set from the page is saved, and the app's socket connects with it.
        js(nativeApp, "setUserToken", "t-web", "u-web")
        assertEquals("t-web", UserManager.getToken())
        waitUntil { backend.isConnected("t-web") }
        // A site that the page was sent on to may not set the session.
        web.loadUrl("https://other.example/login")
        js(nativeApp, "setUserToken", "t-other", "u-other")
        assertEquals("t-web", UserManager.getToken())

        val bar = activity.findViewById<View>(R.id.titleBar)
        fun barColor() = (bar.background as ColorDrawable).color
        // Tab bar types 1 and 2 each give the title bar its own fixed background colour.
        js(nativeApp, "setTabbarType", "1")
        assertEquals(ContextCompat.getColor(activity, com.garlator.lib_base.R.color._433e96), barColor())
        js(nativeApp, "setTabbarType", "2")
        assertEquals(ContextCompat.getColor(activity, com.garlator.lib_base.R.color._d6fff8), barColor())

        // youjia://?action=imgDownload from the page saves the image into the media store.
        val row = "${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"
        val written = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse(row), written)
        // The action's argument is a JSON object with the image URL and file name, URL-encoded
        // into the p parameter.
        val p = Uri.encode("""{"url":"${backend.url}/media/poster.png","fileName":"poster.png"}""")
        js(shadowOf(web).getJavascriptInterface("YoujiaBridge"), "handleScheme", "youjia://?action=imgDownload&p=$p")
        waitUntil { ShadowToast.getTextOfLatestToast() == "图片已保存到相册" }
        // The bytes written to the media store must equal the PNG the backend serves.
        assertArrayEquals(MEDIA_PNG, written.toByteArray())

        // Back goes to the previous page while there is one, then closes the screen.
        shadowOf(web).pushEntryToHistory("https://h5.example/activity/1")
        shadowOf(web).pushEntryToHistory("https://h5.example/activity/2")
        // With two history entries the first back call returns to the earlier page; the second has
        // no page left and finishes the activity.
        js(nativeApp, "setBackPage")
        assertEquals("https://h5.example/activity/1", web.originalUrl)
        js(nativeApp, "setBackPage")
        assertTrue(activity.isFinishing)
    }
}
