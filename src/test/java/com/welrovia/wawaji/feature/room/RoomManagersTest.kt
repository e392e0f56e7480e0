/*
 * Robolectric tests that drive ChatManager and VoiceManager with the ZegoRtcPlayer singleton, plus
 * a second ZegoExpressEngine that joins the same room as another member. The views come from
 * TestRoomBinding, built in code and set as the activity's content. The chat test wires the same
 * links the room screen makes (RTC messages into the chat, send results from the view model into
 * the chat), then checks that a typed message goes through sendMsg and that the peer's broadcast
 * shows up as a row. The voice test checks that taking the mic publishes a stream the peer sees
 * added, and that resetting removes it. Each test ends by destroying the player.
 */
package com.welrovia.wawaji.feature.room

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.widgets.JoystickView
import com.google.gson.Gson
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.manager.VoiceManager
import com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView
import com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.utils.ChatMessageUtil
import com.welrovia.wawaji.waitUntil
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomManagersTest {

    /** The room screen's shared views, built in code and shown in the activity. */
    private class TestRoomBinding(activity: Activity) : RoomBinding {
        override val ivVoice = ImageView(activity)
        override val ivVoiceRipple = VoiceRippleView(activity)
        override val audioSpectrum = AudioSpectrumView(activity)
        override val ivVoiceDot = View(activity)
        override val tvVoiceStatus = TextView(activity)
        override val chatRecyclerView = RecyclerView(activity)
        override val chatToggle = ImageView(activity)
        override val chatInput = EditText(activity)
        override val sendMsgBtn = TextView(activity)
        override val chatContainer = FrameLayout(activity)
        override val smallInputRoot = LinearLayout(activity)
        override val constraintLayout = ConstraintLayout(activity)
        override val flLeft = FrameLayout(activity)
        override val flRight = FrameLayout(activity)
        override val payMoney = LinearLayout(activity)
        override val joystickView = JoystickView(activity)
        override val ruleInfo = FrameLayout(activity)

        init {
            // Adds the toggle, input and send button to the small input row in that order.
            listOf(chatToggle, chatInput, sendMsgBtn).forEach(smallInputRoot::addView)
            chatContainer.addView(smallInputRoot)
            listOf(ivVoice, ivVoiceRipple, audioSpectrum, ivVoiceDot, tvVoiceStatus, chatRecyclerView, chatContainer,
                flLeft, flRight, payMoney, joystickView, ruleInfo).forEach(constraintLayout::addView)
            activity.setContentView(constraintLayout)
        }
    }

    /**
     * A do-nothing callback; it is open so a test overrides only the events it cares about.
     */
    private open class RtcCallback : IRtcPlayerCallback {
        override fun onStreamAdded(streamId: String, isVideo: Boolean) {}
        override fun onStreamHideLoading() {}
        override fun onStreamLoading() {}
        override fun onRoomStateChanged(code: Int) {}
        override fun onStreamRemoved(streamId: String) {}
        override fun onReceivedMessage(name: String, msg: String, avatar: String, type: Int, uid: String, role: String, matchId: String?) {}
        override fun onError(errorCode: RtcError, msg: String) {}
        override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {}
        override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) {}
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * User's constructor is positional here: the account id fills the first three fields, the
     * nickname the next three, and the coin count is passed as a string.
     */
    private fun user(token: String) = backend.account(token).let {
        User(it.id, it.id, it.id, it.nickname, it.nickname, it.nickname, "${it.coins}", "", 0, 0)
    }

    /**
     * Same approach as a fixed-size layout that binds every row; this one is 5000 px tall and
     * reads each row's tvMessage.
     */
    private fun RecyclerView.rows(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        return (0 until adapter!!.itemCount).map {
            findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvMessage).text.toString()
        }
    }

    @Test
    fun chatSendsThroughTheServerAndShowsWhatOthersBroadcast() {
        backend
        UserManager.saveToken("t-mgr-chat")
        val me = user("t-mgr-chat")
        val room = "84105"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val binding = TestRoomBinding(activity)
        // getInstance returns the shared player, which is initialised with this activity.
        val rtc = ZegoRtcPlayer.getInstance()
        rtc.init(activity)
        val vm = RoomViewModel(RuntimeEnvironment.getApplication())
        val chat = ChatManager(activity, binding, rtc, room)
        chat.setCallback(object : ChatManager.ChatCallback {
            override fun onChatMessageSent(message: String) {}
            override fun getCurrentUser() = me
            override fun getRoomId() = room
            override fun getViewModel() = vm
            override fun onVoiceMessageResult(success: Boolean, message: String) {}
        })
        // As the room screen: the RTC player's messages and the send result go to the chat.
        rtc.setCallback(object : RtcCallback() {
            override fun onReceivedMessage(name: String, msg: String, avatar: String, type: Int, uid: String, role: String, matchId: String?) {
                chat.addReceivedMessage(name, msg, avatar, type, uid, role)
            }
        })
        // The response data is serialised and parsed back as SendChatMessageResponse, so the chat
        // gets that type whatever object the LiveData carries; failures go to onMessageSentError.
        vm.sendChatMessageLive.bind(activity, onSuccess = { data ->
            chat.onMessageSentSuccess(Gson().fromJson(Gson().toJson(data), SendChatMessageResponse::class.java))
        }, onError = { chat.onMessageSentError() })
        chat.initChatSystem()
        // The user name passed to the room has the same "name|||" form the peer uses below.
        rtc.loginRoom("token", me.userId, room, "machine-$room", "${me.zegoName}|||", 1)
        idle()

        // The input is padded with spaces: the request carries "大家好" trimmed, and the input is
        // cleared afterwards.
        binding.chatInput.setText("  大家好  ")
        binding.sendMsgBtn.performClick()
        // The first row is the user's own message, added once the send completes.
        waitUntil { binding.chatRecyclerView.adapter!!.itemCount == 1 }
        val sent = backend.calls.last { it.path == "/api/wawaji/room/v2/sendMsg" }
        assertEquals("t-mgr-chat", sent.token)
        // The message is sent with isPlayer "false", since this user has not started a game.
        assertEquals(listOf(room, "大家好", "false"), listOf("roomId", "content", "isPlayer").map { sent.body!![it].asString })
        assertEquals("", binding.chatInput.text.toString())

        // A second engine acts as another room member. Its broadcast reaches the player's callback
        // above and, through addReceivedMessage, the chat list.
        val peer = ZegoExpressEngine(ZegoEngineProfile(), object : IZegoEventHandler() {})
        peer.loginRoom(room, ZegoUser("u-peer", "小红|||"), ZegoRoomConfig()) { _, _ -> }
        peer.sendBroadcastMessage(room, ChatMessageUtil.createTextMessageJson("欢迎")) { _, _ -> }
        waitUntil { binding.chatRecyclerView.adapter!!.itemCount == 2 }
        // Rows read "nickname：message" in arrival order and are compared after trimming.
        assertEquals(listOf("${me.nickname}：大家好", "小红：欢迎"), binding.chatRecyclerView.rows().map { it.trim() })
        peer.logoutRoom()
        // Releases the shared player before the next test initialises it again.
        rtc.destroy()
    }

    @Test
    fun thePlayerStartsLinkMicAndItEndsWhenTheyLeaveTheMachine() {
        backend
        UserManager.saveToken("t-mgr-voice")
        val me = user("t-mgr-voice")
        val room = "84106"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The record-audio permission is granted before the voice button is tapped.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val binding = TestRoomBinding(activity)
        val rtc = ZegoRtcPlayer.getInstance()
        rtc.init(activity)
        rtc.setCallback(RtcCallback())
        rtc.loginRoom("token", me.userId, room, "machine-$room", "${me.zegoName}|||", 1)
        // Marks this user as the machine's player on the RTC side.
        rtc.setPlayer(me)
        // A RoomDetail whose only field is userInfo, set to this user by a JSON round trip, so the
        // room detail names them as the player.
        val detail = Gson().fromJson(JSONObject().put("userInfo", JSONObject(Gson().toJson(me))).toString(), RoomDetail::class.java)

        val streams = mutableListOf<String>()
        // Records every stream update the peer sees, as "updateType streamID".
        val peer = ZegoExpressEngine(ZegoEngineProfile(), object : IZegoEventHandler() {
            override fun onRoomStreamUpdate(roomID: String?, updateType: ZegoUpdateType?, streamList: ArrayList<ZegoStream>?, extendedData: JSONObject?) {
                streamList?.forEach { streams.add("$updateType ${it.streamID}") }
            }
        })
        peer.loginRoom(room, ZegoUser("u-audience", "观众|||"), ZegoRoomConfig()) { _, _ -> }
        idle()

        val voice = VoiceManager(activity, binding, rtc, RoomViewModel(RuntimeEnvironment.getApplication()))
        voice.setCallback(object : VoiceManager.VoiceCallback {
            override val roomId = room
            override val roomDetail = detail
        })
        voice.initVoiceSystem()
        // Tapping the voice icon starts link-mic; the test waits for isOnMic and then idles so the
        // peer's stream update is delivered.
        binding.ivVoice.performClick()
        waitUntil { voice.isOnMic }
        idle()
        // The voice stream id joins the room and the user id: in room 84106, a user with id u1
        // publishes RTMVOICECALL_ZEGO_84106_u1.
        val streamId = "RTMVOICECALL_ZEGO_${room}_${me.userId}"
        assertEquals(listOf("ADD $streamId"), streams)
        assertEquals(View.VISIBLE, binding.tvVoiceStatus.visibility)
        assertEquals("连麦中", binding.tvVoiceStatus.text.toString())
        // Taking the mic also reports the room to rtm/start under the player's token.
        val start = backend.calls.last { it.path == "/api/im/rtm/start" }
        assertEquals("t-mgr-voice", start.token)
        assertEquals(room, start.body!!["roomId"].asString)

        // The player leaves the machine: the room screen resets link-mic.
        voice.resetLinkMicState()
        idle()
        // After the reset the peer sees the same stream deleted, and the status text is hidden.
        assertEquals(listOf("ADD $streamId", "DELETE $streamId"), streams)
        assertFalse(voice.isOnMic)
        assertEquals(View.GONE, binding.tvVoiceStatus.visibility)
        peer.logoutRoom()
        rtc.destroy()
    }
}
