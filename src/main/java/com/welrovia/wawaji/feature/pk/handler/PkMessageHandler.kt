/*
 * Routes PK-room WebSocket messages by msgType to handlers. Each handler parses its payload with
 * Gson or JSONObject, updates Game1RoomViewModel, and drives the red and blue PlayerVideoViews,
 * the waiting panel and the audience big-screen layout. Sides are named by the strings "1" (red)
 * and "2" (blue), and user-keyed messages reach a view only after getPlayerNoByUserId matches the
 * user against the view model's red or blue player. Layout events from other players are mirrored
 * once the player's layout panel is shown, which may first wait for fetchRewardSet in
 * lifecycleScope on the main thread. Wider effects such as countdowns, game state and opening the
 * big layout go out through the constructor callbacks.
 */
package com.welrovia.wawaji.feature.pk.handler

import android.util.Log
import android.view.View
import com.google.gson.reflect.TypeToken
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager
import com.welrovia.wawaji.feature.pk.model.CalibrationBroadcastData
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.MatchStatus
import com.welrovia.wawaji.feature.pk.model.OnlineUser
import com.welrovia.wawaji.feature.pk.model.OnlineUserUpdateData
import com.welrovia.wawaji.feature.pk.model.PkResultGoNextStream
import com.welrovia.wawaji.feature.pk.model.PkResultMessageData
import com.welrovia.wawaji.feature.pk.model.PlayerGameReadyData
import com.welrovia.wawaji.feature.pk.model.RewardSetUpdateData
import com.welrovia.wawaji.feature.pk.model.SupportBackData
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * PK 消息处理器
 * 统一处理 PK 相关的 WebSocket 消息
 */
