/*
 * Routes each WebSocket message for a four-player PK room by its msgType, parses the payload, and
 * applies the result to Game4RoomViewModel, the four player video views, the waiting panel and the
 * audience big-screen layout. handleMessage is the single entry point. The typed handlers parse
 * with Gson and treat a failed parse as null, so the message is dropped. broadcastMsg payloads are
 * parsed with JSONObject and sent on by funName. Seats are the strings "1" to "4": getPlayerView
 * maps a seat to its view, and getPlayerNoByUserId finds a seat by scanning player1 to player4 in
 * the ViewModel. Opening a player's selection layout first awaits fetchRewardSet in lifecycleScope
 * on Main, and the layout opens only when that call returns true.
 */
package com.welrovia.wawaji.feature.pk.handler

import android.util.Log
import android.view.View
import com.google.gson.reflect.TypeToken
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.model.CalibrationBroadcastData
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.MatchStatus
import com.welrovia.wawaji.feature.pk.model.OnlineUserUpdateData
import com.welrovia.wawaji.feature.pk.model.PkResultMessageData
import com.welrovia.wawaji.feature.pk.model.PlayerGameReadyData
import com.welrovia.wawaji.feature.pk.model.RewardSetUpdateData
import com.welrovia.wawaji.feature.pk.model.SupportBackData
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 四人 PK 房间消息处理类
 * 负责处理 WebSocket 消息的解析和分发
 */
