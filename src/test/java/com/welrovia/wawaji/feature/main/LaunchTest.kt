/*
 * Walks the launcher path twice: a first start that must ask for consent, and a later start that
 * must skip the dialog. Consent is stored in CacheManager. After the agree tap, the test expects
 * WeChat registration, push registration and a device token. The main screen then loads the
 * unzipped bundle's index.html with the index params from the backend appended as its query.
 */
package com.welrovia.wawaji.feature.main

import android.text.Spanned
import android.text.style.ClickableSpan
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.data.local.CacheManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.WeChatApp
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.waitUntil
import java.io.File
import net.security.device.api.SecurityDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun firstStartAsksForConsentThenOpensTheMainScreenWithTheIndexParams() {
        // Disagree closes the app and keeps no consent.
        val refused = startFromLauncher()
        // Tapping disagree must finish the splash and store no consent, so the next launch shows
        // the dialog again.
        agreementDialog().text(R.id.btn_disagree).performClick()
        assertTrue(refused.isFinishing)
        assertFalse(CacheManager.isAgreementAccepted())

        val splash = startFromLauncher()
        val dialog = agreementDialog()
        assertTrue(dialog.isShowing)
        // The two titles in the text open the agreement pages.
        val content = dialog.text(R.id.tv_agreement_content).text as Spanned
        // Exactly two clickable spans are expected. Clicking each one starts a
        // CommonWebViewActivity, and their extra_url values are compared as a set, so the order
        // does not matter.
        val spans = content.getSpans(0, content.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        spans.forEach { it.onClick(dialog.text(R.id.tv_agreement_content)) }
        val pages = listOf(shadowOf(splash).nextStartedActivity, shadowOf(splash).nextStartedActivity)
        assertEquals(listOf(CommonWebViewActivity::class.java.name, CommonWebViewActivity::class.java.name), pages.map { it.component!!.className })
        assertEquals(setOf(AppConfig.USER_AGREEMENT_URL, AppConfig.PRIVACY_POLICY_URL), pages.map { it.getStringExtra("extra_url") }.toSet())

        // The com.tencent.mm package is installed before the agree tap, which is when the
        // registration broadcast is checked for.
        WeChatApp.install()
        dialog.text(R.id.btn_agree).performClick()
        assertTrue(CacheManager.isAgreementAccepted())
        // This is checked right after the tap with no wait, so the device token must already be
        // set up when the agree handler returns.
        assertEquals(10000, SecurityDevice.getInstance().deviceToken.code)
        // With consent the app registers with WeChat and for push.
        assertTrue(shadowOf(splash.application).broadcastIntents.any { it.action == "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER" })
        // Push registration finishes asynchronously, so the test waits for its success line in the
        // log.
        waitUntil { ShadowLog.getLogsForTag("TIMPushManager").any { it.msg.startsWith("registerPush 成功") } }
        val main = mainFrom(splash)
        assertTrue(splash.isFinishing)
        // The params are stored with their leading '?', so they can be appended to the file URL as
        // they are.
        assertEquals("?key=value", CacheManager.getIndexParams())
        assertTrue(backend.calls.any { it.path == "/api/system/config/checkForUpdate" })
        val index = File(main.filesDir, "spa_app1.0.0/h5/index.html")
        // The marker text shows that index.html came from the backend's bundle and was unzipped
        // under filesDir.
        assertTrue(index.readText().contains("stand-in"))
        assertEquals("file://${index.absolutePath}?key=value", shadowOf(main.web()).lastLoadedUrl)
    }

    @Test
    fun laterStartGoesStraightToTheMainScreen() {
        openMain()
        // The count of shown dialogs before the second launch must not change, which means no
        // agreement dialog appears.
        val dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size
        val splash = startFromLauncher()
        val main = mainFrom(splash)
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size)
        // The page load can happen after mainFrom returns, so the test waits for the URL to
        // appear.
        waitUntil { shadowOf(main.web()).lastLoadedUrl?.endsWith("/h5/index.html?key=value") == true }
    }
}
