/*
 * Wraps one ZegoExpressEngine behind IRtcPlayer. It logs into a room, plays remote streams into a
 * TextureView or as audio only, publishes the microphone, and sends chat broadcasts, custom
 * commands and real-time sequential data. Engine events reach the handler that setCallback
 * installs, which turns them into IRtcPlayerCallback calls; reward-card packets on the reward sync
 * data stream are parsed and reposted on LiveEventBus. The order that works is init, then
 * setCallback, then loginRoom: without an engine setCallback installs no handler, and the data
 * manager exists only after a successful scratch-room login. The stream list, ids and
 * broadcast/subscribe flags are shared by these paths and reset by destroy.
 */
package com.welrovia.wawaji.rtc

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.TextureView

import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.utils.LiveEventBus
import com.welrovia.wawaji.data.bean.BroadcastType
import com.welrovia.wawaji.data.bean.ChatMessage
import com.welrovia.wawaji.data.bean.RoomType
import com.welrovia.wawaji.data.bean.User
import com.welrovia.wawaji.utils.WebSocketMessageHelper

import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.ZegoRealTimeSequentialDataManager
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.callback.IZegoRealTimeSequentialDataEventHandler
import im.zego.zegoexpress.constants.ZegoPlayerState
import im.zego.zegoexpress.constants.ZegoPublisherState
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoStreamResourceMode
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPlayerConfig
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser

import org.json.JSONException
import org.json.JSONObject

/**
 * Zego RTC播放器实现
 * 实现IRtcPlayer接口，专注于Zego SDK相关功能
 */
class ZegoRtcPlayer private constructor() : IRtcPlayer {

    /**
     * Receives every translated engine event; destroy sets it to null, so events that arrive
     * afterwards are dropped.
     */
    private var callback: IRtcPlayerCallback? = null
    /**
     * Compared with a broadcast sender's user id to flag own chat messages, and with currentUserId
     * to decide whether incoming data-stream packets are ignored.
     */
    override var player: User? = null
    /**
     * Makes init a no-op once the engine exists; destroy clears it so a later init builds a new
     * engine.
     */
    private var isInitialized = false
    /**
     * Main stream id set by loginRoom. Only this stream's player states drive the loading and
     * hide-loading callbacks, and snapshots are taken from it.
     */
    private var pullStreamId = ""
    /**
     * Empty until loginRoom; while empty, sendMessage and sendCustomMessage return without sending
     * or calling their callback.
     */
    private var roomId = ""
    /**
     * Created only after a successful login to a SCRATCH or SCRATCH_WITH_SNAPSHOT room; while
     * null, sequential sends, broadcasting and subscribing do nothing.
     */
    private var dataManager: ZegoRealTimeSequentialDataManager? = null
    /**
     * Keeps the data event handler from being attached twice; destroy clears it together with
     * dataManager.
     */
    private var isDataEventHandlerSet = false
    /**
     * Tracks whether startBroadcasting was issued, so repeated start or stop calls are skipped
     * instead of reaching the SDK again.
     */
    private var isBroadcasting = false
    /**
     * Tracks whether the reward sync stream is subscribed; the login path and the stream-ADD event
     * both try to subscribe, and this flag lets only the first one do it.
     */
    private var isSubscribing = false
    /**
     * Media streams announced by the room, with each streamID kept once. destroy stops playing
     * each of them, and onAnchorVoiceChanged mutes or unmutes each of them.
     */
    private var zgStreamList = ArrayList<ZegoStream>()
    /**
     * Set to "<roomId>_app_RewardSyncStream" only on a scratch-room login; data-stream add and
     * remove events act only when their id equals this value.
     */
    private var rewardSyncStreamId:String? = null

    /**
     * Null until init; every engine call uses a safe call, so calls made before init do nothing.
     */
    private var engine: ZegoExpressEngine? = null
    private var currentView: TextureView? = null

    // 音频推流状态管理
    private var audioEnabled = false
    /**
     * Stream published by the last enableAudio(true) call; destroy stops publishing only when this
     * is non-empty and audioEnabled is set.
     */
    private var currentPushStreamId = ""

