/*
 * Routes PK WebSocket messages by msgType, decodes each payload's data with the shared gson
 * instance, and pushes the result into the view model, the top overlay, the waiting panel, the red
 * player video view and the owner's callbacks. State updates drive the game state, the waiting
 * panel and the countdown. Result messages can move the red player's video to a next-level stream,
 * and playerReady messages sync levels and start streams. Unknown message types and payloads that
 * fail to parse are dropped. The only mutable state is a flag that limits the first-level
 * animation to one play per handler instance.
 */
package com.welrovia.wawaji.feature.pk.handler

import com.welrovia.wawaji.databinding.ActivityTimerGameRoomBinding
import com.welrovia.wawaji.feature.pk.manager.TimerGameStateManager
import com.welrovia.wawaji.feature.pk.manager.TimerViewModeManager
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.GuessNumUpdateData
import com.welrovia.wawaji.feature.pk.model.MatchStatus
import com.welrovia.wawaji.feature.pk.model.OnlineUserUpdateData
import com.welrovia.wawaji.feature.pk.model.PkResultGoNextStream
import com.welrovia.wawaji.feature.pk.model.PkResultMessageData
import com.welrovia.wawaji.feature.pk.model.PlayerGameReadyData
import com.welrovia.wawaji.feature.pk.ui.view.TimerPlayerVideoView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * PK 消息处理器（计时制）
 *
 * 处理 WebSocket 消息，更新对战状态
 */
