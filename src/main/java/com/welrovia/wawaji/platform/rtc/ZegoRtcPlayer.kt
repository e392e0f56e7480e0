/*
 * Wraps one ZegoExpressEngine behind IRtcPlayer so the app can join a room, play remote video and
 * voice streams, publish local audio and exchange room messages. Call init first, then
 * setCallback, which attaches the engine event handler and so needs the engine to exist, then a
 * loginRoom overload, then playing or publishing calls, and finally destroy. Engine events become
 * IRtcPlayerCallback calls: room state codes, stream changes, speaking edges derived from sound
 * levels, loading states, quality and chat text. JSON transparent messages are routed by type and
 * funName to LiveEventBus topics. The stream list, speaking map and room and stream IDs are shared
 * by handlers and public methods, and destroy resets them.
 */
package com.welrovia.wawaji.platform.rtc

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.TextureView
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.utils.LiveEventBus
import com.welrovia.wawaji.shared.data.bean.BroadcastType
import com.welrovia.wawaji.shared.data.bean.ChatMessage
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode
import im.zego.zegoexpress.constants.ZegoPlayerState
import im.zego.zegoexpress.constants.ZegoPublisherState
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason
import im.zego.zegoexpress.constants.ZegoRoomTransparentMessageType
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoStreamResourceMode
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoEngineConfig
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPlayerConfig
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoRoomRecvTransparentMessage
import im.zego.zegoexpress.entity.ZegoRoomSendTransparentMessage
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser
import org.json.JSONException
import org.json.JSONObject

/**
 * Zego RTC 播放器实现 - 单例模式
 */
class ZegoRtcPlayer private constructor() : IRtcPlayer {

    /**
     * Holds the lazily created singleton, plus the event type strings that
     * onRecvRoomTransparentMessage compares with the "type" field of incoming JSON.
     */
    companion object {
        /**
         * Volatile makes a fully built instance written inside the lock visible to threads that
         * read it outside the lock in getInstance.
         */
        @Volatile
        private var instance: ZegoRtcPlayer? = null

        private const val PK_GIFT_EVENT = "PkGiftEvent" //PK礼物事件
        private const val REWARD_CARD_EVENT = "RewardCardEvent"  //翻牌事件
        private const val TURN_TABLE_PRIZE_EVENT = "TurntablePrizeEvent"        //转盘奖品事件

        /**
         * Double-checked locking: the first read skips the lock once an instance exists, and the
         * second read inside synchronized keeps two racing threads from both constructing one.
         */
        fun getInstance(): ZegoRtcPlayer {
            return instance ?: synchronized(this) {
                instance ?: ZegoRtcPlayer().also { instance = it }
            }
        }

        /**
         * Incremented by addReference once each time init gets past its guard and creates an
         * engine, so an init after destroy counts again.
         */
        private var referenceCount = 0

        @Synchronized
        fun addReference() {
            referenceCount++
        }

    }

    /**
     * Null before init and after destroy; every engine call goes through ?., so calls made in
     * those windows do nothing and report nothing.
     */
    private var engine: ZegoExpressEngine? = null
    /**
     * Set by setCallback and cleared by destroy, so engine events arriving after destroy are not
     * forwarded.
     */
    private var callback: IRtcPlayerCallback? = null
    private var isInitialized = false
    /**
     * Mirrors the last flag passed to enableAudio, even when startAudioPublish returned early on
     * an empty ID; destroy reads it to decide whether to stop publishing.
     */
    private var isAudioEnabled = false

    /**
     * Set by either loginRoom before the login result is known; the three send methods return
     * without sending, and without calling their callback, while it is empty.
     */
    private var roomId = ""
    /**
     * Only the loginRoom overload that takes a pull stream sets it; onPlayerStateUpdate shows or
     * hides loading only for the stream that matches it.
     */
    private var pullStreamId = ""
    /**
     * Non-empty only while enableAudio(true) is in effect; local sound-level updates are ignored
     * while it is empty.
     */
    private var currentPushStreamId = "" // 当前推流ID
    private var currentUserId: String = ""
    private var player: User? = null
    /**
     * Assigned only inside a successful login callback, so it stays null, or keeps an earlier
     * user, after a failed login.
     */
    private var zegoUser: ZegoUser? = null
    override fun setPlayer(player: User?) { this.player = player }
    override fun getPlayer(): User? = player
    override fun getZegoUser(): ZegoUser? = zegoUser
    /**
     * Kept free of duplicate stream IDs on ADD and pruned on DELETE; destroy stops every stream
     * listed here.
     */
    private var zgStreamList = arrayListOf<ZegoStream>()

