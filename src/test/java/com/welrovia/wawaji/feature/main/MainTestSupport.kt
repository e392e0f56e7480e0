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

/** A later start: consent given before, straight to the main screen. */
fun openMain(): MainActivity {
    CacheManager.setAgreementAccepted(true)
    return mainFrom(startFromLauncher())
}

/** The page's WebView, as AgentWeb puts it into the main screen's container. */
fun MainActivity.web(): WebView = findViewById<android.view.ViewGroup>(R.id.container).getChildAt(0) as WebView

/** Lets ClickHelper's resume delay and fast-click guard pass, as a user's next tap would. */
fun afterResumeDelay() = Thread.sleep(1100)

fun Dialog.text(id: Int): TextView = findViewById(id)
