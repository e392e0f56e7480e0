/*
 * Drives ZegoRtcPlayer through a room session: login, playing the machine stream, exchanging
 * broadcast messages with a second engine in the same room, and taking a snapshot. Each player
 * callback appends a short line to steps, so the order and content of events can be asserted; idle
 * runs posted main-looper work between calls.
 */
package com.welrovia.wawaji.platform

import android.os.Looper
import android.view.TextureView
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.shared.utils.ChatMessageUtil
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZegoRtcPlayerTest {

    /**
     * Event log filled by callback; checks mostly read its last entry.
     */
    private val steps = mutableListOf<String>()

    private val callback = object : IRtcPlayerCallback {
        override fun onStreamAdded(streamId: String, isVideo: Boolean) { steps.add("added $streamId") }
        override fun onStreamHideLoading() { steps.add("playing") }
        override fun onStreamLoading() { steps.add("loading") }
        override fun onRoomStateChanged(code: Int) { steps.add("room $code") }
        override fun onStreamRemoved(streamId: String) { steps.add("removed $streamId") }
        override fun onReceivedMessage(name: String, msg: String, avatar: String, type: Int, uid: String, role: String, matchId: String?) {
            steps.add("message $name $msg")
        }
        override fun onError(errorCode: RtcError, msg: String) { steps.add("error $errorCode") }
        override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {}
        override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) {}
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun logsInPlaysAndExchangesRoomMessages() {
        val context = RuntimeEnvironment.getApplication()
        val player = ZegoRtcPlayer.getInstance()
        player.init(context)
        player.setCallback(callback)
        var loggedIn: Boolean? = null
        // The display name packs a name and an avatar around "|||"; the peer's name shows the
        // player reports only the part before it.
        player.loginRoom("token", "u1", "room-9", "machine-9", "小明|||avatar", 1) { loggedIn = it }
        idle()
        assertEquals(true, loggedIn)
        // Logging in must report room state 0 and the machine's stream as added.
        assertTrue(steps.containsAll(listOf("room 0", "added machine-9")))
        assertEquals("u1", player.getZegoUser()!!.userID)

        player.startPlayingStream("machine-9", TextureView(context), true)
        idle()
        // Playing the stream ends loading, which the callback reports as "playing".
        assertEquals("playing", steps.last())

        val peerReceived = mutableListOf<String>()
        // A second engine joins the same room as another user to send and receive broadcasts.
        val peer = ZegoExpressEngine(ZegoEngineProfile(), object : IZegoEventHandler() {
            override fun onIMRecvBroadcastMessage(roomID: String?, messageList: ArrayList<ZegoBroadcastMessageInfo>?) {
                messageList?.forEach { peerReceived.add(it.message) }
            }
        })
        peer.loginRoom("room-9", ZegoUser("u2", "小红|||"), ZegoRoomConfig()) { _, _ -> }
        var sent: Int? = null
        player.sendMessage("hello") { sent = it }
        idle()
        // Result code 0, and the peer receives the raw text as sent.
        assertEquals(0, sent)
        assertEquals(listOf("hello"), peerReceived)

        // The peer sends a text message in the JSON form ChatMessageUtil builds; the player hands
        // it on as sender name and text.
        peer.sendBroadcastMessage("room-9", ChatMessageUtil.createTextMessageJson("你好")) { _, _ -> }
        idle()
        assertEquals("message 小红 你好", steps.last())

        var snapshot: Any? = null
        // The callback's bitmap and code are kept as a pair; a non-null bitmap means the snapshot
        // was taken.
        player.takePlayStreamSnapshot("machine-9") { bitmap, code -> snapshot = bitmap to code }
        idle()
        assertNotNull((snapshot as Pair<*, *>).first)
        // The peer leaves and the player is destroyed, so the shared player starts fresh for other
        // tests.
        peer.logoutRoom()
        player.destroy()
    }
}
