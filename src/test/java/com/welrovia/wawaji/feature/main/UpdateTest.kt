/*
 * Checks the update flow driven by the main screen's check against the shared backend. Each test
 * publishes a newer H5 bundle or app build before openMain. The test confirms the dialog the app
 * then shows and follows the download, the unpacked local page, the stored version and the WebView
 * reload or install prompt. The @After method puts the backend back to bundle 30 with no app offer
 * and no forced H5 update, because the backend object outlives each test.
 */
package com.welrovia.wawaji.feature.main

import android.content.Intent
import android.widget.TextView
import com.garlator.lib_base.data.local.CacheManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.main.ui.MainActivity
import com.welrovia.wawaji.waitUntil
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.publishApp
import standin.backend.publishH5
import standin.backend.startState

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    /**
     * Resets every backend field these tests change, so later tests see the release they expect.
     */
    @After
    fun backToTheShippedRelease() {
        backend.h5Version = 30
        backend.h5DownloadUrl = ""
        backend.startState.app = null
        backend.startState.h5ForceUpdate = false
    }

    /**
     * The home page the app reloads: the local index file under filesDir plus a fixed query
     * string.
     */
    private fun homeUrl(main: MainActivity) = "file://" + File(main.filesDir, MainActivity.LOCAL_HTML_PATH).absolutePath + "?key=value"

    @Test
    fun aNewerBundleIsConfirmedDownloadedUnzippedAndReloaded() {
        backend.publishH5(31)
        val main = openMain()
        // Loading about:blank first lets the later wait spot the reload as a change of URL.
        main.web().loadUrl("about:blank")
        // Waits for the dialog that has a confirm button, since the update check answers in the
        // background.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btnConfirm) != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.btnConfirm).performClick()

        waitUntil { shadowOf(main.web()).lastLoadedUrl != "about:blank" }
        assertEquals(homeUrl(main), shadowOf(main.web()).lastLoadedUrl)
        // Version 31 is recorded locally, and the unpacked index file holds the new bundle's text.
        assertEquals(31, CacheManager.getLocalVersion())
        assertTrue(File(main.filesDir, MainActivity.LOCAL_HTML_PATH).readText().contains("Stand-in page v31"))
        assertTrue(backend.calls.any { it.path == "/download/h5-31.zip" })
    }

    @Test
    fun aBundleThatFailsToDownloadStillReloadsTheHomePage() {
        // The offered bundle was never published, so its download answers 404.
        backend.h5Version = 32
        // The offered URL points at a bundle that was never published, so the download fails.
        backend.h5DownloadUrl = "${backend.url}/download/h5-32.zip"
        val main = openMain()
        main.web().loadUrl("about:blank")
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btnConfirm) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnConfirm).performClick()

        waitUntil { shadowOf(main.web()).lastLoadedUrl != "about:blank" }
        // Even after the failed download the home page is reloaded, rather than leaving
        // about:blank.
        assertEquals(homeUrl(main), shadowOf(main.web()).lastLoadedUrl)
    }

    @Test
    fun noNewerBundleReloadsTheHomePage() {
        // The check answers while the screen comes up: no dialog, and the home page stays loaded.
        fun checks() = backend.calls.count { it.path == "/api/system/config/checkForUpdate" }
        // Checks are counted from this point, because the shared backend keeps calls from earlier
        // tests.
        val before = checks()
        val main = openMain()
        // One check for the index params on the splash, one for updates on the main screen.
        waitUntil { checks() >= before + 2 }
        // Runs the reload posted to the main thread before reading the last loaded URL.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(homeUrl(main), shadowOf(main.web()).lastLoadedUrl)
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btnConfirm))
    }

    @Test
    fun aForcedAppUpdateDownloadsAsksToInstallAndAsksAgainOnResume() {
        // The check compares the offered version with the local bundle's (30).
        backend.publishApp(100, forceUpdate = true)
        val main = openMain()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.btnConfirm) != null }
        val dialog = ShadowDialog.getLatestDialog()
        // A forced update hides the cancel button, so the dialog can only be confirmed.
        assertTrue(dialog.findViewById<android.view.View>(R.id.btnCancel).visibility != android.view.View.VISIBLE)
        dialog.findViewById<TextView>(R.id.btnConfirm).performClick()

        // Only the intent with the APK MIME type counts; any other started intent is consumed and
        // skipped by takeIf.
        fun install(): Intent? = shadowOf(main).nextStartedActivity?.takeIf { it.type == "application/vnd.android.package-archive" }
        var asked: Intent? = null
        waitUntil { install()?.also { asked = it } != null }
        assertEquals(Intent.ACTION_VIEW, asked!!.action)
        // The build is saved as update.apk in the external files directory, and it holds the bytes
        // served for version 100.
        assertTrue(File(main.getExternalFilesDir(null), "update.apk").readBytes().decodeToString().startsWith("PK-standin-app-100"))
        assertTrue(backend.calls.any { it.path == "/download/app-100.apk" })

        // Back from the installer without installing: asked again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        assertTrue(install() != null)
    }
}
