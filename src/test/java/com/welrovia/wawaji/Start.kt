package com.welrovia.wawaji

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The README's start command: `mvn -B -q test -Dtest=Start [-Dyoujia='youjia://?action=…']`.
 * Starts the backend stand-in, creates the launcher activity that the manifest names and lets the
 * app run from there (the agreement dialog is agreed to as a new user would, then the index
 * params, the unzipped bundle and the main screen), printing each screen with its visible texts
 * and saving a PNG of it under target/start/. Given a youjia:// URL, it hands it to the main
 * screen's WebView client as a tap on the page's link does (so it reaches ProtocolHandler), and
 * reports the screen that opens, or else the toast the app showed; "{backend}" in the URL stands
 * for the stand-in's address.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    private val out = File("target/start").apply { mkdirs() }

    @Test
    fun start() {
        try {
            run()
        } finally {
            // Ends the stand-in's servers and the app's connections to them, so the run can exit.
            backend.close()
        }
    }

    private fun run() {
        backend.toString()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        launcher.setClassName(info.packageName, info.name)
        println("Launcher activity (manifest): ${info.name}")

        val splash = create(launcher)!!
        report(splash, "1-splash")
        val agreement = ShadowDialog.getLatestDialog()
        if (agreement != null && agreement.isShowing) {
            println("Tapping \"同意\" on the agreement dialog")
            agreement.findViewById<View>(R.id.btn_agree).performClick()
        }
        val mainIntent = waitForStart(splash, 15000) ?: error("the splash opened no screen")
        val main = create(mainIntent)!!
        idleFor(1500)
        report(main, "2-main")

        // "{backend}" in the link stands for the stand-in's address (a download's URL), known once it runs.
        val url = System.getProperty("youjia")?.takeIf { it.isNotBlank() }?.replace("{backend}", backend.url) ?: return
        // ProtocolHandler ignores taps while the page has just resumed (ClickHelper's 1 s guard).
        Thread.sleep(1100)
        println("Page link: $url")
        // The device's gallery, which MediaStore stands for: it takes what a download saves.
        for (base in listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            for (id in 1..2) shadowOf(main.contentResolver).registerOutputStreamSupplier(Uri.parse("$base/$id")) { ByteArrayOutputStream() }
        }
        val web = findWebView(main.window.decorView) ?: error("no WebView on the main screen")
        val taken = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        })
        idleFor(300)
        if (!taken) println("The main screen did not take the link (not a youjia:// URL)")
        shadowOf(main).lastRequestedPermission?.let { request ->
            // The system's permission dialog: answered "allow", as the user would.
            println("The system asks for ${request.requestedPermissions.joinToString()}: allowed")
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_GRANTED })
            idleFor(300)
        }
        val opened = waitForStart(main, 3000)
        if (opened == null) {
            println("No screen opened.")
            // A job without a screen (a download) tells the user how it ended in a toast.
            val end = System.currentTimeMillis() + 10000
            while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) idleFor(50)
            ShadowToast.getTextOfLatestToast()?.let { println("The app's toast: $it") }
            report(main, "3-after-link")
            return
        }
        println("Opened: ${opened.component?.className ?: opened.action} ${opened.extras?.let { b -> b.keySet().associateWith { b.get(it) } } ?: ""}")
        val screen = try { create(opened) } catch (e: Throwable) {
            println("(the opened screen could not be shown here: $e)")
            e.stackTrace.take(8).forEach { println("    at $it") }
            null
        }
        if (screen != null) {
            idleFor(1500)
            report(screen, "3-opened")
        }
    }

    private fun create(intent: Intent): Activity? {
        val name = intent.component?.className ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun waitForStart(from: Activity, timeoutMs: Long): Intent? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(from).nextStartedActivity?.let { return it }
            idleFor(20)
        }
        return null
    }

    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        } while (System.currentTimeMillis() < end)
    }

    private fun report(activity: Activity, name: String) {
        println()
        println("On screen: ${activity.javaClass.name}")
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.ownerActivity.let { o -> o == null || o == activity } }
        val texts = visibleTexts(activity.window.decorView) + (dialog?.window?.decorView?.let { visibleTexts(it) } ?: emptyList())
        if (dialog != null) println("  with a dialog: ${dialog.javaClass.name}")
        findWebView(activity.window.decorView)?.let { web ->
            val page = shadowOf(web).lastLoadedUrl
            println("  page: $page")
            // The JVM's WebView draws nothing; the local page's headings, links and buttons stand
            // for what it shows.
            val file = page?.takeIf { it.startsWith("file://") }?.let { File(it.removePrefix("file://").substringBefore('?')) }
            if (file != null && file.exists()) {
                Regex("<(h1|h2|a|button)[^>]*>([^<]+)</").findAll(file.readText()).forEach { println("  page text: ${it.groupValues[2].trim()}") }
            }
        }
        texts.forEach { println("  text: $it") }
        val file = File(out, "$name.png")
        savePng(activity.window.decorView, dialog?.window?.decorView, file)
        println("  screen saved: ${file.path}")
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    private fun savePng(screen: View, dialog: View?, file: File) {
        val w = screen.width.coerceAtLeast(1)
        val h = screen.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        screen.draw(canvas)
        if (dialog != null && dialog.width > 0) {
            canvas.drawColor(0x80000000.toInt())
            canvas.save()
            canvas.translate((w - dialog.width) / 2f, (h - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
