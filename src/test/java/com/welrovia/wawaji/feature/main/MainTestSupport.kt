package com.welrovia.wawaji.feature.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.garlator.lib_base.data.local.CacheManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.main.ui.MainActivity
import com.welrovia.wawaji.feature.splash.ui.SplashActivity
import com.welrovia.wawaji.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher intent the manifest names, resolved as the home screen does. */
fun launcherIntent(): Intent {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
    return intent.setClassName(info.packageName, info.name)
}

/** Creates the launcher activity (the splash) from the launcher intent. */
fun startFromLauncher(): SplashActivity {
    backend.toString()
    return Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get()
}

/** The agreement dialog the splash shows on a first start. */
fun agreementDialog(): Dialog = ShadowDialog.getLatestDialog()!!

/** Waits for the splash to open the main screen, and creates it from that intent. */
fun mainFrom(splash: Activity): MainActivity {
    waitUntil(10000) { shadowOf(splash).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
}

/** Starts from the launcher, agrees when the agreement dialog asks, and opens the main screen. */
fun openMain(): MainActivity {
    val splash = startFromLauncher()
    if (!CacheManager.isAgreementAccepted()) agreementDialog().text(R.id.btn_agree).performClick()
    return mainFrom(splash)
}

/** The page's WebView, as AgentWeb puts it into the main screen's container. */
fun MainActivity.web(): WebView = findViewById<android.view.ViewGroup>(R.id.container).getChildAt(0) as WebView

/** Lets ClickHelper's resume delay and fast-click guard pass, as a user's next tap would. */
fun afterResumeDelay() = Thread.sleep(1100)

fun Dialog.text(id: Int): TextView = findViewById(id)

/** A request for [url], as the WebView hands it to its client. */
fun pageRequest(url: String): android.webkit.WebResourceRequest = object : android.webkit.WebResourceRequest {
    override fun getUrl(): android.net.Uri = android.net.Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders(): Map<String, String> = emptyMap()
}

/** Follows a link of the page, as the WebView asks its client; true when the app took it. */
fun MainActivity.tap(url: String): Boolean {
    val web = web()
    val taken = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, pageRequest(url))
    shadowOf(android.os.Looper.getMainLooper()).idle()
    return taken
}

/** A youjia:// link with its `p` parameter. */
fun youjia(action: String, p: String? = null) =
    "youjia://?action=$action" + (p?.let { "&p=" + android.net.Uri.encode(it) } ?: "")

/** Calls a bridge method as the page's JavaScript does. */
fun MainActivity.js(method: String, vararg args: String) {
    val bridge = shadowOf(web()).getJavascriptInterface("NativeApp")
    bridge.javaClass.methods.first { it.name == method }.invoke(bridge, *args)
    shadowOf(android.os.Looper.getMainLooper()).idle()
}
