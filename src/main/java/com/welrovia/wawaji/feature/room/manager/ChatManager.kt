/*
 * Runs the room's chat panel: it wires the chat list, the on/off toggle and the text input, sends
 * typed text through the view model from the callback, and shows a message only once the caller
 * reports that it was sent. pendingMessage and queuedMessages pair each send result with its text
 * in send order, so every send must later be answered by exactly one call to onMessageSentSuccess
 * or onMessageSentError. initChatSystem must run before any message is added, because the list
 * adapter is created there. The other send methods serialize a CmdPayload to JSON with Gson and
 * hand it to rtcPlayer as a room transparent message.
 */
package com.welrovia.wawaji.feature.room.manager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.garlator.lib_base.ext.enableTopGradientConditional
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.KeyboardUtil
import com.garlator.lib_base.utils.ToastUtil
import com.google.gson.Gson
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.room.RoomBinding
import com.welrovia.wawaji.feature.room.ui.dialog.UserInfoDialog
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.ChatListItem
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.ui.adapter.ChatListAdapter

import im.zego.zegoexpress.entity.ZegoUser

/**
 * 聊天系统管理器
 * 负责处理聊天功能，包括消息发送、接收、UI更新等
 */
class ChatManager(
    private val activity: Activity,
    private val binding: RoomBinding,
    private val rtcPlayer: IRtcPlayer,
    private val roomId:String
) {
    /**
     * Tag shared by all log lines of this class except the transparent-message callbacks.
     */
    companion object {
        private const val TAG = "ChatManager"
    }

    // 聊天状态
    private var isChatEnabled = true
    /**
     * The oldest in-flight message. Later sends wait in queuedMessages in send order, and each
     * response applies to the oldest one still waiting.
     */
    private var pendingMessage: String? = null
    /**
     * FIFO of texts sent while an earlier one is still awaiting its result; its head becomes
     * pendingMessage when the current one resolves.
     */
    private val queuedMessages = ArrayDeque<String>()

    // 聊天列表适配器
    private lateinit var chatListAdapter: ChatListAdapter

    // 回调接口
    private var chatCallback: ChatCallback? = null

    // 获取 Context 引用
    private val context: Context get() = activity

    /**
     * Gson turns this into the JSON body of a transparent message; each sender fixes type to its
     * own event name and puts the caller's type argument into funName.
     */
    data class CmdPayload(
        val type: String,
        val funName: String, // 方法名
        val data: Any?,
    )

    /**
     * 聊天系统回调接口
     */
    interface ChatCallback {
        /**
         * Invoked after a successful send has been added to the list, with the server-adjusted
         * content when one was returned.
         */
        fun onChatMessageSent(message: String)
        /**
         * Read lazily on every use, for the click permission check, the player match and the name,
         * avatar and uid of own messages.
         */
        fun getCurrentUser(): User?
        fun getRoomId(): String?
        fun getViewModel(): RoomViewModel?
        fun onVoiceMessageResult(success:Boolean,message:String)
    }

    /**
     * Until this is set, the click listener does nothing and sendTextMessage fails with a toast,
     * because the room id and view model come from here.
     */
    fun setCallback(callback: ChatCallback) {
        this.chatCallback = callback
    }

    /**
     * 初始化聊天系统
     */
    fun initChatSystem() {
        // The adapter must be created first: updateChatInputState changes the list's visibility,
        // and any addMessage call before this would hit an uninitialized lateinit adapter.
        initChatList()
        updateChatInputState()
        setupChatListeners()
    }

    /**
     * 初始化聊天列表
     */
    private fun initChatList() {
        chatListAdapter = ChatListAdapter()
        binding.chatRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatListAdapter
            enableTopGradientConditional()
        }
        // Tapping a message opens the user info dialog only if the current user has
        // hasSilencePermission == 1 and the message carries a non-empty uid.
        chatListAdapter.setOnItemClickListener { _, _, position ->
            val data = chatListAdapter.getItem(position)
            val currentUser = chatCallback?.getCurrentUser()
            if (currentUser?.hasSilencePermission == 1) {
                if(data.uid.isNotEmpty()){
                    UserInfoDialog.show(context,data.avatar, data.userName, data.uid, roomId = roomId)
                }
            }
        }
        Log.d(TAG, "聊天列表初始化完成")
    }

    /**
     * 设置聊天监听器
     */
    private fun setupChatListeners() {
        // 切换按钮点击事件
        binding.chatToggle.setOnClickListener {
            // Flip first, then sync the toggle icon, input and list to the new value.
            isChatEnabled = !isChatEnabled
            updateChatInputState()
        }

        // 输入框发送按钮点击事件
        binding.chatInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val text = binding.chatInput.text.toString().trim()
                // Text is trimmed, so input of only spaces is ignored and the field keeps it.
                if (text.isNotEmpty() && isChatEnabled) {
                    sendTextMessage(text)
                    binding.chatInput.text.clear()
                    // 发送消息后自动隐藏键盘
                    KeyboardUtil.hideKeyboardAndClearFocus(activity, binding.chatInput)
                }
                true
            } else false
        }


        // Same send path as the keyboard action, for the button shown while the keyboard is up.
        ButtonScaleUtil.addScaleEffect(binding.sendMsgBtn) {
            val text = binding.chatInput.text.toString().trim()
            if (text.isNotEmpty() && isChatEnabled) {
                sendTextMessage(text)
                binding.chatInput.text.clear()
                // 发送消息后自动隐藏键盘并取消焦点
                KeyboardUtil.hideKeyboardAndClearFocus(activity, binding.chatInput)
            }
        }
    }

    /**
     * 更新输入框状态
     */
    fun updateChatInputState() {
        // Turning chat off hides the whole message list, not just the input.
        if (isChatEnabled) {
            binding.chatToggle.setImageResource(R.drawable.toggle_on)
            binding.chatInput.isEnabled = true
            binding.chatInput.hint = context.getString(R.string.chat_hint_enabled)
            binding.chatRecyclerView.visibility = View.VISIBLE
        } else {
            binding.chatToggle.setImageResource(R.drawable.toggle_off)
            binding.chatInput.isEnabled = false
            binding.chatInput.hint = context.getString(R.string.chat_hint_disabled)
            binding.chatRecyclerView.visibility = View.GONE
        }
    }

    /**
     * 根据键盘状态更新聊天输入布局
     */
    fun updateChatInputLayout(isKeyboardVisible: Boolean) {
        val rootLayout = binding.smallInputRoot
        // Assumes smallInputRoot's parent is a FrameLayout; a different parent would make this
        // cast throw.
        val rootLayoutParams = rootLayout.layoutParams as FrameLayout.LayoutParams

        // Keyboard up: full-width white bar with dark text and the send button instead of the
        // toggle; keyboard down: narrow translucent pill with white text.
        if (isKeyboardVisible) {
            // 键盘弹起时的状态
            rootLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            rootLayoutParams.marginEnd = context.resources.getDimensionPixelSize(R.dimen.dp_10)
            // 移除半透明背景
            rootLayout.setBackgroundResource(0)
            binding.chatToggle.visibility = View.GONE
            binding.sendMsgBtn.visibility = View.VISIBLE
            binding.chatContainer.setBackgroundColor(Color.WHITE)
            val textColor= Color.parseColor("#000000")
            val hintColor=Color.parseColor("#A8A8A8")
            binding.chatInput.setTextColor(textColor)
            binding.chatInput.setHintTextColor(hintColor)
            binding.chatInput.setBackgroundResource(R.drawable.input_msg_bg)
        } else {
            // 键盘收起时的状态
            rootLayoutParams.width = context.resources.getDimensionPixelSize(R.dimen.dp_125)
            rootLayoutParams.marginEnd = 0
            // 恢复半透明背景
            rootLayout.setBackgroundResource(R.drawable.shape_black_trans20_r20)
            binding.chatToggle.visibility = View.VISIBLE
            binding.sendMsgBtn.visibility = View.GONE
            binding.chatContainer.setBackgroundColor(Color.TRANSPARENT)
            val textColor=Color.parseColor("#ffffff")
            val hintColor=Color.parseColor("#80ffffff")
            binding.chatInput.setTextColor(textColor)
            binding.chatInput.setHintTextColor(hintColor)
            binding.chatInput.setBackgroundResource(0)
        }
        // Reassigning the params makes the view re-layout with the new width and margin; changing
        // fields alone would not.
        rootLayout.layoutParams = rootLayoutParams
    }


    /**
     * 发送房间透传消息
     */
    fun sendRoomSendTransparentMessage(type: String, data: Any?) {
        // Whatever the caller passes as type ends up in funName, while type is always
        // "RewardCardEvent".
        val payload = CmdPayload(
            type = "RewardCardEvent",
            funName = type,
            data = data,
        )
        val jsonString = Gson().toJson(payload)
        rtcPlayer.sendRoomSendTransparentMessage(
            jsonString,
            callback = { success ->
                Log.d("RewardCardEvent", "$success")
            }
        )
    }

    /**
     * Same envelope with "VoiceConnectionEvent"; the optional zegoUser is passed through to
     * rtcPlayer unchanged.
     */
    fun sendRoomSendVoiceMessage(type: String, data: Any?,zegoUser: ZegoUser?=null) {
        val payload = CmdPayload(
            type = "VoiceConnectionEvent",
            funName = type,
            data = data,
        )
        val jsonString = Gson().toJson(payload)
        rtcPlayer.sendRoomSendTransparentMessage(
            jsonString,
            zegoUser,
            callback = { success ->
                Log.d("VoiceConnectionEvent", "$success")
            }
        )
    }

    /**
     * 发送转盘透传消息
     */
    fun sendTurntableTransparentMessage(type: String, data: Any?) {
        // Same envelope with "TurntablePrizeEvent"; only the success flag from the callback is
        // logged.
        val payload = CmdPayload(
            type = "TurntablePrizeEvent",
            funName = type,
            data = data,
        )
        val jsonString = Gson().toJson(payload)
        rtcPlayer.sendRoomSendTransparentMessage(
            jsonString,
            callback = { success ->
                Log.d("RewardCardEvent", "$success")
            }
        )
    }

    /**
     * 发送文字消息
     */
    fun sendTextMessage(message: String) {
        // Rejected before the queue is touched, so no result call is expected for this text.
        if (!isChatEnabled) {
            Toast.makeText(context, context.getString(R.string.chat_disabled_toast), Toast.LENGTH_SHORT).show()
            return
        }

        try {
            val currentUser = chatCallback?.getCurrentUser()
            val roomId = chatCallback?.getRoomId()
            val viewModel = chatCallback?.getViewModel()

            // Both roomId and viewModel are required; a missing current user only makes isPlayer
            // false.
            if (roomId != null && viewModel != null) {
                // 判断当前用户是否为抓娃娃手
                val player = rtcPlayer.getPlayer()
                // The player match here compares the RTC player's name to the user's zegoName.
                val isPlayer = player != null && player.name == currentUser?.zegoName
                // Example: sending "a" then "b" before any reply leaves pendingMessage = "a" and
                // queue ["b"]; the first result applies to "a" and promotes "b".
                Log.d(TAG, "发送聊天消息: $message, isPlayer: $isPlayer, roomId: $roomId")

                // 设置待发送消息
                if (pendingMessage == null) pendingMessage = message else queuedMessages.addLast(message)
                
                // 使用ViewModel发送消息
                viewModel.sendChatMessage(message, isPlayer, roomId)
            } else {
                Log.e(TAG, "roomId或viewModel为空，无法发送消息")
                ToastUtil.showShortInCenter(context, "发送失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "发送聊天消息失败: ${e.message}")
            ToastUtil.showShortInCenter(context, "发送失败")
        }
    }

    /**
     * 处理聊天消息发送成功
     */
    fun onMessageSentSuccess(response: SendChatMessageResponse? = null) {
        // A result arriving with nothing pending is ignored, so an extra reply adds no message.
        pendingMessage?.let { message ->
            // 使用返回的内容（如果不为空），否则回退到原始消息
            val finalContent = response?.content?.takeIf { it.isNotBlank() } ?: message
            // 使用返回的nickName，如果为空则回退到当前用户名
            addMessageToChatList(finalContent, response?.nickName)
            // 通知回调消息已发送
            chatCallback?.onChatMessageSent(finalContent)
            // 清空待发送消息
            pendingMessage = queuedMessages.removeFirstOrNull()
        }
    }

    /**
     * 处理聊天消息发送失败
     */
    fun onMessageSentError() {
        // A failed send is dropped silently and the next queued text, if any, becomes pending.
        pendingMessage = queuedMessages.removeFirstOrNull()
    }

    /**
     * 添加消息到聊天列表
     * @param message 消息内容
     * @param userName 用户名，如果为空则使用当前用户名
     */
    private fun addMessageToChatList(message: String, userName: String? = null) {
        val currentUser = chatCallback?.getCurrentUser()
        // 获取当前播放者用户信息来判断type
        val currentPlayer = rtcPlayer.getPlayer()
        // Own messages get type 1 only when the RTC player's id equals the user's userId; this is
        // a different test from the name match used when sending.
        val type=if (currentPlayer != null && currentPlayer.id == currentUser?.userId) 1 else 0
        
        // 使用返回的用户名，如果为空则使用当前用户名
        val finalUserName = if (!userName.isNullOrBlank()) {
            userName
        } else {
            // Falls back to the current user's name, then to "我" when no user is available.
            currentUser?.name ?: "我"
        }
        
        val chatItem =ChatListItem(
            userName = finalUserName,
            message = message,
            avatar = currentUser?.avatar ?: "",
            type = type,
            uid = currentUser?.uid ?: "",
            role = currentUser?.role.toString()
        )
        // The message is built from the current user's profile, so only the displayed name can
        // come from the server.
        chatListAdapter.addMessage(chatItem)
        
        // 滚动到最新消息
        binding.chatRecyclerView.post {
            binding.chatRecyclerView.smoothScrollToPosition(chatListAdapter.itemCount - 1)
        }
    }

    /**
     * 添加接收到的消息到聊天列表
     * @param userName 用户昵称
     * @param message 消息内容
     * @param avatar 用户头像
     * @param type 用户类型
     * @param uid 用户ID
     * @param role 用户身份
     */
    fun addReceivedMessage(
        userName: String,
        message: String,
        avatar: String = "",
        type: Int,
        uid: String,
        role: String
    ) {
        // Incoming messages are shown exactly as given, with no pending-queue check or
        // chat-enabled check.
        val chatItem = ChatListItem(
            userName = userName,
            message = message,
            avatar = avatar,
            type = type,
            uid = uid,
            role = role
        )
        chatListAdapter.addMessage(chatItem)
        
        // 滚动到最新消息
        binding.chatRecyclerView.post {
            binding.chatRecyclerView.smoothScrollToPosition(chatListAdapter.itemCount - 1)
        }
        
        Log.d(TAG, "接收到的消息已添加到聊天列表")
    }

    /**
     * 释放资源
     */
    fun release() {
        // After this, late send results do nothing because nothing is pending; the adapter and the
        // view listeners are left as they are.
        chatCallback = null
        pendingMessage = null
        queuedMessages.clear()
        Log.d(TAG, "ChatManager资源已释放")
    }
}
