package com.welrovia.wawaji.feature.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import com.garlator.lib_base.data.local.UserManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.welrovia.wawaji.WeChatApp
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.main.ui.MainActivity
import com.welrovia.wawaji.feature.map.ui.MapActivity
import com.welrovia.wawaji.feature.pk.ui.GameRoomActivity
import com.welrovia.wawaji.feature.room.ui.ExcavatorRoomActivity
import com.welrovia.wawaji.feature.room.ui.RoomActivity
import com.welrovia.wawaji.feature.setup.ui.NotificationSettingsActivity
import com.welrovia.wawaji.waitUntil
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProtocolHandlerTest {

    /**
     * The return type is non-null, so when nothing was started this throws a NullPointerException
     * here, not at a later assertion.
     */
    private fun MainActivity.opened(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun roomsAndMatchesOpenTheirScreensWithTheToken() {
        val main = openMain()
        afterResumeDelay()
        // A room of type 娃娃机 opens RoomActivity with roomId as room_id, and the token in p becomes
        // the user's token.
        assertTrue(main.tap(youjia("roomDetail", """{"token":"t-ph-room","roomId":"11","roomType":"娃娃机"}""")))
        main.opened().let {
            assertEquals(RoomActivity::class.java.name, it.component!!.className)
            assertEquals("11", it.getStringExtra("room_id"))
        }
        assertEquals("t-ph-room", UserManager.getToken())
        // The socket connects in the background with the new token, so this polls rather than
        // asserting once.
        waitUntil { backend.isConnected("t-ph-room") }

        // A second tap at once does nothing.
        main.tap(youjia("roomDetail", """{"token":"t-ph-room","roomId":"12","roomType":"娃娃机"}"""))
        // The guard swallowed the tap made without a delay, so nothing new is queued.
        assertNull(shadowOf(main).nextStartedActivity)

        afterResumeDelay()
        // This room type goes to ExcavatorRoomActivity instead of RoomActivity.
        main.tap(youjia("roomDetail", """{"token":"t-ph-room","roomId":"21","roomType":"挖掘机+截图"}"""))
        main.opened().let {
            assertEquals(ExcavatorRoomActivity::class.java.name, it.component!!.className)
            assertEquals("21", it.getStringExtra("room_id"))
        }

        // Each matchType picks its screen: 4 and 5 have their own screens and 1 opens
        // GameRoomActivity, each with matchId passed as match_id.
        for ((type, screen) in listOf(4 to "com.welrovia.wawaji.feature.pk.ui.Game4RoomActivity",
            5 to "com.welrovia.wawaji.feature.pk.ui.TimerGameRoomActivity", 1 to GameRoomActivity::class.java.name)) {
            afterResumeDelay()
            main.tap(youjia("matchDetail", """{"token":"t-ph-match","matchId":"m-$type","matchType":$type}"""))
            main.opened().let {
                assertEquals(screen, it.component!!.className)
                assertEquals("m-$type", it.getStringExtra("match_id"))
            }
        }
        // Each match link carried t-ph-match, which replaced the room token.
        assertEquals("t-ph-match", UserManager.getToken())

        // Without a token, and for an unknown action, nothing opens.
        afterResumeDelay()
        // An empty token blocks the room screen, and an unknown action is ignored.
        main.tap(youjia("roomDetail", """{"token":"","roomId":"13","roomType":"娃娃机"}"""))
        main.tap(youjia("noSuchAction"))
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(!main.tap("https://h5.example/page"))
    }

    @Test
    fun theMapOpensLocatingWhenLocationIsGrantedAndWithTheOverviewWhenDenied() {
        // Permissions are granted on the shadow application, so the grant at the middle step holds
        // for the rest of the test.
        val app = RuntimeEnvironment.getApplication()
        val main = openMain()
        // Location is not granted yet, so the tap asks for it instead of opening the map.
        main.tap(youjia("setClawMap"))
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Answering denied for every requested permission still opens the map, flagged to show the
        // country overview.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        main.opened().let {
            assertEquals(MapActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra(MapActivity.EXTRA_SHOW_CHINA_OVERVIEW, false))
        }

        // With both location permissions granted, the next tap opens the map at once, flagged to
        // locate on start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        main.tap(youjia("setClawMap"))
        main.opened().let {
            assertEquals(MapActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra(MapActivity.EXTRA_LOCATE_ON_START, false))
        }

        main.tap(youjia("setNotification"))
        assertEquals(NotificationSettingsActivity::class.java.name, main.opened().component!!.className)
    }

    @Test
    fun weChatPaymentLinksAndDownloadsReachTheirCalls() {
        val main = openMain()
        // Installs the recorder that stands for the WeChat app, so login, share and
        // customer-service links have something to call.
        WeChatApp.install()
        // The media store's rows take the ids 1, 2, … in insert order, across its tables.
        val kept = ByteArrayOutputStream()
        val video = ByteArrayOutputStream()
        val resolver = shadowOf(main.contentResolver)
        // Both ids are registered for both tables, so the saved image and video reach their own
        // buffers whichever row id each gets.
        for (id in 1..2) {
            resolver.registerOutputStreamSupplier(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$id")) { kept }
            resolver.registerOutputStreamSupplier(Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/$id")) { video }
        }

        main.tap(youjia("login"))
        // The login link sends a SendAuth request with the userinfo scope.
        assertEquals("snsapi_userinfo", WeChatApp.received(SendAuth.Req())!!.scope)

        // The share cover is fetched from the backend before sending, so the request arrives
        // later; type 1 becomes scene 1.
        main.tap(youjia("share", """{"url":"https://h5.example/s","title":"标题","description":"说明","cover_url":"${backend.url}/media/ph-cover.png","type":1}"""))
        var shared: SendMessageToWX.Req? = null
        waitUntil { WeChatApp.received(SendMessageToWX.Req())?.also { shared = it } != null }
        assertEquals("标题", shared!!.message.title)
        assertEquals(1, shared!!.scene)

        main.tap(youjia("kefu", """{"url":"https://work.weixin.qq.com/kfid/ph","cid":"corp-ph"}"""))
        // The first field of the recorded chat is dropped, and the rest are the corp id followed
        // by the customer-service URL.
        assertEquals(listOf("corp-ph", "https://work.weixin.qq.com/kfid/ph"), WeChatApp.chats.last().drop(1))

        // Both pay and view hand their url to an ACTION_VIEW intent.
        for (action in listOf("pay", "view")) {
            main.tap(youjia(action, """{"url":"alipays://platformapi/$action"}"""))
            main.opened().let {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals("alipays://platformapi/$action", it.dataString)
            }
        }

        // The image is downloaded from the backend and written through the resolver into kept; the
        // toast appears only after the save.
        main.tap(youjia("imgDownload", """{"url":"${backend.url}/media/ph.png","fileName":"ph.png"}"""))
        waitUntil { ShadowToast.getTextOfLatestToast() == "图片已保存到相册" }
        assertTrue(kept.size() > 0)
        main.tap(youjia("videoDownload", """{"url":"${backend.url}/media/ph.mp4","fileName":"ph.mp4"}"""))
        waitUntil { ShadowToast.getTextOfLatestToast() == "视频已保存到相册" }
        assertTrue(video.size() > 0)
    }
}
