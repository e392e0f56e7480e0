/*
 * Exercises shared helpers under Robolectric: WebSocketMessageHelper frame building and parsing,
 * ChatMessageUtil JSON round trips, ClickHelper guards, PermissionUtil's rationale banner and
 * result handling, and KeyboardAdjustHelper. Each test drives a helper through its public calls
 * and checks the JSON fields, callbacks, views or dialogs it produces. The permission test runs
 * three requests in sequence on one activity and one Recorder, so its later assertions depend on
 * events recorded earlier.
 */
package com.welrovia.wawaji.shared

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.welrovia.wawaji.R
import com.welrovia.wawaji.shared.utils.ChatMessageUtil
import com.welrovia.wawaji.shared.utils.ClickHelper
import com.welrovia.wawaji.shared.utils.KeyboardAdjustHelper
import com.welrovia.wawaji.shared.utils.PermissionRationaleView
import com.welrovia.wawaji.shared.utils.PermissionUtil
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SharedUtilsTest {

    /**
     * Parses a frame into a JsonObject so fields can be checked by name; text that is not a JSON
     * object throws here.
     */
    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Test
    fun buildsRoomAndPkFramesAndParsesServerFrames() {
        val grab = json(WebSocketMessageHelper.buildGrabMessage("7", "entry"))
        assertEquals(532, grab["cmd"].asInt)
        assertEquals("7", grab["roomId"].asString)
        assertEquals("entry", grab["entryData"].asString)
        val next = json(WebSocketMessageHelper.buildMoveMessage(WebSocketMessageHelper.CMD.MOVE_LEFT, "7", "entry"))
        assertEquals(528, next["cmd"].asInt)
        // Frames built one after another carry consecutive seq values, so the move frame's seq is
        // the grab frame's plus 1.
        assertEquals(grab["seq"].asInt + 1, next["seq"].asInt)
        // buildOnComputerMessage puts isNew = 1 inside its data object.
        assertEquals(1, json(WebSocketMessageHelper.buildOnComputerMessage("7"))["data"].asJsonObject["isNew"].asInt)

        val join = json(WebSocketMessageHelper.buildJoinMatchRoomMessage("m1"))
        assertEquals("Join_Match_Room", join["action"].asString)
        assertEquals("m1", join["data"].asJsonObject["matchId"].asString)
        val select = json(WebSocketMessageHelper.buildSelectItemEvent("2", "5", "m1"))
        assertEquals("broadcastMsg", select["action"].asString)
        assertEquals("m1", select["matchId"].asString)
        assertEquals("selectItem", select["data"].asJsonObject["funName"].asString)

        // parseMessage keeps data as a JSON element; here it is an object whose result is 1.
        val result = WebSocketMessageHelper.parseMessage("""{"seq":3,"cmd":260,"serviceType":"room","data":{"result":1}}""")!!
        assertEquals(260, result.cmd)
        assertEquals(1, result.data.asJsonObject["result"].asInt)
        assertEquals("stateUpdate", WebSocketMessageHelper.parsePkMessage("""{"msgType":"stateUpdate","data":{},"group":"m1"}""")!!.msgType)
        // Text that is not JSON yields null rather than an exception.
        assertNull(WebSocketMessageHelper.parseMessage("not json"))
    }

    @Test
    fun chatMessagesRoundTripAsTextAndVoiceJson() {
        val text = ChatMessageUtil.fromJson(ChatMessageUtil.createTextMessageJson("你好"))!!
        assertEquals("chat", text.type)
        assertEquals("text", text.msg.msg_type)
        assertEquals("你好", text.msg.msg_text)
        assertEquals("voiceChat", ChatMessageUtil.fromJson(ChatMessageUtil.createVoiceMessageJson("上麦"))!!.type)
        // An unfinished object such as "{" also gives null.
        assertNull(ChatMessageUtil.fromJson("{"))
    }

    @Test
    fun clickGuardsBlockFastRepeatsAndClicksJustAfterResume() {
        // Moving the clock an hour ahead puts any earlier recorded click far behind. The first
        // call then returns false, and the immediate repeat returns true.
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        assertFalse(ClickHelper.isFastClick())
        assertTrue(ClickHelper.isFastClick())
        ClickHelper.setPageResumeTime()
        assertTrue(ClickHelper.isInPageResumeDelay())
        // The default delay still covers the moment right after setPageResumeTime, while a delay
        // of 0 has already passed.
        assertFalse(ClickHelper.isInPageResumeDelay(0))
    }

    /**
     * Records each PermissionCallback outcome as a string, in call order.
     */
    private class Recorder : PermissionUtil.PermissionCallback {
        val events = mutableListOf<String>()
        override fun onPermissionGranted() { events.add("granted") }
        override fun onPermissionDenied() { events.add("denied") }
        override fun onPermissionPermanentlyDenied() { events.add("permanently") }
    }

    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)

    /**
     * Counts the PermissionRationaleView children placed directly under the content view, which
     * are the banners currently shown.
     */
    private fun banners(activity: Activity) =
        (0 until content(activity).childCount).count { content(activity).getChildAt(it) is PermissionRationaleView }

    @Test
    fun permissionRequestsShowTheBannerAndAnswerEachOutcome() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val recorder = Recorder()
        PermissionUtil.requestAudioPermission(activity, recorder)
        assertEquals(1, banners(activity))
        // The code and permissions the util asked for are reused to call handlePermissionResult,
        // as the system result would.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())

        // Here the denial is reported as permanent. The callback gets "permanently", the banner is
        // removed and a dialog opens once the looper is idled.
        PermissionUtil.handlePermissionResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED), activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("permanently"), recorder.events)
        assertEquals(0, banners(activity))
        assertNotNull(ShadowDialog.getLatestDialog())

        // The location request asks for two permissions, so two results are passed. Both denied
        // adds a second "permanently" and a dialog with the location settings button.
        PermissionUtil.requestLocationPermission(activity, recorder)
        val location = shadowOf(activity).lastRequestedPermission
        PermissionUtil.handlePermissionResult(location.requestCode, location.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED), activity)
        assertEquals(listOf("permanently", "permanently"), recorder.events)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnLocationPermissionSettings))

        // With RECORD_AUDIO already granted, the request answers granted without any
        // handlePermissionResult call.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PermissionUtil.requestAudioPermission(activity, recorder)
        assertEquals("granted", recorder.events.last())
    }

    @Test
    fun keyboardHelperLiftsTheInputAboveTheKeyboard() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val input = EditText(activity)
        // The input is 100 px tall and pinned to the bottom of the content view, so a keyboard
        // rising from below covers it.
        content(activity).addView(input, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100, Gravity.BOTTOM))
        shadowOf(Looper.getMainLooper()).idle()
        val shown = mutableListOf<Boolean>()
        KeyboardAdjustHelper.attach(activity, input, { shown.add(it) })
        content(activity).requestLayout()
        shadowOf(Looper.getMainLooper()).idle()

        // The keyboard covers the bottom 200 px: the window's visible frame ends above it.
        shadowOf(activity.display).setHeight(activity.display!!.height - 200)
        content(activity).requestLayout()
        // After 400 ms, the callback must have fired exactly once with true, and the input must be
        // shifted up by a negative translationY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(listOf(true), shown)
        assertTrue(input.translationY < 0)
    }
}
