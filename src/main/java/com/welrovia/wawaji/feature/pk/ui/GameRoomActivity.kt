/*
 * Runs one PK match room: initView builds the RTC player, music controller, view-mode manager,
 * panels and game-state manager, then Game1RoomViewModel LiveData and WebSocket messages drive the
 * screen. The main path is each non-null matchInfo delivery. It creates the waiting panel on first
 * arrival, and with it the countdown manager and PkMessageHandler. It then joins the WebSocket
 * match room, logs into the RTC room and maps the server status onto GameStateManager. The state
 * callback shows the panels and starts the video streams for that state. State and view-mode
 * changes both end in updateLayoutByState. Player number "1" is the red side and "2" the blue side
 * throughout.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.utils.WebSocketState
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.anim.OptionPanelAnimator
import com.welrovia.wawaji.feature.pk.handler.PkMessageHandler
import com.welrovia.wawaji.feature.pk.listener.PkSettingsListener
import com.welrovia.wawaji.feature.pk.manager.GameStateManager
import com.welrovia.wawaji.feature.pk.manager.GiftBannerManager
import com.welrovia.wawaji.feature.pk.manager.PkCountdownManager
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.feature.pk.ui.dialog.GiftDialogFragment
import com.welrovia.wawaji.feature.pk.ui.widget.result.IPkResultPanel
import com.welrovia.wawaji.feature.pk.ui.widget.result.PkResultPanelFactory
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.ext.addPanel
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.buildGameStartTimeText
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.ImmersionBarUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.RumUtils
import com.google.gson.Gson
import com.welrovia.wawaji.MyApplication
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.dialog.PkRankRuleBottomSheet
import com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck2WaitingPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkWaitingPanelView
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.TencentRtcPlayer
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.shared.data.bean.EndSupportToMeResponse
import com.welrovia.wawaji.shared.data.bean.MatchInfoResponse
import com.welrovia.wawaji.shared.data.bean.PkRoomDTO
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.ext.dp
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * Implements IRtcPlayerCallback so that initRtcPlayer can register the activity itself for the RTC
 * room, stream, chat and network-quality events handled further down.
 */