    // 说话状态检测
    private val speakingStateMap = mutableMapOf<String, Boolean>()
    /**
     * Compared with strict greater-than: with the default 10, a level of 10.0 counts as silent and
     * 10.5 as speaking.
     */
    private var speakingThreshold = 10f // 说话检测阈值

    /**
     * Applies the global engine config, then creates the engine from the profile with no event
     * handler, which setCallback attaches later.
     */
    override fun init(context: Context) {
        if (isInitialized) return

        // 基础化配置
        val engineConfig = ZegoEngineConfig()
        engineConfig.advancedConfig = hashMapOf("config" to "true")
        ZegoExpressEngine.setEngineConfig(engineConfig)

        // engine 的基本信息配置
        val profile = ZegoEngineProfile().apply {
            appID = 0L // Zego AppID
            scenario = ZegoScenario.DEFAULT
            // Uses the application context, so the engine never keeps a reference to an Activity
            // passed in.
            application = context.applicationContext as Application
        }

        engine = ZegoExpressEngine.createEngine(profile, null)
        engine?.setAudioDeviceMode(ZegoAudioDeviceMode.GENERAL)

        // 启动音量监听
        engine?.startSoundLevelMonitor()

        // Set only after the engine exists; any later init returns at the guard until destroy
        // clears the flag.
        isInitialized = true
        addReference()
    }

