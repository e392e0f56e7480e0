/*
 * Runs the timer-match room screen: the red player's machine video plays over RTC, and viewers can
 * chat, send gifts and guess the finishing time. Most work is driven by the ViewModel's matchInfo
 * data. Each update recomputes the count-up progress, creates the waiting panel (and with it the
 * countdown manager and WebSocket message handler) on first arrival, rejoins the socket room, logs
 * into RTC and maps matchDTO.status to a GameState. The state manager's onStateChanged callback
 * then runs the per-state handler and relayouts through updateLayoutByState. The initView order
 * matters: rtcPlayer and musicController must exist before initUI builds PkSettingsListener, and
 * viewModeManager before initUI applies its layout. onResume refetches match info, onStop forces
 * WAITING, and onDestroy detaches the socket listener, destroys RTC and clears panels.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.local.bean.RoomSettings
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.buildGameStartTimeText
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.ImmersionBarUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.RumUtils
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.utils.WebSocketState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.welrovia.wawaji.MyApplication
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityTimerGameRoomBinding
import com.welrovia.wawaji.feature.pk.anim.OptionPanelAnimator
import com.welrovia.wawaji.feature.pk.handler.TimerPkMessageHandler
import com.welrovia.wawaji.feature.pk.listener.PkSettingsListener
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.TimerGameStateManager
import com.welrovia.wawaji.feature.pk.manager.TimerPkCountdownManager
import com.welrovia.wawaji.feature.pk.manager.TimerViewModeManager
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.dialog.GiftDialogFragment
import com.welrovia.wawaji.feature.pk.ui.dialog.PkRankRuleBottomSheet
import com.welrovia.wawaji.feature.pk.ui.dialog.TimerGuessTimeDialog
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkWaitingPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.result.TimerResultPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.TencentRtcPlayer
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.MatchInfoResponse
import com.welrovia.wawaji.shared.data.bean.PkRoomDTO
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.data.bean.TimerEndDialogResponse
import com.welrovia.wawaji.shared.ext.addPanel
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements IRtcPlayerCallback, so it is registered on rtcPlayer in initRtcPlayer and all stream,
 * chat and network-quality callbacks arrive in the overrides further down.
 */