class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(
    R.layout.activity_game1_room
), IRtcPlayerCallback {


    /**
     * 处理主画面布局：玩家直接显示选择面板；
     * 观众仅在全屏画面与 playerNo 对应时显示选择面板
     */
    private fun handlerMainViewLayout(playerNo: String) {
        // Reached through PkMessageHandler's onShowLayout callback. A current player always gets
        // the big selection panel in PLAYER mode. An audience member gets it in USER_VIEW mode
        // only when the full-screen side matches playerNo; for example, watching PLAYER2_FULL
        // while "1" arrives shows nothing.
        val isInMatch: Boolean = mViewModel.isCurrentUserPlayer()
        if (isInMatch) {
            pkSelectedLayoutView.mode = PkLayoutView.PkLayoutMode.PLAYER
            pkSelectedLayoutView.show()
            // Raising statePanel keeps the panel above the video views, which onAdjustZOrder may
            // have re-stacked.
            mBinding.statePanel.bringToFront()
        } else {
            val isShowingPlayer =
                when (viewModeManager.getCurrentViewMode()) {
                    ViewMode.PLAYER1_FULL -> "1" == playerNo
                    ViewMode.PLAYER2_FULL -> "2" == playerNo
                    else -> false
                }
            // In SPLIT mode isShowingPlayer is already false, so audience members in the split
            // view never get the panel from this path.
            if (viewModeManager.getCurrentViewMode() != ViewMode.SPLIT && isShowingPlayer) {
                pkSelectedLayoutView.mode = PkLayoutView.PkLayoutMode.USER_VIEW
                pkSelectedLayoutView.show()
                mBinding.statePanel.bringToFront()
            }
        }

    }

    private fun initWebSocket() {
        // Registered last in initView, after every manager it feeds exists.
        // releaseWebSocketResources removes the same listener instance in onDestroy.
        AppWebSocketManager.addListener(webSocketListener)
    }

    /**
     * 初始化UI
     */
    private fun initUI() {
        Log.d(TAG, "initUI")
        ImmersionBarUtil.setupImmersiveStatusBar(this, false, true, false)
        // Created here rather than lazily; releaseManagers still checks isInitialized before
        // releasing it.
        giftBannerManager = GiftBannerManager(mBinding.giftOverlayContainer)
        // 初始化选项面板动画
        optionPanelAnimator = OptionPanelAnimator(mBinding.optionPanel)

        // 初始化布局
        viewModeManager.applyLayout()

        mBinding.rootChatContainer.setupKeyboardHandling(this)
        mBinding.rootChatContainer.setOnCallClickListener { openGiftDialog(it) }
        // The lambda reads settingsListener when tapped, not when registered, so it picks up the
        // instance assigned just below.
        mBinding.rootChatContainer.setOnSettingClickListener {
            RoomSettingBottomSheet.show(this, settingsListener)
        }
        // PkSettingsListener receives musicController and rtcPlayer, so initMusicController and
        // initRtcPlayer must run before initUI.
        settingsListener =
            PkSettingsListener(
                musicController = musicController,
                rtcPlayer = rtcPlayer,
                optionPanel = mBinding.optionPanel
            )
        mBinding.rootChatContainer.setOnVoiceClickListener {
            Log.d(TAG, "观众背景音乐切换: $it")
            // Music toggling is limited to API 24 and above, matching the guard on
            // applyRoomSettings; on older devices the voice button changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (it) {
                    musicController.startBackgroundMusic()
                } else {
                    musicController.stopBackgroundMusic()
                }
            }
        }
        // initPanel creates pkSelectedLayoutView, the lateinit that the observers, the view-mode
        // callback and initMessageHandler all use.
        initPanel()
    }

    private fun initPanel() {
        pkSelectedLayoutView = PkSelectedLayoutView(this);
        pkSelectedLayoutView.apply {

            // The red player sends playerNo "1" and the other player sends "2", together with the
            // tapped index as a string.
            onItemClick = { index: Int ->
                val playerNo = if (mViewModel.isCurrentPlayerRed()) "1" else "2"
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildSelectItemEvent(
                        playerNo = playerNo,
                        positionNo = index.toString(),
                        matchId = getMatchId()
                    )
                )
            }
            // Only this callback commits a pick: selectMatchPosition reports back through
            // selectMatchPositionLive, whose success branch shows the result and broadcasts the
            // reward event. onItemClick above only broadcasts the highlighted index.
            onConfirmClick = { position: Int ->
                mViewModel.selectMatchPosition(getMatchId(), position)
            }
            // The close event goes out before the local hide, tagged with this side's player
            // number, so other clients learn the panel closed.
            onCloseClick = {
                val playerNo = if (mViewModel.isCurrentPlayerRed()) "1" else "2"
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildCloseEvent(playerNo = playerNo, matchId = getMatchId())
                )
                pkSelectedLayoutView.hide()
            }
        }
        mBinding.statePanel.addPanel(pkSelectedLayoutView)
    }

    /**
     * 跳转下一场
     * @param nextMatchId 下一场比赛ID
     * @param gameType 游戏类型
     */
    private fun goNextMatch(nextMatchId: String, gameType: Int) {
        // The application context is captured before finish, because the coroutine below runs
        // after this activity starts finishing. lifecycleScope would be cancelled when it is
        // destroyed, so GlobalScope on Main is used instead.
        val appContext = applicationContext
        ToastUtil.showShortInCenter(appContext, "加载中...")
        finish()
        // Zero means no enter animation; the closing room leaves with scale_fade_out.
        overridePendingTransition(0, R.anim.scale_fade_out)
        GlobalScope.launch(Dispatchers.Main) {
            goNextMatch(appContext, gameType, nextMatchId)
        }
    }

    private fun initViewModeManager() {
        viewModeManager = ViewModeManager(mBinding, resources, mViewModel)
        // These callbacks are how ViewModeManager reaches views it does not own. A mode change
        // hides the big selection panel and reruns updateLayoutByState. onAdjustZOrder re-stacks
        // overlays in call order, so statePanel, raised last, ends on top, with ivViewLayout and
        // the chat just below. The progress callbacks pin pkProgress to TOP|CENTER_HORIZONTAL at
        // the given top margin or switch it between VISIBLE and GONE.
        viewModeManager.onViewModeChanged = { mode: ViewMode ->
            Log.d("Game1RoomActivity", "视角切换到: ${mode.description}")
            pkSelectedLayoutView.hide()
            updateLayoutByState()
        }
        // 当视角切换需要调整子视图层级时
        viewModeManager.onAdjustZOrder = {
            mBinding.topOverlay.bringToFront()
            mBinding.pkCountdownView.bringToFront()
            mBinding.gameInfo.bringToFront()
            mBinding.optionPanel.bringToFront()
            mBinding.giftOverlayContainer.bringToFront()
            mBinding.rootChatContainer.bringToFront()
            mBinding.rootChatContainer.notifyZOrderChanged()
            mBinding.ivViewLayout.bringToFront()
            mBinding.statePanel.bringToFront()
        }
        // 当视角切换需要调整 PK 进度条位置时
        viewModeManager.onProgressTopChanged = { topMargin ->
            val params = mBinding.pkProgress.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            params.topMargin = topMargin
            mBinding.pkProgress.layoutParams = params
            mBinding.pkProgress.requestLayout()
        }
        // 当视角切换需要调整进度条可见性时
        viewModeManager.onProgressVisibleChanged = { visible ->
            mBinding.pkProgress.visibility = if (visible) View.VISIBLE else View.GONE
        }
        // Click listeners are set up only after every callback above is assigned, so the first tap
        // already reaches them.
        viewModeManager.setupClickListeners()
        // 设置礼物按钮点击
        mBinding.playerVideoViewRed.setOnGiftClickListener {
            // The red view passes isRight = false and the blue view true; openGiftDialog uses that
            // flag to choose which player the gift supports.
            openGiftDialog(false)
        }
        mBinding.playerVideoViewBlue.setOnGiftClickListener {
            openGiftDialog(true)
        }
        // 点击查看布局（传入该位置的实际游戏用户）
        mBinding.playerVideoViewRed.setOnViewLayoutClickListener {
            // The user id comes from the side's current PlayerDTO, so the layout shown follows
            // whoever now occupies that seat.
            val redPlayer = mViewModel.redPlayer.value
            messageHandler.showViewLayout(redPlayer?.userId, true)
        }
        mBinding.playerVideoViewBlue.setOnViewLayoutClickListener {
            val bluePlayer = mViewModel.bluePlayer.value
            messageHandler.showViewLayout(bluePlayer?.userId, true)
        }
    }

    /**
     * 初始化游戏状态管理器
     * 【状态机核心】负责管理游戏状态的切换和 UI 更新
     */
    private fun initGameStateManager() {
        // Every setState on the manager, from this activity, the countdown or the message handler,
        // reaches handleGameStateChange through onStateChanged.
        gameStateManager = GameStateManager(mBinding)
        gameStateManager.onStateChanged = { state ->
            Log.d("Game1RoomActivity", "游戏状态切换到: ${state.displayText}")
            handleGameStateChange(state)
        }
        // initGameStateManager runs before initObservers, because the matchInfo observer calls
        // updateGameState on this manager.
        gameStateManager.initUI()
    }

    /** 校验 userId/level 后播放流 */
    private fun playStreamForUser(userId: Long?, level: Int?, rooms: List<PkRoomDTO>?) {
        // A null user, a missing level, or a level of zero or less counts as not on a machine and
        // plays nothing. The room must match both userId and level; for example, user 42 at level
        // 3 uses the room with userId 42 and level 3. An empty stream id, or a user that
        // messageHandler cannot map to a player number, is skipped.
        if (userId == null || level == null || level <= 0) return
        val room = rooms?.find { it.userId == userId && it.level == level }
        val streamId = room?.streamId
        if (!streamId.isNullOrEmpty()) {
            val playerNo = messageHandler.getPlayerNoByUserId(userId)
            if (playerNo != null) messageHandler.ensurePlayerStream(playerNo, streamId)
        }
    }

    /**
     * 处理【对局状态切换】
     * 根据对局状态来分别展示不同组件
     * @param state 游戏状态
     */
    private fun handleGameStateChange(state: GameState) {
        // The option panel gets the new state first. After the per-state branch,
        // updateLayoutByState runs for every state, including any outside the five handled.
        mBinding.optionPanel.setGameState(state)
        when (state) {
            GameState.WAITING -> waiting()
            GameState.PREPARING, GameState.READY -> preparingAndReady(state)
            GameState.PLAYING -> playing()
            GameState.FINISHED -> finished()
            else -> Unit
        }
        updateLayoutByState()
    }

    /**
     * The endSupportToMe result comes back through endSupportToMeLive into handleSupportEnd, which
     * fills the result panel.
     */
    private fun finished() {
        waitingPanel.hidePanel()
        mBinding.gameInfo.visibility = View.GONE
        mViewModel.endSupportToMe(matchId)
    }

    private fun playing() {
        // fetchConfig answers through matchConfig, where observeConfig pushes the reward-position
        // counts into the selection views and the waiting panel.
        mViewModel.fetchConfig(matchId)
        mBinding.gameInfo.visibility = View.GONE
        waitingPanel.hidePanel()
        // The current user's own stream starts only when on a machine.
        // startAllOnMachinePlayerStreams then covers both sides from the room list;
        // ensurePlayerStream skips any stream already playing.
        startPlayingStream(mViewModel.isCurrentPlayerOnMachine())
        startAllOnMachinePlayerStreams()
        val matchInfo = mViewModel.matchInfo.value
        // A missing remainSeconds defaults to 0 here, so no countdown starts. preparingAndReady
        // defaults the same field to 100.
        val remainSeconds = matchInfo?.matchDTO?.remainSeconds ?: 0
        // 当前用户是玩家且在机上时，才显示准备就绪按钮
        if (mViewModel.isCurrentUserPlayer() && mViewModel.isCurrentPlayerOnMachine()) {
            mBinding.optionPanel.showPlayReadyView()
        }
        if (remainSeconds > 0) {
            countdownManager.start(remainSeconds)
        }
        // The option panel level is taken from the current player's room; audience members have no
        // room and keep the old text.
        val currentPlayerRoom = mViewModel.getCurrentPlayerRoom()
        if (currentPlayerRoom != null) {
            mBinding.optionPanel.setLevel(currentPlayerRoom.level.toString())
        }
    }

    private fun preparingAndReady(state: GameState) {
        mBinding.gameInfo.visibility = View.GONE
        // An unset role is treated as AUDIENCE, which sends the method down the stream-per-player
        // branch below.
        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        val isOnMachine = mViewModel.isCurrentPlayerOnMachine()
        val hadSetReward = mViewModel.isCurrentPlayerSetReward()
        val matchInfo = mViewModel.matchInfo.value
        val rooms = matchInfo?.roomDTOList ?: emptyList()
        // Without server data the countdown starts at 100 seconds.
        val remainSeconds = matchInfo?.matchDTO?.remainSeconds ?: 100
        // 设置当前用户编号
        val currentPlayerNo = mViewModel.getCurrentPlayer()?.playerNo
        // Player number and role must reach the waiting panel before showPanel, as the comment
        // below says.
        waitingPanel.setPlayerNo(currentPlayerNo)
        // 在 showPanel 之前绑定角色和位置
        waitingPanel.bindState(role, isOnMachine)
        // Only READY marks the player ready and fetches the config; PREPARING shows the panel
        // without either.
        if (state == GameState.READY) {
            waitingPanel.setPlayerReady(true)
            // 请求游戏相关配置
            mViewModel.fetchConfig(matchId)
        }
        waitingPanel.setHadSetReward(hadSetReward)
        // The layout-setting view opens only in READY for a player whose reward layout is not yet
        // set; setRewardLayoutLive later flips hadSetReward to true.
        if (!hadSetReward && state == GameState.READY) {
            waitingPanel.showLayoutSetting()
        }
        waitingPanel.showPanel()
        mBinding.statePanel.bringToFront()
        // 按剩余秒数启动倒计时
        if (remainSeconds > 0) {
            countdownManager.start(remainSeconds)
        }
        // Audience members start a stream for every listed player who is on a machine. In READY
        // they also flag players whose hadSetReward is exactly 0; a null value is left unflagged.
        if (role == GameRole.AUDIENCE) {
            val playerDTOList = matchInfo?.playerDTOList
            if (playerDTOList != null) {
                for (player in playerDTOList) {
                    if (state == GameState.READY &&
                        player.hadSetReward != null &&
                        player.hadSetReward == 0
                    ) {
                        messageHandler.getPlayerView(player.playerNo).setHadSetReward(false)
                    }
                    playStreamForUser(player.userId, player.currentLevel, rooms)
                }
            }
        } else {
            // A player starts the opponent's stream from the room list, then their own stream only
            // if already on a machine.
            val otherPlayer: PlayerDTO? = if (mViewModel.isCurrentPlayerRed()) {
                mViewModel.bluePlayer.value
            } else {
                mViewModel.redPlayer.value
            }
            playStreamForUser(otherPlayer?.userId, otherPlayer?.currentLevel, rooms)
            startPlayingStream(isOnMachine)
        }
        mBinding.optionPanel.setReadyBtn()
    }

    private fun waiting() {
        // The waiting state shows the game-info block with the start time and takes the waiting
        // panel down.
        mBinding.gameInfo.visibility = View.VISIBLE
        waitingPanel.hidePanel()
    }

    /**
     * Goes through GameStateManager so onStateChanged, and with it the panel and layout updates,
     * fire.
     */
    fun updateGameState(state: GameState) {
        gameStateManager.setState(state)
    }

    /**
     * Returns WAITING until initGameStateManager has run, so layout code can call it early in
     * initView.
     */
    fun getCurrentGameState(): GameState =

        if (::gameStateManager.isInitialized) gameStateManager.currentState else GameState.WAITING

    /**
     * Each observe call below only registers; the bodies run when the matching LiveData or UiState
     * emits.
     */
    private fun initObservers() {
        Log.d(TAG, "initObservers")
        observeRoleAndUserInfo()
        observeMatchInfo()
        observePlayers()
        observeGifts()
        observePlayerActions()
        observeSupportResults()
        observeChatResult()
        observeRewardSet()
        observeNextMatch()
        observeConfig()
    }

    /**
     * matchRewardPositionNum becomes the wait-select count on the big panel and on both small
     * video views; the waiting panel also gets positionNum and targetPlayerNo. Loading and error
     * are ignored.
     */
    private fun observeConfig() {
        mViewModel.matchConfig.bind(
            this,
            onLoading = {
            },
            onSuccess = { config ->
                val positionNum: Int = config.positionNum
                val matchRewardPositionNum: Int = config.matchRewardPositionNum
                val targetPlayerNo: Int = config.targetPlayerNo
                pkSelectedLayoutView.setWaitSelectNum(matchRewardPositionNum)
                mBinding.playerVideoViewRed.setWaitSelectNum(matchRewardPositionNum)
                mBinding.playerVideoViewBlue.setWaitSelectNum(matchRewardPositionNum)
                waitingPanel.setLayoutData(positionNum, matchRewardPositionNum, targetPlayerNo)
            },
            onError = {
            },
        )
    }

    /**
     * A success with no matchDTO just clears the loader and stays in the room. A success with one
     * opens the next match through goNextMatch, which finishes this activity. An error shows the
     * message and also finishes.
     */
    private fun observeNextMatch() {
        mViewModel.nextMatch.bind(
            this,
            onLoading = {
                LoadingManager.showLoading(this, "加载中...")
            },
            onSuccess = { data ->
                val matchDTO = data.matchDTO ?: run {
                    LoadingManager.hideLoading()
                    return@bind
                }
                goNextMatch(matchDTO.matchId.toString(), matchDTO.matchType)
                LoadingManager.hideLoading()
            },
            onError = { message ->
                LoadingManager.hideLoading()
                ToastUtil.showShortInCenter(
                    MyApplication.instance,
                    message.toString()
                )
                finish()
            },
        )
    }

    /**
     * The untyped response is turned into SendChatMessageResponse by writing it to JSON and
     * reading it back with Gson. The message is added only if pendingMessage is set, and then
     * cleared, so a success with no pending text adds nothing. The name falls back from the server
     * nickname to the local nickname to an empty string; the text falls back to what was typed.
     */
    private fun observeChatResult() {
        mViewModel.sendChatMessageLive.bind(
            this,
            onLoading = {
            },
            onSuccess = { chatResponse ->
                // 1. 将 Any 转换为具体对象
                val response = Gson().fromJson(
                    Gson().toJson(chatResponse),
                    SendChatMessageResponse::class.java
                )

                val isPlayer = mViewModel.isCurrentUserPlayer()
                val myUserInfo = mViewModel.userInfo.value

                val messageRole = when (isPlayer) {
                    // The chat type is 1 for a current player and 0 for everyone else.
                    true -> 1
                    else -> 0
                }
                // 2. 添加消息到聊天视图
                pendingMessage?.let { fallbackContent ->
                    mBinding.rootChatContainer.addSentMessage(
                        userName = response.nickName?.takeIf { it.isNotBlank() }
                            ?: myUserInfo?.nickName
                            ?: "",
                        message = response.content?.takeIf { it.isNotBlank() }
                            ?: fallbackContent,
                        avatar = myUserInfo?.avatar ?: "",
                        type = messageRole,
                        uid = myUserInfo?.userId.toString(),
                        role = myUserInfo?.role ?: "",
                    )
                    pendingMessage = null
                }
            },
            onError = { message ->
                Log.e("ChatMessage", "聊天消息发送失败: $message")
                ToastUtil.showShortInCenter(
                    this@GameRoomActivity,
                    message.toString()
                )
            },
        )
    }

    /**
     * rewardViewSet is the reply to fetchRewardViewSet, sent when ivViewLayout is tapped. A player
     * with picks left gets PLAYER mode; a player with none, and every audience member, gets
     * READONLY. Only a player with waitSelectNum above zero broadcasts the open event; for
     * example, red with 2 picks left sends playerNo "1".
     */
    private fun observeRewardSet() {
        mViewModel.rewardViewSet.observe(this) {
            val positionDTOList = it?.positionDTOList
            // A null response counts as zero picks left, so the panel opens read-only.
            val waitSelectNum = it?.waitSelectNum ?: 0
            pkSelectedLayoutView.setRewardSet(positionDTOList)
            if (mViewModel.isCurrentUserPlayer()) {
                pkSelectedLayoutView.mode = (
                    if (waitSelectNum > 0) {
                        PkLayoutView.PkLayoutMode.PLAYER
                    } else {
                        PkLayoutView.PkLayoutMode.READONLY
                    }
                )
            } else {
                pkSelectedLayoutView.mode = PkLayoutView.PkLayoutMode.READONLY
            }

            pkSelectedLayoutView.show()
            mBinding.statePanel.bringToFront()
            if (waitSelectNum > 0 && mViewModel.isCurrentUserPlayer()) {
                val playerNo = if (mViewModel.isCurrentPlayerRed()) "1" else "2"
                val message = WebSocketMessageHelper.buildOpenEventEvent(
                    playerNo,
                    mViewModel.userInfo.value?.userId ?: 0L,
                    getMatchId()
                )
                AppWebSocketManager.send(message)
            }
        }

        // rewardSet is the reply to fetchRewardSet from gameType4. A small layout that is already
        // visible keeps its current data, so data arriving while it is on screen does not replace
        // it. The big panel takes the data only when it is the current user's own set or the
        // viewer is in the audience.
        mViewModel.rewardSet.observe(this) {
            val positionDTOList = it?.positionDTOList

            // The server sends the owner id in another numeric type, so it is converted to Long
            // before comparing with the local user id.
            val userId = it?.userId?.toLong()
            val currentUserId = mViewModel.userInfo.value?.userId
            val isOwnRewardSet = userId == currentUserId

            if (!mBinding.playerVideoViewRed.isPkLayoutViewVisible()){
                mBinding.playerVideoViewRed.setRewardSet(positionDTOList)
                mBinding.playerVideoViewRed.setWaitSelectNum(it?.matchLuckSelectWinNum)
                Log.d("observeRewardSet", "playerVideoViewRed")
            }

            if (!mBinding.playerVideoViewBlue.isPkLayoutViewVisible()){
                mBinding.playerVideoViewBlue.setRewardSet(positionDTOList)
                mBinding.playerVideoViewBlue.setWaitSelectNum(it?.matchLuckSelectWinNum)
                Log.d("observeRewardSet", "playerVideoViewBlue")
            }

            val role = mViewModel.role.value
            if (isOwnRewardSet || role == GameRole.AUDIENCE) {
                pkSelectedLayoutView.setRewardSet(positionDTOList)
                pkSelectedLayoutView.setWaitSelectNum(it?.matchLuckSelectWinNum)
            }
        }

        // On success the big panel shows the outcome and the pick is broadcast. The event carries
        // data.position minus one; for example, server position 3 goes out as 2.
        mViewModel.selectMatchPositionLive.bind(
            this,
            onLoading = {
                LoadingManager.showLoading(this, "加载中...")
            },
            onSuccess = { data ->
                val playerNo = if (mViewModel.isCurrentPlayerRed()) "1" else "2"

                pkSelectedLayoutView.showResult(data.positionStatus)
                val message = WebSocketMessageHelper.buildRewardEventEvent(
                    playerNo,
                    data.position - 1,
                    data.positionStatus,
                    data.selectRewardNum,
                    getMatchId()
                )
                AppWebSocketManager.send(message)
                LoadingManager.hideLoading()
            },
            onError = { message ->
                ToastUtil.showShortInCenter(this@GameRoomActivity, message.toString())
                LoadingManager.hideLoading()
            },
        )

        // After success the waiting panel records that the layout is set. The LiveData is set back
        // to UiState.Idle so that the stored value no longer holds the success state.
        mViewModel.setRewardLayoutLive.bind(
            this,
            onLoading = {
                LoadingManager.showLoading(this, "设置中...")
            },
            onSuccess = { data ->
                LoadingManager.hideLoading()
                CustomToastUtil.showSuccess(this@GameRoomActivity, "版面设置成功")
                waitingPanel.setHadSetReward(true)
                mViewModel.setRewardLayoutLive.value = UiState.Idle
            },
            onError = { message ->
                ToastUtil.showShortInCenter(this@GameRoomActivity, message.toString())
                LoadingManager.hideLoading()
            },
        )
    }

    /**
     * A role change updates ViewModeManager and then the layout. A user info with matchUserType 1
     * is a player: player number "1" opens PLAYER1_FULL, and any other number opens PLAYER2_FULL.
     * Anyone else, including a null user info, gets SPLIT.
     */
    private fun observeRoleAndUserInfo() {
        mViewModel.role.observe(this) { role ->
            viewModeManager.setGameRole(role)
            updateLayoutByState()
        }
        mViewModel.userInfo.observe(this) { userInfo ->
            val playerNo: String?
            val matchUserType = userInfo?.matchUserType
            if (userInfo != null && matchUserType == 1) {
                //玩家
                playerNo = userInfo.playerNo
                val mode = when (playerNo) {
                    "1" -> ViewMode.PLAYER1_FULL
                    else -> ViewMode.PLAYER2_FULL
                }
                viewModeManager.setViewMode(mode)
            } else {
                //观众
                viewModeManager.setViewMode(ViewMode.SPLIT)
            }
            // The RUM user name is the user id in text form.
            RumUtils.setUserName(userInfo?.userId.toString())
        }
    }

    /**
     * Order matters. The waiting panel, countdown manager and message handler are created first,
     * because later steps and the state callback use them. The game state is set after the player
     * and progress data are refreshed, so handleGameStateChange reads current values. gameType4
     * runs after that, so its PLAYING check sees the state just applied.
     */
    private fun observeMatchInfo() {
        mViewModel.matchInfo.observe(this) { matchInfo ->
            if (matchInfo == null) return@observe
            Log.d("Game1RoomActivity", "matchInfo: $matchInfo")
            updateWaitingPanelByMatchType(matchInfo)
            applyInitViewData(matchInfo)
            joinMatchRoomIfNeeded()
            loginRtcRoomIfPossible(matchInfo)
            updateMatchStartTimeUi(matchInfo)
            updatePlayersAndPkProgressFromMatchInfo()
            updateOnlineUsersUi(matchInfo)
            updateGameStateFromMatchInfo(matchInfo)
            applyIvViewLayoutLayout(viewModeManager.currentViewMode)
            gameType4(matchInfo)
        }
    }

    /**
     * 比赛类型 3、4 的逻辑：获取奖励配置，游戏进行中且有待选次数时显示选牌面板
     */
    private fun gameType4(matchInfo: MatchInfoResponse) {
        // Applies only to match types 3 and 4. The reward set is requested in lifecycleScope, and
        // its reply arrives through the rewardSet observer. If the user has picks left and the
        // state is PLAYING, the big panel opens in PLAYER mode and an open event for this side is
        // broadcast.
        val matchType = matchInfo.matchDTO?.matchType
        val userInfo = mViewModel.userInfo.value
        if (matchType == 3 || matchType == 4) {
            lifecycleScope.launch {
                // 1. 获取奖励配置
                mViewModel.fetchRewardSet(matchId, userInfo?.userId.toString())
            }
            // 2. 如果当前游戏正在进行中，且选牌次数>0，显示选牌面板
            val selectedCount = userInfo?.waitSelectNum ?: 0
            // A null user info or waitSelectNum counts as zero picks, so nothing opens.
            if (selectedCount > 0 && gameStateManager.currentState == GameState.PLAYING) {
                pkSelectedLayoutView.mode = PkLayoutView.PkLayoutMode.PLAYER
                pkSelectedLayoutView.show()
                mBinding.statePanel.bringToFront()
                val playerNo = if (mViewModel.isCurrentPlayerRed()) "1" else "2"
                val openCardMessage = com.welrovia.wawaji.shared.utils.WebSocketMessageHelper.buildOpenEventEvent(
                    playerNo,
                    mViewModel.userInfo.value?.userId ?: 0,
                    matchId
                )
                com.welrovia.wawaji.platform.websocket.AppWebSocketManager.send(openCardMessage)
            }
        }
    }

    /**
     * Runs its body once: later calls return because waitingPanel already exists. Until some
     * matchInfo carries a matchType, the panel, countdown manager and message handler are not
     * created. Match types 3 and 4 get PkLuck2WaitingPanelView; every other type gets
     * PkWaitingPanelView.
     */
    private fun updateWaitingPanelByMatchType(matchInfo: MatchInfoResponse) {
        if (::waitingPanel.isInitialized) return
        val matchType = matchInfo.matchDTO?.matchType ?: return
        waitingPanel =
            when (matchType) {
                3,
                4 -> PkLuck2WaitingPanelView(this)
                else -> PkWaitingPanelView(this)
            }.also {
                // Ready goes through playerReady and comes back through playerReadyLive; layout
                // confirmation comes back through setRewardLayoutLive.
                it.onReadyClick = { mViewModel.playerReady(matchId) }
                it.onLayoutConfirmClick = { layoutNumber ->
                    mViewModel.setRewardLayout(matchId, layoutNumber)
                }
            }
        // initCountdownManager and initMessageHandler come after the panel exists, because both
        // receive waitingPanel in their constructors.
        mBinding.statePanel.addPanel(waitingPanel)
        initCountdownManager()
        initMessageHandler()
    }

    /**
     * Each side's observer writes the level to the option panel only when the current user plays
     * that side. Both sides then refresh the cross-wise support display.
     */
    private fun observePlayers() {
        mViewModel.redPlayer.observe(this) { red ->
            if (mViewModel.isCurrentPlayerRed()) {
                mBinding.optionPanel.setLevel(red?.currentLevel.toString())
            }
            updateBothPlayersOpponentSupport()
        }

        mViewModel.bluePlayer.observe(this) { blue ->
            if (mViewModel.isCurrentPlayerBlue()) {
                mBinding.optionPanel.setLevel(blue?.currentLevel.toString())
            }
            updateBothPlayersOpponentSupport()
        }
    }

    /**
     * 更新双方的「对方助力」及玩家信息（红方显示蓝方的值，蓝方显示红方的值）
     */
    private fun updateBothPlayersOpponentSupport() {
        // The values cross over: red's view shows blue's hadSupport and blue's view shows red's. A
        // missing player counts as 0.
        val redHadSupport = mViewModel.redPlayer.value?.hadSupport ?: 0
        val blueHadSupport = mViewModel.bluePlayer.value?.hadSupport ?: 0
        mBinding.playerVideoViewRed.setOpponentHadSupport(blueHadSupport)
        mBinding.playerVideoViewBlue.setOpponentHadSupport(redHadSupport)
        mBinding.playerVideoViewBlue.setPlayerInfo(mViewModel.bluePlayer.value)
        mBinding.playerVideoViewRed.setPlayerInfo(mViewModel.redPlayer.value)
        syncPlayerHadSupportToChatWidget()
    }

    /**
     * 同步玩家是否已助力到聊天组件
     */
    private fun syncPlayerHadSupportToChatWidget() {
        // The chat widget gets both raw flags, red first, with a missing player counting as 0.
        val redHad = mViewModel.redPlayer.value?.hadSupport ?: 0
        val blueHad = mViewModel.bluePlayer.value?.hadSupport ?: 0
        mBinding.rootChatContainer.setPlayerHadSupport(redHad, blueHad)
    }

    private fun observeGifts() {
        // Gift events from other senders arrive over LiveEventBus; a null payload is ignored.
        LiveEventBus.observe<JSONObject>(this, "rtc_pk_gift_event") {
            it?.let { message ->
                showGiftFromEvent(message)
            }
        }
        // The positional lambdas are loading, success and error. Success plays the pending gift
        // through handleGiftSuccess.
        mViewModel.supportPlayerByGiftLive.bind(
            this,
            {},
            {
                handleGiftSuccess()
            },
            { it.let(::showToast) }
        )
    }

    private fun observePlayerActions() {
        // On success the user is marked on a machine and the own stream starts with ready forced
        // to true. On failure the ready button is enabled again so the user can retry.
        mViewModel.playerReadyLive.bind(
            this,
            {
                 LoadingManager.showLoading(this,"上机中...")
            },
            {
                mViewModel.markCurrentPlayerOnMachine()
                startPlayingStream(true)
                LoadingManager.hideLoading()
            },
            {
                it.let(::showToast)
                waitingPanel.setReadyButtonEnabled(true)
                LoadingManager.hideLoading()
            },
        )
    }

    private fun observeSupportResults() {
        // Only success and error matter; the result panel is filled in handleSupportEnd.
        mViewModel.endSupportToMeLive.bind(
            lifecycleOwner = this,
            onLoading = { },
            onSuccess = { resp -> handleSupportEnd(resp) },
            onError = { msg ->
                msg.let { showToast(it) }
            }
        )
    }

    /**
     * getString and getLong throw when a field is missing, and toInt throws on a non-numeric
     * giftId. The catch logs those cases, and the event shows nothing.
     */
    private fun showGiftFromEvent(message: JSONObject) {
        try {
            val playerNo = message.getString("playerNo")
            val giftKey = message.getString("giftKey")
            val msgId = message.getString("matchId")
            val combo = message.getLong("combo")

            // Events whose matchId is not this room's are dropped before any UI work.
            if (getMatchId() != msgId) return

            // playerNo "2" is the right (blue) side; anything else is treated as the left.
            val isRight = playerNo == "2"

            val gift = GiftItem(
                id = message.getString("giftId").toInt(),
                name = "",
                content = "",
                imageUrl = "",
                price = 0L,
                giftKey = giftKey,
                combo = combo
            )

            // ===== 礼物飘条 =====
            giftBannerManager.showGift(
                senderId = message.getString("senderId"),
                senderName = message.getString("senderName"),
                avatar = message.getString("avatar"),
                playerNo = playerNo,
                gift = gift
            )

            // ===== 全员礼物的进攻动画（只播放）=====
            if (giftKey == "allIn") {
                // The all-in animation plays on the side given by isRight, and on the top overlay
                // when that side is full screen.
                playAllinAnimation(isRight)
            }

        } catch (e: Throwable) {
            Log.e("GiftEvent", "showGiftFromEvent error: $message", e)
        }
    }

    /**
     * Uses the context that openGiftDialog stored before sending the request. With no pending gift
     * or no user info it returns early and leaves the pending fields as they are. Otherwise it
     * shows the banner locally and broadcasts a transparent RTC message carrying the keys that
     * showGiftFromEvent reads.
     */
    private fun handleGiftSuccess() {
        val gift = pendingGift ?: return
        val user = mViewModel.userInfo.value ?: return

        // ===== 飘条 =====
        giftBannerManager.showGift(
            senderId = user.userId.toString(),
            senderName = user.nickName ?: "",
            avatar = user.avatar,
            playerNo = if (pendingGiftIsRight) "2" else "1",
            gift = gift
        )

        // ===== 轻广播 =====
        sendRoomSendTransparentMessage(
            "PkGiftEvent",
            "send_gift",
            mapOf(
                "senderId" to user.userId.toString(),
                "senderName" to user.nickName,
                "avatar" to user.avatar,
                "playerNo" to if (!pendingGiftIsRight) "1" else "2",
                "giftId" to gift.id,
                "giftKey" to gift.giftKey,
                "matchId" to getMatchId(),
                "combo" to gift.combo
            )
        )

        // ===== 全员礼物进攻动画（只播放）=====
        if (gift.giftKey == "allIn") {
            // The same all-in animation that remote viewers play from the event also runs for the
            // sender.
            playAllinAnimation(pendingGiftIsRight)
        }

        // ===== 清理 =====
        pendingGift = null

        // ===== 支持成功 → 立即更新支持者状态 =====
        pendingSupportUserId?.let { targetUserId ->
            mViewModel.updatePlayerHadSupportByUser(
                userId = targetUserId,
                hadSupport = 1
            )
        }
        // The target user is cleared even when it was already null, so the next gift starts from a
        // clean state.
        pendingSupportUserId = null

        // ===== 刷新门票状态 =====
        giftDialog?.loadMySupportTicket()
    }

    /**
     * Players are picked from the response by player number, and a missing one is passed as null.
     * The panel type comes from matchType, with 0 when unknown. Showing the panel is left to the
     * four-argument handleSupportEnd, launched in lifecycleScope so it stops with the activity.
     */
    private fun handleSupportEnd(resp: EndSupportToMeResponse) {
        // 1) 按 playerNo 找玩家
        val redPlayer =
            resp.playerDTOList?.firstOrNull { it.playerNo == "1" }
        val bluePlayer =
            resp.playerDTOList?.firstOrNull { it.playerNo == "2" }

        // 2) 根据当前 matchType 选结果面板（机选 / 手选）
        val matchType = mViewModel.matchInfo.value
            ?.matchDTO
            ?.matchType
            ?: 0
        // isLuckMatch separates machine-picked from hand-picked result handling for the display
        // step.
        val isLuck = PkResultPanelFactory.isLuckMatch(matchType)
        // getResultPanel reuses a cached panel per panel type, so repeated results refill the same
        // view.
        val panel: IPkResultPanel = getResultPanel(matchType)

        // 3) 填充结果面板内容（不自己控制显示/隐藏）
        panel.bindResultFromResponse(
            redPlayerDTO = redPlayer,
            bluePlayerDTO = bluePlayer,
            outTickets = resp.outTickets,
            winStatus = resp.winStatus,
            currentUserId = mViewModel.userInfo.value
                ?.userId
        )

        lifecycleScope.launch {
            handleSupportEnd(isLuck, resp, panel, this@GameRoomActivity)
        }
    }

    /**
     * Toasts are shown centred, using this activity as the context.
     */
    private fun showToast(msg: String) {
        ToastUtil.showShortInCenter(this, msg)
    }

    /**
     * Runs on every matchInfo delivery. Match type 2 is passed to the countdown view as the
     * pass-match flag. The waiting panel falls back to type 1 when none is given.
     */
    private fun applyInitViewData(matchInfo: MatchInfoResponse) {
        val matchType = matchInfo.matchDTO?.matchType
        val isPassMatch = matchType == 2

        // todo 这里最后整理一个静态类 处理 gameType 和 gameStartTime  还有 countDown
        // 注意新增游戏类型 也要在这里适配
        if (::waitingPanel.isInitialized) {
            waitingPanel.setGameType(matchType ?: 1)
        }
        mBinding.playerVideoViewRed.setGameType(matchType)
        mBinding.playerVideoViewBlue.setGameType(matchType)
        mBinding.pkCountdownView.setIsPassMatch(isPassMatch)

        // Silence permission defaults to 0 when user info is missing.
        mBinding.rootChatContainer.setSilencePermission(
            matchInfo.userInfo?.hasSilencePermission ?: 0
        )

        mBinding.rootChatContainer.setMatchId(getMatchId())

        val isUserPlayer = mViewModel.isCurrentUserPlayer()
        // The big panel's mode is reset from the role on each update: PLAYER for a player,
        // USER_VIEW otherwise.
        pkSelectedLayoutView.mode = (
            if (isUserPlayer)
                PkLayoutView.PkLayoutMode.PLAYER
            else
                PkLayoutView.PkLayoutMode.USER_VIEW
        )
        mBinding.optionPanel.setMatchId(getMatchId())
    }

    /**
     * 加入比赛房间
     */
    internal fun joinMatchRoomIfNeeded() {
        // Sends the join message on every matchInfo delivery; the method keeps no record of
        // earlier joins.
        AppWebSocketManager.send(
            WebSocketMessageHelper.buildJoinMatchRoomMessage(getMatchId())
        )
    }

    private fun loginRtcRoomIfPossible(matchInfo: MatchInfoResponse) {
        // Login needs both a token and local user info; if either is missing, the RTC room is not
        // joined on this update.
        val token = matchInfo.zegoTokenDTO ?: return

        Log.d("ensurePlayerStream", "登录")

        // The RTC user name joins nickname and avatar with "|||", so receivers can split one field
        // into two values.
        val user = mViewModel.userInfo.value ?: return

        rtcPlayer.loginRoom(
            token = token.data,
            userId = token.userId,
            roomId = matchInfo.matchDTO?.zegoRoomId ?: "",
            userName = "${user.nickName}|||${user.avatar}"
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateMatchStartTimeUi(matchInfo: MatchInfoResponse) {
        // A missing or empty start time leaves the existing text untouched.
        val startTimeStr =
            matchInfo.matchDTO
                ?.startTime
                ?.takeIf { it.isNotEmpty() }
                ?: return

        // matchNo is what gets passed as the gameType argument of buildGameStartTimeText.
        val gameType = matchInfo.matchDTO.matchNo

        val startTimeFormatText = startTimeStr.buildGameStartTimeText(gameType)

        mBinding.tvGameTime.text = startTimeFormatText
        mBinding.playerVideoViewRed.setGameStartTimeText(startTimeFormatText)
        mBinding.playerVideoViewBlue.setGameStartTimeText(startTimeFormatText)
    }

    /**
     * Both video views take the player info even when it is null. The progress bar updates only
     * when both players exist.
     */
    private fun updatePlayersAndPkProgressFromMatchInfo() {
        val red = mViewModel.redPlayer.value
        val blue = mViewModel.bluePlayer.value

        mBinding.playerVideoViewBlue.setPlayerInfo(blue)
        mBinding.playerVideoViewRed.setPlayerInfo(red)

        if (red != null && blue != null) {
            updatePkProgress(red, blue)
        }

        // ✅ 顶部玩家头像直接消费 Activity 级 redPlayer / bluePlayer
        updateTopLeftInfo()
    }

    /**
     * Avatars that are null are dropped. The count comes from onlineTotal, not from the list size,
     * so it can be larger than the avatars shown.
     */
    private fun updateOnlineUsersUi(matchInfo: MatchInfoResponse) {
        val avatarUrls = matchInfo.onlineUserList
            ?.mapNotNull { it.avatar }
            ?: emptyList()

        val totalCount = matchInfo.matchDTO?.onlineTotal ?: 0

        mBinding.topOverlay.updateOnlineUsers(
            avatarUrls = avatarUrls,
            count = totalCount
        )
    }

    private fun updateGameStateFromMatchInfo(matchInfo: MatchInfoResponse) {
        // Server status 0 to 4 maps in order to WAITING, PREPARING, READY, PLAYING and FINISHED;
        // any other value leaves the current state unchanged.
        val gameState = when (matchInfo.matchDTO?.status) {
            0 -> GameState.WAITING
            1 -> GameState.PREPARING
            2 -> GameState.READY
            3 -> GameState.PLAYING
            4 -> GameState.FINISHED
            else -> null
        }
        gameState?.let {
            updateGameState(it)
        }
    }

    /**
     * Plays nothing unless ready is true and the current player has a room with a stream id. The
     * side comes from whether the current player is red.
     */
    private fun startPlayingStream(ready: Boolean) {
        if (!ready) return

        val room = mViewModel.currentPlayerRoom ?: return
        val streamId = room.streamId ?: return

        ensurePlayerStream(
            if (mViewModel.isCurrentPlayerRed) "1" else "2",
            streamId
        )
    }

    /**
     * Each side is handled on its own. A null or non-positive currentLevel means that player is
     * off a machine. The stream comes from the room matching both userId and level, and an empty
     * id is skipped. The player number is fixed per side here, rather than looked up through
     * messageHandler as in playStreamForUser.
     */
    private fun startAllOnMachinePlayerStreams() {
        val matchInfo = mViewModel.matchInfo.value ?: return
        val roomList = matchInfo.roomDTOList ?: return

        // 红方在机上：currentLevel > 0 才去找 stream
        mViewModel.redPlayer.value?.let { red ->
            val currentLevel = red.currentLevel ?: 0
            if (currentLevel > 0) {
                roomList.firstOrNull {
                    it.userId == red.userId && it.level == red.currentLevel
                }?.streamId?.let {
                    if (it.isNotEmpty()) {
                        ensurePlayerStream("1", it)
                    }
                }
            }
        }

        // 蓝方在机上：currentLevel > 0 才去找 stream
        mViewModel.bluePlayer.value?.let { blue ->
            val currentLevel = blue.currentLevel ?: 0
            if (currentLevel > 0) {
                roomList.firstOrNull {
                    it.userId == blue.userId && it.level == blue.currentLevel
                }?.streamId?.let {
                    if (it.isNotEmpty()) {
                        ensurePlayerStream("2", it)
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the view is already on a machine with the same stream. If it is on a machine
     * with another stream, it stops that stream before starting the new one. For example, red
     * playing "s1" and asked for "s2" stops "s1" and plays "s2" in red's videoView. A view not yet
     * on a machine starts directly without stopping anything.
     */
    private fun ensurePlayerStream(playerNo: String, streamId: String) {
        Log.d("ensurePlayerStream", "1")
        // 1. 找到对应的玩家视频视图
        val playerView = if (playerNo == "1") {
            mBinding.playerVideoViewRed
        } else {
            mBinding.playerVideoViewBlue
        }

        // 2. 检查是否需要播放（判断 streamId 和状态）
        val currentStreamId = playerView.currentStreamId
        val isCurrentlyPlaying = playerView.onMachine

        if (isCurrentlyPlaying) {
            if (currentStreamId == streamId) {
                // 已经在播放相同的流，无需重复播放
                return
            }

            // 3. 停止旧流（如果有）
            if (currentStreamId != null) {
                rtcPlayer.stopPlayingStream(currentStreamId)
            }
        }

        // 4. 开始播放新流
        rtcPlayer.startPlayingStream(streamId, playerView.videoView, true)
        // Recording the stream id and onMachine is what makes the next call with the same stream
        // return early.
        playerView.currentStreamId = streamId
        playerView.onMachine = true

        // 5. 更新视图状态
        val currentViewMode = viewModeManager.currentViewMode
        val currentGameState = getCurrentGameState()
        val userRole = mViewModel.role.value ?: GameRole.AUDIENCE

        // The view re-evaluates its overlays for the current role, state and view mode after the
        // stream changes.
        playerView.updateState(userRole, currentGameState, currentViewMode)
    }

    /**
     * The bar takes blue's values first and red's second, and the percent is blue's share of all
     * support. For example, blue 300 and red 100 give 300/400 = 0.75; 1 and 2 give 0.3333 at
     * four-place HALF_UP rounding. Lamps are cleared, then refilled with red's all-in avatars on
     * the left and blue's on the right.
     */
    private fun updatePkProgress(red: PlayerDTO, blue: PlayerDTO) {
        val pk = mBinding.pkProgress
        pk.setVotesText(blue.supportNumFormat, red.supportNumFormat)
        pk.setNumber(blue.supportUserNum, red.supportUserNum)
        val total = blue.supportNum.add(red.supportNum)
        // With no support on either side, the bar sits at the midpoint instead of dividing by
        // zero.
        val percent = if (total == BigInteger.ZERO) {
            0.5f
        } else {
            val blueDecimal = BigDecimal(blue.supportNum)
            val totalDecimal = BigDecimal(total)
            blueDecimal
                .divide(totalDecimal, 4, RoundingMode.HALF_UP)
                .toFloat()
        }
        pk.setPercent(percent)
        pk.setLampData(emptyList(), emptyList())
        red.allInUserList?.mapNotNull { it.avatar }?.forEach { pk.addLeftLamp(it) }
        blue.allInUserList?.mapNotNull { it.avatar }?.forEach { pk.addRightLamp(it) }
        updateTopLeftInfo()
    }

    private fun bindListeners() {
        Log.d("Game1RoomActivity", "bindListeners")

        // The dialog is kept in onlineUserDialog so the message handler's updateOnlineUsers
        // callback can refresh it while it is open.
        mBinding.topOverlay.setOnlineContainerListener {
            // 获取当前用户的禁言权限
            val hasSilencePermission = mViewModel.matchInfo.value?.userInfo?.hasSilencePermission ?: 0

            // 打开在线用户Dialog
            onlineUserDialog = OnlineUserDialog.newInstance(
                matchId = getMatchId(),
                hasSilencePermission = hasSilencePermission
            )
            onlineUserDialog?.show(supportFragmentManager, "OnlineUserDialog")

        }

        mBinding.topOverlay.setOnBackClickListener {
            finish()
        }

        mBinding.rootChatContainer.setOnSwitchClickListener {
            // 切换视频布局
            switchViewMode()
        }

        // 处理发送消息事件
        mBinding.rootChatContainer.setOnSendMessageListener { message ->
            // 获取用户身份和房间信息
            val isPlayer = mViewModel.isCurrentUserPlayer()
            val zegoRoomId = mViewModel.matchInfo.value?.matchDTO?.zegoRoomId ?: ""
            val matchId = getMatchId()

            // 使用 ViewModel 发送聊天消息
            mViewModel.sendChatMessage(message, isPlayer, zegoRoomId, matchId)

            // Only the latest typed text is held. The sendChatMessageLive success branch uses it
            // as fallback content and then clears it.
            pendingMessage = message
        }

        // The layout button calls getUserViewById through the scale-effect helper.
        ButtonScaleUtil.addScaleEffect(mBinding.ivViewLayout) {
            getUserViewById()
        }

    }

    /**
     * Only the two full-screen modes pick a player; SPLIT does nothing. The fetched reward view
     * set comes back through the rewardViewSet observer, which opens the big panel.
     */
    private fun getUserViewById() {
        val currentViewMode = viewModeManager.currentViewMode
        val redPlayerInfo = mViewModel.redPlayer.value
        val bluePlayerInfo = mViewModel.bluePlayer.value

        val player = when (currentViewMode) {
            ViewMode.PLAYER1_FULL -> redPlayerInfo
            ViewMode.PLAYER2_FULL -> bluePlayerInfo
            else -> null
        }

        player?.let { playerInfo ->
            // 获取当前全屏玩家的奖励视图设置
            lifecycleScope.launch {
                val matchId = getMatchId()
                val userId = playerInfo.userId.toString()
                mViewModel.fetchRewardViewSet(matchId, userId)
            }
        }
    }

    /**
     * useZego returns true, so the ZegoRtcPlayer singleton is taken and the TencentRtcPlayer
     * branch is not reached. This activity registers as the callback. The player must exist before
     * initUI and before the first matchInfo triggers loginRoom.
     */
    private fun initRtcPlayer() {
        rtcPlayer = if (useZego()) {
            ZegoRtcPlayer.getInstance()
        } else {
            TencentRtcPlayer()
        }
        rtcPlayer.init(this)
        rtcPlayer.setCallback(this)

        Log.d("Game1RoomActivity", "RTC initialized with ${rtcPlayer.javaClass.simpleName}")
    }

    // ==================== IRtcPlayerCallback 回调 ====================

    override fun onRoomStateChanged(state: Int) {
        // This callback and the room, stream, error, loading and token callbacks below only log;
        // they change no UI state here.
        Log.d("Game1RoomActivity", "onRoomStateChanged: $state")
    }

    override fun onStreamAdded(streamId: String, isVideo: Boolean) {
        Log.d("Game1RoomActivity", "onStreamAdded: $streamId, isVideo=$isVideo")
    }

    override fun onStreamRemoved(streamId: String) {
        Log.d("Game1RoomActivity", "onStreamRemoved: $streamId")
    }

    override fun onError(errorCode: RtcError, msg: String) {
        Log.e("Game1RoomActivity", "RTC error: $msg ($errorCode)")
    }

    override fun onStreamLoading() {
        Log.d("Game1RoomActivity", "onStreamLoading")
    }

    override fun onStreamHideLoading() {
        Log.d("Game1RoomActivity", "onStreamHideLoading")
    }

    override fun onReceivedMessage(
        name: String,
        msg: String,
        avatar: String,
        type: Int,
        uid: String,
        role: String,
        matchId: String?
    ) {
        // A null matchId never equals getMatchId(), so such messages are dropped as well.
        Log.d("Game1RoomActivity", "onReceivedMessage: [$name] $msg")
        // 只在消息所属的房间显示，避免串台
        if (getMatchId() != matchId) return
        // 调用 ChatWidgetView 的 addReceivedMessage 方法显示消息
        mBinding.rootChatContainer.addReceivedMessage(name, msg, avatar, type, uid, role)
    }

    override fun networkQuality(
        playerQuality: Int?,
        playerRtt: Int?,
        streamID: String?,
    ) {

        // When the current player's room has a stream id, reports for other streams are ignored,
        // while reports without a stream id pass. Audience members have no room, so every report
        // passes. A null quality is skipped, and a null RTT shows as 0ms.
        try {
            // 只处理和判断当前关注房间的流
            val targetStreamId = mViewModel.getCurrentPlayerRoom()?.streamId
            if (!targetStreamId.isNullOrEmpty()) {
                if (!streamID.isNullOrEmpty() && streamID != targetStreamId) return
            }
            playerQuality?.let { quality ->
                // 更新网络质量和RTT
                updateNetworkQualityForPk(quality, playerRtt ?: 0)
            }
        } catch (e: Exception) {
            Log.e("Game1RoomActivity", "更新网络质量显示失败: ${e.message}")
        }
    }

    override fun onRoomTokenWillExpire(roomid: String?, remainTimeInSecond: Int) {
        Log.d("Game1RoomActivity", "onRoomTokenWillExpire: $remainTimeInSecond")
    }

    /**
     * 更新 PK 房间的网络质量显示
     */
    private fun updateNetworkQualityForPk(quality: Int, rtt: Int) {
        // The icon and the RTT text both go to the option panel.
        val iconRes = getNetworkQualityIcon(quality)
        mBinding.optionPanel.setNetQualityIcon(iconRes)
        mBinding.optionPanel.setRttText("${rtt}ms")
    }

    /**
     * 根据网络质量值获取对应的图标资源
     * 0、1 -> wifi_1
     * 2 -> wifi_2
     * 3 -> wifi_3
     * 4 -> wifi_4
     * 其他 -> wifi_1
     */
    private fun getNetworkQualityIcon(quality: Int): Int {
        return when (quality) {
            0 -> R.mipmap.wifi_1
            1 -> R.mipmap.wifi_1
            2 -> R.mipmap.wifi_2
            3 -> R.mipmap.wifi_3
            4 -> R.mipmap.wifi_4
            else -> R.mipmap.wifi_1
        }
    }

    /**
     * 应用房间设置到PK页面
     */
    private fun applyRoomSettings() {
        // Reads the settings stored by RoomSettingBottomSheet and applies both toggles to the
        // music controller at start-up.
        val settings = RoomSettingBottomSheet.getCurrentSettings()
        musicController.applySettings(settings.backgroundMusicEnabled, settings.gameSoundEnabled)
    }

    // ==================== 生命周期 ====================

    override fun onPause() {
        super.onPause()
        // Pauses the controller's audio with the activity; onResume resumes it.
        musicController.onAppPause()
    }

    override fun onStop() {
        super.onStop()
        Log.d("ensurePlayerStream", "onStop")
        // Moving to WAITING runs waiting() through the state callback. The next onResume refetches
        // match info, and the observer then restores the server status.
        gameStateManager.setState(GameState.WAITING)
    }

    override fun onResume() {
        super.onResume()
        // 重新拉取接口数据，从后台重启返回时传 1
        tryFetchApi(if (isRestarted) 1 else 0)
        // Cleared after use, so a later resume without a restart, such as after a dialog, fetches
        // with 0.
        isRestarted = false
        musicController.onAppResume()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs before onResume when returning from the background, so the flag is set in
        // time for tryFetchApi.
        isRestarted = true
    }

    fun tryFetchApi(noToken: Int = 0) {
        // The public entry point for a refetch; the default 0 is the non-restart case.
        fetchApi(noToken)
    }

    /**
     * Each release step catches its own exceptions, so a failure in one does not skip the later
     * steps; super.onDestroy runs last.
     */
    override fun onDestroy() {
        // 按照优先级顺序安全清理资源
        // 第一步：清理WebSocket监听器和发送离开房间消息
        releaseWebSocketResources()
        
        // 第二步：清理RTC播放器资源
        releaseRtcResources()
        
        // 第三步：清理各种管理器
        releaseManagers()
        
        // 第四步：清理UI相关资源
        releaseUIResources()

        super.onDestroy()
    }

    /**
     * 释放WebSocket相关资源
     */
    private fun releaseWebSocketResources() {
        try {
            // 移除WebSocket监听器
            AppWebSocketManager.removeListener(webSocketListener)
            // 发送离开房间消息
            AppWebSocketManager.send(WebSocketMessageHelper.buildLogoutMatchRoomMessage(getMatchId()))
        } catch (e: Exception) {
            Log.e(TAG, "释放WebSocket资源失败", e)
        }
    }

    /**
     * 释放RTC播放器资源
     */
    private fun releaseRtcResources() {
        try {
            // The RTC player is destroyed only if initRtcPlayer assigned it.
            if (::rtcPlayer.isInitialized) {
                rtcPlayer.destroy()
            }
        } catch (e: Exception) {
            Log.e(TAG, "释放RTC资源失败", e)
        }
    }

    /**
     * 释放各种管理器资源
     */
    private fun releaseManagers() {
        // 停止倒计时管理器
        try {
            // countdownManager exists only after a matchInfo with matchType has arrived. Before
            // that, the access throws UninitializedPropertyAccessException, which this catch logs.
            countdownManager.stop()
        } catch (e: Exception) {
            Log.e(TAG, "停止倒计时管理器失败", e)
        }
        
        // 释放礼物横幅管理器
        try {
            if (::giftBannerManager.isInitialized) {
                giftBannerManager.release()
            }
        } catch (e: Exception) {
            Log.e(TAG, "释放礼物横幅管理器失败", e)
        }
        
        // 释放音乐控制器
        try {
            // musicController is created in initView, so it is assigned before any destroy.
            musicController.release()
        } catch (e: Exception) {
            Log.e(TAG, "释放音乐控制器失败", e)
        }
    }

    /**
     * 释放UI相关资源
     */
    private fun releaseUIResources() {
        try {
            // 清理状态面板
            mBinding.statePanel.removeAllViews()
            // 清理礼物覆盖容器
            mBinding.giftOverlayContainer.removeAllViews()
            // 停止底部操作区动画
            mBinding.optionPanel.clearAnimation()
            // 清理倒计时管理器（真正清理而不是停止）
            if (::countdownManager.isInitialized) {
                // stop above halts the countdown; clear is the separate full cleanup, done only if
                // the manager was created.
                countdownManager.clear()
            }
            
            // 清理LiveEventBus监听器
            LiveEventBus.clear()
        } catch (e: Exception) {
            Log.e(TAG, "释放UI资源失败", e)
        }
    }

    /**
     * From SPLIT it goes to the side where only one player has hadSupport 1. Red alone gives
     * PLAYER1_FULL and blue alone gives PLAYER2_FULL. Both, neither, or missing data fall back to
     * PLAYER1_FULL. Any full mode switches back to SPLIT.
     */
    private fun switchViewMode() {
        if (viewModeManager.currentViewMode == ViewMode.SPLIT) {
            val redPlayerData = mViewModel.redPlayer.value
            val bluePlayerData = mViewModel.bluePlayer.value
            
            // 根据助力状态决定切换到哪个单人模式
            val targetMode = when {
                // 如果左边(红方)有人助力，切换到左边单人模式(PLAYER1_FULL)
                redPlayerData?.hadSupport == 1 && (bluePlayerData == null || bluePlayerData.hadSupport != 1) -> 
                    ViewMode.PLAYER1_FULL
                // 如果右边(蓝方)有人助力，切换到右边单人模式(PLAYER2_FULL)
                bluePlayerData?.hadSupport == 1 && (redPlayerData == null || redPlayerData.hadSupport != 1) -> 
                    ViewMode.PLAYER2_FULL
                // 默认切换到左边单人模式
                else -> ViewMode.PLAYER1_FULL
            }
            // Small layouts are closed before switching, so none carries over into the new mode.
            viewModeManager.closeAllPkLayoutView()
            viewModeManager.setViewMode(targetMode)
        } else {
            viewModeManager.setViewMode(ViewMode.SPLIT)
        }
    }

    /**
     * When a gift is chosen, the target player, side and gift with its combo are saved before the
     * request goes out; handleGiftSuccess reads them back. Without a match id or target user id,
     * the selection is ignored. The dismiss listener clears the dialog flag and recomputes
     * margins, so the gift overlay drops back by 110dp.
     */
    private fun openGiftDialog(isRight: Boolean) {
        val dialog = GiftDialogFragment.newInstance()
        giftDialog = dialog
        dialog.setOnGiftSelectedListener { gift, combo ->
            Log.d(TAG, "select gift: ${gift.name} count: $combo")
            val matchInfo = mViewModel.matchInfo.value?.matchDTO
            val targetPlayer = if (isRight) mViewModel.bluePlayer.value else mViewModel.redPlayer.value
            val matchId = matchInfo?.matchId
            val userId = targetPlayer?.userId
            if (matchId != null && userId != null) {
                gift.combo = combo
                pendingGift = gift
                pendingGiftIsRight = isRight
                pendingSupportUserId = userId
                mViewModel.supportPlayerByGiftNew(gift.combo, gift.giftKey, matchId, userId)
            }
        }
        dialog.setOnRankingClickListener {
            PkRankRuleBottomSheet.show(this, getMatchId())
        }
        dialog.setOnDismissListener {
            isGiftDialogShowing = false
            applyChatMargin(isPlayerModeActive(viewModeManager.currentViewMode))
        }
        dialog.show(supportFragmentManager, "GiftDialogFragment")
        // The flag is set before applyChatMargin, so the overlay moves up while the dialog is
        // shown.
        isGiftDialogShowing = true
        applyChatMargin(isPlayerModeActive(viewModeManager.currentViewMode))
    }

    /**
     * Reads mode, state and role fresh on every call, then lays out from the state panel down to
     * the chat. Missing role counts as AUDIENCE.
     */
    private fun updateLayoutByState() {
        // ============ 步骤1: 准备数据 ============
        val mode = viewModeManager.currentViewMode
        val state = getCurrentGameState()
        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        
        // ============ 步骤2: 按区域分层应用布局 ============
        
        // 2.1 状态面板层
        applyStatePanelLayout(mode, state)
        
        // 2.2 倒计时/提示层
        applyCountdownLayout(mode, state)
        
        // 2.3 播放器视频层
        mBinding.playerVideoViewRed.updateState(role, state, mode)
        // After both views update, the support counts are re-applied, because updateState may
        // redraw the player info they show.
        mBinding.playerVideoViewBlue.updateState(role, state, mode)
        updateBothPlayersOpponentSupport()
        // 顶部左侧信息仅在单人模式显示
        mBinding.topOverlay.setShowLeftInfo(mode != ViewMode.SPLIT)
        updateTopLeftInfo()
        
        // 2.4 底部操作区
        applyOptionPanelVisibility(isPlayerModeActive(mode))
        applyChatMargin(isPlayerModeActive(mode))
        applyIvViewLayoutLayout(mode)

        // Runs after the layout button placement, so the big panel is synced only once the mode's
        // small layouts are settled.
        applyPkLayoutView(mode)
        // 2.5 聊天层
        mBinding.rootChatContainer.updateState(role, state, mode)
    }

    /**
     * 应用大按钮布局
     */
    private fun applyPkLayoutView(mode: ViewMode) {
        // SPLIT always hides the big panel. In a full mode, the small layout of the shown side
        // must be open. Its state is then copied to the big panel and shown in USER_VIEW, but only
        // for audience members in a match that is not FINISHED. Otherwise the big panel is left as
        // it is.
        if (ViewMode.SPLIT == mode) {
            pkSelectedLayoutView.hide()
        } else {
            val currentView = when(mode) {
                ViewMode.PLAYER1_FULL -> mBinding.playerVideoViewRed
                ViewMode.PLAYER2_FULL -> mBinding.playerVideoViewBlue
                else -> null
            }
            if (currentView != null && currentView.isPkLayoutViewVisible()) {
                // 检查游戏状态和用户角色
                val currentState = gameStateManager.currentState
                val currentRole = mViewModel.role.value
                
                // 仅在对局未结束且为观众角色时同步小布局状态到大布局并显示
                if (currentState != GameState.FINISHED && currentRole == GameRole.AUDIENCE) {
                    syncSmallLayoutToBigLayout(currentView)
                    pkSelectedLayoutView.mode = PkLayoutView.PkLayoutMode.USER_VIEW
                    pkSelectedLayoutView.show()

                }
            }

        }
    }

    /**
     * 同步小布局状态到大布局
     */
    private fun syncSmallLayoutToBigLayout(smallLayout: PlayerVideoView) {
        // selectedPosition is a positionNo, not an index, so it is looked up in the reward list.
        // For example, positionNos 1, 2 and 3 with 3 selected select index 2. A value of zero or
        // less, or a number not in the list, selects nothing.
        val rewardSet = smallLayout.getRewardSet()
        pkSelectedLayoutView.setRewardSet(rewardSet)

        val selectedPosition = smallLayout.getSelectedPosition()
        if (selectedPosition > 0) {
            val index = rewardSet?.indexOfFirst { it.positionNo == selectedPosition } ?: -1
            if (index >= 0) {
                pkSelectedLayoutView.selectItem(index)
            }
        }

        // The result state is synced even when no position was selected.
        val resultState = smallLayout.getResultState()
            pkSelectedLayoutView.syncResultState(resultState)
    }

    /**
     * The button shows only for match types 3 and 4 in a full mode while PLAYING; otherwise it is
     * set GONE, and only if it is not already GONE.
     */
    private fun applyIvViewLayoutLayout(mode: ViewMode) {
        // 大按钮：仅当 matchType 为 3 或 4、单人模式且游戏中时显示
        val gameState = getCurrentGameState()
        val matchInfo = mViewModel.matchInfo.value?.matchDTO
        val matchType = matchInfo?.matchType
        val isPkLayoutViewShow = ((matchType == 3) || (matchType == 4)) && mode != ViewMode.SPLIT && gameState == GameState.PLAYING
        val iv = mBinding.ivViewLayout
        if (!isPkLayoutViewShow) {
            if (iv.visibility != View.GONE) {
                iv.apply { visibility = View.GONE }
            }
        } else {
            iv.apply { visibility = View.VISIBLE }
            // 使用固定间距定位到分割布局下方
            val lp = (iv.layoutParams as FrameLayout.LayoutParams)
            val density = resources.displayMetrics.density
            val marginEndDp = 128  // 大按钮宽度
            val gapDp = 10 // 间距
            // Adding 0.5 before truncating rounds to the nearest pixel. At density 3, 128dp gives
            // 384px and 10dp gives 30px.
            val marginEndPx = (marginEndDp * density + 0.5f).toInt()
            val gapPx = (gapDp * density + 0.5f).toInt()

            // 计算相对于顶部的位置：分割布局位置 + 巨型按钮高度 + 间距
            val targetTopMargin = viewModeManager.getSplitTopMargin() + marginEndPx + gapPx
            lp.gravity = Gravity.TOP or Gravity.END
            lp.topMargin = targetTopMargin
            iv.layoutParams = lp
        }
    }





    /**
     * 准备 / 就绪阶段且为分屏时，状态面板缩为固定高度并下移到分屏区域；否则铺满
     */
    private fun applyStatePanelLayout(mode: ViewMode, state: GameState) {
        // Layout params are written only when height or top margin actually change, because
        // assigning layoutParams requests a new layout. At density 2.75, 300dp becomes 825px.
        val lp = mBinding.statePanel.layoutParams as FrameLayout.LayoutParams
        val panelHeightPx = (STATE_PANEL_HEIGHT_DP * resources.displayMetrics.density + 0.5f).toInt()
        if ((state == GameState.PREPARING || state == GameState.READY) &&
            mode == ViewMode.SPLIT
        ) {
            val topMarginPx = viewModeManager.getSplitTopMargin()
            if (lp.height != panelHeightPx || lp.topMargin != topMarginPx) {
                lp.height = panelHeightPx
                lp.topMargin = topMarginPx
                mBinding.statePanel.layoutParams = lp
            }
        } else {
            // Outside the split PREPARING/READY case, the panel goes back to full height at the
            // top.
            if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT || lp.topMargin != 0) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.topMargin = 0
                mBinding.statePanel.layoutParams = lp
            }
        }
    }

    /**
     * The countdown view always relays out for the mode and state. The level is updated only while
     * PLAYING in a full mode, from the player shown full screen.
     */
    private fun applyCountdownLayout(mode: ViewMode, state: GameState) {
        mBinding.pkCountdownView.updateLayout(mode, state)
        if (state == GameState.PLAYING && mode != ViewMode.SPLIT) {
            val player = when (mode) {
                ViewMode.PLAYER1_FULL ->
                    mViewModel.redPlayer.value

                ViewMode.PLAYER2_FULL ->
                    mViewModel.bluePlayer.value

                else -> null
            }
            mBinding.pkCountdownView.setLevel(player?.currentLevel)
        }
    }

    private fun isPlayerModeActive(mode: ViewMode): Boolean {
        // True only for the PLAYERS role in a full mode; it drives both the option panel and the
        // chat margin.
        val isPlayer = mViewModel.role.value == GameRole.PLAYERS
        val isFull = mode != ViewMode.SPLIT
        return isPlayer && isFull
    }

    private fun applyOptionPanelVisibility(isPlayerMode: Boolean) {
        if (isPlayerMode) {
            optionPanelAnimator.show()
        } else {
            optionPanelAnimator.hide()
        }
    }

    /**
     * -1 marks the base margin as not yet read. The first call stores the layout's own bottom
     * margin, so later adjustments start from that base instead of stacking on earlier ones.
     */
    private fun ensureChatBaseMarginInitialized() {
        if (chatBaseBottomMargin == -1) {
            val lp = mBinding.rootChatContainer.layoutParams as FrameLayout.LayoutParams
            chatBaseBottomMargin = lp.bottomMargin
        }
    }

    /**
     * In player mode, the chat sits above the option panel: base plus panel height minus an 18dp
     * overlap. At density 3, with no positive panel height, that is base + 636 - 54; a base of 20
     * gives 602px. In every other case the chat returns to its base.
     */
    private fun applyChatMargin(isPlayerMode: Boolean) {
        ensureChatBaseMarginInitialized()
        val lp = mBinding.rootChatContainer.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        val optionPanelInitialHeightPx =
            (OPTION_PANEL_DEFAULT_HEIGHT_DP * density + 0.5f).toInt()
        val chatButtonExtendPx =
            (CHAT_MARGIN_ADJUSTMENT_DP * density + 0.5f).toInt()
        val targetBottomMargin = if (isPlayerMode) {
            // takeIf rejects MATCH_PARENT and WRAP_CONTENT, which are negative, as well as 0, so
            // the 212dp default is used instead.
            val panelVisibleHeight = mBinding.optionPanel
                .layoutParams.height.takeIf { it > 0 }
                ?: optionPanelInitialHeightPx
            chatBaseBottomMargin + panelVisibleHeight - chatButtonExtendPx
        } else {
            chatBaseBottomMargin
        }
        if (lp.bottomMargin != targetBottomMargin) {
            lp.bottomMargin = targetBottomMargin
            mBinding.rootChatContainer.layoutParams = lp
        }
        // 礼物悬浮层跟随 rootChatContainer 顶部
        val overlayLp = mBinding.giftOverlayContainer.layoutParams as FrameLayout.LayoutParams
        // The gift overlay sits on top of the chat, using its current measured height, plus 110dp
        // while the gift dialog is open.
        val overlayBottom = targetBottomMargin +
                mBinding.rootChatContainer.height +
                (if (isGiftDialogShowing) 110f.dp().toInt() else 0)
        if (overlayLp.bottomMargin != overlayBottom) {
            overlayLp.bottomMargin = overlayBottom
            mBinding.giftOverlayContainer.layoutParams = overlayLp
        }
    }

    /**
     * Only full modes pick a player. In SPLIT the overlay keeps its last info, and setShowLeftInfo
     * hides that area instead.
     */
    private fun updateTopLeftInfo() {
        val currentViewMode = viewModeManager.currentViewMode
        Log.d("updateTopLeftInfo", currentViewMode.toString())
        var player: PlayerDTO? = null
        val leftPlayer = mViewModel.redPlayer.value
        val rightPlayer = mViewModel.bluePlayer.value
        when (currentViewMode) {
            ViewMode.PLAYER1_FULL -> {
                player = leftPlayer
            }

            ViewMode.PLAYER2_FULL -> {
                player = rightPlayer
            }

            else -> {
            }
        }
        player?.let {
            mBinding.topOverlay.setLeftPlayerInfo(
                it,
            )
        }
    }

    /**
     * The attacker's own avatar spins. The top overlay joins in only when the full-screen side is
     * the attacker.
     */
    private fun playAllinAnimation(attackerPlayerIsRight: Boolean) {
        if (attackerPlayerIsRight) {
            mBinding.playerVideoViewBlue.playAvatarRotationAnimation()
        } else {
            mBinding.playerVideoViewRed.playAvatarRotationAnimation()
        }
        // 只有当前全屏显示的玩家就是发起方时，顶部覆盖层才播放动画
        val animTopOverlay = when (viewModeManager.currentViewMode) {
            ViewMode.PLAYER1_FULL -> !attackerPlayerIsRight

            ViewMode.PLAYER2_FULL -> attackerPlayerIsRight

            else -> false
        }
        if (animTopOverlay) {
            mBinding.topOverlay.playAvatarRotationAnimation()
        }
    }

    /**
     * 将指令包装为 CmdPayload，序列化后通过 RTC 房间透传消息发送
     */
    fun sendRoomSendTransparentMessage(
        type: String,
        funName: String,
        data: Any?,
    ) {
        // The payload is wrapped in ChatManager.CmdPayload and serialized with Gson; the
        // send-result callback is empty, so the outcome is not checked here.
        val wrapper = ChatManager.CmdPayload(type, funName, data)
        val msg = Gson().toJson(wrapper)
        rtcPlayer.sendRoomSendTransparentMessage(msg) {
        }
    }

    /**
     * Fixed to true, which decides the branch in initRtcPlayer.
     */
    private fun useZego(): Boolean = true

    companion object {
        private const val TAG = "Game1RoomActivity"
        /**
         * MATCH_ID is the intent extra key written by launch and read by the matchId property.
         */
        private const val MATCH_ID = "match_id"
        private const val PLAYER_NO_RED = "1"
        private const val PLAYER_NO_BLUE = "2"
        private const val GIFT_KEY_ALL_IN = "allIn"

        private const val MATCH_TYPE_FOUR_PLAYER = 4
        private const val MATCH_TYPE_TIMER_PLACEHOLDER = 5

        private const val CHAT_MARGIN_ADJUSTMENT_DP = 18
        private const val OPTION_PANEL_DEFAULT_HEIGHT_DP = 212
        private const val STATE_PANEL_HEIGHT_DP = 300

        private const val NETWORK_QUALITY_EXCELLENT = 0
        private const val NETWORK_QUALITY_GOOD = 1
        private const val NETWORK_QUALITY_FAIR = 2
        private const val NETWORK_QUALITY_POOR = 3
        private const val NETWORK_QUALITY_BAD = 4

        /**
         * The match id travels as the MATCH_ID extra; getMatchId() gives an empty string if it is
         * absent.
         */
        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, GameRoomActivity::class.java).apply {
                putExtra(MATCH_ID, matchId)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var rtcPlayer: IRtcPlayer

    private lateinit var viewModeManager: ViewModeManager

    internal lateinit var messageHandler: PkMessageHandler

    /**
     * Result panels are cached by panel type from PkResultPanelFactory, so match types that share
     * a type reuse one view.
     */
    private val resultPanels = SparseArray<IPkResultPanel>()

    /**
     * The lazy delegate produces a real getter method, and JvmName renames it so it does not
     * collide with the getMatchId() function below.
     */
    @get:JvmName("matchIdFromIntent")
    private val matchId: String by lazy { intent.getStringExtra(MATCH_ID) ?: "" }

    fun getMatchId(): String = matchId
    /**
     * -1 is the sentinel that ensureChatBaseMarginInitialized replaces with the layout's original
     * bottom margin.
     */
    private var chatBaseBottomMargin: Int = -1

    private lateinit var optionPanelAnimator: OptionPanelAnimator
    private lateinit var waitingPanel: BasePkWaitingPanelView
    private lateinit var musicController: PkMusicController
    private var onlineUserDialog: OnlineUserDialog? = null
    /**
     * Set by onRestart and consumed by the next onResume.
     */
    private var isRestarted: Boolean = false
    private var isGiftDialogShowing: Boolean = false
    /**
     * pendingGift, pendingGiftIsRight and pendingSupportUserId are filled together when a gift is
     * chosen; handleGiftSuccess reads them and clears the gift and target user.
     */
    private var pendingGift: GiftItem? = null
    private var pendingGiftIsRight: Boolean = false
    private var giftDialog: GiftDialogFragment? = null

    internal lateinit var gameStateManager: GameStateManager
    private lateinit var giftBannerManager: GiftBannerManager
    private var settingsListener: PkSettingsListener? = null

    private lateinit var countdownManager: PkCountdownManager


    /**
     * Holds the text of the last chat send until sendChatMessageLive succeeds.
     */
    private var pendingMessage: String? = null
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView

    private var pendingSupportUserId: Long? = null

    /**
     * Delegates to the interface's default implementation without adding anything.
     */
    override fun onSpeakingChanged(userId: String, isSpeaking: Boolean, isLocal: Boolean) {
        super.onSpeakingChanged(userId, isSpeaking, isLocal)
    }

    /**
     * On first use of a panel type, the panel is created, its next and close actions are wired,
     * and it is added to statePanel once. Next requests the next match, whose reply reaches
     * observeNextMatch; close finishes the activity.
     */
    private fun getResultPanel(matchType: Int): IPkResultPanel {
        val panelType = PkResultPanelFactory.getPanelType(matchType)
        var panel = resultPanels.get(panelType)
        if (panel == null) {
            panel = PkResultPanelFactory.createPanel(this, matchType)
            panel.onNextClick = { mViewModel.getNextMatch(matchId) }
            panel.onCloseClick = { finish() }
            mBinding.statePanel.addPanel(panel.asView())
            resultPanels.put(panelType, panel)
        }
        return panel
    }

    /**
     * Closes both small layouts and hides the big panel, which may not be created yet, hence the
     * isInitialized check.
     */
    internal fun clearDialog() {
        mBinding.playerVideoViewRed.closePkLayoutView()
        mBinding.playerVideoViewBlue.closePkLayoutView()
        if (::pkSelectedLayoutView.isInitialized) {
            pkSelectedLayoutView.hide()
        }
    }

    /**
     * The ViewModel is built directly from the application instance.
     */
    override fun createViewModel(): Game1RoomViewModel = Game1RoomViewModel(application)
    /**
     * The tablet orientation, centred frame and dialog limiter are applied unless the channel
     * equals that one value. The init calls run in dependency order: RTC and music first, because
     * the settings listener and message handler take them; then view mode before UI, state manager
     * before observers, and the WebSocket listener last.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (AppUtil.getChannel(this) != "pgy") {
            TabletUiAdaptHelper.applyOrientationPolicy(this)
            TabletUiAdaptHelper.applyActivityCenterFrame(
                this,
                mBinding.root,
                backgroundRes = R.mipmap.ic_launcher1
            )
            TabletUiAdaptHelper.registerFragmentDialogLimiter(this, supportFragmentManager)
        }

        initRtcPlayer()
        initMusicController()
        initViewModeManager()
        initUI()
        initGameStateManager()
        initObservers()
        bindListeners()
        initWebSocket()
        // Room settings are applied only on API 24 and above, the same guard as the voice toggle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyRoomSettings()
        }
    }

    /**
     * noToken is 1 when returning from a restart and 0 otherwise. The result arrives through
     * matchInfo, so the completion lambda is empty.
     */
    private fun fetchApi(noToken: Int) {
        mViewModel.fetchMatchInfo(matchId, noToken) { }
    }

    private fun initMusicController() {
        // Sounds are loaded as soon as the controller exists.
        musicController = PkMusicController(this).also {
            it.initSounds()
        }
    }


    /**
     * The countdown manager shares the game-state manager, view model, binding and waiting panel.
     * Its big-boon callback shows the level on both video views at once.
     */
    private fun initCountdownManager() {
        countdownManager = PkCountdownManager(
            gameStateManager = gameStateManager,
            viewModel = mViewModel,
            binding = mBinding,
            waitingPanel = waitingPanel,
            onShowBigBoon = { level ->
                mBinding.playerVideoViewRed.showBigBoon(level)
                mBinding.playerVideoViewBlue.showBigBoon(level)
            }
        )
    }

    /**
     * The handler gets shared instances of the RTC player and managers, plus callbacks into this
     * activity for progress, countdown, state, layout display, toasts and the online-user dialog.
     * It is created once, from updateWaitingPanelByMatchType.
     */
    private fun initMessageHandler() {
        messageHandler = PkMessageHandler(
            viewModel = mViewModel,
            binding = mBinding,
            rtcPlayer = rtcPlayer,
            viewModeManager = viewModeManager,
            gameStateManager = gameStateManager,
            waitingPanel = waitingPanel,
            pkSelectedLayoutView = pkSelectedLayoutView,
            matchId = matchId,
            lifecycleScope = lifecycleScope,
            onUpdatePkProgress = { red, blue ->
                updatePkProgress(red, blue)
            },
            onStartPkCountDown = { seconds ->
                countdownManager.start(seconds)
            },
            onUpdateGameState = { state ->
                gameStateManager.setState(state)
            },
            onShowLayout = { playerNo ->
                handlerMainViewLayout(playerNo)
            },
            onClosePkSelectedLayout = {
                if (::pkSelectedLayoutView.isInitialized) {
                    // Only a visible panel that is not READONLY is hidden, so a read-only view
                    // opened from ivViewLayout stays on screen.
                    val layout = pkSelectedLayoutView
                    if (layout.visibility == View.VISIBLE &&
                        layout.mode != PkLayoutView.PkLayoutMode.READONLY
                    ) {
                        layout.hide()
                    }
                }
            },
            onGameStart = {
                mBinding.optionPanel.showPlayReadyView()
            },
            onSupportBackMsg = { msg -> ToastUtil.showLongInCenter(this, msg) },
            updateOnlineUsers = { onlineUserDialog?.refresh() },
        )
    }

    /**
     * Messages are handled on the main thread in lifecycleScope, so nothing is processed after the
     * activity is destroyed. Only CONNECTED triggers handleStateChanged; other states are ignored.
     */
    private val webSocketListener = object : AppWebSocketManager.Listener {
        override fun onMessage(message: String) {
            lifecycleScope.launch(Dispatchers.Main) {
                handleWebSocketMessage(this@GameRoomActivity, message)
            }
        }

        override fun onStateChanged(state: WebSocketState) {
            // The interface's default handling runs before the CONNECTED check.
            super.onStateChanged(state)
            when (state) {
                WebSocketState.CONNECTED -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        handleStateChanged(this@GameRoomActivity)
                    }
                }

                else -> {

                }
            }
        }
    }
}