class TimerPkMessageHandler(
    private val viewModel: Game1RoomViewModel,
    private val binding: ActivityTimerGameRoomBinding,
    private val rtcPlayer: IRtcPlayer,
    private val viewModeManager: TimerViewModeManager,
    private val gameStateManager: TimerGameStateManager,
    private val waitingPanel: BasePkWaitingPanelView,
    private val onStartPkCountDown: (remainSeconds: Int) -> Unit,
    private val onUpdateGameState: (GameState) -> Unit,
    private val onSyncPlayingRemainSeconds: (remainSeconds: Int?) -> Unit,
    private val onGameStart: () -> Unit,
    private val updateOnlineUsers: () -> Unit
) {
    /**
     * The MSG_TYPE constants are compared against message.msgType, and PLAYER_NO_RED is the only
     * player number that getPlayerNoByUserId can return.
     */
    companion object {
        private const val TAG = "TimerPkMessageHandler"
        private const val MSG_TYPE_STATE_UPDATE = "stateUpdate"
        private const val MSG_TYPE_STATE_RESULT = "result"
        private const val MSG_TYPE_STATE_PLAYER_READY = "playerReady"
        private const val MSG_TYPE_GUESS_NUM_UPDATE = "guessNumUpdate"
        private const val MSG_TYPE_STATE_ONLINE_USER_UPDATE = "onlineUserUpdate"
        private const val PLAYER_NO_RED = "1"
    }
    /**
     * Set by the first PLAYING state and never reset in this class, so later PLAYING messages do
     * not replay the level-1 animation.
     */
    private var hasPlayedFirstLevelAnimation = false

    /**
     * 处理 WebSocket 消息
     */
    fun handleMessage(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        android.util.Log.d(TAG, "处理消息: cmd=${message.group}, msgType=${message.msgType} ,data:${message.data}")

        // This when has no else branch, so a msgType outside these five constants causes no action
        // beyond the log line.
        when (message.msgType) {
            MSG_TYPE_STATE_UPDATE -> handleMatchStateResponse(message)
            MSG_TYPE_STATE_RESULT -> handleMatchResultResponse(message)
            MSG_TYPE_STATE_PLAYER_READY -> handlePlayerGameReady(message)
            MSG_TYPE_GUESS_NUM_UPDATE -> handleGuessNumUpdate(message)
            MSG_TYPE_STATE_ONLINE_USER_UPDATE -> handleOnlineUserUpdate(message)
        }
    }

    private fun handleOnlineUserUpdate(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        // A parse exception becomes null, and the elvis return then drops the message without
        // touching the overlay.
        val data = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                OnlineUserUpdateData::class.java
            )
        } catch (_: Exception) {
            null
        } ?: return

        // Null and empty avatars are removed. When onlineTotal is missing, the count falls back to
        // the remaining avatars; for example, three users with one blank avatar and no total show
        // 2.
        val avatars = data.onlineUserList?.mapNotNull { it.avatar }?.filter { it.isNotEmpty() } ?: emptyList()
        val total = data.onlineTotal ?: avatars.size
        binding.topOverlay.updateOnlineUsers(avatars, total)
        // The owner's callback runs only after the overlay already holds the new avatars and
        // count.
        updateOnlineUsers()
    }

    private fun handleGuessNumUpdate(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                GuessNumUpdateData::class.java
            )
        } catch (_: Exception) {
            null
        } ?: return

        // A missing guessUserNum is passed to the overlay as null rather than as a string.
        binding.topOverlay.setGuessUserNum(data.guessUserNum?.toString())
    }

    /**
     * 处理比赛结果响应
     */
    private fun handleMatchResultResponse(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        // A parse failure gives null here, so the let block below is skipped and neither results
        // nor streams change.
        val resultData = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                PkResultMessageData::class.java
            )
        } catch (_: Exception) {
            null
        }
        resultData?.let { data ->
            val userId = data.userId
            val result = data.result
            val roomResult = data.roomResult
            val targetResult = data.targetResult
            // The result is written only when both userId and result are present, while roomResult
            // and targetResult may still be null.
            if (userId != null && result != null) {
                viewModel.updatePlayerResultByUser(
                    userId = userId,
                    result = result,
                    roomResult = roomResult,
                    targetResult = targetResult
                )
            }

            // 检查是否需要切换到下一关
            val goNext = data.goNext
            // A stream switch needs goNext to be exactly 1 and stream info to be present, and it
            // runs even if the result update above was skipped.
            if (goNext == 1 && data.goNextStreamId != null) {
                switchToNextLevelStream(
                    userId = userId,
                    streamInfo = data.goNextStreamId!!
                )
            }
        }
    }

    /**
     * 切换到下一关的 streamId
     *
     * @param userId 当前游玩玩家用户id
     * @param streamInfo 新流信息
     */
    private fun switchToNextLevelStream(userId: Long?, streamInfo: PkResultGoNextStream) {
        // The method returns with no playback change when the next stream id is missing or the
        // user does not map to a player number.
        val newStreamId = streamInfo.goNextStreamId ?: return
        val currentPlayerNo = getPlayerNoByUserId(userId)
        if (currentPlayerNo == null) return

        val targetPlayerView = getPlayerView(currentPlayerNo)
        // The old stream id comes from the view model's room for that side and is read before the
        // new stream starts.
        val oldStreamId = if (currentPlayerNo == PLAYER_NO_RED) {
            viewModel.getRedPlayerRoom()?.streamId
        } else {
            viewModel.getBluePlayerRoom()?.streamId
        }

        // The old stream is stopped only when it is non-empty and differs from the new one;
        // stopping an identical id would cut off the stream that was just started.
        val shouldStopOldStream = !oldStreamId.isNullOrEmpty() && oldStreamId != newStreamId

        // 1. 使用新的 streamId 播放
        rtcPlayer.startPlayingStream(newStreamId, targetPlayerView.videoView, true)

        // 2. 更新视图的 streamId
        targetPlayerView.currentStreamId = newStreamId

        // 3. 停止旧的 streamId（如果存在）
        if (shouldStopOldStream) {
            // The new stream is started before the old one is stopped, on a main-thread coroutine.
            // Any exception from stopping is caught and ignored, so the switch still completes.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    android.util.Log.d(TAG, "停止旧流: $oldStreamId")
                    // Non-null here because shouldStopOldStream already required a non-empty value.
                    rtcPlayer.stopPlayingStream(oldStreamId!!)
                } catch (e: Exception) {
                }
            }
        }

        // 4. 标记为上机状态
        targetPlayerView.onMachine = true

        // 5. 更新视图状态和等级
        val currentViewMode = viewModeManager.getCurrentViewMode()
        // The view is refreshed with the current mode, the game state and the role, and the role
        // defaults to AUDIENCE when it is unset.
        val currentGameState = gameStateManager.currentState
        val currentRole = viewModel.role.value ?: GameRole.AUDIENCE
        targetPlayerView.updateState(currentRole, currentGameState, currentViewMode)

        // When the level is absent, the view model level stays as it was and no level animation is
        // shown.
        streamInfo.level?.let { newLevel ->
            viewModel.updatePlayerLevelByUser(
                userId = userId,
                level = newLevel
            )
            targetPlayerView.showBigBoon(newLevel)
        }
    }

    /**
     * 处理玩家正式开始游戏响应
     */
    private fun handlePlayerGameReady(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val readyData = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                PlayerGameReadyData::class.java
            )
        } catch (_: Exception) {
            null
        }
        // Missing data or a missing remainSeconds gives 0, which skips the countdown. The
        // countdown starts before any per-player processing.
        val remainSeconds = readyData?.remainSeconds ?: 0
        if (remainSeconds > 0) {
            onStartPkCountDown(remainSeconds)
        }
        readyData?.let { data ->
            val currentUser = viewModel.userInfo.value
            val matchInfo = viewModel.matchInfo.value
            val roomList = matchInfo?.roomDTOList ?: emptyList()

            data.playerStatusList?.forEach { playerStatus ->
                val userId = playerStatus.userId
                // A missing currentLevel counts as 0. The level is still written to the view
                // model, but the entry then returns before any stream or on-machine handling.
                val level = playerStatus.currentLevel ?: 0
                if (userId == null) return@forEach
                viewModel.updatePlayerLevelByUser(
                    userId = userId,
                    level = level,
                )
                if (level <= 0) return@forEach
                // The room is matched on both userId and level, so a status at level 2 selects
                // that user's level-2 room entry and its streamId.
                val roomInfo = roomList.firstOrNull { it.userId == userId && it.level == level }
                val streamId = roomInfo?.streamId
                if (!streamId.isNullOrEmpty()) {
                    // Only users who map to a player number get a stream, and ensurePlayerStream
                    // skips views that are already on machine.
                    getPlayerNoByUserId(userId)?.let { playerNo ->
                        ensurePlayerStream(playerNo, streamId)
                    }
                }
                // The current user is marked on machine with this level only when matchUserType is
                // 1 and the status entry is the current user's own.
                if (currentUser?.matchUserType == 1 && currentUser.userId == userId) {
                    viewModel.markCurrentPlayerOnMachine(level)
                }
            }
        }
    }

    /**
     * 处理比赛状态响应
     */
    private fun handleMatchStateResponse(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val stateData = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                MatchStatus::class.java
            )
        } catch (_: Exception) {
            null
        }
        stateData?.let { data ->
            when (data.status) {
                // The numeric status is compared against each GameState value. In PREPARING the
                // panel shows, and its player number comes from the current player.
                GameState.PREPARING.value -> {
                    onUpdateGameState(GameState.PREPARING)
                    val currentRole = viewModel.role.value ?: GameRole.AUDIENCE
                    val isOnMachine = viewModel.isCurrentPlayerOnMachine()
                    waitingPanel.bindState(currentRole, isOnMachine)
                    waitingPanel.setPlayerNo(viewModel.getCurrentPlayer()?.playerNo)
                    waitingPanel.showPanel()
                    // The state panel is raised above the waiting panel that was just shown.
                    binding.statePanel.bringToFront()
                    // A missing or zero remainSeconds only logs, so any countdown already running
                    // keeps going.
                    val remainSeconds = data.remainSeconds ?: 0
                    if (remainSeconds > 0) {
                        onStartPkCountDown(remainSeconds)
                    } else {
                        android.util.Log.d(TAG, "remain is 0")
                    }
                }
                GameState.READY.value -> {
                    onUpdateGameState(GameState.READY)
                    val currentRole = viewModel.role.value ?: GameRole.AUDIENCE
                    val isOnMachine = viewModel.isCurrentPlayerOnMachine()
                    waitingPanel.bindState(currentRole, isOnMachine)
                    // READY rebinds the panel and marks the player ready, but it does not call
                    // showPanel or setPlayerNo.
                    waitingPanel.setPlayerReady(true)
                    val remainSeconds = data.remainSeconds ?: 0
                    if (remainSeconds > 0) {
                        onStartPkCountDown(remainSeconds)
                    } else {
                        android.util.Log.d(TAG, "remain is 0")
                    }
                }
                GameState.PLAYING.value -> {
                    onUpdateGameState(GameState.PLAYING)
                    waitingPanel.hidePanel()
                    // The remaining seconds are passed through as they are, including null, so the
                    // callback decides what a missing value means.
                    onSyncPlayingRemainSeconds(data.remainSeconds)
                    // The animation runs before onGameStart and is guarded so that it happens only
                    // once.
                    playFirstLevelAnimationIfNeeded()
                    onGameStart()
                }
                GameState.FINISHED.value -> {
                    onUpdateGameState(GameState.FINISHED)
                }
                else -> {
                    // An unrecognised status is only logged, and the game state stays unchanged.
                    android.util.Log.d(TAG, "GameState error")
                }
            }
        }
    }

    private fun playFirstLevelAnimationIfNeeded() {
        if (hasPlayedFirstLevelAnimation) return
        hasPlayedFirstLevelAnimation = true
        // The first level is always shown on the red player view.
        binding.playerVideoViewRed.showBigBoon(1)

    }

    /**
     * Returns PLAYER_NO_RED only when userId equals the red player's userId; a null userId or any
     * other user gives null.
     */
    fun getPlayerNoByUserId(userId: Long?): String? {
        if (userId == null) return null
        val redPlayer = viewModel.redPlayer.value
        return when {
            redPlayer?.userId == userId -> PLAYER_NO_RED
            else -> null
        }
    }

    /**
     * The playerNo argument is not read, so every player number resolves to the red player view.
     */
    fun getPlayerView(playerNo: String): TimerPlayerVideoView {
        return binding.playerVideoViewRed
    }

    fun ensurePlayerStream(playerNo: String, streamId: String) {
        val playerView = getPlayerView(playerNo)
        // A view that is already on machine keeps its current stream, so repeated playerReady
        // messages do not restart playback. switchToNextLevelStream does not make this check and
        // always starts its new stream.
        if (playerView.onMachine) {
            return
        }
        rtcPlayer.startPlayingStream(streamId, playerView.videoView, true)
        playerView.currentStreamId = streamId
        playerView.onMachine = true
        val currentViewMode = viewModeManager.getCurrentViewMode()
        val currentGameState = gameStateManager.currentState
        val currentRole = viewModel.role.value ?: GameRole.AUDIENCE
        playerView.updateState(currentRole, currentGameState, currentViewMode)
    }
}
