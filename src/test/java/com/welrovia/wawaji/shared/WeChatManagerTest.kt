/*
 * Checks WeChatManager without and with WeChat present. Without it, isWxInstalled and
 * isWxSupported are false, and startWxKf falls back to a toast plus an ACTION_VIEW intent for the
 * service link. After WeChatApp.install(), a new manager shares a web page to the timeline; the
 * request is read back from WeChatApp and the thumbnail fetch is checked on the backend. startWxKf
 * then records the app id, corp id and link.
 */
package com.welrovia.wawaji.shared

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.welrovia.wawaji.WeChatApp
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.shared.utils.WeChatManager
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeChatManagerTest {

    private val appId = "WECHAT_APP_ID_PLACEHOLDER"
    private val kf = "https://work.weixin.qq.com/kfid/kf-test"

    @Test
    fun shareAndCustomerServiceBuildTheirRequestsAndWithoutWeChatTheUserIsTold() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // Built before WeChatApp.install(), so this manager finds no WeChat.
        val absent = WeChatManager(activity, appId)
        assertFalse(absent.isWxInstalled() || absent.isWxSupported())
        absent.startWxKf(kf, "corp-1")
        assertEquals("当前微信版本不支持直接跳转到客服", ShadowToast.getTextOfLatestToast())
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(kf, browser.dataString)

        WeChatApp.install()
        val manager = WeChatManager(activity, appId)
        assertTrue(manager.isWxInstalled() && manager.isWxSupported())
        // The cover URL points at the backend, so the share has to download it to build thumbData;
        // backend.calls confirms the fetch below.
        val cover = "${backend.url}/media/share-cover.png"
        manager.share(activity, SendMessageToWX.Req.WXSceneTimeline, "https://h5.example/invite?u=1", "一起来抓娃娃", "送你10个币", cover)
        var request: SendMessageToWX.Req? = null
        // The share completes after the cover download, so the test waits until WeChatApp has
        // received a request and keeps it in request.
        waitUntil { WeChatApp.received(SendMessageToWX.Req())?.also { request = it } != null }
        val message = request!!.message
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request!!.scene)
        assertEquals("https://h5.example/invite?u=1", (message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("一起来抓娃娃", message.title)
        assertEquals("送你10个币", message.description)
        assertTrue(message.thumbData.isNotEmpty())
        assertTrue(backend.calls.any { it.path == "/media/share-cover.png" })

        manager.startWxKf(kf, "corp-1")
        // With WeChat present, the chat is opened with the app id, corp id and link in that order,
        // and no browser fallback is used.
        assertEquals(listOf(appId, "corp-1", kf), WeChatApp.chats.last())
    }
}