class PkMessageHandler4(
    private val viewModel: Game4RoomViewModel,
    private val binding: ActivityGame4RoomBinding,
    private val rtcPlayer: IRtcPlayer,
    private val viewModeManager: ViewModeManager4,
    private val gameStateManager: GameStateManager4,
    private val waitingPanel: PkLuck4WaitingPanelView,
    private val matchId: String,
    private val pkSelectedLayoutView: PkSelectedLayoutView,
    private val lifecycleScope: CoroutineScope,
    private val onUpdatePkProgress: () -> Unit,
    private val onStartPkCountDown: (Int) -> Unit,
    private val onUpdateGameState: (GameState) -> Unit,
    private val onShowLayout: (String) -> Unit,
    private val onSupportBackMsg: (String) -> Unit,
    private val updateOnlineUsers: () -> Unit,
    private val onGameStart: () -> Unit,
    private val onClosePkSelectedLayout: () -> Unit,
) {

    companion object {
        private const val TAG = "PkMessageHandler4"

        // 消息类型 (msgType)
        private const val MSG_TYPE_STATE_SUPPORT = "support"
        private const val MSG_TYPE_STATE_RESULT = "result"
        private const val MSG_TYPE_STATE_PLAYER_READY = "playerReady"
        private const val MSG_TYPE_BROADCAST_MSG = "broadcastMsg"
        private const val MSG_TYPE_STATE_UPDATE = "stateUpdate"
        private const val MSG_TYPE_CALIBRATION_BROADCAST_MSG = "calibrationBroadcastMsg"
        private const val MSG_TYPE_REWARD_SET_UPDATE = "rewardSetUpdate"
        private const val MSG_TYPE_SUPPORT_BACK = "supportBack"
        private const val MSG_TYPE_STATE_ONLINE_USER_UPDATE = "onlineUserUpdate"

        // 事件名称 (broadcastMsg 中的 funName)
        private const val EVENT_SELECT_ITEM = "selectItem"
        private const val EVENT_OPONE = "open"
        private const val EVENT_CLOSE = "close"
        private const val EVENT_REWARD = "reward"

        // 玩家编号
        private const val PLAYER_NO_1 = "1"
        private const val PLAYER_NO_2 = "2"
        private const val PLAYER_NO_3 = "3"
        private const val PLAYER_NO_4 = "4"
    }

    /**
     * 处理 WebSocket 消息
     */
    fun handleMessage(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        // Logs every incoming message, including its full data payload, before dispatch.
        Log.d(TAG, "处理消息: cmd=${message.group}, msgType=${message.msgType} ,data:${message.data}")
        // The when has no else branch, so an unrecognised msgType is dropped after the debug log.
        when (message.msgType) {
            MSG_TYPE_STATE_SUPPORT -> {
                handleSupportUpdate(message)
            }
            MSG_TYPE_SUPPORT_BACK -> {
                handleSupportBack(message)
            }
            MSG_TYPE_STATE_RESULT -> {
                handleMatchResultResponse(message)

            }
            MSG_TYPE_BROADCAST_MSG -> {
                // broadcastMsg carries a nested object with funName and data, so it is handled as
                // a JSON string rather than through a Gson model.
                handleEvent(message.data.toString())
            }
            MSG_TYPE_STATE_PLAYER_READY -> {
                handlePlayerGameReady(message)
            }
            MSG_TYPE_REWARD_SET_UPDATE -> {
                handleRewardSetUpdate(message)
            }
            MSG_TYPE_STATE_UPDATE -> {
                // 按 MatchStatus 结构解析主状态变化
                handleMatchStateResponse(message)
            }
            MSG_TYPE_CALIBRATION_BROADCAST_MSG -> {
                // 处理校准广播
                handleCalibrationBroadcast(message)
            }
            MSG_TYPE_STATE_ONLINE_USER_UPDATE -> {
                // 处理在线用户列表更新
                handleOnlineUserUpdate(message)
            }
        }
    }

    /**
     * 处理比赛状态变化响应
     */
    private fun handleMatchStateResponse(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        // A parse failure yields null and the whole status block is skipped, so a malformed
        // stateUpdate changes no state and no UI.
        val status = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                MatchStatus::class.java
            )
        } catch (e: Exception) {
            null
        }

        status?.let {
            // status is compared against GameState.value, and each branch reports the new state
            // through onUpdateGameState before it touches any panel.
            when (it.status) {
                GameState.PREPARING.value ->{
                    onUpdateGameState(GameState.PREPARING)
                    //游戏准备中，显示等待面板
                    val role = viewModel.role.value ?: GameRole.AUDIENCE
                    val isActiveUser = viewModel.isCurrentPlayerOnMachine()
                    waitingPanel.bindState(role, isActiveUser)
                    // 设置 playerNo
                    waitingPanel.setPlayerNo(viewModel.getCurrentPlayer()?.playerNo)
                    // 显示等待面板
                    waitingPanel.showPanel()

                    // Raises statePanel in its parent's drawing order after the waiting panel has
                    // been shown.
                    binding.statePanel.bringToFront()
                    //更新倒计时
                    val preRemain = it.remainSeconds ?: 0
                    // A missing or zero remainSeconds leaves any running countdown as it is and
                    // only logs.
                    if (preRemain > 0) {
                        onStartPkCountDown(preRemain)
                    } else {
                        Log.d(TAG, "remain is 0")
                    }
                }
                GameState.READY.value -> {
                    onUpdateGameState(GameState.READY)
                    //显示等待按钮组
                    val role = viewModel.role.value ?: GameRole.AUDIENCE
                    val isOnMachine = viewModel.isCurrentPlayerOnMachine()

                    waitingPanel.bindState(role, isOnMachine)
                    //玩家状态设为已准备
                    waitingPanel.setPlayerReady(true)
                    //获取当前玩家是否已设置奖励
                    val isAreadySetReward = viewModel.isCurrentPlayerSetReward()
                    if (!isAreadySetReward) {
                        //未设置时显示奖励设置
                        waitingPanel.showLayoutSetting()
                    }else{
                        //已经设置了
                        waitingPanel.setHadSetReward(true)
                    }
                    //更新各已上机玩家的设置奖励状态
                    val allPlayerNos = listOf(PLAYER_NO_1, PLAYER_NO_2, PLAYER_NO_3, PLAYER_NO_4)
                    // Checks seats 1 to 4. A seat whose player is missing or has currentLevel 0 is
                    // skipped, so its view keeps its previous reward badge. The badge is true only
                    // when hadSetReward is exactly 1.
                    allPlayerNos.forEach {playerNo ->
                        val player = viewModel.getPlayerByNo(playerNo)
                        // currentLevel > 0 表示已上机
                        val currentLevel = player?.currentLevel ?: 0
                        if (currentLevel > 0) {
                            val hadSetReward = player?.hadSetReward ?: 0
                            getPlayerView(playerNo)?.setHadSetReward(hadSetReward == 1)
                        }
                    }
                    // 更新倒计时
                    val remain = it.remainSeconds ?: 0
                    if (remain > 0) {
                        onStartPkCountDown(remain)
                    } else {
                        Log.d(TAG, "remain is 0")
                    }
                }
                GameState.PLAYING.value -> {
                    onUpdateGameState(GameState.PLAYING)
                    //PK 进行中
                    val remain = it.remainSeconds ?: 0
                    // Unlike PREPARING and READY, a PLAYING message without a positive remain
                    // resets the countdown view to 00:00.
                    if (remain > 0) {
                        onStartPkCountDown(remain)
                    } else {
                        // 服务器没有返回剩余时间，显示 00:00
                        binding.pkCountdownView.setTimeText("00:00")
                    }
                    // onGameStart fires on every PLAYING message, after the countdown is handled,
                    // whether or not a remain value was present.
                    onGameStart()
                }
                // FINISHED only reports the state. No panel or view is changed here.
                GameState.FINISHED.value -> {
                    onUpdateGameState(GameState.FINISHED)
                }
                else -> {
                    // An unknown status value is only logged.
                    Log.d(TAG, "GameState error")
                }
            }
        }
    }

    /**
     * 处理玩家准备消息（来自服务端 WebSocket）
     */
    private fun handlePlayerGameReady(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val playerReadyResponse = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                PlayerGameReadyData::class.java
            )
        } catch (e: Exception) {
            null
        }

        // The countdown starts before the per-player loop. A null response gives 0, so no
        // countdown starts.
        val remain = playerReadyResponse?.remainSeconds ?: 0
        if (remain > 0) {
            onStartPkCountDown(remain)
        }

        // 遍历所有玩家，更新上机状态
        playerReadyResponse?.let { response ->
                val userInfo = viewModel.userInfo.value

                val matchInfo = viewModel.matchInfo.value
                // If matchInfo is not loaded, the room list is empty and no stream can be matched
                // below.
                val roomDTOList = matchInfo?.roomDTOList ?: emptyList()
                response.playerStatusList?.forEach { playerStatus ->
                    val userId = playerStatus.userId ?: return@forEach
                    val currentLevel = playerStatus.currentLevel ?: 0
                    // 更新玩家的上机等级
                    viewModel.updatePlayerLevelByUser(userId,
                        currentLevel
                    )
                    // 根据 userId 和 level 查找对应房间的 streamId
                    if (currentLevel>0) {
                        // A room must match both userId and level. For example, user 42 at level 2
                        // picks the room with userId 42 and level 2, not that user's level-1 room.
                        val matchingRoom = roomDTOList.find {room ->
                            room.userId == userId && room.level == currentLevel
                        }
                        val streamId = matchingRoom?.streamId
                        if (!streamId.isNullOrEmpty()) {
                            // The userId must already sit in one of player1 to player4, otherwise
                            // no stream is attached.
                            val targetPlayerNo = getPlayerNoByUserId(userId)
                            if (targetPlayerNo != null) {
                                // ensurePlayerStream returns early when the view is already
                                // onMachine, so repeated ready messages do not restart a stream.
                                ensurePlayerStream(
                                    playerNo = targetPlayerNo,
                                    streamId = streamId
                                )
                            }
                        }
                    }
                    // 如果是当前用户，标记当前玩家已上机
                    if (userInfo?.matchUserType == 1 && userInfo.userId == userId && currentLevel>0) {
                        // Only a user whose matchUserType is 1, whose id equals this entry's
                        // userId and whose level is above 0 is marked as on the machine.
                        viewModel.markCurrentPlayerOnMachine(currentLevel)
                    }
                }
        }
    }

    /**
     * 处理比赛结果响应
     */
    private fun handleMatchResultResponse(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val matchResultResponse = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                PkResultMessageData::class.java
            )
        } catch (e: Exception) {
            null
        }
        matchResultResponse?.let {
            // 更新 ViewModel 中的玩家结果数据
            val userId = it.userId
            // The payload's result field is stored as the result, and roomResult and targetResult
            // are passed through.
            val rewardSelectLevel = it.result
            val userReceiveGiftNum = it.roomResult
            val targetResult = it.targetResult
            // The ViewModel update needs both userId and result. roomResult and targetResult may
            // be null.
            if (userId != null && rewardSelectLevel != null) {
                viewModel.updatePlayerResultByUser(
                    userId = userId,
                    result = rewardSelectLevel,
                    roomResult = userReceiveGiftNum,
                    targetResult = targetResult
                )
            }
            // showRewardSelect 为 1 时显示该玩家的奖励选择布局
            if (it.showRewardSelect == 1) {
                // Opens the layout in USER_VIEW mode (isRead false). If userId is null,
                // showViewLayout returns at once.
                showViewLayout(userId, false)
            }
        }
    }

    /**
     * 显示视图布局
     */
    fun showViewLayout(userId: Long?, isRead: Boolean) {

        // 找到用户对应的 playerNo
        val playerNo = getPlayerNoByUserId(userId) ?: return
        // Returns silently when userId is null, belongs to none of the four seats, or the seat has
        // no view.
        val playerView = getPlayerView(playerNo) ?: return

        // 在主线程协程中获取奖励设置
        lifecycleScope.launch(Dispatchers.Main) {
            // The view is changed only after fetchRewardSet reports success. A failed fetch leaves
            // the layout hidden.
            val fetchResult = viewModel.fetchRewardSet(
                matchId = matchId,
                userId = userId.toString()
            )

            if (!fetchResult ) {
                return@launch
            }
            // The mode is set before the layout is shown: READONLY when isRead is true, USER_VIEW
            // otherwise.
            playerView.setPkLayoutMode(if (isRead) {
                PkLayoutView.PkLayoutMode.READONLY
            } else {
                PkLayoutView.PkLayoutMode.USER_VIEW
            })
            playerView.setShowPkLayoutView(true)
            //显示布局view
            val role = viewModel.role.value
            val userInfo = viewModel.userInfo.value
            // The full-screen overlay opens for the user's own layout or for any audience viewer.
            // Other players only see the layout inside the small player view.
            if (userId == userInfo?.userId || role == GameRole.AUDIENCE) {
                // 只有本人或观众才显示全屏 overlay
                onShowLayout(playerNo)
            }
        }
    }

    /**
     * 处理在线用户列表更新
     */
    private fun handleOnlineUserUpdate(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                OnlineUserUpdateData::class.java
            )
        } catch (e: Exception) {
            null
        }

        // Avatars that are null or empty are dropped. For example, avatars "a", null and "" give
        // ["a"]. With onlineTotal missing, the count shown is then 1.
        data?.let {
            // 提取头像列表（过滤掉 null 和空字符串）
            val avatarUrls = it.onlineUserList?.mapNotNull { user -> user.avatar }
                ?.filter { url -> url.isNotEmpty() }
                ?: emptyList()

            // 使用服务器返回的 onlineTotal，如果缺失则使用 avatarUrls.size
            val totalOnlineCount = it.onlineTotal ?: avatarUrls.size

            // 更新 UI
            binding.topOverlay.updateOnlineUsers(avatarUrls, totalOnlineCount)
            // The callback runs after the top overlay has the new list and count.
            updateOnlineUsers()
        }
    }

    /**
     * 处理支持更新消息（来自服务端 WebSocket）
     */
    private fun handleSupportUpdate(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        // The TypeToken keeps the List<PlayerDTO> element type, so Gson builds PlayerDTO objects
        // for each entry.
        val playerListType = object : TypeToken<List<PlayerDTO>>() {}.type
        // Both a thrown parse error and a null result from fromJson become an empty list.
        val serverPlayerList: List<PlayerDTO> = try {
            WebSocketMessageHelper.gson.fromJson(message.data, playerListType)
        } catch (e: Exception) {
            null
        } ?: emptyList()

        // An empty list returns before any seat is touched, so onUpdatePkProgress is not called.
        if (serverPlayerList.isEmpty()) {
            return
        }

        // 逐个更新所有玩家
        updatePlayerSupport(serverPlayerList, PLAYER_NO_1, viewModel.player1.value)
        updatePlayerSupport(serverPlayerList, PLAYER_NO_2, viewModel.player2.value)
        updatePlayerSupport(serverPlayerList, PLAYER_NO_3, viewModel.player3.value)
        updatePlayerSupport(serverPlayerList, PLAYER_NO_4, viewModel.player4.value)

        // The progress display is refreshed once, after all four seats have been merged.
        onUpdatePkProgress()
    }

    /**
     * 更新单个玩家的支持数据
     */
    private fun updatePlayerSupport(
        serverPlayers: List<PlayerDTO>,
        playerNo: String,
        localPlayer: PlayerDTO?
    ) {
        // The server entry is found by playerNo. If none matches, the merge returns the local
        // player unchanged, and that player is still written back and its award shown.
        val serverPlayer = serverPlayers.find { it.playerNo == playerNo }
        val merged = mergePlayerSupportData(localPlayer, serverPlayer)
        merged?.let {
            viewModel.updatePlayer(it)
            // showPlayerAwardUI runs on the merged value, so the award reflects the server's
            // supportRatioNum.
            getPlayerView(playerNo)?.let { view -> showPlayerAwardUI(it, view) }
        }
    }

    /**
     * 合并本地和远程的玩家支持数据
     */
    private fun mergePlayerSupportData(
        localPlayer: PlayerDTO?,
        serverPlayer: PlayerDTO?
    ): PlayerDTO? {
        // Without a server entry, the local player (possibly null) is returned as is. A null
        // result means updatePlayerSupport does nothing.
        if (serverPlayer == null) return localPlayer

        // With no local player, the server entry is the base, so every field comes from the
        // server. hadSupport stays at 1 once either side has 1: for example, local 1 and server 0
        // give 1.
        val base = localPlayer ?: serverPlayer

        // 支持数据使用服务器返回的值，其余字段保留本地数据
        return base.copy(
            allInUserList = serverPlayer.allInUserList,
            hadSupport = if ((localPlayer?.hadSupport ?: 0) == 1 || serverPlayer.hadSupport == 1) 1 else 0,
            supportNum = serverPlayer.supportNum,
            supportRatioNum = serverPlayer.supportRatioNum,
            supportNumFormat = serverPlayer.supportNumFormat,
            supportUserNum = serverPlayer.supportUserNum
        )
    }

    /**
     * 显示玩家的倍率 UI
     */
    private fun showPlayerAwardUI(player: PlayerDTO?, playerView: PlayerVideoView4) {
        player?.let {
            val ratio = it.supportRatioNum
            // A null ratio or exactly 1.0f shows nothing, and an award already on screen is not
            // hidden here. For example, 1.5f shows an award.
            if (ratio != null && ratio != 1.0f) {
                playerView.showAward(ratio)
            }
        }
    }

    /**
     * 处理设置奖励更新消息
     */
    private fun handleRewardSetUpdate(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                RewardSetUpdateData::class.java
            )
        } catch (e: Exception) {
            null
        }

        data?.let {
            val remain = it.remainSeconds ?: 0
            // Only a positive remain restarts the countdown.
            if (remain > 0) {
                onStartPkCountDown(remain)
            }
            // Entries without a userId are skipped. A missing hadSetReward counts as 0.
            it.playerStatusList?.forEach { playerStatus ->
                val userId = playerStatus.userId ?: return@forEach
                val hadSetReward = playerStatus.hadSetReward ?: 0
                val playerNo = getPlayerNoByUserId(userId)

                // 更新已上机玩家（currentLevel > 0）的设置奖励显示
                playerNo?.let { pNo ->
                    val player = viewModel.getPlayerByNo(pNo)
                    val currentLevel = player?.currentLevel ?: 0
                    // The badge changes only for a seat whose player is on the machine
                    // (currentLevel above 0).
                    if (currentLevel > 0) {
                        getPlayerView(pNo)?.setHadSetReward(hadSetReward == 1)
                    }
                }

                viewModel.updatePlayerSetRewardByUser(userId, hadSetReward)

                // 更新 UI 显示（仅当前用户需要）
                val userInfo = viewModel.userInfo.value
                // Every user's flag is written to the ViewModel; only the local user's entry
                // updates the waiting panel.
                if (userInfo?.userId == userId) {
                    // 同步 waitingPanel 的 hadSetReward 状态
                    waitingPanel.setHadSetReward((hadSetReward == 1))
                }
            }
        }
    }

    /**
     * 处理校准广播消息
     * 玩家的待选择数为 0 时关闭其布局
     */
    private fun handleCalibrationBroadcast(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        // A parse failure returns without any change.
        val data = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                CalibrationBroadcastData::class.java
            )
        } catch (e: Exception) {
            null
        } ?: return

        // The numeric playerNo is turned into a string so it matches the seat keys "1" to "4". A
        // missing playerNo ends the handler.
        val playerNo = data.playerNo?.toString() ?: return
        // A missing waitSelectNum counts as 0, which closes the layout. Any positive count does
        // nothing.
        val count = data.waitSelectNum ?: 0
        if (count <=0) {
            val playerView  = getPlayerView(playerNo) ?: return
            //如果布局已显示且不是只读模式，执行关闭
            if (playerView.isPkLayoutViewVisible() && playerView.getPkLayoutViewViewMode() != PkLayoutView.PkLayoutMode.READONLY) {
                // A READONLY layout stays open. Only a visible layout in another mode is closed.
                playerView.closePkLayoutView()
            }
            val role = viewModel.role.value
            // 如果是观众，也关闭显示的布局面板
            if (role == GameRole.AUDIENCE) {
                // An audience viewer closes the big-screen layout whichever seat reached zero, but
                // only when that seat had a view, because a missing view returns earlier.
                onClosePkSelectedLayout()
            }
        }


    }

    /**
     * 处理支持奖励说明消息
     */
    private fun handleSupportBack(message: WebSocketMessageHelper.WebSocketPkResMessage) {
        val data = try {
            WebSocketMessageHelper.gson.fromJson(
                message.data.toString(),
                SupportBackData::class.java
            )
        } catch (e: Exception) {
            null
        }
        // A parse failure shows no message. A missing msg falls back to the built-in text.
        data?.let {
            val content = it.msg  ?: "此场比赛失效，声援票将在这场比赛结束后全数退回~"
            onSupportBackMsg(content)
        }

    }

    // =======================
    // 事件处理（遍历 data 数据）
    // =======================

    /**
     * 处理所有 Event 消息，根据 funName 分发具体事件
     */
    private fun handleEvent(message: String) {
        try {
            val jsonObject = JSONObject(message)
            // optString returns "" for a missing funName. That matches no event and reaches the
            // unknown-event log.
            val funName = jsonObject.optString("funName")
            // A missing data field, or one that is not an object, ends the handler silently.
            val dataJson = jsonObject.optJSONObject("data") ?: return
            when (funName) {
                EVENT_SELECT_ITEM -> handleSelectItemEvent(dataJson)
                EVENT_REWARD -> handleRewardEvent(dataJson)
                EVENT_OPONE -> handleOponeEvent(dataJson)
                EVENT_CLOSE -> handleCloseEvent(dataJson)
                else -> {
                    Log.w(TAG, "Unknown event: $funName")
                }
            }

        } catch (e: Exception) {
            // Exceptions from the JSON parsing and from the synchronous part of each event handler
            // are logged, not rethrown. Work already launched in coroutines is not covered by this
            // catch.
            Log.e(TAG, "Error handling Event: ${e.message}", e)
        }
    }

    /**
     * 处理打开布局事件
     * 获取奖励设置后显示玩家的布局 view
     * 如果是本人或观众，则同时显示全屏布局
     */
    private fun handleOponeEvent(data: JSONObject) {
        // A missing playerNo becomes "". getPlayerView then returns null and the handler stops.
        val playerNo = data.optString("playerNo")
        val userId = data.optString("userId")

        // Events whose playerNo is the local player's own seat are skipped.
        if (isMyMessage(playerNo)) return

        // 在主线程协程中获取奖励设置
        val playerView = getPlayerView(playerNo) ?: return
        // The layout is always opened in USER_VIEW mode here, and only after a successful fetch.
        lifecycleScope.launch(Dispatchers.Main) {
            val fetchResult = viewModel.fetchRewardSet(
                matchId = matchId,
                userId = userId
            )
            if (!fetchResult ) {
                return@launch
            }
            playerView.setPkLayoutMode(PkLayoutView.PkLayoutMode.USER_VIEW)
            playerView.setShowPkLayoutView(true)
            //显示布局view
            val role = viewModel.role.value
            val userInfo = viewModel.userInfo.value
            // The userId from the JSON is a string, so it is compared with the local userId
            // converted to text.
            if (userId == userInfo?.userId.toString() || role == GameRole.AUDIENCE) {
                // 只有本人或观众才显示全屏 overlay
                onShowLayout(playerNo)
            }
        }

    }
    /**
     * 处理选择项事件
     * 1. 确保 view 已显示
     * 2. 选中指定位置的项
     * 3. 同步到大屏
     */
    private fun handleSelectItemEvent(data: JSONObject) {
        val playerNo = data.optString("playerNo")
        // position arrives as a string. A missing or non-numeric value becomes 0 below: for
        // example, "3" gives 3 and "" gives 0.
        val position = data.optString("position")

        if (isMyMessage(playerNo)) return

        // 确保 view 已显示
        ensurePkLayoutViewVisible(playerNo) {
            // This block runs at once if the layout is already visible, otherwise after the reward
            // set has been fetched. It never runs if the fetch fails.
            val playerView = getPlayerView(playerNo)
            playerView?.selectPkLayoutItem(position.toIntOrNull() ?: 0)

            // The big screen mirrors the selection only for an audience viewer watching this seat
            // full screen.
            syncToBigScreenIfNeeded(playerNo) {
                pkSelectedLayoutView.selectItem(position.toIntOrNull() ?: 0)
            }
        }
    }

    /**
     * 处理选择结果事件
     * 1. 更新玩家数据
     * 2. 确保 view 已显示
     * 3. 显示结果
     * 4. 同步到大屏
     */
    private fun handleRewardEvent(data: JSONObject) {
        val playerNo = data.optString("playerNo")
        val position = data.optString("position")
        // A missing positionStatus or selectRewardNum counts as 0.
        val selectStatus = data.optInt("positionStatus", 0)
        val selectRewardNum = data.optInt("selectRewardNum", 0)

        // The player's selectRewardNum is recorded before the own-message check, so the local
        // player's own reward events still update the ViewModel.
        val player = viewModel.getPlayerByNo(playerNo)
        player?.let {
            viewModel.updatePlayerOponeByUser(it.userId, selectRewardNum)
        }

        // 如果是自己的消息，不需要处理
        if (isMyMessage(playerNo)) return

        // From here on, only other seats' reward events reach the view and big-screen updates.
        Log.d(TAG, "Received reward: playerNo=$playerNo, position=$position, positionStatus=$selectStatus")

        // 确保 view 已显示
        ensurePkLayoutViewVisible(playerNo) {
            // 更新玩家数据
            if (selectStatus == 3) {
                // Status 3 marks the seat as promoted. Because this is inside onReady, a failed
                // fetch means the promotion is not recorded.
                viewModel.updatePlayerIsPromoted(playerNo)
            }
            // 显示结果
            val playerView = getPlayerView(playerNo)
            playerView?.showSelectResult(selectStatus)

            // 同步到大屏
            syncToBigScreenIfNeeded(playerNo) {
                pkSelectedLayoutView.showResult(selectStatus)
            }
        }
    }

    /**
     * 处理关闭 view 事件
     */
    private fun handleCloseEvent(data: JSONObject) {
        // A missing playerNo becomes "", so no view is found and the big screen is not synced.
        val playerNo = data.optString("playerNo")

        // 如果是自己的消息，不需要处理
        if (isMyMessage(playerNo)) return

        // 关闭 view
        getPlayerView(playerNo)?.closePkLayoutView()

        // The small view closes first, then the big screen closes only if an audience viewer is
        // watching this seat full screen.
        syncToBigScreenIfNeeded(playerNo) {
            pkSelectedLayoutView.close()
        }
    }

    /**
     * 判断是否是自己发出的消息
     */
    private fun isMyMessage(playerNo: String): Boolean {
        // 非玩家不会有自己的消息
        if (!viewModel.isCurrentUserPlayer()) return false
        // Viewers who are not players always get false, so they process every event. For a player,
        // only events carrying their own playerNo count as theirs.
        val currentPlayer  = viewModel.getCurrentPlayer()
        return currentPlayer?.playerNo == playerNo
    }

    /**
     * 确保 PkLayoutView 已显示，如果未显示则获取奖励设置后显示
     */
    private fun ensurePkLayoutViewVisible(playerNo: String, onReady: (() -> Unit)? = null) {
        // Without a view for the seat, onReady is never called.
        val playerView = getPlayerView(playerNo) ?: return
        if (!playerView.isPkLayoutViewVisible()) {
            // A seat with no player or no userId also returns without calling onReady.
            val player = viewModel.getPlayerByNo(playerNo) ?: return
            val userId = player.userId ?: return
            // 获取奖励设置后显示布局
            lifecycleScope.launch(Dispatchers.Main) {
                val fetchResult = viewModel.fetchRewardSet(
                    matchId = matchId,
                    userId = userId.toString()
                )
                // A failed fetch drops onReady, so the caller's follow-up action is skipped.
                if (!fetchResult) return@launch

                playerView.setPkLayoutMode(PkLayoutView.PkLayoutMode.USER_VIEW)
                playerView.setShowPkLayoutView(true)
                // onReady runs on Main after the layout has been shown in USER_VIEW mode.
                onReady?.invoke()
            }
        } else {
            // view 已经显示，直接执行
            onReady?.invoke()
        }
    }

    /**
     * 同步到大屏（仅观众且大屏显示对应玩家时）
     */
    internal fun syncToBigScreenIfNeeded(
        playerNo: String,
        action: () -> Unit
    ) {
        val role = viewModel.role.value
        val viewMode = viewModeManager.getCurrentViewMode()
        // Only audience viewers are synced. Players return immediately.
        if (role != GameRole.AUDIENCE) return
        // In the 2x2 grid no seat is on the big screen, so nothing is mirrored.
        if (viewMode == ViewMode4.GRID_2X2) return

        // Each full-screen mode matches only its own seat. For example, PLAYER3_FULL syncs for "3"
        // but not for "2".
        val shouldSync = when (viewMode) {
            ViewMode4.PLAYER1_FULL -> playerNo == PLAYER_NO_1
            ViewMode4.PLAYER2_FULL -> playerNo == PLAYER_NO_2
            ViewMode4.PLAYER3_FULL -> playerNo == PLAYER_NO_3
            ViewMode4.PLAYER4_FULL -> playerNo == PLAYER_NO_4
            else -> false
        }
        if (shouldSync) {
            // 大屏布局未显示时先显示
            if (pkSelectedLayoutView.visibility != View.VISIBLE) {
                // A big-screen layout that is INVISIBLE or GONE is opened through onShowLayout
                // before the action runs on it.
                onShowLayout(playerNo)
            }
            action()
        }
    }

    // =======================
    // Helper Methods
    // =======================

    private fun getPlayerView(playerNo: String?): PlayerVideoView4? = when (playerNo) {
        // Any value other than "1" to "4", including null or "", gives null.
        PLAYER_NO_1 -> binding.playerVideoView1
        PLAYER_NO_2 -> binding.playerVideoView2
        PLAYER_NO_3 -> binding.playerVideoView3
        PLAYER_NO_4 -> binding.playerVideoView4
        else -> null
    }

    private fun getPlayerNoByUserId(userId: Long?): String? {
        if (userId == null) return null

        // Seats are checked in order 1 to 4, so if one userId appears in two seats the lower seat
        // wins.
        val players = listOf(
            PLAYER_NO_1 to viewModel.player1.value,
            PLAYER_NO_2 to viewModel.player2.value,
            PLAYER_NO_3 to viewModel.player3.value,
            PLAYER_NO_4 to viewModel.player4.value
        )

        // Returns null when no seat holds this userId or when a seat's player is null.
        return players.find { (_, player) -> player?.userId == userId }?.first
    }

    /**
     * 确保玩家视频流已初始化
     */
    fun ensurePlayerStream(playerNo: String, streamId: String) {
        val playerView = getPlayerView(playerNo) ?: return
        // The onMachine flag makes this idempotent: a view that already plays a stream is left
        // alone.
        if (playerView.onMachine) return

        rtcPlayer.startPlayingStream(streamId, playerView.getVideoView(), true)
        // The flag is set only after playback has been started into the view's video surface.
        playerView.onMachine = true

        val viewMode = viewModeManager.getCurrentViewMode()
        val gameState = gameStateManager.currentState
        val role = viewModel.role.value ?: GameRole.AUDIENCE
        // Refreshes the view with the role (audience when unset), the current game state and the
        // view mode, so it matches the room's current display.
        playerView.updateState(role, gameState, viewMode)
    }
}