    /**
     * Set through setCurrentUser and compared with player.id when data-stream packets arrive.
     */
    private var currentUserId = ""

    // 说话状态监控相关变量
    private val speakingStateMap = mutableMapOf<String, Boolean>()
    /**
     * Compared against the average of a spectrum's values, not against a single peak.
     */
    private val speakingThreshold = 0.02f // 说话检测阈值


    companion object {
        @Volatile
        private var instance: ZegoRtcPlayer? = null
        /**
         * Incremented under the companion lock each time init creates an engine.
         */
        private var referenceCount = 0

        /**
         * Double-checked locking: the unlocked read is the fast path, and the second read inside
         * synchronized stops two racing threads from creating two instances.
         */
        fun getInstance(): ZegoRtcPlayer {
            return instance ?: synchronized(this) {
                instance ?: ZegoRtcPlayer().also { instance = it }
            }
        }

        fun addReference() {
            synchronized(this) {
                referenceCount++
            }
        }
    }

    /**
     * Builds the engine profile from the application context and creates the engine with no event
     * handler; handlers are attached later by setCallback. Calls after the first return at once
     * until destroy clears isInitialized.
     */
    override fun init(context: Context) {
        if (isInitialized) return

        val profile = ZegoEngineProfile().apply {
            appID = 0L // Zego AppID
            scenario = ZegoScenario.DEFAULT
            // The cast requires the context's applicationContext to be an Application instance.
            application = context.applicationContext as Application
        }

        engine = ZegoExpressEngine.createEngine(profile, null)
        isInitialized = true
        addReference()
    }