class TimerGameRoomActivity :
    BaseVMBActivity<Game1RoomViewModel, ActivityTimerGameRoomBinding>(layoutId()), IRtcPlayerCallback {

    // ==================== 状态管理 ====================

    /** 游戏状态管理器 */
    internal lateinit var gameStateManager: TimerGameStateManager

    /** 视角模式管理器 */
    private lateinit var viewModeManager: TimerViewModeManager

    /** 倒计时管理器 */
    private lateinit var countdownManager: TimerPkCountdownManager

    /** 音乐控制器 */
    private lateinit var musicController: PkMusicController

    /** 设置项监听器 */
    private lateinit var settingsListener: PkSettingsListener
    /**
     * Assigned as the first step of initView, so later init steps and listeners can use it;
     * destroyed in releaseRtcResources only if assignment happened.
     */
    private lateinit var rtcPlayer: IRtcPlayer

    /** WebSocket 消息处理器 */
    internal lateinit var messageHandler: TimerPkMessageHandler

    /** 等待面板 */
    private lateinit var waitingPanel: BasePkWaitingPanelView

    /** 选项面板动画 */
    private lateinit var optionPanelAnimator: OptionPanelAnimator

    /**
     * A missing extra yields an empty string rather than null, so every request below still sends
     * some id.
     */
    private val matchId: String by lazy { intent.getStringExtra(MATCH_ID) ?: "" }
    /**
     * Seeded from matchDTO.guessUserNum on each matchInfo update, bumped by one locally after a
     * successful guess, and overwritten again by the next server value.
     */
    private var currentGuessUserNum = 0
    /**
     * Elapsed value the count-up view was last started with; null means no count-up is running, so
     * the next start request is never skipped.
     */
    private var syncedTimerElapsedSeconds: Long? = null
    /**
     * Elapsed seconds derived from gameTime minus remainSeconds, refreshed from matchInfo and from
     * socket remain-seconds syncs.
     */
    private var latestTimerElapsedSeconds: Long = 0L
    /**
     * Null when the server sent no remaining time; a value of 0 forces the count-up to be stopped
     * and restarted on every start request.
     */
    private var latestTimerRemainSeconds: Int? = null
    private var timerResultPanel: TimerResultPanelView? = null
    /**
     * Guards the end-dialog request so repeated FINISHED transitions do not refetch it.
     */
    private var hasRequestedTimerEndDialog = false
    private var timerGuessTimeDialog: TimerGuessTimeDialog? = null
    /**
     * Guess duration and type held between dialog confirm and the guess response; both are cleared
     * on success and on error.
     */
    private var pendingGuessDurationSeconds: Long? = null
    private var pendingGuessType: Int? = null
    /**
     * Once true, applyGuessTimeButtonVisibility keeps the guess button hidden for the rest of this
     * activity's life.
     */
    private var hasGuessed: Boolean = false

    /** 记录是否是重启回来的 */
    private var isRestarted = false

    /**
     * Keeps the most recently opened dialog so the message handler's updateOnlineUsers callback
     * can refresh it.
     */
    private var onlineUserDialog: OnlineUserDialog? = null
    /**
     * Content of the last message sent; consumed and cleared by the next successful send result so
     * it is appended locally only once.
     */
    private var pendingMessage: String? = null
    private var giftDialog: GiftDialogFragment? = null
    private var isGiftDialogShowing = false
    private var pendingGift: GiftItem? = null
    private var pendingSupportUserId: Long? = null

    /** 聊天容器初始底部边距，-1 表示尚未读取 */
    private var chatBaseBottomMargin = -1

    /**
     * Builds the ViewModel directly from the application, with no factory.
     */
    override fun createViewModel(): Game1RoomViewModel {
        return Game1RoomViewModel(application)
    }

    companion object {
        private const val TAG = "TimerGameRoomActivity"

        /** 模式类型 */
        private const val MATCH_TYPE_FOUR_PLAYER = 4
        private const val MATCH_TYPE_TIMER_PLACEHOLDER = 5

        /**
         * Intent extra key shared by launch and the lazy matchId reader.
         */
        private const val MATCH_ID = "match_id"

        /** 网络质量等级常量 */
        private const val NETWORK_QUALITY_EXCELLENT = 0
        /**
         * Levels EXCELLENT and GOOD both map to the same one-bar icon in getNetworkQualityIcon.
         */
        private const val NETWORK_QUALITY_GOOD = 1
        private const val NETWORK_QUALITY_FAIR = 2
        private const val NETWORK_QUALITY_POOR = 3
        private const val NETWORK_QUALITY_BAD = 4

        /** 选项面板默认高度（dp） */
        private const val OPTION_PANEL_DEFAULT_HEIGHT_DP = 212

        /** 留出输入框与面板的间隙（dp） */
        private const val CHAT_MARGIN_ADJUSTMENT_DP = 18

        /** 玩家编号1（红方） */
        private const val PLAYER_NO_RED = "1"

        /**
         * Lives in the companion so it can be passed to the superclass constructor before any
         * instance exists.
         */
        private fun layoutId(): Int = R.layout.activity_timer_game_room

        /**
         * Only matchId is passed; everything else is fetched once the screen is up.
         */
        fun launch(context: Context, matchId: String) {

            val intent = Intent(context, TimerGameRoomActivity::class.java).apply {
                putExtra(MATCH_ID, matchId)
            }
            context.startActivity(intent)
        }
    }

    // ==================== WebSocket 监听 ====================

    private val webSocketListener = object : AppWebSocketManager.Listener {
        // Hops onto the main thread through lifecycleScope, so messages arriving after the
        // activity's lifecycle is destroyed are dropped when that scope is cancelled.
        override fun onMessage(message: String) {
            lifecycleScope.launch(Dispatchers.Main) {
                if (::messageHandler.isInitialized) {
                    timerGameRoomWebSocketOnMessage(message, this@TimerGameRoomActivity)
                }
            }
        }

        // Keeps the listener's default handling, then on each CONNECTED transition both rejoins
        // and refetches, because a reconnect may have missed room events.
        override fun onStateChanged(state: WebSocketState) {
            super.onStateChanged(state)
            if (state == WebSocketState.CONNECTED) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // 重连后重新加入房间并刷新数据
                    joinMatchRoomIfNeeded()
                    tryFetchApi()
                }
            }
        }
    }

    // ==================== 生命周期方法 ====================

    override fun initView(savedInstanceState: Bundle?) {
        // The tablet orientation policy, centered frame and dialog size limiter are applied for
        // every channel except "pgy".
        if (!"pgy".equals(AppUtil.getChannel(this))) {
            TabletUiAdaptHelper.applyOrientationPolicy(this)
            TabletUiAdaptHelper.applyActivityCenterFrame(
                activity = this,
                root = mBinding.root,
                backgroundRes = R.mipmap.ic_launcher1
            )
            TabletUiAdaptHelper.registerFragmentDialogLimiter(
                activity = this,
                fragmentManager = supportFragmentManager
            )
        }
        // Order matters: RTC and music first because PkSettingsListener in initUI takes both, and
        // the view-mode manager before initUI calls applyLayout on it.
        initRtcPlayer()

        initMusicController()

        initTimerViewModeManager()

        initUI()

        // Created after initUI; any layout pass that runs earlier reads WAITING through
        // getCurrentGameState's isInitialized fallback.
        initTimerGameStateManager()

        initObservers()

        bindListeners()

        // Registered last, and onMessage still ignores traffic until messageHandler exists.
        initWebSocket()

        // Saved room settings are applied only on API 24 and above; the voice toggle in initUI
        // uses the same gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) applyRoomSettings()
    }

    /**
     * The callback is empty; the fetched data reaches this screen only through the ViewModel data
     * set up in initObservers.
     */
    private fun fetchApi(noToken: Int) {
        mViewModel.fetchMatchInfo(matchId, noToken) { }
    }

    // ==================== 初始化方法 ====================

    /**
     * 初始化音乐控制器
     */
    private fun initMusicController() {
        // initSounds runs immediately, before any settings or resume calls reach the controller.
        musicController = PkMusicController(this)
        musicController.initSounds()
    }

    /**
     * 初始化倒计时管理器
     */
    private fun initCountdownManager() {
        // Needs gameStateManager and waitingPanel already assigned, which is why it is only called
        // from updateWaitingPanelByMatchType after the panel exists.
        countdownManager = TimerPkCountdownManager(
            gameStateManager = gameStateManager,
            viewModel = mViewModel,
            waitingPanel = waitingPanel
        )
    }

    /**
     * 初始化消息处理器
     */
    private fun initMessageHandler() {
        // The lambdas route handler events back into this activity: countdown starts, state
        // changes, remain-seconds sync for the count-up, the play-ready view, and online-list
        // refresh. countdownManager is read when the lambda runs, not when the handler is built.
        messageHandler = TimerPkMessageHandler(
            viewModel = mViewModel,
            binding = mBinding,
            rtcPlayer = rtcPlayer,
            viewModeManager = viewModeManager,
            gameStateManager = gameStateManager,
            waitingPanel = waitingPanel,
            onStartPkCountDown = { seconds -> countdownManager.start(seconds) },
            onUpdateGameState = { state -> updateGameState(state) },
            onSyncPlayingRemainSeconds = { remainSeconds ->
                syncTimerElapsedByRemainSeconds(remainSeconds)
            },
            onGameStart = { mBinding.optionPanel.showPlayReadyView() },
            updateOnlineUsers = { onlineUserDialog?.refresh() }
        )
    }

    /**
     * 初始化WebSocket连接
     */
    private fun initWebSocket() {
        // Paired with removeListener in releaseWebSocketResources; without that the manager would
        // keep calling into a destroyed activity.
        AppWebSocketManager.addListener(webSocketListener)
    }

    /**
     * 初始化UI层级
     */
    private fun initUI() {
        // Needs viewModeManager, musicController and rtcPlayer already created by the earlier
        // initView steps.
        Log.d(TAG, "initUI")
        // 状态栏透明
        ImmersionBarUtil.setupImmersiveStatusBar(this, false, true, false)

        // 顶部栏：计时赛模式
        mBinding.topOverlay.setTimerMatchMode(true)

        // 初始化选项面板动画管理器
        optionPanelAnimator = OptionPanelAnimator(mBinding.optionPanel)

        // 初始化视角模式
        viewModeManager.applyLayout()

        // 初始化聊天输入容器：支持键盘避让，键盘收起恢复初始位置
        mBinding.rootChatContainer.setupKeyboardHandling(this)
        // The gift dialog opens from the call-button click callback registered just below.
        mBinding.rootChatContainer.setSwitchAndCallButtonHidden(true)
        // 设置礼物点击回调
        mBinding.rootChatContainer.setOnCallClickListener {
            openGiftDialog()
        }

        // 设置系统全局监听器（设置 + 音乐 + RTC）
        settingsListener = PkSettingsListener(musicController, rtcPlayer, mBinding.optionPanel)

        // The bottom sheet writes changes through settingsListener, which forwards them to the
        // music controller, RTC player and option panel.
        mBinding.rootChatContainer.setOnSettingClickListener {
            RoomSettingBottomSheet.show(this, settingsListener)
        }

        // The toggle only starts or stops background music, and only on API 24 and above; below
        // that the click is only logged.
        mBinding.rootChatContainer.setOnVoiceClickListener { enabled ->
            Log.d(TAG, "观众背景音乐切换: $enabled")
            // 控制背景音乐
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (enabled) {
                    musicController.startBackgroundMusic()
                } else {
                    musicController.stopBackgroundMusic()
                }
            }
        }

    }
    /**
     * 跳转到下一场游戏
     * @param nextMatchId 下一场游戏的 matchId
     * @param gameType 游戏类型
     */
    private fun goNextMatch(nextMatchId: String, gameType: Int) {
        // applicationContext is captured because the activity is finished immediately below, and
        // the toast and the next launch must outlive it.
        val context: Context = applicationContext
        ToastUtil.showShortInCenter(context, "加载中...")
        // 关闭当前 Activity
        finish()
        // Called right after finish so the exit uses the scale-fade animation instead of the
        // default transition.
        overridePendingTransition(0, R.anim.scale_fade_out)
        // GlobalScope instead of lifecycleScope because lifecycleScope is cancelled once this
        // finished activity is destroyed, which would drop the navigation.
        GlobalScope.launch(Dispatchers.Main) {
            // The room of the next match's type, after one second, in a new task.
            timerGameRoomGoNextMatch(context, gameType, nextMatchId)
        }
    }

    /**
     * 初始化视角模式
     */
    private fun initTimerViewModeManager() {
        // Holds the current ViewMode and split geometry that later layout code reads, such as
        // splitTopMargin.
        viewModeManager = TimerViewModeManager(
            binding = mBinding,
            resources = resources,
            viewModel = mViewModel
        )
        // Every view-mode change triggers a full relayout through updateLayoutByState.
        viewModeManager.onViewModeChanged = { mode ->
            Log.d(TAG, "视角切换到: ${mode.description}")
            updateLayoutByState()
        }
        // bringToFront stacks each view above the ones raised before it, so the last calls
        // (statePanel, then btnGuessTime) end up on top; rootChatContainer is notified right after
        // its own move.
        viewModeManager.onAdjustZOrder = {
            mBinding.llTopView.bringToFront()
            mBinding.gameInfo.bringToFront()
            mBinding.optionPanel.bringToFront()
            mBinding.rootChatContainer.bringToFront()
            mBinding.rootChatContainer.notifyZOrderChanged()
            mBinding.ivViewLayout.bringToFront()
            mBinding.statePanel.bringToFront()
            mBinding.btnGuessTime.bringToFront()
        }
    }

    private fun initTimerGameStateManager() {
        // The manager renders state onto the binding; this activity reacts through onStateChanged.
        gameStateManager = TimerGameStateManager(mBinding)
        // All state-dependent UI is driven from this one callback, whether the state came from
        // matchInfo, a socket message or onStop.
        gameStateManager.onStateChanged = { state ->
            Log.d(TAG, "游戏状态切换到: ${state.displayText}")
            handleGameStateChange(state)
        }
        gameStateManager.initUI()
    }

    // ==================== 游戏状态处理 ====================

    private fun playStreamForUser(userId: Long?, level: Int?, rooms: List<PkRoomDTO>?) {
        // A null user, null level or level of 0 or below means no machine is assigned, so nothing
        // is played.
        if (userId == null || level == null || level <= 0) return
        // The room must match both user and level, e.g. userId 7 at level 2 ignores that user's
        // level-1 room.
        val streamId = rooms?.firstOrNull { it.userId == userId && it.level == level }?.streamId
        if (!streamId.isNullOrEmpty()) {
            // The player number comes from the message handler, and an unknown user is skipped.
            val playerNo = messageHandler.getPlayerNoByUserId(userId)
            if (playerNo != null) messageHandler.ensurePlayerStream(playerNo, streamId)
        }
    }

    /**
     * Tells the option panel the state first, runs the handler for that state, then relayouts so
     * visibility reflects the new state.
     */
    private fun handleGameStateChange(state: GameState) {
        mBinding.optionPanel.setGameState(state)
        when (state) {
            GameState.WAITING -> waiting()
            GameState.PREPARING, GameState.READY -> preparingAndReady(state)
            GameState.PLAYING -> playing()
            GameState.FINISHED -> finished()
            else -> {}
        }
        updateLayoutByState()
    }

    /**
     * 结束状态
     */
    private fun finished() {
        // Hides the waiting panel and game info, then asks once for the end-of-match result data.
        waitingPanel.hidePanel()
        mBinding.gameInfo.visibility = View.GONE
        requestTimerEndDialogIfNeeded()
    }

    private fun requestTimerEndDialogIfNeeded() {
        // Requested at most once per activity instance. Only a failed request resets the flag, so
        // a later FINISHED state fetches the end dialog again.
        if (hasRequestedTimerEndDialog) return
        // The flag is set before the request, so a second FINISHED transition while the request is
        // in flight does not send another.
        hasRequestedTimerEndDialog = true
        mViewModel.getTimerEndDialog(matchId)
    }

    /**
     * 游戏中状态
     */
    private fun playing() {
        // Both stream helpers end in ensurePlayerStream, which returns early when the red view
        // already plays the same stream, so calling both is harmless.
        mBinding.gameInfo.visibility = View.GONE
        waitingPanel.hidePanel()
        startPlayingStream(mViewModel.isCurrentPlayerOnMachine())
        startAllOnMachinePlayerStreams()
        // The ready view is only shown to a player who is already on the machine.
        if (mViewModel.isCurrentUserPlayer() && mViewModel.isCurrentPlayerOnMachine()) {
            mBinding.optionPanel.showPlayReadyView()
        }
        // The option panel's level comes from the current player's room when one exists.
        mViewModel.currentPlayerRoom?.let { mBinding.optionPanel.setLevel(it.level.toString()) }
    }

    /**
     * Shared by PREPARING and READY; READY additionally marks the player ready on the panel.
     */
    private fun preparingAndReady(state: GameState) {
        mBinding.gameInfo.visibility = View.GONE

        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        val playerOnMachine = mViewModel.isCurrentPlayerOnMachine()
        val prepareInfo = mViewModel.matchInfo.value
        val rooms: List<PkRoomDTO> = prepareInfo?.roomDTOList ?: emptyList()
        // Falls back to 100 seconds when the server sends no remaining time, so the countdown
        // still runs.
        val remainSeconds = prepareInfo?.matchDTO?.remainSeconds ?: 100

        // 绑定状态到面板
        waitingPanel.setPlayerNo(mViewModel.currentPlayer?.playerNo)
        // The player number is set first so bindState can use it for this role and machine status.
        waitingPanel.bindState(role, playerOnMachine)

        // 就绪状态：显示已准备
        if (state == GameState.READY) {
            waitingPanel.setPlayerReady(true)
        }

        waitingPanel.showPanel()
        // Keeps the state panel above the video and chat views after the waiting panel appears.
        mBinding.statePanel.bringToFront()

        // 启动倒计时（接口返回 remainSeconds 时使用，否则默认 100）
        if (remainSeconds > 0) {
            // A value of 0 or below, from the server, skips the countdown entirely.
            countdownManager.start(remainSeconds)
        }

        // 根据角色分发视频流：观众播放全部玩家流
        if (role == GameRole.AUDIENCE) {
            // Audience members request a stream for every listed player at that player's current
            // level.
            prepareInfo?.playerDTOList?.forEach { player ->
                playStreamForUser(player.userId, player.currentLevel, rooms)
            }
        } else {
            // Players only start their own stream, and only when already on the machine.
            startPlayingStream(playerOnMachine)
        }
        mBinding.optionPanel.setReadyBtn()
    }

    private fun waiting() {
        // Game info shows only in WAITING; each other state handler hides it.
        mBinding.gameInfo.visibility = View.VISIBLE
        waitingPanel.hidePanel()
    }

    /**
     * 更新游戏状态（供外部调用，如接收WebSocket消息）
     */
    fun updateGameState(state: GameState) {
        // Delegates to the state manager; the resulting UI work happens in the onStateChanged
        // callback set in initTimerGameStateManager.
        gameStateManager.setState(state)
    }

    /**
     * 获取当前游戏状态
     */
    fun getCurrentGameState(): GameState {
        // initTimerGameStateManager runs after initTimerViewModeManager and initUI, so a layout
        // pass triggered in between reads WAITING here instead of throwing.
        return if (::gameStateManager.isInitialized) {
            gameStateManager.currentState
        } else {
            GameState.WAITING
        }
    }

    // ==================== ViewModel 观察者 ====================

    private fun initObservers() {
        // All observers are bound to this activity's lifecycle, so they stop delivering once it is
        // destroyed.
        Log.d(TAG, "initObservers")
        observeRoleAndUserInfo()
        observeMatchInfo()
        observePlayers()
        observePlayerActions()
        observeChatResult()
        observeNextMatch()
        observeTimerGuessResult()
        observeTimerEndDialog()
    }

    private fun observeNextMatch() {
        // A success without matchDTO hides the loader and stays here; an error shows a toast and
        // closes the room.
        mViewModel.nextMatch.bind(
            this,
            onLoading = { LoadingManager.showLoading(this, "加载中...") },
            onSuccess = { response ->
                LoadingManager.hideLoading()
                val matchInfo = response.matchDTO ?: return@bind
                goNextMatch(matchInfo.matchId.toString(), matchInfo.matchType)
            },
            onError = { error ->
                LoadingManager.hideLoading()
                ToastUtil.showShortInCenter(MyApplication.instance, error.toString())
                finish()
            }
        )
    }

    /**
     * The payload is converted to SendChatMessageResponse by a Gson serialize-then-parse round
     * trip. Server nickname and content win when non-blank; otherwise the local nickname and typed
     * text are used. The message type is 1 for players and 0 for everyone else.
     */
    private fun observeChatResult() {
        // 监听发送聊天消息的结果
        mViewModel.sendChatMessageLive.bind(
            this,
            onLoading = { },
            onSuccess = { payload ->
                // 发送成功后在本地追加自己发送的消息
                val result = Gson().fromJson(Gson().toJson(payload), SendChatMessageResponse::class.java)

                val messageType: Int = if (mViewModel.isCurrentUserPlayer()) 1 else 0
                val currentUserInfo = mViewModel.userInfo.value
                pendingMessage?.let { content ->
                    mBinding.rootChatContainer.addSentMessage(
                        userName = result.nickName?.takeIf { it.isNotBlank() }
                            ?: currentUserInfo?.nickName ?: "",
                        message = result.content?.takeIf { it.isNotBlank() } ?: content,
                        avatar = currentUserInfo?.avatar ?: "",
                        type = messageType,
                        uid = currentUserInfo?.userId.toString(),
                        role = currentUserInfo?.role ?: ""
                    )
                    // Cleared so a later success without a new send does not append the same text
                    // again.
                    pendingMessage = null
                }
            },
            onError = { errorMsg ->
                Log.e("ChatMessage", "聊天消息发送失败: $errorMsg")
                ToastUtil.showShortInCenter(this, errorMsg.toString())
            }
        )
    }

    /**
     * A role change can swap option-panel visibility, chat margin and the guess button, so the
     * layout is recomputed.
     */
    private fun observeRoleAndUserInfo() {
        // 监听身份变化
        mViewModel.role.observe(this) { role ->
            viewModeManager.setGameRole(role)
            updateLayoutByState()
        }
        // 监听用户信息变化
        mViewModel.userInfo.observe(this) { userInfo ->
            viewModeManager.setViewMode(ViewMode.PLAYER1_FULL)
            // The user id string is sent as the RUM user name; a null userInfo yields the text
            // "null".
            RumUtils.setUserName(userInfo?.userId.toString())

            // Positive seconds are shown with a null guess type; -1 is shown with guess type 2;
            // both count as already guessed and hide the button.
            val guessSeconds = userInfo?.seconds ?: 0L
            if (guessSeconds > 0L || guessSeconds == -1L) {
                val guessType = if (guessSeconds == -1L) 2 else null
                mBinding.topOverlay.setGuessTimeDuration(guessSeconds, guessType)
                mBinding.btnGuessTime.visibility = View.GONE
                hasGuessed = true
            }
        }
    }

    /**
     * Step order matters: the waiting panel (and handler) must exist before applyInitViewData and
     * the state update, and the state is set before timer visibility reads it.
     */
    private fun observeMatchInfo() {
        // 监听匹配信息变化
        mViewModel.matchInfo.observe(this) { prepareInfo ->
            if (prepareInfo == null) return@observe
            Log.d(TAG, "matchInfo: $prepareInfo")
            // Computed before the state update so a PLAYING transition starts the count-up from
            // fresh progress.
            latestTimerElapsedSeconds = calculateTimerElapsedSeconds(prepareInfo)
            latestTimerRemainSeconds = prepareInfo.matchDTO?.remainSeconds

            // 首次收到数据时创建等待面板
            updateWaitingPanelByMatchType()

            // 设置面板与聊天的初始数据
            applyInitViewData(prepareInfo)

            // 执行加入PK房间的逻辑
            joinMatchRoomIfNeeded()

            // RTC登录
            loginRtcRoomIfPossible(prepareInfo)

            // Each step below is a no-op or fallback when the matching matchDTO fields are
            // missing.
            updateMatchStartTimeUi(prepareInfo)

            updateOnlineUsersUi(prepareInfo)

            updateGameStateFromMatchInfo(prepareInfo)

            // Applied again here because the state may be unchanged, yet fresh elapsed seconds
            // still need to reach the count-up.
            applyTimerMatchTimeVisibility(getCurrentGameState())

            // Replaces any locally incremented guess count with the server's value.
            updateTopOverlay(prepareInfo)


        }
    }

    /**
     * A missing matchDTO resets the displayed guess count to 0.
     */
    private fun updateTopOverlay(matchInfo: MatchInfoResponse) {
        val matchDTO = matchInfo.matchDTO
        currentGuessUserNum = matchDTO?.guessUserNum ?: 0
        mBinding.topOverlay.setGuessUserNum(currentGuessUserNum.toString())
    }

    /**
     * The guess dialog opens only after the server-side check succeeds; an error with no message
     * falls back to a default toast.
     */
    private fun observeTimerGuessResult() {
        mViewModel.timerGuessCheckLive.bind(
            this,
            onLoading = { },
            onSuccess = {
                showTimerGuessTimeDialog()
            },
            onError = { errorMsg ->
                ToastUtil.showShortInCenter(this, errorMsg ?: "暂时无法竞猜")
            }
        )

        // The optimistic update runs only if a confirm stored a duration; the dialog is dismissed
        // on success but only unlocked on error so the user can retry.
        mViewModel.timerGuessLive.bind(
            this,
            onLoading = { LoadingManager.showLoading(this, "提交中...") },
            onSuccess = {
                LoadingManager.hideLoading()
                pendingGuessDurationSeconds?.let { durationSeconds ->
                    // 乐观更新竞猜人数与竞猜时长
                    currentGuessUserNum += 1
                    mBinding.topOverlay.setGuessUserNum(currentGuessUserNum.toString())
                    mBinding.topOverlay.setGuessTimeDuration(durationSeconds, pendingGuessType)
                    mBinding.btnGuessTime.visibility = View.GONE
                    hasGuessed = true
                }
                pendingGuessDurationSeconds = null
                pendingGuessType = null
                timerGuessTimeDialog?.dismiss()
                ToastUtil.showShortInCenter(this, "已竞猜，赛事结束后自动结算~")
            },
            onError = { errorMsg ->
                pendingGuessDurationSeconds = null
                pendingGuessType = null
                LoadingManager.hideLoading()
                timerGuessTimeDialog?.unlockSubmit()
                ToastUtil.showShortInCenter(this, errorMsg ?: "竞猜失败")
            }
        )
    }

    /**
     * On failure the guard flag is reset so the next FINISHED transition requests the result
     * again.
     */
    private fun observeTimerEndDialog() {
        mViewModel.timerEndDialogLive.bind(
            this,
            onLoading = { },
            onSuccess = { result ->
                Log.d(TAG, "计时比赛结束弹框数据: $result")
                showTimerEndDialog(result)
            },
            onError = { error ->
                Log.e(TAG, "计时比赛结束弹框数据获取失败: $error")
                hasRequestedTimerEndDialog = false
            }
        )
    }

    /**
     * The panel is bound before showing, and the state panel is raised so the result sits above
     * video and chat.
     */
    private fun showTimerEndDialog(result: TimerEndDialogResponse) {
        getOrCreateTimerResultPanel().apply {
            bindResult(result)
            showPanel()
        }
        mBinding.statePanel.bringToFront()
    }

    /**
     * Created once and cached; releaseUIResources later removes it from statePanel with the other
     * panels.
     */
    private fun getOrCreateTimerResultPanel(): TimerResultPanelView {
        val existingPanel = timerResultPanel
        if (existingPanel != null) return existingPanel

        return TimerResultPanelView(this).apply {
            onNextClick = {
                mViewModel.getNextMatch(matchId)
            }
            onCloseClick = {
                finish()
            }
            mBinding.statePanel.addPanel(this)
            timerResultPanel = this
        }
    }

    /**
     * The isInitialized guard makes this a one-time setup; it always builds a PkWaitingPanelView
     * flagged as a timer game.
     */
    private fun updateWaitingPanelByMatchType() {
        if (::waitingPanel.isInitialized) return
        // 创建等待面板
        waitingPanel = PkWaitingPanelView(this).apply {
            onReadyClick = {
                mViewModel.playerReady(matchId)
            }
            onLayoutConfirmClick = { layoutNumber ->
                mViewModel.setRewardLayout(matchId, layoutNumber)
            }
            // 设置为计时赛
            isTimeGame = true
        }
        // Added before the managers are built, since both take this panel.
        mBinding.statePanel.addPanel(waitingPanel)

        // Countdown first, then the message handler, which needs waitingPanel and reads
        // countdownManager from its callback.
        initCountdownManager()
        initMessageHandler()
    }

    /**
     * Only red-player updates drive the player view, count-up level and top-left info.
     */
    private fun observePlayers() {
        // 监听红方玩家变化
        mViewModel.redPlayer.observe(this) { player ->
            if (mViewModel.isCurrentPlayerRed()) {
                // The option panel's level follows the red player only when the current user is
                // the red player.
                mBinding.optionPanel.setLevel(player?.currentLevel.toString())
            }

            updatePlayersAndPkProgressFromMatchInfo()
        }
    }

    /**
     * On success the ViewModel marks the user on the machine before the stream is started with
     * playerOnMachine forced to true; on error the ready button is re-enabled so the user can
     * retry.
     */
    private fun observePlayerActions() {
        // 监听玩家准备结果
        mViewModel.playerReadyLive.bind(
            this,
            onLoading = { LoadingManager.showLoading(this, "上机中...") },
            onSuccess = {
                mViewModel.markCurrentPlayerOnMachine()
                startPlayingStream(true)
                LoadingManager.hideLoading()
            },
            onError = { error ->
                error?.let { showToast(it) }
                waitingPanel.setReadyButtonEnabled(true)
                LoadingManager.hideLoading()
            }
        )
    }

    // 辅助方法：显示Toast
    private fun showToast(msg: String) {
        ToastUtil.showShortInCenter(this, msg)
    }

    /**
     * The waiting panel gets game type 1 when matchType is missing, while the red video view
     * receives the raw nullable value.
     */
    private fun applyInitViewData(prepareInfo: MatchInfoResponse) {
        val matchDTO = prepareInfo.matchDTO
        val gameType = matchDTO?.matchType

        waitingPanel.setGameType(gameType ?: 1)
        mBinding.playerVideoViewRed.setGameType(gameType)
        // A missing silence permission is sent as 0.
        mBinding.rootChatContainer.setSilencePermission(prepareInfo.userInfo?.hasSilencePermission ?: 0)

        mBinding.rootChatContainer.setMatchId(matchId)
        mBinding.optionPanel.setMatchId(matchId)
    }

    /**
     * Sends the join message on every call, i.e. on each matchInfo update and each socket
     * reconnect.
     */
    internal fun joinMatchRoomIfNeeded(){
        AppWebSocketManager.send(WebSocketMessageHelper.buildJoinMatchRoomMessage(matchId))
    }

    /**
     * Needs both a token and already-loaded userInfo; if userInfo has not arrived yet, login waits
     * for a later matchInfo update.
     */
    private fun loginRtcRoomIfPossible(prepareInfo: MatchInfoResponse) {
        prepareInfo.zegoTokenDTO?.let { tokenDTO ->
            Log.d("ensurePlayerStream", "登录")
            mViewModel.userInfo.value?.let { userInfo ->
                val userName = "${userInfo.nickName}|||${userInfo.avatar}"
                val zegoRoomId = prepareInfo.matchDTO?.zegoRoomId

                // The display name packs nickname and avatar joined by "|||", and a missing room
                // id becomes an empty string.
                rtcPlayer.loginRoom(
                    tokenDTO.data,
                    tokenDTO.userId,
                    zegoRoomId ?: "",
                    userName = userName
                )
            }
        }
    }

    /**
     * Only a non-empty startTime updates the labels, so an empty value keeps the previous text.
     */
    private fun updateMatchStartTimeUi(prepareInfo: MatchInfoResponse) {
        prepareInfo.matchDTO?.let { matchDTO ->
            matchDTO.startTime?.takeIf { it.isNotEmpty() }?.let { startTime ->
                val text = startTime.buildGameStartTimeText(matchDTO.matchNo)
                mBinding.tvGameTime.text = text
                mBinding.playerVideoViewRed.setGameStartTimeText(text)
            }
        }
    }

    /**
     * Runs on every red-player change and refreshes video info, count-up level and top-left
     * header.
     */
    private fun updatePlayersAndPkProgressFromMatchInfo() {
        val redPlayer = mViewModel.redPlayer.value

        // 更新红方玩家信息
        mBinding.playerVideoViewRed.setPlayerInfo(redPlayer)

        // 更新计时视图的关卡
        val level = redPlayer?.currentLevel?.takeIf { it > 0 } ?: 1
        // A null, zero or negative level is shown as level 1.
        mBinding.timerMatchTimeView.setLevel(level)

        updateTopLeftInfo()
    }


    /**
     * Null avatars are dropped from the list, while the total comes from onlineTotal, so the count
     * can exceed the avatars shown.
     */
    private fun updateOnlineUsersUi(matchInfo: MatchInfoResponse) {
        // 更新在线用户展示（使用 userInfo.avatar）
        val avatars =
            matchInfo.onlineUserList?.mapNotNull { it.avatar }
                ?: emptyList()
        val totalCount = matchInfo.matchDTO?.onlineTotal ?: 0
        mBinding.topOverlay.updateOnlineUsers(avatars, totalCount)
    }

    /**
     * Status codes map 0 to 4 onto WAITING through FINISHED; any other value, or a missing one,
     * leaves the current state untouched.
     */
    private fun updateGameStateFromMatchInfo(prepareInfo: MatchInfoResponse) {
        val status = prepareInfo.matchDTO?.status
        val state = when (status) {
            0 -> GameState.WAITING
            1 -> GameState.PREPARING
            2 -> GameState.READY
            3 -> GameState.PLAYING
            4 -> GameState.FINISHED
            else -> null
        }

        if (state != null) {
            updateGameState(state)
        }
    }

    /**
     * Requires the player to be on the machine with a room that has a stream id; the stream always
     * goes to the red slot.
     */
    private fun startPlayingStream(playerOnMachine: Boolean) {
        if (!playerOnMachine) return
        val room = mViewModel.currentPlayerRoom ?: return
        val streamId = room.streamId ?: return
        ensurePlayerStream(PLAYER_NO_RED, streamId)
    }

    /** 为在机位且有 streamId 的红方玩家播放视频流 */
    private fun startAllOnMachinePlayerStreams() {
        // Looks only at the red player: no info, no rooms, no red player or a level of 0 or below
        // returns early.
        val info = mViewModel.matchInfo.value ?: return
        val rooms = info.roomDTOList ?: return
        val redPlayer = mViewModel.redPlayer.value ?: return
        if ((redPlayer.currentLevel ?: 0) <= 0) return

        // The room is chosen by the red player's id and current level, the same matching used by
        // playStreamForUser.
        val room = rooms.firstOrNull { it.userId == redPlayer.userId && it.level == redPlayer.currentLevel }
        val streamId = room?.streamId
        if (!streamId.isNullOrEmpty()) {
            ensurePlayerStream(PLAYER_NO_RED, streamId)
        }
    }

    /**
     * When the red view is already on the machine, the same stream returns early and a different
     * one is stopped before switching. When it is not on the machine, the new stream starts
     * without stopping anything. The red view is then marked and its state resynced.
     */
    private fun ensurePlayerStream(playerNo: String, streamId: String) {
        Log.d("ensurePlayerStream","1")

        val playerVideoViewRed = mBinding.playerVideoViewRed
        val currentStreamId = playerVideoViewRed.currentStreamId
        val isOnMachine = playerVideoViewRed.onMachine


        if (isOnMachine) {
            if (currentStreamId == streamId) return
            if (currentStreamId != null) {
                rtcPlayer.stopPlayingStream(currentStreamId)
            }
        }

        rtcPlayer.startPlayingStream(streamId, playerVideoViewRed.videoView, true)
        playerVideoViewRed.currentStreamId = streamId
        playerVideoViewRed.onMachine = true

        // 同步视频视图状态
        val viewMode = viewModeManager.getCurrentViewMode()
        val gameState = getCurrentGameState()
        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        // The view is resynced because being on the machine can change how the red video view
        // renders for the current role, state and mode.
        playerVideoViewRed.updateState(role, gameState, viewMode)
    }

    // ==================== 点击和交互监听 ====================

    private fun bindListeners() {
        // Registers every click handler; all of them read the current ViewModel values at click
        // time rather than at bind time.
        Log.d(TAG, "bindListeners")

        // 在线用户弹窗：点击在线用户容器弹出
        mBinding.topOverlay.setOnlineContainerListener {
            // A new dialog is built on each click and replaces the reference the handler's refresh
            // callback uses.
            val hasSilencePermission = mViewModel.matchInfo.value?.userInfo?.hasSilencePermission ?: 0
            onlineUserDialog = OnlineUserDialog.newInstance(matchId, hasSilencePermission = hasSilencePermission)
            onlineUserDialog?.show(supportFragmentManager, "OnlineUserDialog")
        }

        // 退出
        mBinding.topOverlay.setOnBackClickListener {
            finish()
        }

        // 切换视角
        mBinding.rootChatContainer.setOnSwitchClickListener {
            switchViewMode()
        }

        // 发送聊天消息
        mBinding.rootChatContainer.setOnSendMessageListener { content ->
            val isPlayer = mViewModel.isCurrentUserPlayer()
            // An empty room id is sent when matchInfo has not loaded.
            val zegoRoomId = mViewModel.matchInfo.value?.matchDTO?.zegoRoomId ?: ""
            mViewModel.sendChatMessage(content, isPlayer, zegoRoomId, matchId)
            // Remembered so the send-result observer can append it locally on success.
            pendingMessage = content
        }

        // 查看奖品布局
        ButtonScaleUtil.addScaleEffect(mBinding.ivViewLayout) {
            getUserViewById()
        }

        ButtonScaleUtil.addScaleEffect(mBinding.btnGuessTime) {
            // Only starts the server-side check; the dialog is opened by the timerGuessCheckLive
            // success branch.
            mViewModel.guessMatchTimeCheck(matchId)
        }
    }

    /**
     * onConfirm stores the pending guess, locks submit and sends it. The dismiss listener clears
     * the reference only if it still points to this dialog, so dismissing an older instance cannot
     * drop a newer one.
     */
    private fun showTimerGuessTimeDialog() {
        val redPlayer = mViewModel.redPlayer.value
        val dialog = TimerGuessTimeDialog(
            context = this,
            playerName = redPlayer?.nickName,
            playerAvatar = redPlayer?.avatar,
            matchGroupId = mViewModel.matchInfo.value?.matchDTO?.matchGroupId,
            onConfirm = { durationSeconds, bankerType ->
                pendingGuessDurationSeconds = durationSeconds
                pendingGuessType = bankerType
                timerGuessTimeDialog?.lockSubmit()
                mViewModel.guessMatchTime(matchId, durationSeconds, bankerType)
            }
        )
        dialog.setOnDismissListener {
            if (timerGuessTimeDialog === dialog) {
                timerGuessTimeDialog = null
            }
        }
        timerGuessTimeDialog = dialog
        dialog.show()
    }

    /**
     * 查看奖品布局
     */
    private fun getUserViewById() {
        // Returns silently without a red player; the request runs in lifecycleScope, so it is
        // cancelled on destroy.
        val rewardPlayer = mViewModel.redPlayer.value ?: return
        lifecycleScope.launch {
            mViewModel.fetchRewardViewSet(matchId, rewardPlayer.userId.toString())
        }
    }


    // ==================== RTC 回调 ====================

    /**
     * 使用 Zego SDK
     * 如需切换腾讯云 SDK，修改此方法为 false
     */
    private fun useZego(): Boolean = true

    private fun initRtcPlayer() {

        // useZego always returns true here, so the Zego singleton is used; the Tencent branch
        // would create a new instance.
        rtcPlayer = if (useZego()) {
            // 使用 Zego SDK
            ZegoRtcPlayer.getInstance()
        } else {
            // 使用腾讯云 SDK
            TencentRtcPlayer()
        }
        // init runs before setCallback, and callbacks come back to this activity.
        rtcPlayer.init(this)
        rtcPlayer.setCallback(this)
        Log.d(TAG, "RTC initialized with ${rtcPlayer.javaClass.simpleName}")
    }


    /**
     * The room, stream, error, loading and token-expiry callbacks below only log.
     */
    override fun onRoomStateChanged(code: Int) {
        Log.d(TAG, "onRoomStateChanged: $code")
    }

    override fun onStreamAdded(streamId: String, isVideo: Boolean) {
        Log.d(TAG, "onStreamAdded: $streamId, isVideo=$isVideo")
    }

    override fun onStreamRemoved(streamId: String) {
        Log.d(TAG, "onStreamRemoved: $streamId")
    }

    override fun onError(errorCode: RtcError, msg: String) {
        Log.e(TAG, "RTC error: $msg (${errorCode})")
    }

    override fun onStreamLoading() {
        Log.d(TAG, "onStreamLoading")
    }

    override fun onStreamHideLoading() {
        Log.d(TAG, "onStreamHideLoading")
    }

    override fun onReceivedMessage(
        name: String,
        msg: String,
        avatar: String,
        type: Int,
        uid: String,
        role: String,
        roomMatchId: String?
    ) {
        Log.d(TAG, "onReceivedMessage: [$name] $msg")
        // 只显示当前比赛的消息
        if (matchId != roomMatchId) return
        mBinding.rootChatContainer.addReceivedMessage(name, msg, avatar, type, uid, role)
    }

    /**
     * 网络质量监听（从IRtcPlayer接口触发）
     * 只处理当前玩家机位视频流的网络状态消息
     *
     * @param quality 网络质量等级
     * @param rtt 往返时间（毫秒）
     * @param streamID 流ID
     */
    override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {
        // With a target stream, stats for any other non-empty stream id are ignored; with no
        // target, or a stats id that is null or empty, the stats are shown. Any exception while
        // updating is logged instead of propagated.
        try {
            val room = mViewModel.currentPlayerRoom
            val targetStreamId = room?.streamId
            

            if (!targetStreamId.isNullOrEmpty()) {
                if (!streamID.isNullOrEmpty() && streamID != targetStreamId) {
                    return // 过滤掉非目标流的网络状态消息
                }
            }
            
            if (quality == null) return
            // A null rtt is shown as "0ms".
            updateNetworkQualityForPk(quality, rtt ?: 0)
        } catch (e: Exception) {
            Log.e(TAG, "更新网络质量显示失败: ${e.message}")
        }
    }
    
    /**
     * 更新网络质量显示
     * @param qualityLevel 网络质量等级
     * @param rttMs 往返时间（毫秒）
     */
    private fun updateNetworkQualityForPk(qualityLevel: Int, rttMs: Int) {
        // The icon and the RTT text go to the option panel, which only players see.
        val networkQualityIcon = getNetworkQualityIcon(qualityLevel)
        mBinding.optionPanel.setNetQualityIcon(networkQualityIcon)
        mBinding.optionPanel.setRttText("${rttMs}ms")
    }
    
    /**
     * 根据网络质量等级获取对应的图标资源
     * @param qualityLevel 网络质量等级
     * @return 对应的图标资源ID
     */
    private fun getNetworkQualityIcon(qualityLevel: Int): Int {
        // Example: level 2 shows wifi_2, level 4 shows wifi_4, and any level outside 0 to 4 falls
        // back to wifi_1.
        return when (qualityLevel) {
            NETWORK_QUALITY_EXCELLENT -> R.mipmap.wifi_1
            NETWORK_QUALITY_GOOD -> R.mipmap.wifi_1
            NETWORK_QUALITY_FAIR -> R.mipmap.wifi_2
            NETWORK_QUALITY_POOR -> R.mipmap.wifi_3
            NETWORK_QUALITY_BAD -> R.mipmap.wifi_4
            else -> R.mipmap.wifi_1 // 默认显示1格
        }
    }

    override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) {
        Log.d(TAG, "onRoomTokenWillExpire: $remainTimeInSecond")
    }

    // ==================== 设置与生命周期 ====================

    private fun applyRoomSettings() {
        // Reads the saved settings and pushes both music flags to the controller at startup.
        val currentSettings: RoomSettings = RoomSettingBottomSheet.getCurrentSettings()
        musicController.applySettings(
            currentSettings.backgroundMusicEnabled,
            currentSettings.gameSoundEnabled
        )
    }

    /**
     * Pauses sound with the activity; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        musicController.onAppPause()
    }

    /**
     * Forcing WAITING runs waiting() and a relayout, which hides the count-up; the next onResume
     * refetch restores the real state from the server status.
     */
    override fun onStop() {
        super.onStop()
        Log.d("ensurePlayerStream", "onStop")
        gameStateManager.setState(GameState.WAITING)
    }

    /**
     * The first resume sends noToken 0, and a resume after onRestart sends 1; the flag is cleared
     * right after so later resumes send 0 again.
     */
    override fun onResume() {
        super.onResume()
        tryFetchApi(if (isRestarted) 1 else 0)
        isRestarted = false
        musicController.onAppResume()
    }

    /**
     * Only marks the restart; the refetch itself happens in onResume.
     */
    override fun onRestart() {
        super.onRestart()
        isRestarted = true
    }

    /**
     * Internal with a default so code outside this class and the reconnect listener can refetch
     * with noToken 0.
     */
    internal fun tryFetchApi(noToken: Int = 0) {
        fetchApi(noToken)
    }

    /**
     * The socket listener goes first so no message reaches half-released managers; super.onDestroy
     * runs last, after every release.
     */
    override fun onDestroy() {
        releaseWebSocketResources()
        releaseRtcResources()
        releaseManagers()
        releaseUIResources()
        super.onDestroy()
    }

    /**
     * Each release step is wrapped separately, so a failure here does not stop the RTC, manager
     * and UI cleanup.
     */
    private fun releaseWebSocketResources() {
        try {
            AppWebSocketManager.removeListener(webSocketListener)
            // The logout message is sent after the listener is removed, so any reply is not
            // handled here.
            AppWebSocketManager.send(WebSocketMessageHelper.buildLogoutMatchRoomMessage(matchId))
        } catch (e: Exception) {
            Log.e(TAG, "释放WebSocket资源失败", e)
        }
    }

    /**
     * Guarded because destruction can happen before rtcPlayer was assigned.
     */
    private fun releaseRtcResources() {
        try {
            if (::rtcPlayer.isInitialized) {
                rtcPlayer.destroy()
            }
        } catch (e: Exception) {
            Log.e(TAG, "释放RTC资源失败", e)
        }
    }

    /**
     * countdownManager is only created with the waiting panel; if that never happened, the
     * lateinit access throws and the catch absorbs it, while music is still released in its own
     * block.
     */
    private fun releaseManagers() {
        try {
            countdownManager.stop()
        } catch (e: Exception) {
            Log.e(TAG, "停止倒计时管理器失败", e)
        }
        try {
            musicController.release()
        } catch (e: Exception) {
            Log.e(TAG, "释放音乐控制器失败", e)
        }
    }

    /**
     * The guess dialog is dismissed and dropped, panels are removed, the count-up is stopped
     * without reset, the countdown is cleared if created, and LiveEventBus is cleared.
     */
    private fun releaseUIResources() {
        try {
            timerGuessTimeDialog?.dismiss()
            timerGuessTimeDialog = null
            // Removes the waiting and result panels together, since both were added to statePanel.
            mBinding.statePanel.removeAllViews()
            mBinding.optionPanel.clearAnimation()
            stopTimerMatchTime(false)
            if (::countdownManager.isInitialized) {
                countdownManager.clear()
            }
            LiveEventBus.clear()
        } catch (e: Exception) {
            Log.e(TAG, "释放UI资源失败", e)
        }
    }

    // ==================== 视角与布局 ====================

    private fun switchViewMode() {
        // Closes the PK layout views and always returns to PLAYER1_FULL.
        viewModeManager.closeAllPkLayoutView()
        viewModeManager.setViewMode(ViewMode.PLAYER1_FULL)
    }

    /**
     * The gift's combo is overwritten with the chosen count before sending, and nothing is sent
     * unless both the match id and the red player's id are known. The chat margin is reapplied
     * when the dialog opens and when it is dismissed.
     */
    private fun openGiftDialog() {
        val fragment = GiftDialogFragment.newInstance()
        giftDialog = fragment
        fragment.setOnGiftSelectedListener { gift, count ->
            Log.d(TAG, "select gift: ${gift.name} count: $count")
            val matchDTO = mViewModel.matchInfo.value?.matchDTO
            val redPlayer = mViewModel.redPlayer.value
            val giftMatchId = matchDTO?.matchId
            val supportUserId = redPlayer?.userId
            if (giftMatchId != null && supportUserId != null) {
                gift.combo = count
                pendingGift = gift
                pendingSupportUserId = supportUserId
                mViewModel.supportPlayerByGiftNew(gift.combo, gift.giftKey, giftMatchId, supportUserId)
            }
        }
        fragment.setOnRankingClickListener {
            PkRankRuleBottomSheet.show(this, matchId)
        }
        fragment.setOnDismissListener {
            isGiftDialogShowing = false
            applyChatMargin(isPlayerModeActive(viewModeManager.getCurrentViewMode()))
        }
        fragment.show(supportFragmentManager, "GiftDialogFragment")
        isGiftDialogShowing = true
        applyChatMargin(isPlayerModeActive(viewModeManager.getCurrentViewMode()))
    }

    /**
     * Reads mode, state and role once and applies them in order: state panel, red video view,
     * header, count-up, option panel, chat margin, layout button, guess button, chat container.
     */
    private fun updateLayoutByState() {
        val viewMode = viewModeManager.getCurrentViewMode()
        val gameState = getCurrentGameState()
        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        applyStatePanelLayout(viewMode, gameState)
        mBinding.playerVideoViewRed.updateState(role, gameState, viewMode)
        mBinding.topOverlay.setShowLeftInfo(true)
        applyTimerMatchTimeVisibility(gameState)
        applyOptionPanelVisibility(isPlayerModeActive(viewMode))
        applyChatMargin(isPlayerModeActive(viewMode))
        applyIvViewLayoutLayout(viewMode)
        applyGuessTimeButtonVisibility(role, gameState)
        mBinding.rootChatContainer.updateState(role, gameState, viewMode)
    }

    /** 比赛进行中显示计时并开始正计时，否则隐藏并重置 */
    private fun applyTimerMatchTimeVisibility(state: GameState) {
        // Outside PLAYING the count-up is hidden and reset, which also clears the synced value so
        // the next PLAYING entry restarts it.
        if (state == GameState.PLAYING) {
            mBinding.timerMatchTimeView.visibility = View.VISIBLE
            startTimerMatchTimeIfNeeded()
        } else {
            mBinding.timerMatchTimeView.visibility = View.GONE
            stopTimerMatchTime(true)
        }
    }

    /**
     * Example: gameTime 600 and remainSeconds 450 give elapsed 150. The first call starts at 150;
     * a repeat with 150 returns early. A remain of 0 stops with reset and restarts from 0 on every
     * call.
     */
    private fun startTimerMatchTimeIfNeeded() {
        val durationSeconds = getTimerGameDurationSeconds()
        // Clamped so a stale elapsed value never exceeds the current duration, e.g. 700 with
        // duration 600 starts at 600.
        val elapsedSeconds = latestTimerElapsedSeconds.coerceIn(0L, durationSeconds)
        val isRemainZero = latestTimerRemainSeconds == 0
        // 已按相同进度开始计时则不重复启动
        if (!isRemainZero && syncedTimerElapsedSeconds == elapsedSeconds) return
        if (isRemainZero) {
            mBinding.timerMatchTimeView.stopCountUp(true)
        }
        syncedTimerElapsedSeconds = elapsedSeconds
        mBinding.timerMatchTimeView.startCountUp(elapsedSeconds, durationSeconds)
    }

    /**
     * Ignored until matchInfo exists or when remainSeconds is null. Example: gameTime 300 and
     * remain 120 give elapsed 180; a remain above gameTime clamps to 0. The view is touched only
     * while PLAYING.
     */
    private fun syncTimerElapsedByRemainSeconds(remainSeconds: Int?) {
        val matchDTO = mViewModel.matchInfo.value?.matchDTO ?: return
        if (remainSeconds == null) return
        latestTimerRemainSeconds = remainSeconds
        latestTimerElapsedSeconds = if (remainSeconds != 0) {
            val gameTime = matchDTO.gameTime.coerceAtLeast(0L)
            (gameTime - remainSeconds.toLong().coerceAtLeast(0L)).coerceIn(0L, gameTime)
        } else {
            0L
        }
        if (getCurrentGameState() == GameState.PLAYING) {
            applyTimerMatchTimeVisibility(GameState.PLAYING)
        }
    }

    /**
     * Clearing the synced value first guarantees the next start request is not skipped.
     */
    private fun stopTimerMatchTime(reset: Boolean) {
        syncedTimerElapsedSeconds = null
        mBinding.timerMatchTimeView.stopCountUp(reset)
    }

    /** 根据总时长与剩余秒数计算已用时长 */
    private fun calculateTimerElapsedSeconds(matchInfo: MatchInfoResponse): Long {
        val matchDTO = matchInfo.matchDTO ?: return 0L
        val remainSeconds = matchDTO.remainSeconds ?: return 0L
        if (remainSeconds == 0) return 0L
        val gameTime = matchDTO.gameTime.coerceAtLeast(0L)
        return (gameTime - remainSeconds.toLong().coerceAtLeast(0L)).coerceIn(0L, gameTime)
    }

    /**
     * Negative gameTime is treated as 0, and a missing matchDTO also gives 0.
     */
    private fun getTimerGameDurationSeconds(): Long {
        return mViewModel.matchInfo.value?.matchDTO?.gameTime?.coerceAtLeast(0L) ?: 0L
    }

    /** 观众在开赛前且未竞猜时显示竞猜按钮 */
    private fun applyGuessTimeButtonVisibility(role: GameRole, state: GameState) {
        // PLAYING and FINISHED fall outside this set, so the button disappears once the match
        // starts even for viewers who have not guessed.
        val isBeforePlaying =
            state == GameState.WAITING || state == GameState.PREPARING || state == GameState.READY
        mBinding.btnGuessTime.visibility =
            if (role == GameRole.AUDIENCE && isBeforePlaying && !hasGuessed) View.VISIBLE else View.GONE
    }

    /**
     * Shown only for matchType 3 or MATCH_TYPE_FOUR_PLAYER while PLAYING; the mode argument is not
     * read.
     */
    private fun applyIvViewLayoutLayout(mode: ViewMode) {
        val gameState = getCurrentGameState()
        val matchType = mViewModel.matchInfo.value?.matchDTO?.matchType
        val shouldShow = (matchType == 3 || matchType == MATCH_TYPE_FOUR_PLAYER) && gameState == GameState.PLAYING
        val ivViewLayout = mBinding.ivViewLayout
        if (!shouldShow) {
            if (ivViewLayout.visibility != View.GONE) {
                ivViewLayout.visibility = View.GONE
            }
            return
        }
        ivViewLayout.visibility = View.VISIBLE
        val params = ivViewLayout.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        // Dp to px with rounding: at density 3, 128 dp is 384 px and 10 dp is 30 px, so topMargin
        // is splitTopMargin + 414.
        val offset = (128 * density + 0.5f).toInt()
        val spacing = (10 * density + 0.5f).toInt()
        val topMargin = viewModeManager.splitTopMargin + offset + spacing
        params.gravity = Gravity.TOP or Gravity.END
        params.topMargin = topMargin
        ivViewLayout.layoutParams = params
    }

    /**
     * Mode and state are not read: the panel is always full height with no top margin, and
     * layoutParams is reassigned only when that differs.
     */
    private fun applyStatePanelLayout(mode: ViewMode, state: GameState) {
        val params = mBinding.statePanel.layoutParams as FrameLayout.LayoutParams
        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT || params.topMargin != 0) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.topMargin = 0
            mBinding.statePanel.layoutParams = params
        }
    }

    /**
     * Ignores the mode; the player layout is active exactly when the role is PLAYERS.
     */
    private fun isPlayerModeActive(mode: ViewMode): Boolean {
        return mViewModel.role.value == GameRole.PLAYERS
    }

    /**
     * Shown and hidden through the animator rather than by setting visibility directly.
     */
    private fun applyOptionPanelVisibility(isPlayerMode: Boolean) {
        if (isPlayerMode) {
            optionPanelAnimator.show()
        } else {
            optionPanelAnimator.hide()
        }
    }

    /**
     * The base margin is captured once from layout params, before any adjustment is written, so
     * later calls never stack the offset.
     */
    private fun ensureChatBaseMarginInitialized() {
        if (chatBaseBottomMargin == -1) {
            chatBaseBottomMargin =
                (mBinding.rootChatContainer.layoutParams as FrameLayout.LayoutParams).bottomMargin
        }
    }

    /** 玩家模式下将聊天区域抬高到选项面板之上 */
    private fun applyChatMargin(isPlayerMode: Boolean) {
        // Example at density 2: base 20 px and an option panel without a fixed positive height use
        // the default 424 px (212 dp), minus 36 px (18 dp), so the target margin is 408 px.
        // Non-player mode restores 20.
        ensureChatBaseMarginInitialized()
        val params = mBinding.rootChatContainer.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        val defaultPanelHeight = (OPTION_PANEL_DEFAULT_HEIGHT_DP * density + 0.5f).toInt()
        val adjustment = (CHAT_MARGIN_ADJUSTMENT_DP * density + 0.5f).toInt()
        val targetMargin = if (isPlayerMode) {
            val panelHeight = mBinding.optionPanel.layoutParams.height.takeIf { it > 0 } ?: defaultPanelHeight
            chatBaseBottomMargin + panelHeight - adjustment
        } else {
            chatBaseBottomMargin
        }
        // Layout params are reassigned only when the margin actually changes, to avoid extra
        // layout requests.
        if (params.bottomMargin != targetMargin) {
            params.bottomMargin = targetMargin
            mBinding.rootChatContainer.layoutParams = params
        }
    }

    /**
     * Returns without a red player; otherwise the header and the blurred page background both
     * follow the red player's avatar.
     */
    private fun updateTopLeftInfo() {
        Log.d("updateTopLeftInfo", viewModeManager.getCurrentViewMode().toString())
        val redPlayer = mViewModel.redPlayer.value ?: return
        mBinding.topOverlay.setLeftPlayerInfo(redPlayer.avatar, redPlayer.nickName)
        applyBlurredBackground(mBinding.ivMainBg, redPlayer.avatar)
    }

    /** 使用玩家头像作为模糊背景 */
    fun applyBlurredBackground(backgroundView: ImageView, avatarUrl: String?) {
        // Empty or null URLs leave the background untouched. GIFs are loaded as a bitmap so the
        // blur and center-crop apply to a still frame, both at radius 30 and sampling 6, with the
        // view dimmed to 20% opacity.
        if (avatarUrl.isNullOrEmpty()) return
        backgroundView.alpha = 0.2f
        if (avatarUrl.endsWith(".gif", ignoreCase = true)) {
            Glide.with(backgroundView.context).asBitmap().load(avatarUrl)
                .apply(RequestOptions().transform(CenterCrop(), BlurTransformation(30, 6)))
                .into(backgroundView)
        } else {
            Glide.with(backgroundView.context).load(avatarUrl)
                .apply(RequestOptions().transform(CenterCrop(), BlurTransformation(30, 6)))
                .into(backgroundView)
        }
    }

}
