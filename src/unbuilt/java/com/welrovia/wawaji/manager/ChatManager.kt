/*
 * Runs the chat panel of a device-control screen. It wires the toggle, input field, send button
 * and message list from the view binding. Text goes out through the host's RoomViewModel, while
 * voice and sequential commands go through the RTC player. The host provides the user, room and
 * view model through ChatCallback, and must call initChatSystem before any message reaches the
 * list, because the adapter is lateinit. Outgoing text waits in pendingMessage and queuedMessages
 * until the host reports a result, and only successes are shown locally.
 */
package com.welrovia.wawaji.manager

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.ext.enableTopGradientConditional
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.KeyboardUtil
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.ActivityDeviceControlBinding
import com.google.gson.Gson
import com.welrovia.wawaji.data.bean.ChatListItem
import com.welrovia.wawaji.data.bean.User
import com.welrovia.wawaji.rtc.IRtcPlayer
import com.welrovia.wawaji.ui.adapter.ChatListAdapter
import com.welrovia.wawaji.utils.ChatMessageUtil
import com.welrovia.wawaji.viewmodel.RoomViewModel

class ChatManager(
    private val activity: Activity,
    private val binding: ActivityDeviceControlBinding,
    private val rtcPlayer: IRtcPlayer
) {
    companion object {
        private const val TAG = "ChatManager"
    }


    private lateinit var chatListAdapter: ChatListAdapter
    /**
     * Starts enabled and is flipped by the toggle; it gates both sending and whether the message
     * list is visible.
     */
    private var isChatEnabled = true
    /**
     * Holds the oldest message still awaiting a result, while queuedMessages keeps later ones in
     * send order. For example, sending "a" then "b" leaves pending "a" and queue ["b"]; a success
     * shows "a" and promotes "b".
     */
    private var pendingMessage: String? = null
    private val queuedMessages = ArrayDeque<String>()


    private var chatCallback: ChatCallback? = null


    /**
     * Implemented by the host screen, which supplies send context and receives results; every call
     * through it is null-safe, so nothing is reported before setCallback.
     */
    interface ChatCallback {
        fun onChatMessageSent(message: String)
        fun onVoiceMessageResult(success: Boolean, message: String?)
        fun getCurrentUser(): User?
        fun getRoomId(): String?
        fun getViewModel(): RoomViewModel?
    }

    private val context: Context
        get() = activity


    fun setCallback(callback: ChatCallback) {
        this.chatCallback = callback
    }


    /**
     * Builds the adapter first, then syncs the views with isChatEnabled before any listener can
     * change that flag.
     */
    fun initChatSystem() {
        initChatList()
        updateChatInputState()
        setupChatListeners()
    }


    private fun initChatList() {
        chatListAdapter = ChatListAdapter()
        binding.chatRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatListAdapter
            enableTopGradientConditional()
            Log.d(TAG, "聊天列表初始化完成")
        }
    }

    private fun setupChatListeners() {

        binding.chatToggle.setOnClickListener {
            isChatEnabled = !isChatEnabled
            updateChatInputState()
        }


        // Returns true for the send action even when nothing is sent, so the action is consumed;
        // other IME actions are left to default handling.
        binding.chatInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val text = binding.chatInput.text.toString().trim()
                // Input that is blank after trimming is ignored here, and so is a disabled chat,
                // so the disabled toast in sendTextMessage is not reached from this path.
                if (text.isNotEmpty() && isChatEnabled) {
                    sendTextMessage(text)
                    binding.chatInput.text.clear()
                    KeyboardUtil.hideKeyboardAndClearFocus(activity, binding.chatInput)
                }
                true
            } else {
                false
            }
        }


        // The send button follows the same check, send, clear and hide-keyboard sequence as the
        // IME send action.
        ButtonScaleUtil.addScaleEffect(binding.sendMsgBtn) {
            val text = binding.chatInput.text.toString().trim()
            if (text.isNotEmpty() && isChatEnabled) {
                sendTextMessage(text)
                binding.chatInput.text.clear()
                KeyboardUtil.hideKeyboardAndClearFocus(activity, binding.chatInput)
            }
        }
    }


    fun updateChatInputState() {
        if (isChatEnabled) {
            binding.chatToggle.setImageResource(R.drawable.toggle_on)
            binding.chatInput.isEnabled = true
            binding.chatInput.hint = context.getString(R.string.chat_hint_enabled)
            binding.chatRecyclerView.visibility = android.view.View.VISIBLE
        } else {
            binding.chatToggle.setImageResource(R.drawable.toggle_off)
            binding.chatInput.isEnabled = false
            binding.chatInput.hint = context.getString(R.string.chat_hint_disabled)
            binding.chatRecyclerView.visibility = android.view.View.GONE
        }
    }


    /**
     * When the keyboard is visible, the input expands to full width with a 10dp end margin, a
     * white container and dark text, and the send button replaces the toggle. When it is hidden,
     * the input returns to a compact 125dp translucent bar. The cast assumes smallInputRoot sits
     * in a FrameLayout.
     */
    fun updateChatInputLayout(keyboardVisible: Boolean) {

        val smallInputRoot = binding.smallInputRoot
        val layoutParams = smallInputRoot.layoutParams as android.widget.FrameLayout.LayoutParams

        if (keyboardVisible) {

            layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dp_10)

            smallInputRoot.setBackgroundResource(0)

            binding.chatToggle.visibility = android.view.View.GONE
            binding.sendMsgBtn.visibility = android.view.View.VISIBLE

            binding.chatContainer.setBackgroundColor(android.graphics.Color.WHITE)


            val blackColor = android.graphics.Color.parseColor("#000000") // 纯黑色
            val grayColor = android.graphics.Color.parseColor("#A8A8A8")  // 灰色

            binding.chatInput.setTextColor(blackColor)
            binding.chatInput.setHintTextColor(grayColor)
            binding.chatInput.setBackgroundResource(R.drawable.input_msg_bg)
        } else {

            layoutParams.width =
                context.resources.getDimensionPixelSize(R.dimen.dp_125) // 宽度125dp
            layoutParams.marginEnd = 0
            smallInputRoot.setBackgroundResource(R.drawable.shape_black_trans20_r20) // 恢复原来的背景


            binding.chatToggle.visibility = android.view.View.VISIBLE
            binding.sendMsgBtn.visibility = android.view.View.GONE

            binding.chatContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)


            val whiteColor = android.graphics.Color.parseColor("#ffffff")        // 白色
            val transWhiteColor = android.graphics.Color.parseColor("#80ffffff") // 半透明白色

            binding.chatInput.setTextColor(whiteColor)
            binding.chatInput.setHintTextColor(transWhiteColor)
            binding.chatInput.setBackgroundResource(0) // 恢复原来的背景
        }

        // Reassigning the params makes the view request a new layout, which mutating the existing
        // object alone does not do.
        smallInputRoot.layoutParams = layoutParams
    }


    /**
     * A code of 0 counts as success, and only "voice_apply" carries a success text. The caller's
     * callback receives the RTC code, or -1 if building or sending throws synchronously.
     */
    fun sendVoiceMessage(message: String, callback: (Int) -> Unit) {
        try {
            val cmdJson = ChatMessageUtil.createVoiceMessageJson(message)
            Log.d(TAG, "发送语音消息: $cmdJson")

            rtcPlayer.sendMessage(cmdJson) { code ->
                if (code == 0) {
                    chatCallback?.onVoiceMessageResult(true, if (message == "voice_apply") "申请成功" else null)
                } else {
                    chatCallback?.onVoiceMessageResult(false, "发送失败")
                }
                callback(code)
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送语音消息失败: ${e.message}")
            chatCallback?.onVoiceMessageResult(false, "发送失败")
            callback(-1)
        }
    }

    /**
     * The type argument becomes funName, while the payload type is always "RewardCardEvent". The
     * result code is only logged.
     */
    fun sendRealTimeSequentialData(type: String, data: Any?) {
        val jsonData = CmdPayload(
            type = "RewardCardEvent",
            funName = type,
            data = data
        )


        val gson = Gson()
        val json = gson.toJson(jsonData)
        rtcPlayer.sendRealTimeSequentialData(
                json
        ) { code ->
            Log.d("RewardCardEvent",code.toString())
        }
    }


    fun sendTextMessage(message: String) {
        if (!isChatEnabled) {
            Toast.makeText(context, context.getString(R.string.chat_disabled_toast), Toast.LENGTH_SHORT).show()
            return
        }

        try {
            // currentUser may be null; the string template then yields "null|||null", which is
            // compared with the RTC player's name.
            val currentUser = chatCallback?.getCurrentUser()
            val roomId = chatCallback?.getRoomId()
            val viewModel = chatCallback?.getViewModel()

            if (roomId == null || viewModel == null) {
                Log.e(TAG, "roomId或viewModel为空，无法发送消息")
                ToastUtil.showShortInCenter(context, "发送失败")
                return
            }

            val userKey = "${currentUser?.nickname}|||${currentUser?.avatar}"
            // The key format must match how the player's name is built, or the sender is never
            // flagged as the player; a null player gives false.
            val isPlayer = rtcPlayer.player?.name == userKey


            Log.d(TAG, "发送聊天消息: $message, isPlayer: $isPlayer, roomId: $roomId")


            // Messages are held in send order. Each result applies to the oldest one still waiting.
            if (pendingMessage == null) pendingMessage = message else queuedMessages.addLast(message)


            // The message is queued before the request, so a result that arrives quickly still
            // finds it waiting.
            viewModel.sendChatMessage(message, isPlayer, roomId)

        } catch (e: Exception) {
            Log.e(TAG, "发送聊天消息失败: ${e.message}")
            ToastUtil.showShortInCenter(context, "发送失败")
        }
    }


    /**
     * Does nothing when no message is pending, so an extra success report is ignored.
     */
    fun onMessageSentSuccess() {
        pendingMessage?.let {
            addMessageToChatList(it)
            chatCallback?.onChatMessageSent(it)
            pendingMessage = queuedMessages.removeFirstOrNull()
        }
    }


    /**
     * A failed message is dropped without being shown, and the next queued one becomes pending.
     */
    fun onMessageSentError() {
        pendingMessage = queuedMessages.removeFirstOrNull()
    }

    /**
     * The same user key rule as in sendTextMessage decides type 1 for the player and 0 otherwise;
     * a missing user falls back to "我" and an empty avatar.
     */
    private fun addMessageToChatList(message: String) {
        val currentUser = chatCallback?.getCurrentUser()
        val userKey = "${currentUser?.nickname}|||${currentUser?.avatar}"
        val isPlayer = rtcPlayer.player?.name == userKey
        val chatItem = ChatListItem(
            userName = currentUser?.nickname ?: "我",
            message = message,
            avatar = currentUser?.avatar ?: "",
            type = if (isPlayer) 1 else 0,
        )
        chatListAdapter.addMessage(chatItem)
        // Posting defers the scroll until the view processes the new item; itemCount - 1 is the
        // index of the last row.
        binding.chatRecyclerView.post {
            binding.chatRecyclerView.smoothScrollToPosition(chatListAdapter.itemCount - 1)
        }
    }


    /**
     * type is passed straight to ChatListItem, using the same 1/0 meaning as local messages.
     */
    fun addReceivedMessage(userName: String, message: String, avatar: String = "", type: Int) {
        val chatItem = ChatListItem(userName, message, avatar, type)
        chatListAdapter.addMessage(chatItem)
        binding.chatRecyclerView.post {
            binding.chatRecyclerView.smoothScrollToPosition(chatListAdapter.itemCount - 1)
        }
        Log.d(TAG, "接收到的消息已添加到聊天列表")
    }


    /**
     * Clears the callback and the send queue so that later results show nothing; the listeners and
     * the adapter remain attached.
     */
    fun release() {
        chatCallback = null
        pendingMessage = null
        queuedMessages.clear()
        Log.d(TAG, "ChatManager资源已释放")
    }

    /**
     * Gson serializes this payload with the property names as JSON keys, and data is serialized by
     * its runtime shape.
     */
    data class CmdPayload(
        val type: String,
        val funName: String,
        val data: Any?
    )

}