    /**
     * Each call replaces the whole event handler. If it runs before init, the callback is stored
     * but setEventHandler is skipped because engine is null, so no events arrive.
     */
    override fun setCallback(playerCallback: IRtcPlayerCallback) {
        this.callback = playerCallback

        engine?.setEventHandler(object : IZegoEventHandler() {
            override fun onRoomStateChanged(
                roomID: String?,
                reason: ZegoRoomStateChangedReason?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                // 状态映射：0 已登录，1 重连中，2 已重连，其余取原因值
                var state = 0
                when (reason) {
                    ZegoRoomStateChangedReason.LOGINED -> state = 0
                    ZegoRoomStateChangedReason.RECONNECTING -> state = 1
                    ZegoRoomStateChangedReason.RECONNECTED -> state = 2
                    else -> state = reason?.value()!!
                }
                // loginRoom reports through this same method with its own codes: 0 on success,
                // 1002066 passed through, and -1 for any other failure.
                this@ZegoRtcPlayer.callback?.onRoomStateChanged(state)
            }


            // ADD appends only stream IDs not yet listed; DELETE removes and reports each stream
            // in the update, whether or not it was listed.
            override fun onRoomStreamUpdate(
                roomID: String?,
                updateType: ZegoUpdateType?,
                streamList: ArrayList<ZegoStream>?,
                extendedData: JSONObject?
            ) {
                if (updateType == ZegoUpdateType.ADD) {
                    streamList?.forEach { stream ->
                        if (zgStreamList.find { it.streamID == stream.streamID } == null) {
                            zgStreamList.add(stream)
                            Log.d("ZegoRtcPlayer", "添加流: userName:${stream.user.userName}, streamId:${stream.streamID}")

                        }
                        // This test sits outside the duplicate check, so a repeated ADD for a
                        // stream whose ID contains this substring reports onStreamAdded again,
                        // with false marking it as not the main stream.
                        if (stream.streamID.contains("RTMVOICECALL_ZEGO")) {
                            callback?.onStreamAdded(stream.streamID, false)
                        }
                    }
                } else if (updateType == ZegoUpdateType.DELETE) {
                    // Removal is by stream ID, so every listed copy with that ID goes, and
                    // onStreamRemoved fires once per stream in the update.
                    streamList?.forEach { stream ->
                        zgStreamList.removeAll { it.streamID == stream.streamID }
                        callback?.onStreamRemoved(stream.streamID)
                        Log.e("ZegoRtcPlayer", "移除流: streamId:${stream.streamID}")
                    }
                }

                Log.d("ZegoRtcPlayer", "当前流列表大小: ${zgStreamList.size}")
            }

            override fun onPublisherStateUpdate(
                streamID: String?,
                state: ZegoPublisherState?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                // Any non-zero code on a publishing stream becomes UNKNOWN_ERROR; state changes
                // without an error are not forwarded.
                if (errorCode != 0) {
                    callback?.onError(RtcError.UNKNOWN_ERROR, "推流出错")
                }
            }


            // The local stream is tracked under currentPushStreamId with the local flag true. With
            // threshold 10, levels 3, 15, 20, 4 give onSpeakingChanged true at 15 and false at 4
            // only.
            override fun onCapturedSoundLevelInfoUpdate(soundLevelInfo: ZegoSoundLevelInfo?) {
                super.onCapturedSoundLevelInfoUpdate(soundLevelInfo)

                // 处理本地用户说话状态检测
                if (currentPushStreamId.isNotEmpty()) {
                    val soundLevel = soundLevelInfo?.soundLevel ?: 0f
                    val newSpeakingState = soundLevel > speakingThreshold
                    val currentSpeakingState = speakingStateMap[currentPushStreamId] ?: false

                    if (newSpeakingState != currentSpeakingState) {
                        speakingStateMap[currentPushStreamId] = newSpeakingState

                        callback?.onSpeakingChanged(currentPushStreamId, newSpeakingState, true)
                    }
                }
            }

            // A null level counts as 0, so it turns a speaking stream off on the next update;
            // callbacks for remote streams pass false as the local flag.
            override fun onRemoteSoundLevelUpdate(soundLevels: HashMap<String, Float>?) {
                super.onRemoteSoundLevelUpdate(soundLevels)

                // 处理远程用户说话状态检测
                soundLevels?.forEach { (streamId, soundLevel) ->
                    streamId?.let { id ->
                        val newSpeakingState = (soundLevel ?: 0f) > speakingThreshold
                        val currentSpeakingState = speakingStateMap[id] ?: false

                        if (newSpeakingState != currentSpeakingState) {
                            speakingStateMap[id] = newSpeakingState

                            callback?.onSpeakingChanged(id, newSpeakingState, false)
                        }
                    }
                }
            }

            // The error branch is tested first, so an error with any state goes to onError; the
            // loading callbacks only react to the main pull stream.
            override fun onPlayerStateUpdate(
                streamID: String?,
                state: ZegoPlayerState?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                Log.d(
                    "ZegoRtcPlayer",
                    "播放状态更新: streamID=$streamID, state=$state, errorCode=$errorCode"
                )

                when {
                    errorCode != 0 -> {
                        Log.e("ZegoRtcPlayer", "拉流出错: $errorCode")
                        // Two specific codes map to named errors; every other non-zero code
                        // becomes UNKNOWN_ERROR.
                        val error = when (errorCode) {
                            1002050 -> RtcError.ACCOUNT_ALREADY_IN_ROOM
                            1002055 -> RtcError.KICKED_FROM_ROOM
                            else -> RtcError.UNKNOWN_ERROR
                        }
                        callback?.onError(error, "拉流出错")

                        // After an error on the main stream the loading indicator is shown again,
                        // the same as for NO_PLAY and PLAY_REQUESTING.
                        if (pullStreamId == streamID) {
                            callback?.onStreamLoading()
                        }
                    }

                    state == ZegoPlayerState.PLAYING -> {
                        Log.d("ZegoRtcPlayer", "开始播放:$streamID")
                        if (pullStreamId == streamID) {
                            callback?.onStreamHideLoading()
                        }
                    }

                    state == ZegoPlayerState.NO_PLAY -> {
                        Log.d("ZegoRtcPlayer", "停止播放:$streamID")
                        if (pullStreamId == streamID) {
                            callback?.onStreamLoading()
                        }
                    }

                    state == ZegoPlayerState.PLAY_REQUESTING -> {
                        Log.d("ZegoRtcPlayer", "请求播放中:$streamID")
                        if (pullStreamId == streamID) {
                            callback?.onStreamLoading()
                        }
                    }

                    else -> {
                        Log.w("ZegoRtcPlayer", "未知播放状态: $state for $streamID")
                    }
                }
            }

            // Passes the quality level as its numeric value, along with the round-trip time; both
            // are null when the quality object is null.
            override fun onPlayerQualityUpdate(
                streamID: String?,
                quality: ZegoPlayStreamQuality?
            ) {
                super.onPlayerQualityUpdate(streamID, quality)
                this@ZegoRtcPlayer.callback?.networkQuality(
                    quality?.level?.value(),
                    quality?.rtt,
                    streamID
                )
            }


            // The callback can answer with renewToken, passing the same room ID.
            override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) {
                super.onRoomTokenWillExpire(roomID, remainTimeInSecond)
                Log.d(
                    "ZegoRtcPlayer",
                    "Token失效: $roomID, remainTimeInSecond: ${remainTimeInSecond}"
                )
                this@ZegoRtcPlayer.callback?.onRoomTokenWillExpire(roomID, remainTimeInSecond)
            }

            // Decodes the bytes as UTF-8 text, the same encoding that toByteArray uses in
            // sendRoomSendTransparentMessage.
            override fun onRecvRoomTransparentMessage(
                roomID: String?,
                message: ZegoRoomRecvTransparentMessage?
            ) {
                super.onRecvRoomTransparentMessage(roomID, message)
                message?.let { msg ->
                    val messageStr = String(msg.content)
                    try {
                        val json = JSONObject(messageStr)

                        val type = json.optString("type")
                        val funName = json.optString("funName")
                        // A missing or non-object "data" becomes null instead of aborting; a
                        // payload that is not JSON at all reaches the outer catch and is only
                        // printed.
                        val data = try { json.getJSONObject("data") } catch (e: JSONException) { null }

                        Log.d("dataManager", "type=$type, fun=$funName")

                        when (type) {
                            PK_GIFT_EVENT -> {
                                // The PK gift payload is posted unchanged, which may be null.
                                LiveEventBus.postIfActive("rtc_pk_gift_event", data)
                            }
                            REWARD_CARD_EVENT -> {
                                handleRewardCardEvent(type, funName, data)
                            }
                            TURN_TABLE_PRIZE_EVENT -> {
                               handleTurntablePrizeEvent(type,funName,data)
                            }
                            else -> {
                                Log.d("dataManager", "未知信息： type=$type, fun=$funName")
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            // Each broadcast is parsed as a ChatMessage with Gson, and one that fails to parse is
            // skipped. Only type "chat" with msg_type "text" reaches onReceivedMessage, where
            // isPlayer "true" becomes 1 and any other value 0, and missing ext fields become empty
            // strings.
            override fun onIMRecvBroadcastMessage(
                roomID: String?,
                messageList: ArrayList<ZegoBroadcastMessageInfo>?
            ) {
                super.onIMRecvBroadcastMessage(roomID, messageList)
                messageList?.forEach { message ->
                    Log.d("onIMRecv", "${message.fromUser.userName}|${message.message}")

                    try {
                        // 尝试解析为ChatMessage
                        val chatMessage = try {
                            WebSocketMessageHelper.gson.fromJson(message.message, ChatMessage::class.java)

                        } catch (e: Exception) {
                            // 如果解析ChatMessage失败，返回空
                            null
                        }
                      // return@forEach skips only this message and goes on with the rest of the
                      // list.
                      if (chatMessage == null) return@forEach
                        // 解析用户信息
                        val parts = message.fromUser.userName.split("|||")
                        val messageNickName = parts.getOrNull(0) ?: ""
                        val messageAvatar = parts.getOrNull(1) ?: ""

                        when {
                            chatMessage.type == "chat" -> {
                                when {
                                    chatMessage.msg.msg_type == "text" -> {
                                        this@ZegoRtcPlayer.callback?.onReceivedMessage(
                                            messageNickName,
                                            chatMessage.msg.msg_text,
                                            messageAvatar,
                                            if (chatMessage.ext?.isPlayer == "true") 1 else 0,
                                            chatMessage.ext?.uid ?: "",
                                            chatMessage.ext?.role ?: "",
                                            chatMessage.ext?.matchId ?: ""
                                        )
                                    }
                                }
                            }
                            else -> {
                                Log.d("onIMRecv", "未知信息： type=${chatMessage.type}")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 转盘操作
     */
    private fun handleTurntablePrizeEvent(
        type: String, funName: String, data: JSONObject?
    ) {
        // funName is matched against BroadcastType values. Stop and start each post to two topics,
        // the turntable one and the home one, in that order; only start carries the data object.
        when (funName) {
            BroadcastType.OPEN.value -> {
                LiveEventBus.postIfActive("rtc_turntable_opone_event", null)
            }
            BroadcastType.CLOSE.value -> {
                LiveEventBus.postIfActive("rtc_turntable_close_event", null)
            }
            BroadcastType.STOP_TURNTABLE.value -> {
                LiveEventBus.postIfActive("rtc_turntable_stop_turntable_event", null)
                LiveEventBus.postIfActive("rtc_home_turntable_stop_turntable_event", null)
            }
            BroadcastType.START_TURNTABLE.value -> {
                LiveEventBus.postIfActive("rtc_turntable_start_turntable_event", data)
                LiveEventBus.postIfActive("rtc_home_turntable_start_turntable_event", data)
            }
            else -> {
                Log.d("dataManager", "未知信息： type=$type, fun=$funName")
            }
        }
    }
    /**
     * 翻牌操作
     */
    private fun handleRewardCardEvent(
        type: String, funName: String, data: JSONObject?
    ) {
        // PAGE and SELECT_NUM post a single Int that defaults to 1 when the key is missing, or
        // null when data is null. OPEN_SCRATCH posts the close topic before the open-scratch
        // topic.
        when (funName) {
            BroadcastType.OPEN.value -> {
                LiveEventBus.postIfActive("rtc_reward_card_opone_event", null)
            }
            BroadcastType.PAGE.value -> {
                LiveEventBus.postIfActive(
                    "rtc_reward_card_page_event", data?.optInt("page", 1)
                )
            }
            BroadcastType.SELECT_NUM.value -> {
                LiveEventBus.postIfActive(
                    "rtc_reward_card_select_num_event", data?.optInt("select", 1)
                )
            }
            BroadcastType.OPEN_SCRATCH.value -> {
                LiveEventBus.postIfActive("rtc_reward_card_close_event", null)
                LiveEventBus.postIfActive("rtc_reward_card_open_scratch_event", data)
            }
            BroadcastType.SCRATCH_MOVE.value -> {
                LiveEventBus.postIfActive("rtc_reward_card_open_scratch_move_event", data)
            }
            BroadcastType.OPEN_SCRATCH_COMPLETE.value -> {
                LiveEventBus.postIfActive("rtc_reward_card_open_scratch_complete_event", null)
            }
            BroadcastType.CLOSE_SCRATCH.value -> {
                LiveEventBus.postIfActive("rtc_reward_card_select_close_event", null)
            }
            BroadcastType.CLOSE.value -> {
                LiveEventBus.postIfActive("rtc_reward_card_close_event", null)
            }
            BroadcastType.SCROLL_SYNC.value -> {
                LiveEventBus.postIfActive("rtc_reward_card_sync_scroll_event", data)
            }
            else ->{
                Log.d("dataManager", "未知信息： type=$type, fun=$funName")
            }
        }
    }

    /**
     * The room and pull stream IDs are stored before the engine call, so they stay set even if
     * login fails. On success the order is: state 0, onStreamAdded for the main stream with true,
     * zegoUser recorded, then onLoginResult(true).
     */
    override fun loginRoom(
        token: String,
        userId: String,
        roomId: String,
        pullStreamId: String,
        userName: String,
        roomType: Int,
        onLoginResult: ((Boolean) -> Unit)?
    ) {
        val user = ZegoUser(userId, userName)
        val roomConfig = ZegoRoomConfig()
        roomConfig.token = token
        roomConfig.isUserStatusNotify = true

        this.pullStreamId = pullStreamId
        this.roomId = roomId

        engine?.loginRoom(roomId, user, roomConfig) { errorCode, _ ->
            if (errorCode == 0) {
                callback?.onRoomStateChanged(0)
                callback?.onStreamAdded(pullStreamId, true)
                zegoUser = user
                onLoginResult?.invoke(true)
            } else {
                // 1002066 is passed through as its own state value, and every other failure code
                // becomes -1.
                if (errorCode == 1002066) {
                    callback?.onRoomStateChanged(1002066)
                } else {
                    callback?.onRoomStateChanged(-1)
                }
                onLoginResult?.invoke(false)
            }
        }
    }

    /**
     * Same flow as the overload above but with no main stream: pullStreamId keeps whatever value
     * it had before, and onStreamAdded is not called.
     */
    override fun loginRoom(
        token: String,
        userId: String,
        roomId: String,
        userName: String,
        onLoginResult: ((Boolean) -> Unit)?
    ) {
        val user = ZegoUser(userId, userName)
        val roomConfig = ZegoRoomConfig()
        roomConfig.token = token
        roomConfig.isUserStatusNotify = true
        this.roomId = roomId

        engine?.loginRoom(roomId, user, roomConfig) { errorCode, _ ->

            if (errorCode == 0) {
                callback?.onRoomStateChanged(0)
                zegoUser = user
                onLoginResult?.invoke(true)
            } else {
                if (errorCode == 1002066) {
                    callback?.onRoomStateChanged(1002066)
                } else {
                    callback?.onRoomStateChanged(-1)
                }
                onLoginResult?.invoke(false)
            }
        }
    }



    /**
     * 通用播放方法
     * @param streamId 流ID
     * @param view TextureView视图
     * @param isVideo 是否为视频流
     */
    override fun startPlayingStream(
        streamId: String,
        view: TextureView,
        isVideo: Boolean,
    ) {
        // startPlayingStreamInternal catches its own exceptions, so errors reach onError from
        // inside it.
        try {
            Log.d("ZegoRtcPlayer", "开始播放流请求: $streamId")
            startPlayingStreamInternal(streamId, view, isVideo)
        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "开始播放流失败: ${e.message}")
            callback?.onError(RtcError.UNKNOWN_ERROR, "开始播放流失败: ${e.message}")
        }
    }

    /**
     * Plays sound only, with no view, in RTC-only resource mode. The mute state is set before
     * playback starts, from the cached linkMicVoiceEnabled setting: false means muted.
     */
    override fun startPlayingAudioStream(
        streamId: String,
    ) {
        try {
            Log.d("ZegoRtcPlayer", "开始播放语音流: $streamId")
            val playerConfig = ZegoPlayerConfig()
            playerConfig.resourceMode = ZegoStreamResourceMode.ONLY_RTC
            val roomSettings = CacheManager.getRoomSettings()
            engine?.mutePlayStreamAudio(
                streamId,
                !roomSettings.linkMicVoiceEnabled
            ) // 按连麦语音设置静音
            engine?.startPlayingStream(streamId, playerConfig)
        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "播放语音流失败: ${e.message}")
            callback?.onError(RtcError.UNKNOWN_ERROR, "播放语音流失败: ${e.message}")
        }
    }

    /**
     * Also drops the stream's speaking state, so a later restart begins as not speaking;
     * zgStreamList is left unchanged.
     */
    override fun stopPlayingStream(streamId: String) {
        engine?.stopPlayingStream(streamId)
        speakingStateMap.remove(streamId)
        Log.d("ZegoRtcPlayer", "停止播放流并清理状态: $streamId")
    }

    /**
     * Video streams always play muted and fill the view with ASPECT_FILL cropping. Non-video
     * streams follow the same mute rule as startPlayingAudioStream.
     */
    private fun startPlayingStreamInternal(
        streamId: String,
        view: TextureView,
        isVideo: Boolean
    ) {
        try {
            Log.d("ZegoRtcPlayer", "内部开始播放流: $streamId")

            val playerConfig = ZegoPlayerConfig()
            playerConfig.resourceMode = ZegoStreamResourceMode.ONLY_RTC
            if (isVideo) {
                engine?.mutePlayStreamAudio(streamId, true) // 视频流设置静音
                val canvas = ZegoCanvas(view)
                canvas.viewMode = ZegoViewMode.ASPECT_FILL
                engine?.startPlayingStream(streamId, canvas, playerConfig)
            } else {
                val roomSettings = CacheManager.getRoomSettings()
                engine?.mutePlayStreamAudio(streamId, !roomSettings.linkMicVoiceEnabled) // 按连麦语音设置静音
                engine?.startPlayingStream(streamId, playerConfig)
            }

            Log.d("ZegoRtcPlayer", "成功开始播放流: $streamId")
        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "播放流失败: ${e.message}")
            callback?.onError(RtcError.UNKNOWN_ERROR, "播放流失败: ${e.message}")
        }
    }

    override fun sendMessage(msg: String, callback: ((Int) -> Unit)?) {
        if (roomId.isEmpty()) return
        // The error code is forwarded and the message ID returned by the engine is dropped.
        engine?.sendBroadcastMessage(roomId, msg) { errorCode, messageId ->
            callback?.invoke(errorCode)
        }
    }

    override fun sendRoomSendTransparentMessage(
        msg: String,
        zegoUser: ZegoUser?,
        callback: ((Int) -> Unit)?
    ) {
        if (roomId.isEmpty()) return
        val transparentMessage = ZegoRoomSendTransparentMessage()
        transparentMessage.content = msg.toByteArray()
        // Uses the sequence send type; if zegoUser is null, no recipient list is set on the
        // message.
        transparentMessage.sendType = ZegoRoomTransparentMessageType.ZEGO_ROOM_TRANSPARENT_MESSAGE_SEQUENCE
        zegoUser?.let {
            transparentMessage.recvUserList = arrayListOf(it)
        }
        engine?.sendTransparentMessage(roomId, transparentMessage) { errorCode ->
            callback?.invoke(errorCode)
        }
    }

    /**
     * Sends a custom command to one user; as with the other sends, nothing happens and no callback
     * fires while roomId is empty.
     */
    override fun sendCustomMessage(msg: String, toUser: ZegoUser, callback: ((Int) -> Unit)?) {
        if (roomId.isEmpty()) return
        val toUsers = arrayListOf(toUser)
        engine?.sendCustomCommand(roomId, msg, toUsers) { errorCode ->
            callback?.invoke(errorCode)
        }
    }

    override fun setCurrentUser(userId: String) {
        currentUserId = userId
    }

    /**
     * Returns the internal list itself, so the caller sees later stream updates, and any change
     * the caller makes alters the tracked state.
     */
    override fun getAllZegoStream(): ArrayList<ZegoStream> {
        return zgStreamList
    }

    /**
     * On enable, the ID is stored before publishing so local sound levels are tracked at once; on
     * disable, publishing stops while the ID is still set, then it is cleared. Exceptions rethrown
     * by the helpers are reported here, and isAudioEnabled then keeps its old value.
     */
    override fun enableAudio(enabled: Boolean, streamId: String) {
        try {
            if (enabled) {
                // 开启音频推流
                currentPushStreamId = streamId
                startAudioPublish(streamId)
            } else {
                // 关闭音频推流
                stopAudioPublish(streamId)
                currentPushStreamId = ""
            }

            isAudioEnabled = enabled
            Log.d("ZegoRtcPlayer", "音频推流状态设置为: $enabled, streamId: $streamId")

        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "设置音频推流失败: ${e.message}")
            callback?.onError(RtcError.UNKNOWN_ERROR, "设置音频推流失败: ${e.message}")
        }
    }

    override fun isAudioEnabled(): Boolean {
        return isAudioEnabled
    }

    /**
     * 开始音频推流
     */
    private fun startAudioPublish(streamId: String) {
        try {
            // 检查推流ID是否有效
            if (streamId.isEmpty()) {
                Log.e("ZegoRtcPlayer", "推流ID为空，无法开始音频推流")
                return
            }

            // 关闭摄像头，仅通过音频推流
            engine?.enableCamera(false)

            // 开始推流
            engine?.startPublishingStream(streamId)

            Log.d("ZegoRtcPlayer", "开始音频推流: $streamId")

        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "开始音频推流失败: ${e.message}")
            throw e
        }
    }

    /**
     * 停止音频推流
     */
    private fun stopAudioPublish(streamId: String) {
        try {
            // 检查推流ID是否有效
            if (streamId.isEmpty()) {
                Log.w("ZegoRtcPlayer", "推流ID为空，无需停止音频推流")
                return
            }

            // 停止推流
            engine?.stopPublishingStream()

            // 清理说话状态
            speakingStateMap.remove(streamId)

            Log.d("ZegoRtcPlayer", "停止音频推流并清理状态: $streamId")

        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "停止音频推流失败: ${e.message}")
            throw e
        }
    }

    /**
     * Teardown order: stop publishing, stop each listed stream, log out, destroy the engine. Each
     * stream stop has its own try, so one failure does not skip the rest. The finally block resets
     * state even if a step throws, so init can create a new engine; player, zegoUser and
     * currentUserId keep their values.
     */
    override fun destroy() {
        Log.d("ZegoRtcPlayer", "开始销毁ZegoRtcPlayer")

        try {

            // 停止音频推流
            if (isAudioEnabled && currentPushStreamId.isNotEmpty()) {
                try {
                    Log.d("ZegoRtcPlayer", "销毁时停止音频推流: $currentPushStreamId")
                    engine?.stopPublishingStream()
                } catch (e: Exception) {
                    Log.e("ZegoRtcPlayer", "停止音频推流失败: ${e.message}")
                }
            }

            // 停止所有拉流
            Log.d("ZegoRtcPlayer", "停止所有拉流，共${zgStreamList.size}个流")
            zgStreamList.forEach { stream ->
                try {
                    Log.d("ZegoRtcPlayer", "停止拉流: ${stream.streamID}")
                    engine?.stopPlayingStream(stream.streamID)
                } catch (e: Exception) {
                    Log.e(
                        "ZegoRtcPlayer",
                        "停止拉流失败: ${stream.streamID}, ${e.message}"
                    )
                }
            }
            engine?.logoutRoom()
            // 销毁引擎
            ZegoExpressEngine.destroyEngine(null)

        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "销毁过程中出现异常: ${e.message}")
        } finally {
            // 清理所有状态
            isInitialized = false
            isAudioEnabled = false
            engine = null
            callback = null
            currentPushStreamId = ""
            pullStreamId = ""
            roomId = ""
            zgStreamList.clear()
            speakingStateMap.clear()

            Log.d("ZegoRtcPlayer", "ZegoRtcPlayer销毁完成")
        }
    }

    override fun onLinkMicVoiceChanged(enabled: Boolean) {
        // Only streams whose ID contains the voice-call substring are touched, and the flag goes
        // straight to mutePlayStreamAudio, so true mutes each of them.
        zgStreamList.forEach {
            try {
                if (it.streamID.contains("RTMVOICECALL_ZEGO")) {
                    Log.d("ZegoRtcPlayer", "关闭 $enabled" + ":++" + it.streamID)
                    engine?.mutePlayStreamAudio(it.streamID, enabled)
                }
            } catch (e: Exception) {
                Log.d("ZegoRtcPlayer", "关闭失效")
            }
        }
    }

    override fun muteMicAudio(enabled: Boolean) {
        // Mutes or unmutes the microphone without stopping the publishing stream itself.
        engine?.muteMicrophone(enabled)
    }

    override fun takePlayStreamSnapshot(
        pullStreamId: String,
        callback: ((Bitmap?, Int) -> Unit)?
    ) {
        // Swaps the engine's argument order, so the caller receives the bitmap first and the error
        // code second.
        engine?.takePlayStreamSnapshot(pullStreamId) { errorCode, bitmap ->
            callback?.invoke(bitmap, errorCode)
        }
    }

    override fun renewToken(roomID: String, token: String) {
        engine?.renewToken(roomID, token)
    }


    /**
     * 公开方法：设置说话检测阈值
     */
    override fun setSpeakingThreshold(threshold: Float) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0. Stored speaking states are not
        // recomputed; the next level update compares against the new value.
        speakingThreshold = threshold.coerceIn(0f, 100f)
        Log.d("ZegoRtcPlayer", "说话检测阈值已设置: $speakingThreshold")
    }
}