    /**
     * Replaces the engine's whole event handler on each call, so only the latest callback object
     * receives events.
     */
    override fun setCallback(playerCallback: IRtcPlayerCallback) {
        this.callback = playerCallback
        // 在这里设置引擎的事件处理器
        engine?.setEventHandler(object : IZegoEventHandler() {
            override fun onRoomStateChanged(
                roomID: String?,
                reason: ZegoRoomStateChangedReason?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
               // LOGINED maps to 0, the same code loginRoom's success callback sends, so a login
               // may be reported as 0 twice. LOGINING is not reported, LOGIN_FAILED maps to -1 like
               // loginRoom's failure, and other reasons pass their SDK value through.
               val currentCode = when(reason){
                   ZegoRoomStateChangedReason.LOGINING -> return
                   ZegoRoomStateChangedReason.LOGIN_FAILED -> -1
                   ZegoRoomStateChangedReason.LOGINED ->{
                       0
                   }
                   // Reconnection states are reported with the fixed codes 1 and 2 rather than
                   // their SDK values.
                   ZegoRoomStateChangedReason.RECONNECTING ->{
                       1
                   }
                   ZegoRoomStateChangedReason.RECONNECTED ->{
                       2
                   }
                   else -> reason!!.value()
               }
                callback?.onRoomStateChanged(currentCode)
            }

            // Splits announced streams in two. Ids containing "_RewardSyncStream" are data
            // streams, and only the one equal to rewardSyncStreamId starts or stops the
            // subscription. Every other id is a media stream that is kept in zgStreamList and
            // passed to the callback.
            override fun onRoomStreamUpdate(
                roomID: String?,
                updateType: ZegoUpdateType?,
                streamList: ArrayList<ZegoStream>?,
                extendedData: JSONObject?
            ) {
                if (updateType == ZegoUpdateType.ADD) {
                    streamList?.forEach { stream ->
                        val id = stream.streamID
                        if(id.contains("_RewardSyncStream")){
                            Log.w("dataManager","数据流添加:${stream.streamID}")
                            // The isSubscribing check keeps an ADD event that follows the
                            // subscription already made at login from subscribing a second time.
                            if (stream.streamID == rewardSyncStreamId && !isSubscribing) {
                                subscribeDataChannel()
                            }
                        }else{
                            if (!zgStreamList.any { it.streamID == stream.streamID }) {
                                zgStreamList.add(stream)
                                Log.d("ZegoRtcPlayer", "添加流: userName:"+stream.user.userName+", streamId:${stream.streamID}")
                            }
                            // Only media ids containing "match" are reported one by one, with
                            // false as the second argument.
                            if (stream.streamID.contains("match")) {
                                callback?.onStreamAdded(stream.streamID,false)
                            }
                        }
                    }
                    // Runs once after every ADD batch, whether or not the batch held the main
                    // stream. Example: adding "r1_match" reports ("r1_match", false) and then
                    // (pullStreamId, true).
                    callback?.onStreamAdded(pullStreamId,true)
                } else if (updateType == ZegoUpdateType.DELETE) {
                    streamList?.forEach { stream ->
                        val id = stream.streamID
                        if(id.contains("_RewardSyncStream")){
                            //停止订阅数据流
                            Log.w("dataManager","数据流移除了:${stream.streamID}")
                            if (stream.streamID == rewardSyncStreamId && isSubscribing) {
                                stopSubscribeDataChannel()
                            }
                        }else{
                            // Removal matches by id, and onStreamRemoved is called even for a
                            // stream that was never in the list.
                            zgStreamList.removeAll { it.streamID == stream.streamID }
                            Log.d("ZegoRtcPlayer", "移除流: streamId:${stream.streamID}")
                            callback?.onStreamRemoved(stream.streamID)
                        }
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
                // Any non-zero publish error becomes UNKNOWN_ERROR with the same text; the
                // publisher state itself is ignored.
                if (errorCode != 0) {
                    // 处理推流错误
                    callback?.onError(RtcError.UNKNOWN_ERROR, "推流出错")
                }
            }

            override fun onCapturedSoundLevelInfoUpdate(soundLevelInfo: ZegoSoundLevelInfo?) {
                super.onCapturedSoundLevelInfoUpdate(soundLevelInfo)
                // 可用于显示麦克风音量大小
            }

            // Averages each spectrum to decide whether that key is speaking. Example: [0.01, 0.05]
            // averages 0.03, which is above 0.02, so the key counts as speaking; an empty array
            // averages 0 and counts as silent. The callback fires only when the result differs
            // from the stored state.
            override fun onRemoteAudioSpectrumUpdate(audioSpectrums: HashMap<String, FloatArray>?) {
                super.onRemoteAudioSpectrumUpdate(audioSpectrums)
                audioSpectrums?.forEach { (userId, spectrum) ->
                    if (userId != null && spectrum != null) {
                        // 计算平均音量
                        val avgVolume = if (spectrum.isNotEmpty()) spectrum.average().toFloat() else 0f
                        val isSpeaking = avgVolume > speakingThreshold
                        
                        // 检查状态是否发生变化
                        val previousState = speakingStateMap[userId] ?: false
                        if (isSpeaking != previousState) {
                            speakingStateMap[userId] = isSpeaking
                            Log.d("Spectrum", "用户 $userId 说话状态变化: $isSpeaking, 能量=$avgVolume")
                            
                            // 通知回调
                            callback?.onUserSpeaking(userId, isSpeaking)
                        }
                    }
                }
            }

            // Errors are handled first. Codes 1002050 and 1002055 map to the two room errors, and
            // all other codes map to UNKNOWN_ERROR. The loading view is shown only when the
            // failing stream is the main stream, and the return skips the state handling. Without
            // an error, PLAYING hides loading, while NO_PLAY and PLAY_REQUESTING show it, again
            // only for pullStreamId.
            override fun onPlayerStateUpdate(
                streamID: String?,
                state: ZegoPlayerState?,
                errorCode: Int,
                extendedData: JSONObject?
            ) {
                Log.d("ZegoRtcPlayer", "播放状态更新: streamID=$streamID, state=$state, errorCode=$errorCode")
                if (errorCode != 0) {
                    Log.e("ZegoRtcPlayer", "拉流出错: $errorCode")
                    val code = when(errorCode){
                        1002050 ->{
                            RtcError.ACCOUNT_ALREADY_IN_ROOM
                        }
                        1002055 ->{
                             RtcError.KICKED_FROM_ROOM
                        }
                        else ->{
                            RtcError.UNKNOWN_ERROR
                        }
                    }
                    callback?.onError(
                        code,
                        "拉流出错"
                    )
                    if (pullStreamId == streamID) {
                        callback?.onStreamLoading()
                    }
                    return
                }
                
                state?.let {
                    when(state) {
                        ZegoPlayerState.PLAYING -> {
                            Log.d("ZegoRtcPlayer", "开始播放")
                            if (pullStreamId == streamID) {
                                callback?.onStreamHideLoading()
                            }
                        }
                        ZegoPlayerState.NO_PLAY -> {
                            Log.d("ZegoRtcPlayer", "停止播放")
                            if (pullStreamId == streamID) {
                                callback?.onStreamLoading()
                            }
                        }
                        ZegoPlayerState.PLAY_REQUESTING -> {
                            Log.d("ZegoRtcPlayer", "请求播放中")
                            if (pullStreamId == streamID) {
                                callback?.onStreamLoading()
                            }
                        }
                        else -> { }
                    }
                }
            }

            // Forwards the quality level's numeric value and the rtt; both are null when the SDK
            // passes no quality object.
            override fun onPlayerQualityUpdate(
                streamID: String?,
                quality: ZegoPlayStreamQuality?
            ) {
                super.onPlayerQualityUpdate(streamID, quality)
                val totalRecvBytes = quality?.totalRecvBytes // 已接收字节数
                val videoRecvBytes = quality?.videoRecvBytes // 视频已接收字节数
                val rtt = quality?.rtt  // 往返时延
                Log.e("ZegoRtcPlayer", "totalRecvBytes: $totalRecvBytes" + " 视频已接收字节数:" + videoRecvBytes + " 端到端丢包率: " + rtt + "  %")
                callback?.networkQuality(quality?.level?.value(),quality?.rtt)
            }

            // Each broadcast message is parsed as ChatMessage JSON. The sender's userName is split
            // on "|||" into an avatar part and a second part, so "a.png|||x" gives "a.png" and
            // "x", and a missing part becomes "". "chat" text goes to onReceivedMessage, whose
            // last argument is 1 when the sender is the current player. "voiceChat" text commands
            // map to the voice callbacks, where voice_mic_off passes true and voice_mic_on passes
            // false.
            override fun onIMRecvBroadcastMessage(
                roomID: String?,
                messageList: ArrayList<ZegoBroadcastMessageInfo>?
            ) {
                super.onIMRecvBroadcastMessage(roomID, messageList)
                messageList?.forEach {
                    Log.d("onIMRecv","${it.fromUser.userName}|${it.message}")
                    try {
                       val tem = try {
                           WebSocketMessageHelper.gson.fromJson(it.message, ChatMessage::class.java)
                       } catch (e: Exception) {
                           null
                       }
                        // Skips only this message; others in the same batch are still handled.
                        if(tem==null) return@forEach
                        val userName = it.fromUser.userName.split("|||")
                        val userAvatar = userName.getOrNull(0)?:""
                        val userEm = userName.getOrNull(1)?:""
                        val type = tem.type
                        if(type == "chat"){
                            if(tem.msg.msg_type == "text"){
                                callback?.onReceivedMessage(userAvatar,tem.msg.msg_text,userEm,if(player?.id==it.fromUser.userID) 1 else 0)
                            }
                        }else if(type == "voiceChat"){
                            if(tem.msg.msg_type == "text"){
                                when(tem.msg.msg_text){
                                    "voice_apply" ->{   //申请连麦
                                        callback?.onReceivedApplyVoiceMessage(it.fromUser)
                                    }
                                    "voice_agree" ->{   //同意连麦
                                        callback?.onReceivedAgreeVoiceMessage()
                                    }
                                    "voice_reject" ->{  //拒绝连麦
                                        callback?.onReceivedRejectVoiceMessage()
                                    }
                                    "voice_disconnect" ->{
                                        callback?.onReceivedHangUpVoiceMessage()    //挂断连麦
                                    }
                                    "voice_mic_off" ->{
                                        callback?.onReceivedMicStatue(it.fromUser.userID,true)
                                    }
                                    "voice_mic_on" ->{
                                        callback?.onReceivedMicStatue(it.fromUser.userID,false)
                                    }
                                }
                            }
                        }
                    }catch (e:Exception){
                        // Catches failures such as missing msg fields so one bad message does not
                        // stop the rest of the batch.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Stores pullStreamId and roomId before the login request, so stream events that arrive during
     * login can already match them. On success it reports 0 and, for the scratch room types,
     * creates the data manager, derives the sync stream id, attaches the data handler and
     * subscribes at once. Error 1002066 is passed through unchanged, and every other failure is
     * reported as -1.
     */
    override fun loginRoom(
        token: String,
        userId: String,
        roomId: String,
        pullStreamId: String,
        userName: String,
        roomType: Int,
    ) {
        //加入房间
        val user = ZegoUser(userId, userName)
        val config = ZegoRoomConfig().apply {
            // 用户身份验证凭证
            this.token = token
            isUserStatusNotify = true
        }
        this.pullStreamId = pullStreamId
        this.roomId = roomId

        engine?.loginRoom(roomId, user, config) { errorCode, extendedData ->
            if (errorCode == 0) {
                callback?.onRoomStateChanged(0)
                //SCRATCH 或 SCRATCH_WITH_SNAPSHOT 房间，创建数据流并监听
                if(roomType == RoomType.SCRATCH.code  || roomType == RoomType.SCRATCH_WITH_SNAPSHOT.code){
                    //创建数据流管理器
                    dataManager = engine?.createRealTimeSequentialDataManager(roomId)
                    rewardSyncStreamId = "${roomId}_app_RewardSyncStream"
                    //设置数据流监听
                    setupDataEventHandler()
                    //尝试订阅数据流
                    trySubscribeIfStreamExists()
                }
            } else if (errorCode == 1002066) {
                callback?.onRoomStateChanged(1002066)
            }else{
                callback?.onRoomStateChanged(-1)
            }
        }
    }

    /**
     * Errors thrown while starting playback are reported through onError rather than thrown to the
     * caller.
     */
    override fun startPlayingStream(streamId: String, view: TextureView, isVideo: Boolean) {
       
        try {
            Log.d("ZegoRtcPlayer", "开始播放流请求: $streamId")
            this.currentView = view
            // 直接开始播放
            startPlayingStreamInternal(streamId, view, isVideo)
        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "开始播放流失败: ${e.message}")
            callback?.onError(RtcError.UNKNOWN_ERROR, "开始播放流失败: ${e.message}")
        }
    }

    private fun startPlayingStreamInternal(streamId: String, view: TextureView, isVideo: Boolean) {
        try {
            Log.d("ZegoRtcPlayer", "内部开始播放流: $streamId")
            val playerConfig = ZegoPlayerConfig().apply {
                // 直接从 RTC 服务器进行拉流
                resourceMode = ZegoStreamResourceMode.ONLY_RTC
            }
            
            // Video playback always mutes the stream's audio and renders aspect-fill into the
            // view. Audio-only playback has no canvas, and its mute state follows the cached
            // anchorVoiceEnabled setting, muted when that setting is false.
            if(isVideo){
                engine?.mutePlayStreamAudio(streamId,true)
                val canvas = ZegoCanvas(view).apply {
                    viewMode = ZegoViewMode.ASPECT_FILL // 设置视频填充模式
                }
                // 绑定播放界面
                engine?.startPlayingStream(streamId, canvas, playerConfig)
            }else{
                val userSettings = CacheManager.getRoomSettings()
                engine?.mutePlayStreamAudio(streamId,!userSettings.anchorVoiceEnabled)
                // 开始播放流
                engine?.startPlayingStream(streamId, playerConfig)
            }
           
            
            Log.d("ZegoRtcPlayer", "成功开始播放流: $streamId")
        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "播放流失败: ${e.message}")
            callback?.onError(RtcError.UNKNOWN_ERROR, "播放流失败: ${e.message}")
        }
    }


    /**
     * The callback receives only the error code; the message id from the SDK is dropped.
     */
    override fun sendMessage(msg: String, callback: ((Int?) -> Unit)?) {
        if (roomId.isEmpty()) return
        engine?.sendBroadcastMessage(roomId, msg) { errorCode, messageID ->
            callback?.invoke(errorCode)
        }
    }

    /**
     * Encodes the text as UTF-8 and sends it on rewardSyncStreamId; with no dataManager nothing is
     * sent and the callback is never invoked.
     */
    override fun sendRealTimeSequentialData(msg: String, callback: ((Int?) -> Unit)?) {
        val data = msg.toByteArray(Charsets.UTF_8)
        dataManager?.sendRealTimeSequentialData(data, rewardSyncStreamId){
            callback?.invoke(it)
        }
    }

    /**
     * Each guard logs and returns, so the call does nothing before a scratch-room login or while
     * already broadcasting.
     */
    override fun startBroadcasting() {
        if (dataManager == null) {
            Log.w("dataManager", "dataManager is null, cannot start broadcasting")
            return
        }
        if (rewardSyncStreamId == null) {
            Log.w("dataManager", "rewardSyncStreamId is null, cannot start broadcasting")
            return
        }   
        
        if (isBroadcasting) {
            Log.w("dataManager", "已经在广播状态，跳过重复调用: $rewardSyncStreamId")
            return
        }
        Log.d("dataManager", "开始广播: $rewardSyncStreamId")
        dataManager?.startBroadcasting(rewardSyncStreamId)
        isBroadcasting = true
    }

    /**
     * Mirrors startBroadcasting: the flag is cleared only after stopBroadcasting has actually been
     * issued.
     */
    override fun stopBroadcasting() {
        if (dataManager == null) {
            Log.w("dataManager", "dataManager is null, cannot stop broadcasting")
            return
        }
        if (rewardSyncStreamId == null) {
            Log.w("dataManager", "rewardSyncStreamId is null, cannot stop broadcasting")
            return
        }
        
        if (!isBroadcasting) {
            Log.w("dataManager", "已经停止广播，跳过重复调用: $rewardSyncStreamId")
            return
        }
        Log.d("dataManager", "停止广播: $rewardSyncStreamId")
        dataManager?.stopBroadcasting(rewardSyncStreamId)
        isBroadcasting = false
    }

    /**
     * Sends the command to the single given user, using the same roomId guard as sendMessage.
     */
    override fun sendCustomMessage(msg: String,toUser: ZegoUser, callback: ((Int?) -> Unit)?) {
        if (roomId.isEmpty()) return
        engine?.sendCustomCommand(roomId, msg, arrayListOf(toUser)) { errorCode ->
            callback?.invoke(errorCode)
        }
    }

    override fun setCurrentUser(userId: String) {
        currentUserId = userId
    }

    /**
     * Rethrown failures from the publish helpers land in this catch, where onError is called and
     * audioEnabled keeps its old value. With an empty streamId, startAudioPublish returns without
     * publishing, yet audioEnabled still takes the requested value.
     */
    override fun enableAudio(enabled: Boolean, streamId: String) {
        try {
            if (enabled) {
                // 开始音频推流
                currentPushStreamId = streamId
                startAudioPublish(streamId)
            } else {
                // 停止音频推流
                stopAudioPublish(streamId)
                currentPushStreamId = ""
            }
            audioEnabled = enabled
            Log.d("ZegoRtcPlayer", "音频推流状态设置为: $enabled, streamId: $streamId")
        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "设置音频推流失败: ${e.message}")
            callback?.onError(RtcError.UNKNOWN_ERROR, "设置音频推流失败: ${e.message}")
        }
    }

    override fun isAudioEnabled(): Boolean {
        return audioEnabled
    }

    /**
     * 开始音频推流
     */
    private fun startAudioPublish(streamId: String) {
        try {
            if (streamId.isEmpty()) {
                Log.e("ZegoRtcPlayer", "推流ID为空，无法开始音频推流")
                return
            }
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
            if (streamId.isEmpty()) {
                Log.w("ZegoRtcPlayer", "推流ID为空，无需停止音频推流")
                return
            }
            // 停止推流
            engine?.stopPublishingStream()
            Log.d("ZegoRtcPlayer", "停止音频推流: $streamId")
        } catch (e: Exception) {
            Log.e("ZegoRtcPlayer", "停止音频推流失败: ${e.message}")
            throw e
        }
    }

    /**
     * Attaches the packet handler only once per manager. Packets are dropped when the current
     * player's id equals currentUserId, or when the payload or stream id is missing. Each packet
     * is JSON carrying type, funName and an optional data object, and only "RewardCardEvent"
     * packets are reposted as LiveEventBus events.
     */
    private fun setupDataEventHandler() {
        if (!isDataEventHandlerSet && dataManager != null) {
            Log.d("dataManager", "设置数据事件处理器")
            dataManager?.setEventHandler(object : IZegoRealTimeSequentialDataEventHandler() {
                override fun onReceiveRealTimeSequentialData(
                    manager: ZegoRealTimeSequentialDataManager?,
                    data: ByteArray?,
                    streamID: String?
                ) {
                    super.onReceiveRealTimeSequentialData(manager, data, streamID)
                    val isSelf = (player != null) && (player?.id == currentUserId)
                    Log.d("dataManager",player?.id+" ---$currentUserId")
                    if (data != null && data.isNotEmpty() && streamID != null && !isSelf) {
                        val jsonStr = String(data, charset = Charsets.UTF_8)
                        try {
                            val jsonObject = JSONObject(jsonStr)
                            val type = jsonObject.optString("type") ?: ""
                            val fun_name = jsonObject.optString("funName") ?: ""
                            //通过fun_name判断数据类型
                            var data = try {
                                jsonObject.getJSONObject("data")
                            }catch (e: JSONException) {
                                null
                            }
                            Log.d("dataManager", "streamID=$streamID, type=$type, fun=$fun_name")
                            when(type){
                                "RewardCardEvent" ->{
                                    when(fun_name){
                                        BroadcastType.OPEN.value ->{
                                            LiveEventBus.post("rtc_reward_card_opone_event",null)
                                        }
                                        BroadcastType.PAGE.value ->{
                                            LiveEventBus.post("rtc_reward_card_page_event",data?.optInt("page",1))
                                        }
                                        BroadcastType.SELECT_NUM.value -> {
                                            LiveEventBus.post("rtc_reward_card_select_num_event",data?.optInt("select",1))
                                        }
                                        // Posts the close event before the scratch payload, so
                                        // subscribers close the card view before the scratch view
                                        // opens.
                                        BroadcastType.OPEN_SCRATCH.value -> {
                                            LiveEventBus.post("rtc_reward_card_close_event",null)
                                            LiveEventBus.post("rtc_reward_card_open_scratch_event",data)
                                        }
                                        BroadcastType.SCRATCH_MOVE.value -> {
                                            LiveEventBus.post("rtc_reward_card_open_scratch_move_event",data)
                                        }
                                        BroadcastType.OPEN_SCRATCH_COMPLETE.value -> {
                                            LiveEventBus.post("rtc_reward_card_open_scratch_complete_event",null)
                                        }
                                        BroadcastType.CLOSE_SCRATCH.value -> {
                                            LiveEventBus.post("rtc_reward_card_select_close_event",null)
                                        }
                                        BroadcastType.CLOSE.value -> {
                                            LiveEventBus.post("rtc_reward_card_close_event",null)
                                        }
                                        BroadcastType.SCROLL_SYNC.value ->{
                                            LiveEventBus.post("rtc_reward_card_sync_scroll_event",data)
                                        }
                                        else ->{
                                            Log.d("dataManager", "未知信息：streamID=$streamID, type=$type, fun=$fun_name")
                                        }
                                    }
                                }
                                else ->{

                                }
                            }   
                        }catch (e: JSONException){
                            e.printStackTrace()
                        }
                    }
                }
            })
            isDataEventHandlerSet = true
        }
    }

    /**
     * Subscribes straight after login without waiting for the stream's ADD event; the later ADD is
     * skipped by the isSubscribing check.
     */
    private fun trySubscribeIfStreamExists() {
        subscribeDataChannel()
    }

    /**
     * Starts the subscription only when not already subscribed and both the manager and the stream
     * id exist; otherwise it only logs.
     */
    private fun subscribeDataChannel() {
        if (!isSubscribing && dataManager != null && rewardSyncStreamId != null) {
            Log.d("dataManager", "开始订阅数据流：$rewardSyncStreamId")
            dataManager?.startSubscribing(rewardSyncStreamId)
            isSubscribing = true
        } else {
            Log.w("dataManager", "跳过订阅：isSubscribing=$isSubscribing, dataManager=$dataManager, streamId=$rewardSyncStreamId")
        }
    }

    /**
     * Stops the subscription only while subscribed; destroy calls this before it nulls
     * dataManager.
     */
    private fun stopSubscribeDataChannel() {
        if (isSubscribing && dataManager != null && rewardSyncStreamId != null) {
            Log.d("dataManager", "停止订阅数据流：$rewardSyncStreamId")
            dataManager?.stopSubscribing(rewardSyncStreamId)
            isSubscribing = false
        } else {
            Log.w("dataManager", "跳过取消订阅：isSubscribing=$isSubscribing, dataManager=$dataManager, streamId=$rewardSyncStreamId")
        }
    }

    /**
     * Tears down in order: stop publishing, stop playing every listed stream, unsubscribe, log
     * out, then destroy the engine. The finally block resets the flags, ids and lists even if a
     * step throws, so a later init and loginRoom start from empty state.
     */
    override fun destroy() {
        Log.d("ZegoRtcPlayer", "开始销毁ZegoRtcPlayer")
        
        try {
            // 1. 停止音频推流
            if (audioEnabled && currentPushStreamId.isNotEmpty()) {
                try {
                    Log.d("ZegoRtcPlayer", "销毁时停止音频推流: $currentPushStreamId")
                    engine?.stopPublishingStream()
                } catch (e: Exception) {
                    Log.e("ZegoRtcPlayer", "停止音频推流失败: ${e.message}")
                }
            }
            
            // 2. 停止拉流
            Log.d("ZegoRtcPlayer", "停止所有拉流，共${zgStreamList.size}个流")
            zgStreamList.forEach { stream ->
                try {
                    Log.d("ZegoRtcPlayer", "停止拉流: ${stream.streamID}")
                    engine?.stopPlayingStream(stream.streamID)
                } catch (e: Exception) {
                    Log.e("ZegoRtcPlayer", "停止拉流失败: ${stream.streamID}, ${e.message}")
                }
            }
            
            // 3. 取消订阅数据流
            stopSubscribeDataChannel()
            
            // 4. 退出房间
            engine?.logoutRoom()
            
            // 5. 销毁引擎
            ZegoExpressEngine.destroyEngine(null)
            
        }catch (e: Exception){
            Log.e("ZegoRtcPlayer", "销毁过程中出现异常: ${e.message}")
        } finally{
            // 6. 重置所有状态
            isInitialized = false
            audioEnabled = false
            isBroadcasting = false
            isSubscribing = false
            isDataEventHandlerSet = false
            callback = null
            currentView = null
            currentPushStreamId = ""
            pullStreamId = ""
            roomId = ""
            dataManager = null
            rewardSyncStreamId = null
            
            // 7. 清空流列表
            zgStreamList.clear()
            speakingStateMap.clear()
            
            Log.d("ZegoRtcPlayer", "ZegoRtcPlayer销毁完成")
        }
    }

    /**
     * Applies to every stream in zgStreamList. This includes streams started as video, whose audio
     * startPlayingStreamInternal had muted, so enabled=true unmutes them as well.
     */
    override fun onAnchorVoiceChanged(enabled: Boolean) {
        zgStreamList.forEach { 
            try {
                engine?.mutePlayStreamAudio(it.streamID,!enabled)
            }catch (e:Exception){
                Log.d("ZegoRtcPlayer","关闭失效")
            }
         }
    }

    /**
     * The argument goes straight to muteMicrophone, so true mutes the microphone.
     */
    override fun muteMicAudio(enabled: Boolean) {
        engine?.muteMicrophone(enabled)
    }

    /**
     * Snapshots the main pull stream and passes the bitmap first and the error code second, which
     * is the reverse of the SDK callback's order.
     */
    override fun takePlayStreamSnapshot(callback: ((Bitmap?, Int?) -> Unit)?) {
        engine?.takePlayStreamSnapshot(pullStreamId){errorCode,bitmap->
            callback?.invoke(bitmap,errorCode)
        }
    }
}