class PkMessageHandler(
    private val viewModel: Game1RoomViewModel,
    private val binding: ActivityGame1RoomBinding,
    private val rtcPlayer: IRtcPlayer,
    private val viewModeManager: ViewModeManager,
    private val gameStateManager: GameStateManager,
    private val waitingPanel: BasePkWaitingPanelView,
    private val pkSelectedLayoutView: PkSelectedLayoutView,
    private val matchId: String,
    private val lifecycleScope: CoroutineScope,
    // 回调函数
    private val onUpdatePkProgress: (redPlayer: PlayerDTO, bluePlayer: PlayerDTO) -> Unit,
    private val onStartPkCountDown: (seconds: Int) -> Unit,
    private val onUpdateGameState: (state: GameState) -> Unit,
    private val onShowLayout: (playerNo: String) -> Unit,
    private val onClosePkSelectedLayout: () -> Unit,
    private val onGameStart: () -> Unit,
    private val onSupportBackMsg: (String) -> Unit,
    private val updateOnlineUsers: () -> Unit
) {

    /**
     * 处理 PK 消息
     * @param message WebSocket 消息
     */
    fun handleMessage(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        // Only the msgType values listed below are handled; any other type is logged here and then
        // dropped without effect.
        Log.d(TAG, "处理消息: cmd=${message.group}, msgType=${message.msgType} ,data:${message.data}")
        when (message.msgType) {
            MSG_TYPE_STATE_SUPPORT -> handleSupportUpdate(message)
            MSG_TYPE_SUPPORT_BACK -> handleSupportBack(message)
            MSG_TYPE_STATE_RESULT -> handleMatchResultResponse(message)
            MSG_TYPE_BROADCAST_MSG -> {
                // 处理 WebSocket 消息
                val data = message.data.toString()
                handleEvent(data)
            }

            MSG_TYPE_STATE_PLAYER_READY -> handlePlayerGameReady(message)
            MSG_TYPE_REWARD_SET_UPDATE -> handleRewardSetUpdate(message)
            MSG_TYPE_STATE_UPDATE -> handleMatchStateResponse(message)
            MSG_TYPE_CALIBRATION_BROADCAST_MSG -> handleCalibrationBroadcast(message)
            MSG_TYPE_STATE_ONLINE_USER_UPDATE -> handleOnlineUserUpdate(message)
        }
    }

    fun handleSupportBack(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = message.data.toString()
        // A payload that fails to parse yields null, so nothing is shown rather than the exception
        // escaping to the socket listener.
        val resp = try {
            WebSocketMessageHelper.gson.fromJson(data, SupportBackData::class.java)
        } catch (_: Exception) {
            null
        }
        // When the server sends no msg, the fixed fallback text is passed to onSupportBackMsg
        // instead.
        resp?.let { onSupportBackMsg(it.msg ?: "此场比赛失效，声援票将在这场比赛结束后全数退回~") }
    }

    /** 处理 PK 布局相关事件（打开/选择/结果/关闭） */
    fun handleEvent(message: String) {
        try {
            val json = JSONObject(message)
            val funName = json.optString("funName")
            // An event with no data object is ignored without logging, even when its funName is
            // known.
            val data = json.optJSONObject("data") ?: return

            when (funName) {
                EVENT_OPONE -> handleOponeEvent(data)
                EVENT_SELECT_ITEM -> handleSelectItemEvent(data)
                EVENT_REWARD -> handleRewardEvent(data)
                EVENT_CLOSE -> handleCloseEvent(data)
                else -> Log.w(TAG, "Unknown event: $funName")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error handling PkLayoutEvent: ${e.message}", e)
        }
    }

    /** 其他用户打开 PK 布局面板 */
    private fun handleOponeEvent(data: JSONObject) {
        val playerNo = data.optString("playerNo")
        val userId = data.optString("userId")

        // Events a player sent themselves are skipped, since their own UI already reflects the
        // action.
        if (isMyMessage(playerNo)) {
            return
        }

        val rtcVideo = getPlayerView(playerNo)
        lifecycleScope.launch(Dispatchers.Main) {
            // The layout is opened only if fetching that user's reward set succeeds; on failure
            // neither the small panel nor the big screen changes.
            val success = viewModel.fetchRewardSet(matchId, userId)
            if (success) {
                rtcVideo.setShowPkLayoutView(true)
                rtcVideo.setPkLayoutMode(PkLayoutView.PkLayoutMode.USER_VIEW)
                //不是当前用户&&不是观众就不展示大屏幕
                val role = viewModel.role.value
                val userInfo = viewModel.userInfo.value
                // The big layout opens only when the event's userId is the current user's, or when
                // the viewer is an audience member; other players only see the small panel.
                if (userId != userInfo?.userId.toString() && role != GameRole.AUDIENCE) {
                    return@launch
                }
                onShowLayout(playerNo)
            }
        }
    }

    /**
     * Shows a player's layout panel and then runs onComplete. If the panel is already visible,
     * onComplete runs at once on the calling thread. Otherwise it runs only after fetchRewardSet
     * succeeds. If the player number matches no known player, or the fetch fails, onComplete never
     * runs, so the follow-up action is lost.
     */
    private fun ensurePkLayoutViewVisible(
        playerNo: String,
        onComplete: (() -> Unit)? = null
    ) {
        val playerView = getPlayerView(playerNo)
        if (playerView.isPkLayoutViewVisible()) {
            onComplete?.invoke()
            return
        }

        // The target player's userId is needed to fetch their reward set, so an unknown side stops
        // here before any network call.
        val targetUserId = viewModel.getPlayerByNo(playerNo)?.userId ?: return

        lifecycleScope.launch(Dispatchers.Main) {
            val success = viewModel.fetchRewardSet(matchId, targetUserId.toString())
            if (!success) {
                return@launch
            }

            // A panel opened on behalf of another player always uses USER_VIEW mode, never
            // READONLY.
            playerView.setPkLayoutMode(PkLayoutView.PkLayoutMode.USER_VIEW)
            playerView.setShowPkLayoutView(true)
            onComplete?.invoke()
        }
    }

    /** 其他用户选择某个选项后的结果（中选/未中选） */
    private fun handleRewardEvent(data: JSONObject) {
        val playerNo = data.optString("playerNo")
        val position = data.optString("position")
        val positionStatus = data.optInt("positionStatus", 0)
        // Missing numeric fields default to 0, so a message without positionStatus is passed on as
        // status 0.
        val selectRewardNum = data.optInt("selectRewardNum", 0)

        // 更新对应玩家的 selectRewardNum
        val targetPlayer = viewModel.getPlayerByNo(playerNo)
        targetPlayer?.let {
            // The count is written for every player, the sender included, before the own-message
            // check. For example, playerNo "1" with selectRewardNum 3 stores 3 on the red player's
            // user.
            viewModel.updatePlayerOponeByUser(it.userId, selectRewardNum)
        }

        if (isMyMessage(playerNo)) {
            return
        }

        Log.d(TAG, "Received reward: playerNo=$playerNo, position=$position, positionStatus=$positionStatus")

        // The result is drawn only after the panel is confirmed visible, so a result for a panel
        // that was never opened first loads the reward set.
        ensurePkLayoutViewVisible(playerNo) {
            // 根据 positionStatus 显示选择结果
            getPlayerView(playerNo).showSelectResult(positionStatus)
            syncToBigScreenIfNeeded(playerNo) {
                pkSelectedLayoutView.showResult(positionStatus)
            }
        }
    }

    /**
     * Audience members are never treated as the sender, so they mirror every player's events. A
     * player matches only when their own playerNo equals the message's, e.g. red player "1"
     * receiving playerNo "1" returns true.
     */
    private fun isMyMessage(playerNo: String): Boolean {
        val currentPlayer = viewModel.getCurrentPlayer()
        Log.d(TAG, "${currentPlayer?.playerNo}===${playerNo}")
        if (!viewModel.isCurrentUserPlayer()) {
            return false
        }
        if (viewModel.getCurrentPlayer()?.playerNo == playerNo) {
            return true
        }
        return false
    }


    /** 其他用户关闭 PK 布局面板 */
    private fun handleCloseEvent(data: JSONObject) {
        val playerNo = data.optString("playerNo")

        if (isMyMessage(playerNo)) {
            return
        }

        Log.d(TAG, "Received close: playerNo=$playerNo")

        val rtcVideo = getPlayerView(playerNo)
        // The player's small panel is always closed; the big screen is closed only under the
        // audience sync rules in syncToBigScreenIfNeeded.
        rtcVideo.closePkLayoutView()
        syncToBigScreenIfNeeded(playerNo) {
            pkSelectedLayoutView.close()
        }
    }

    /** 仅选中某个布局项（不带结果） */
    private fun handleSelectItemEvent(data: JSONObject) {
        val playerNo = data.optString("playerNo")
        val position = data.optString("position")

        if (isMyMessage(playerNo)) {
            return
        }

        Log.d(TAG, "Received selectItem: playerNo=$playerNo, position=$position")

        ensurePkLayoutViewVisible(playerNo) {
            val rtcVideo = getPlayerView(playerNo)
            // A position that is not a number falls back to item 0; for example "2" selects item 2
            // and "abc" selects item 0.
            rtcVideo.selectPkLayoutItem(position.toIntOrNull() ?: 0)
            syncToBigScreenIfNeeded(playerNo) {
                pkSelectedLayoutView.selectItem(position.toIntOrNull() ?: 0)
            }
        }
    }

    /** 设置 reward 就绪状态变化 */
    private fun handleRewardSetUpdate(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = message.data.toString()
        val dataResponse = try {
            WebSocketMessageHelper.gson.fromJson(data, RewardSetUpdateData::class.java)
        } catch (e: Exception) {
            null
        }

        dataResponse?.let { response ->
            // 更新剩余时间
            val remainSeconds = response.remainSeconds ?: 0
            // A missing or zero remainSeconds leaves the running countdown untouched rather than
            // resetting it.
            if (remainSeconds > 0) {
                onStartPkCountDown(remainSeconds)
            }

            // 更新每个玩家的 hadSetReward 状态
            response.playerStatusList?.forEach { player ->
                val userId = player.userId ?: return@forEach
                // Only the value 1 counts as set; a null flag becomes 0 and shows as not set.
                val hadSetReward = player.hadSetReward ?: 0

                // Users that are neither the red nor the blue player get no view update here, but
                // their flag is still written to the view model below.
                val playerNo = getPlayerNoByUserId(userId)
                playerNo?.let {
                    getPlayerView(it).setHadSetReward(hadSetReward == 1)
                }

                viewModel.updatePlayerSetRewardByUser(userId, hadSetReward)

                val currentUserId = viewModel.userInfo.value?.userId
                // Every user's flag is written to the view model. Only the current user's flag
                // updates the waiting panel.
                if (currentUserId != null && currentUserId == userId) {
                    waitingPanel.setHadSetReward(hadSetReward == 1)
                }
            }
        }
    }

    /** 支持票更新（双方列表合并后统一刷新 UI） */
    private fun handleSupportUpdate(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        // TypeToken keeps the List<PlayerDTO> element type, so Gson can build PlayerDTO items
        // rather than untyped maps.
        val listType = object : TypeToken<List<PlayerDTO>>() {}.type
        val players = try {
            WebSocketMessageHelper.gson.fromJson<List<PlayerDTO>>(message.data, listType)
        } catch (e: Exception) {
            emptyList()
        } ?: emptyList()

        // Both a parse failure and an empty list end here, so the stored players and the progress
        // bar keep their last values.
        if (players.isEmpty()) return

        val redFromList = players.firstOrNull { it.playerNo == PLAYER_NO_RED }
        val blueFromList = players.firstOrNull { it.playerNo == PLAYER_NO_BLUE }
        // A side missing from the list keeps its local player unchanged, because
        // mergePlayerSupportData returns local when server is null.
        val mergedRed = mergePlayerSupportData(viewModel.redPlayer.value, redFromList)
        val mergedBlue = mergePlayerSupportData(viewModel.bluePlayer.value, blueFromList)

        updatePlayersAndUI(mergedRed, mergedBlue)
    }

    /** 在线人数与在线用户列表刷新 */
    private fun handleOnlineUserUpdate(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = message.data.toString()
        val response = try {
            WebSocketMessageHelper.gson.fromJson(data, OnlineUserUpdateData::class.java)
        } catch (_: Exception) {
            null
        }

        response?.let {
            val avatars = it.onlineUserList
                ?.mapNotNull(OnlineUser::avatar)
                ?.filter(String::isNotEmpty)
                ?: emptyList()
            // When onlineTotal is absent, the count falls back to the avatars kept. For example,
            // three users where one has a null avatar and one an empty avatar give a total of 1.
            val total = it.onlineTotal ?: avatars.size
            binding.topOverlay.updateOnlineUsers(avatars, total)
            // The top overlay is refreshed first, then updateOnlineUsers is invoked so the owner
            // can react to the new list.
            updateOnlineUsers()
        }
    }

    /**
     * 处理对战结果消息
     */
    private fun handleMatchResultResponse(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = message.data.toString()
        val dataResponse = try {
            WebSocketMessageHelper.gson.fromJson(data, PkResultMessageData::class.java)
        } catch (e: Exception) {
            null
        }

        dataResponse?.let { parsed ->
            val userId = parsed.userId
            val result = parsed.result
            val roomResult = parsed.roomResult
            val targetResult = parsed.targetResult
            val goNextStream = parsed.goNextStreamId
            val goNext = parsed.goNext
            val showRewardSelect = parsed.showRewardSelect

            // The three steps below are independent: a message can update the result, switch
            // streams and open the layout, in any combination.
            if (userId != null && result != null) {
                viewModel.updatePlayerResultByUser(userId, result, roomResult, targetResult)
            }

            // A stream switch needs the flag to be exactly 1 and a goNextStreamId object; the
            // inner stream id is checked again in switchToNextLevelStream.
            if (goNext != null && goNext == 1 && goNextStream != null) {
                switchToNextLevelStream(userId, goNextStream)
            }

            if (showRewardSelect != null && showRewardSelect == 1) {
                // Passing false opens the panel in USER_VIEW mode rather than READONLY.
                showViewLayout(userId, false)
            }

        }
    }

    /**
     * Opens a player's layout panel, READONLY when isRead is true and USER_VIEW otherwise. A null
     * userId, or one not matching either side, returns before the fetch, so the toString below
     * never sees null.
     */
    fun showViewLayout(userId: Long?, isRead: Boolean) {
        val playerNo = getPlayerNoByUserId(userId) ?: return
        val playerView = getPlayerView(playerNo)

        lifecycleScope.launch(Dispatchers.Main) {
            val success = viewModel.fetchRewardSet(matchId, userId.toString())
            if (success) {
                playerView.setPkLayoutMode(
                        if (isRead) PkLayoutView.PkLayoutMode.READONLY else PkLayoutView.PkLayoutMode.USER_VIEW
                )
                playerView.setShowPkLayoutView(true)
                //不是当前用户&&不是观众就不展示大屏幕
                val role = viewModel.role.value
                val userInfo = viewModel.userInfo.value
                // This is the inverse of the check in handleOponeEvent: the big layout opens for
                // the user's own panel or for any audience member.
                if (userId == userInfo?.userId || role == GameRole.AUDIENCE) {
                    onShowLayout(playerNo)
                }
            }
        }
    }

    /**
     * 切换到下一层视频流
     * @param userId 用户ID
     * @param goNextInfo 下一层流信息
     */
    private fun switchToNextLevelStream(userId: Long?, goNextInfo: PkResultGoNextStream) {
        val newStreamId = goNextInfo.goNextStreamId ?: return
        val playerNo = getPlayerNoByUserId(userId) ?: return
        val playerView = getPlayerView(playerNo)

        // Everything below runs inside the callback given to playLevelUpAnimation, so the stream
        // swap follows the level-up animation.
        playerView.playLevelUpAnimation {
            // 停止旧流，播放新流
            val player = if (playerNo == PLAYER_NO_RED) viewModel.getRedPlayerRoom() else viewModel.getBluePlayerRoom()
            val oldStreamId = player?.streamId
            // The old stream is stopped only if it is known and differs from the new one; stopping
            // an identical id would end the stream just started.
            val shouldStopOldStream = !oldStreamId.isNullOrEmpty() && oldStreamId != newStreamId

            // The new stream starts before the old one is stopped. Unlike ensurePlayerStream, this
            // ignores onMachine and always restarts playback.
            rtcPlayer.startPlayingStream(newStreamId, playerView.videoView, true)

            if (shouldStopOldStream) {
                // 停止旧流
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        Log.d(TAG, "停止旧流: $oldStreamId")
                        rtcPlayer.stopPlayingStream(oldStreamId!!)
                    } catch (e: Exception) {
                        // 忽略停止流错误
                    }
                }
            }

            // Marking the view as on machine makes later ensurePlayerStream calls for this side
            // skip starting a stream.
            playerView.onMachine = true
            val viewMode = viewModeManager.currentViewMode
            val gameState = gameStateManager.currentState
            playerView.updateState(viewModel.role.value ?: GameRole.AUDIENCE, gameState, viewMode)

            // 刷新boon界面
            val newLevel = goNextInfo.level
            // With no level in the message, the level, boon display and countdown layout stay as
            // they were.
            newLevel?.let {
                viewModel.updatePlayerLevelByUser(userId, newLevel)
                playerView.showBigBoon(newLevel)
                applyCountdownLayout(viewMode, gameState)
            }
        }
    }

    /** 上机/匹配成功，需要把双方在上机的玩家视频流都准备好 */
    private fun handlePlayerGameReady(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = message.data.toString()
        val dataResponse = try {
            WebSocketMessageHelper.gson.fromJson(data, PlayerGameReadyData::class.java)
        } catch (e: Exception) {
            null
        }
        // A parse failure gives 0 here, so no countdown starts and the null check below skips the
        // rest.
        val remainSeconds = dataResponse?.remainSeconds ?: 0
        if (remainSeconds > 0) {
            onStartPkCountDown(remainSeconds)
        }
        dataResponse?.let { response ->
            val currentUserInfo = viewModel.userInfo.value
            val matchInfo = viewModel.matchInfo.value
            // Stream ids come from the match's room list, matched on both userId and level. If no
            // room matches, or its streamId is empty, no stream starts.
            val rooms = matchInfo?.roomDTOList ?: emptyList()

            val statusList = response.playerStatusList ?: return
            statusList.forEach { status ->
                val userId = status.userId ?: return@forEach

                val level = status.currentLevel ?: 0
                // Every listed user's level is stored, including level 0. Only users with a level
                // above 0 go on to have their stream prepared.
                viewModel.updatePlayerLevelByUser(userId, level)

                if (level > 0) {
                    val targetRoom = rooms.firstOrNull { room ->
                        room.userId == userId && room.level == level
                    }

                    val streamId = targetRoom?.streamId
                    if (!streamId.isNullOrEmpty()) {
                        getPlayerNoByUserId(userId)?.let { playerNo ->
                            ensurePlayerStream(playerNo, streamId)
                        }
                    }

                    // 如果是当前玩家，标记为已上机
                    if (currentUserInfo?.matchUserType == 1 && currentUserInfo.userId == userId) {
                        // Only the current user, with matchUserType 1, is marked here; other
                        // players are marked through their views in ensurePlayerStream.
                        viewModel.markCurrentPlayerOnMachine(level)
                    }
                }
            }
        }
    }

    /** 比赛状态切换（准备/开始/结束） */
    private fun handleMatchStateResponse(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = message.data.toString()
        val dataResponse = try {
            WebSocketMessageHelper.gson.fromJson(data, MatchStatus::class.java)
        } catch (e: Exception) {
            null
        }

        dataResponse?.let { response ->
            val status = response.status
            val remain = response.remainSeconds ?: 0

            // The server status is compared with each GameState's value. A null or unrecognised
            // status reaches the else branch and changes nothing.
            when (status) {
                GameState.PREPARING.value -> { // 准备中
                    onUpdateGameState(GameState.PREPARING)
                    // With no role known yet, the panel is bound as for an audience member.
                    val role = viewModel.role.value ?: GameRole.AUDIENCE
                    val isOnMachine = viewModel.isCurrentPlayerOnMachine()
                    //开始板
                    waitingPanel.bindState(role, isOnMachine)
                    waitingPanel.setPlayerNo(viewModel.getCurrentPlayer()?.playerNo)
                    //显示面板
                    waitingPanel.showPanel()
                    //让面板显示在视频之上
                    binding.statePanel.bringToFront()
                    if (remain > 0) {
                        onStartPkCountDown(remain)
                    } else {
                        Log.d(TAG, "remain is 0")
                    }
                }

                GameState.READY.value -> { // 准备就绪
                    onUpdateGameState(GameState.READY)
                    waitingPanel.setPlayerReady(true)
                    // A current player who has not set a reward is prompted with the layout
                    // setting; otherwise the panel just shows the reward as set.
                    if (!viewModel.isCurrentPlayerSetReward()) {
                        waitingPanel.showLayoutSetting()
                    } else {
                        waitingPanel.setHadSetReward(true)
                    }
                    // Both sides' flags are refreshed from the view model, which
                    // handleRewardSetUpdate keeps current.
                    listOf(PLAYER_NO_RED, PLAYER_NO_BLUE).forEach { playNo ->
                        val hadSetReward =
                                viewModel.getPlayerByNo(playNo)?.hadSetReward ?: 0
                        getPlayerView(playNo).setHadSetReward(hadSetReward == 1)
                    }
                    if (remain > 0) {
                        onStartPkCountDown(remain)
                    } else {
                        Log.d(TAG, "remain is 0")
                    }
                }

                GameState.PLAYING.value -> { // PK进行中
                    onUpdateGameState(GameState.PLAYING)
                    waitingPanel.hidePanel()
                    if (remain > 0) {
                        onStartPkCountDown(remain) // PK倒计时
                    } else {
                        // With no time left, the countdown shows zero instead of keeping a stale
                        // value.
                        binding.pkCountdownView.setTimeText("00:00")
                    }

                    // onGameStart runs after the panel is hidden and the countdown is set, on
                    // every PLAYING message received.
                    onGameStart()
                }

                GameState.FINISHED.value -> { // 结束
                    // Only the state callback runs at the end; panels and streams are left as they
                    // are.
                    onUpdateGameState(GameState.FINISHED)
                }

                else -> {
                    Log.d(TAG, "GameState error")
                }
            }
        }
    }

    // ============ 辅助方法 ============

    private fun mergePlayerSupportData(local: PlayerDTO?, server: PlayerDTO?): PlayerDTO? {
        // Support counts come from the server. hadSupport stays 1 if either side has it, so local
        // 1 with server 0 gives 1. Identity fields such as userId come from local when present,
        // and a null server count overwrites the local one.
        if (server == null) return local
        val base = local ?: server
        val localSupported = local?.hadSupport == 1
        val serverSupported = server.hadSupport == 1
        return base.copy(
                hadSupport = if (localSupported || serverSupported) 1 else 0,
                supportNum = server.supportNum,
                supportRatioNum = server.supportRatioNum,
                supportUserNum = server.supportUserNum,
                supportNumFormat = server.supportNumFormat,
                allInUserList = server.allInUserList
        )
    }

    private fun showPlayerAwardUI(player: PlayerDTO?, view: PlayerVideoView) {
        player ?: return
        val ratio = player.supportRatioNum ?: return
        // A ratio of exactly 1 shows no award; for example, 1.5 calls showAward(1.5).
        if (ratio != 1f) {
            view.showAward(ratio)
        }
    }

    private fun updatePlayersAndUI(red: PlayerDTO?, blue: PlayerDTO?) {
        viewModel.updateRedPlayer(red)
        viewModel.updateBluePlayer(blue)

        showPlayerAwardUI(red, binding.playerVideoViewRed)
        showPlayerAwardUI(blue, binding.playerVideoViewBlue)

        // The progress bar needs both sides, so it is not updated while either player is still
        // unknown.
        if (red != null && blue != null) {
            onUpdatePkProgress(red, blue)
        }
    }

    private fun applyCountdownLayout(viewMode: ViewMode, gameState: GameState) {
        binding.pkCountdownView.updateLayout(viewMode, gameState)
        // A level is shown only during PLAYING in a full-screen mode: red's level for PLAYER1_FULL
        // and blue's for PLAYER2_FULL. In SPLIT, setLevel is not called.
        if (gameState == GameState.PLAYING && viewMode != ViewMode.SPLIT) {
            val level = when (viewMode) {
                ViewMode.PLAYER1_FULL -> viewModel.redPlayer.value?.currentLevel
                ViewMode.PLAYER2_FULL -> viewModel.bluePlayer.value?.currentLevel
                else -> null
            }
            binding.pkCountdownView.setLevel(level)
        }
    }

    fun getPlayerNoByUserId(userId: Long?): String? {
        userId ?: return null
        val redPlayer = viewModel.redPlayer.value
        val bluePlayer = viewModel.bluePlayer.value
        return when {
            // Red is checked first. A null userId, or one matching neither player, returns null,
            // so callers skip the view work.
            redPlayer?.userId != null && userId == redPlayer.userId -> PLAYER_NO_RED
            bluePlayer?.userId != null && userId == bluePlayer.userId -> PLAYER_NO_BLUE
            else -> null
        }
    }

    fun getPlayerView(playerNo: String): PlayerVideoView {
        // Any value other than "1", including a missing or unknown player number, maps to the blue
        // view.
        return if (playerNo == PLAYER_NO_RED) {
            binding.playerVideoViewRed
        } else {
            binding.playerVideoViewBlue
        }
    }

    fun ensurePlayerStream(playerNo: String, streamId: String) {
        val playerView = getPlayerView(playerNo)
        // onMachine is the guard against starting the same side's stream twice; it is set only
        // after playback starts.
        if (playerView.onMachine) return
        rtcPlayer.startPlayingStream(streamId, playerView.videoView, true)
        playerView.onMachine = true
        val viewMode = viewModeManager.currentViewMode
        val gameState = gameStateManager.currentState
        // The view is redrawn with the current role, game state and view mode so its overlays
        // match the new stream.
        playerView.updateState(viewModel.role.value ?: GameRole.AUDIENCE, gameState, viewMode)
    }

    private fun handleCalibrationBroadcast(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = message.data.toString()
        val calibrationData = try {
            WebSocketMessageHelper.gson.fromJson(data, CalibrationBroadcastData::class.java)
        } catch (e: Exception) {
            null
        }

        calibrationData?.let { payload ->
            val playerNo = payload.playerNo?.toString() ?: return
            val waitSelectNum = payload.waitSelectNum ?: 0

            // Only an empty selection count closes panels. A missing waitSelectNum counts as 0 and
            // also closes them.
            if (waitSelectNum <= 0) {
                val rtcVideo = getPlayerView(playerNo)
                val shouldClose = rtcVideo.isPkLayoutViewVisible() &&
                        rtcVideo.getPkLayoutViewViewMode() != PkLayoutView.PkLayoutMode.READONLY
                if (shouldClose) {
                    rtcVideo.closePkLayoutView()
                }

                val role = viewModel.role.value
                if (role == GameRole.AUDIENCE) {
                    // Audience members lose the big layout whichever side the calibration refers
                    // to.
                    onClosePkSelectedLayout()
                }
            }
        }
    }

    /**
     * 观众大屏同步
     */
    private fun syncToBigScreenIfNeeded(playerNo: String, action: () -> Unit) {
        val role = viewModel.role.value
        val viewMode = viewModeManager.currentViewMode
        // Only audience members in a full-screen mode mirror events onto the big layout; players
        // and split view return here.
        if (role != GameRole.AUDIENCE || viewMode == ViewMode.SPLIT) return

        val shouldSync = when (viewMode) {
            // For example, PLAYER2_FULL with playerNo "2" syncs, while playerNo "1" is skipped
            // because that side is not on screen.
            ViewMode.PLAYER1_FULL -> playerNo == PLAYER_NO_RED
            ViewMode.PLAYER2_FULL -> playerNo == PLAYER_NO_BLUE
            else -> false
        }
        if (!shouldSync) return

        if (pkSelectedLayoutView.visibility != View.VISIBLE) {
            // The big layout is opened first when hidden, so the action always applies to a
            // visible view.
            onShowLayout(playerNo)
        }
        action()
    }

    companion object {
        private const val TAG = "PkMessageHandler"
        /**
         * Player numbers in every message are compared with these strings: "1" is the red side and
         * "2" the blue side.
         */
        private const val PLAYER_NO_RED = "1"
        private const val PLAYER_NO_BLUE = "2"
        // ============ 消息类型常量 ============
        private const val MSG_TYPE_REWARD_SET_UPDATE = "rewardSetUpdate"
        private const val MSG_TYPE_STATE_PLAYER_READY = "playerReady" // 玩家就绪
        private const val MSG_TYPE_STATE_UPDATE = "stateUpdate" // 服务端推送的对战状态
        private const val MSG_TYPE_STATE_SUPPORT = "support" // 支持
        private const val MSG_TYPE_STATE_RESULT = "result" // 对战结果
        private const val MSG_TYPE_STATE_ONLINE_USER_UPDATE = "onlineUserUpdate" // 在线人数
        private const val MSG_TYPE_SUPPORT_BACK = "supportBack" // 支持票退回
        private const val MSG_TYPE_BROADCAST_MSG = "broadcastMsg" // 布局消息体
        private const val MSG_TYPE_CALIBRATION_BROADCAST_MSG = "calibrationBroadcastMsg"

        // PkLayoutEvent 事件名称
        private const val EVENT_OPONE = "open"
        /**
         * These match the funName field inside a broadcastMsg payload, as dispatched by
         * handleEvent.
         */
        private const val EVENT_REWARD = "reward"
        private const val EVENT_SELECT_ITEM = "selectItem"
        private const val EVENT_CLOSE = "close"
    }
}
