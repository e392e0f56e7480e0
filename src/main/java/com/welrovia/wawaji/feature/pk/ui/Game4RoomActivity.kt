/*
 * Runs the screen for a four-seat match room: it pulls match data through Game4RoomViewModel,
 * plays each seated player's camera stream through an RTC player, and drives chat, gifts,
 * reward-layout selection and the waiting and result panels. Control enters from three sources:
 * LiveData observers on the view model, the shared AppWebSocketManager listener, and RTC
 * callbacks. These feed GameStateManager4, whose onStateChanged hook re-applies the chat,
 * countdown and player-view state. initView must build the collaborators in a fixed order because
 * later ones take earlier ones as constructor arguments. Pending-gift and pending-message fields
 * carry the user's choice from the request to the success callback. onDestroy undoes the listener,
 * RTC and manager setup.
 */
package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.WebSocketState
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.anim.OptionPanelAnimator
import com.welrovia.wawaji.feature.pk.handler.PkMessageHandler4
import com.welrovia.wawaji.feature.pk.listener.PkSettingsListener
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.GiftBannerManager
import com.welrovia.wawaji.feature.pk.manager.PkCountdownManager4
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.dialog.GiftDialogFragment
import com.welrovia.wawaji.feature.pk.ui.widget.result.PkLuck4ResultPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.data.local.bean.RoomSettings
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.buildGameStartTimeText
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.ImmersionBarUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.garlator.lib_base.utils.ToastUtil
import com.google.gson.Gson
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.dialog.PkRankRuleBottomSheet
import com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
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
import com.welrovia.wawaji.shared.ext.addPanel
import com.welrovia.wawaji.shared.ext.dp
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import kotlinx.coroutines.GlobalScope
import org.json.JSONObject

/**
 * 4人PK房Activity
 */
class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(R.layout.activity_game_4_room), IRtcPlayerCallback {

    /**
     * Renames the JVM getter of this property so that it does not clash with the explicit
     * getMatchId() function below, which would otherwise compile to the same JVM signature.
     */
    @get:JvmName("matchIdFromIntent")
    private val matchId: String by lazy { intent.getStringExtra(MATCH_ID) ?: "" }

    /**
     * Public accessor used by the callbacks and panels; it returns an empty string when the intent
     * carried no match_id extra, so comparisons against server ids then simply fail.
     */
    fun getMatchId(): String = matchId
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView
    /**
     * Set in onRestart and consumed by the next onResume, so only a resume that follows a stop
     * sends noToken = 1 to fetchMatchInfo; a first launch sends 0.
     */
    private var isRestarted = false

    /**
     * Internal rather than private so code outside this class in the same module can reach the
     * handler; it is assigned in initView after countdownManager, which its countdown lambda
     * reads.
     */
    internal lateinit var messageHandler: PkMessageHandler4
    private lateinit var rtcPlayer: IRtcPlayer
    private lateinit var giftBannerManager: GiftBannerManager

    private lateinit var optionPanelAnimator: OptionPanelAnimator

    private lateinit var settingsListener: PkSettingsListener
    internal lateinit var gameStateManager: GameStateManager4
    private lateinit var countdownManager: PkCountdownManager4
    private lateinit var viewModeManager: ViewModeManager4
    private lateinit var musicController: PkMusicController
    /**
     * Kept so that updateOnlineUsers from the message handler can refresh an open online-user
     * list; null until the user first taps the online container.
     */
    private var onlineUserDialog: OnlineUserDialog? = null
    private var giftDialog: GiftDialogFragment? = null
    private lateinit var waitingPanel: PkLuck4WaitingPanelView
    /**
     * Created lazily by getOrCreateResultPanel and then reused, so the result panel is added to
     * statePanel at most once.
     */
    private var resultPanel: PkLuck4ResultPanelView? = null
    /**
     * Read by applyChatMargin to add extra gift-banner space above the chat while the gift dialog
     * is open; cleared by the dialog's dismiss listener.
     */
    private var isGiftDialogShowing: Boolean = false
    /**
     * Text of the chat message just sent, kept until sendChatMessageLive succeeds and then used as
     * a fallback when the server response has blank content.
     */
    private var pendingMessage: String? = null
    /**
     * The next three pending fields hold the gift, target seat and target user chosen in the gift
     * dialog, so handleGiftSuccess can build the banner and broadcast after requestSupport
     * succeeds.
     */
    private var pendingSupportUserId: String? = null
    private var pendingGift: GiftItem? = null
    private var pendingTargetPlayerNo: String? = null

    /**
     * Sentinel -1 means the chat container's original bottom margin has not been captured yet;
     * ensureChatBaseMarginInitialized replaces it once with the XML value so later adjustments
     * never stack on top of each other.
     */
    private var chatBaseBottomMargin: Int = -1

    /**
     * Socket callbacks may come from a non-main thread, so each one is re-posted onto the main
     * dispatcher via lifecycleScope; that scope is cancelled when the activity is destroyed, so
     * callbacks arriving after that are dropped.
     */
    private val webSocketListener = object : AppWebSocketManager.Listener {
        override fun onMessage(message: String) {
            lifecycleScope.launch(Dispatchers.Main) {
                handleWebSocketMessage(message)
            }
        }

        override fun onStateChanged(state: WebSocketState) {
            // Only the CONNECTED transition triggers a resync; disconnects and other states are
            // passed to the default implementation and otherwise ignored here.
            super.onStateChanged(state)
            // 连接建立后重新同步房间状态
            if (state == WebSocketState.CONNECTED) {
                lifecycleScope.launch(Dispatchers.Main) {
                    handleStateChanged()
                }
            }
        }
    }


    /**
     * Build order matters: initRtcPlayer must run before initUI (PkSettingsListener takes
     * rtcPlayer), initUI creates viewModeManager and pkSelectedLayoutView, and both are needed by
     * GameStateManager4 and PkMessageHandler4 further down.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Tablet orientation, centered frame and dialog size limiting are applied for every
        // channel except the one whose name equals this literal.
        if ("pgy" != AppUtil.getChannel(this)) {
            TabletUiAdaptHelper.applyOrientationPolicy(this)
            TabletUiAdaptHelper.applyActivityCenterFrame(
                this,
                mBinding.root,
                backgroundRes = R.mipmap.ic_launcher1
            )
            TabletUiAdaptHelper.registerFragmentDialogLimiter(this, supportFragmentManager)
        }

        // 初始化 RTC 播放器
        initRtcPlayer()

        // 设置玩家1-4编号
        mBinding.playerVideoView1.playerNo = "1"
        // Fixed seat numbers "1" to "4" are the keys used everywhere else in this class
        // (getPlayerView, getPlayerByNo, the view-mode mappings) to link a view with
        // player1..player4 in the view model.
        mBinding.playerVideoView2.playerNo = "2"
        mBinding.playerVideoView3.playerNo = "3"
        mBinding.playerVideoView4.playerNo = "4"
        initUI()
        // The waiting panel's ready and layout-confirm buttons call straight into the view model
        // with the current match id; their results come back through playerReadyLive and
        // setRewardLayoutLive in observePlayerActions.
        waitingPanel = PkLuck4WaitingPanelView(this).apply {
            onReadyClick = {
                val matchId = getMatchId()
                mViewModel.playerReady(matchId)
            }
            onLayoutConfirmClick = { selectedNumber ->
                val matchId = getMatchId()
                mViewModel.setRewardLayout(matchId, selectedNumber)
            }
        }
        // The waiting panel is attached to statePanel before GameStateManager4 is built, because
        // the manager takes the panel as a constructor argument.
        mBinding.statePanel.addView(waitingPanel)
        gameStateManager = GameStateManager4(mBinding, waitingPanel)
        // Hands the state manager to viewModeManager, which was created earlier in initUI, before
        // any state can change.
        viewModeManager.setGameStateManager(gameStateManager)
        // Every state change re-runs four refreshes in this order: per-state panel and countdown
        // work, chat widget state, per-seat view state, and the visibility of the reward-layout
        // button.
        gameStateManager.onStateChanged = { state ->
            handleGameStateChange(state)
            updateChatWidgetState()
            syncAllPlayersViewState()
            applyIvViewLayoutLayout()
        }
        // Both managers take gameStateManager, so it is built first. messageHandler's
        // onStartPkCountDown lambda reads countdownManager, which is assigned just before it.
        countdownManager = PkCountdownManager4(
            gameStateManager = gameStateManager,
            viewModel = mViewModel,
            binding = mBinding,
            waitingPanel = waitingPanel
        )
        // Most of the handler's callbacks route socket-driven events back into this activity;
        // onUpdatePkProgress is an empty lambda, so progress updates from the handler have no
        // visible effect here.
        messageHandler = PkMessageHandler4(
            viewModel = mViewModel,
            binding = mBinding,
            rtcPlayer = rtcPlayer,
            viewModeManager = viewModeManager,
            gameStateManager = gameStateManager,
            waitingPanel = waitingPanel,
            matchId = getMatchId(),
            pkSelectedLayoutView = pkSelectedLayoutView,
            lifecycleScope = lifecycleScope,
            onUpdatePkProgress = {},
            onStartPkCountDown = { countdownManager.start(it) },
            onUpdateGameState = { gameStateManager.setState(it) },
            onShowLayout = { handlerMainViewLayout(it) },
            onSupportBackMsg = { ToastUtil.showShortInCenter(this, it) },
            updateOnlineUsers = { onlineUserDialog?.refresh() },
            onGameStart = { mBinding.optionPanel.showPlayReadyView() },
            onClosePkSelectedLayout = {
                if (::pkSelectedLayoutView.isInitialized && pkSelectedLayoutView.isVisible) {
                    // A READONLY selected-layout view stays open when the socket signals a close;
                    // only PLAYER and USER_VIEW modes are hidden.
                    if (pkSelectedLayoutView.mode != PkLayoutView.PkLayoutMode.READONLY) {
                        pkSelectedLayoutView.hide()
                    }
                }
            }
        )

        // These calls need both viewModeManager and gameStateManager to exist, so they follow the
        // constructors above; observers and the socket listener are attached last so no update can
        // reach a half-built screen.
        viewModeManager.setupClickListeners()
        gameStateManager.initUI()
        syncAllPlayersViewState()

        initObservers()
        initWebSocket()
        // Room settings are applied only on API 24 and above; on older devices the music
        // controller keeps whatever defaults it starts with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyRoomSettings()
        }
    }

    /**
     * Registers the listener on the app-wide socket manager; releaseWebSocketResources removes it
     * in onDestroy, which keeps the manager from holding on to a destroyed activity.
     */
    private fun initWebSocket() {
        AppWebSocketManager.addListener(webSocketListener)
    }

    /**
     * Sets up the view-independent managers, registers all chat-container and top-overlay
     * callbacks, and finally creates the selected-layout panel through initPanel.
     */
    private fun initUI() {
        ImmersionBarUtil.setupImmersiveStatusBar(this, false, true, false)

        // 使用 xml 中的 giftOverlayContainer 初始化礼物横幅
        giftBannerManager = GiftBannerManager(mBinding.giftOverlayContainer)

        // 初始化音效
        musicController = PkMusicController(this)
        musicController.initSounds()

        // 初始化 option panel 动画控制器
        optionPanelAnimator = OptionPanelAnimator(mBinding.optionPanel)

        // 初始化视图模式管理器
        viewModeManager = ViewModeManager4(mBinding, resources, mViewModel)
        // Applies the initial layout before the listeners below are attached, so this first layout
        // does not run the onViewModeChanged refresh.
        viewModeManager.applyLayout()

        // 为四个玩家 view 设置礼物点击监听器
        setupGiftClickListeners()

        // 设置调整 Z 轴层级的回调
        viewModeManager.onAdjustZOrder = {
            // 使用 xml 中定义的 mBinding 引用
            mBinding.topOverlay.bringToFront()
            mBinding.optionPanel.bringToFront()
            mBinding.pkCountdownView.bringToFront()
            mBinding.gameInfo.bringToFront()
            mBinding.giftOverlayContainer.bringToFront()
            
            // 聊天组件置于上层
            mBinding.rootChatContainer.bringToFront()
            // 层级调整后通知聊天组件
            mBinding.rootChatContainer.notifyZOrderChanged()
            
            // ivViewLayout 置于聊天组件之上
            mBinding.ivViewLayout.bringToFront()
            
            // statePanel 置于最上层
            mBinding.statePanel.bringToFront()
        }

        // 监听视图模式变化
        viewModeManager.onViewModeChanged = { mode ->
            val isPlayerMode = isPlayerModeActive()

            // 1. 设置聊天组件边距
            applyChatMargin(isPlayerMode)
            // 2. 同步数据
            syncAllPlayersViewState()
            updateChatWidgetState()

            // 等待面板已初始化且可见时，保持 statePanel 在最上层
            if (::waitingPanel.isInitialized && waitingPanel.visibility == View.VISIBLE) {
                // Raising statePanel again keeps a visible waiting panel from being covered by
                // views the mode switch may have raised.
                mBinding.statePanel.bringToFront()
            }
            
            // 更新顶部信息和倒计时布局
            updateTopOverlayInfo(mode)
            applyCountdownLayout(mode, gameStateManager.currentState)
            
            // 更新视角模式UI
            updateLayoutByViewMode(mode)
            
            // 调整 ivViewLayout 位置
            applyIvViewLayoutLayout()
        }

        // 设置聊天容器键盘处理
        mBinding.rootChatContainer.setupKeyboardHandling(this)
        // 设置多功能按钮回调
        mBinding.rootChatContainer.setOnCallClickListener { isVoiceBtn ->
            // 仅在单人全屏视角下，向该视角对应的玩家打开礼物弹窗
            val currentMode = viewModeManager.getCurrentViewMode()
            // The call button opens gifts only in a single-player full view; in the 2x2 grid
            // playerNo is null and the tap does nothing.
            val playerNo = when (currentMode) {
                ViewMode4.PLAYER1_FULL -> "1"
                ViewMode4.PLAYER2_FULL -> "2"
                ViewMode4.PLAYER3_FULL -> "3"
                ViewMode4.PLAYER4_FULL -> "4"
                else -> null
            }
            
            if (playerNo != null) {
                val targetPlayer = getPlayerByNo(playerNo)
                val targetUserId = targetPlayer?.userId?.toString()

                // openGiftDialog returns early when targetUserId is null, so a seat with no player
                // loaded opens no dialog.
                openGiftDialog(targetUserId, playerNo)
            }
        }

        mBinding.rootChatContainer.setOnSendMessageListener { message ->
            val isCurrentUserPlayer = mViewModel.isCurrentUserPlayer()
            // Falls back to an empty room id when match info or its room id has not loaded yet.
            val zegoRoomId = mViewModel.matchInfo.value?.matchDTO?.zegoRoomId ?: ""
            mViewModel.sendChatMessage(
                matchId = getMatchId(),
                content = message,
                isPlayer = isCurrentUserPlayer,
                roomId = zegoRoomId
            )
            // Stored after the request is issued; observeChatResult reads it on success and clears
            // it, so only the latest unsent text is kept.
            pendingMessage = message
        }

        mBinding.rootChatContainer.setOnSwitchClickListener {
            switchViewMode()
        }

        // Built after initRtcPlayer has run, since the listener takes rtcPlayer and would
        // otherwise hit an uninitialized lateinit.
        settingsListener = PkSettingsListener(musicController, rtcPlayer, mBinding.optionPanel)
        mBinding.rootChatContainer.setOnSettingClickListener {
            RoomSettingBottomSheet.show(this, settingsListener)
        }

        mBinding.rootChatContainer.setOnVoiceClickListener { isOpen ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Background music is toggled only on API 24 and above, matching the API check
                // around applyRoomSettings.
                if (isOpen) musicController.startBackgroundMusic() else musicController.stopBackgroundMusic()
            }
        }

        // 返回按钮点击事件
        mBinding.topOverlay.findViewById<View>(R.id.ivBack)?.setOnClickListener {
            finish()
        }
        // 设置在线用户容器点击事件
        mBinding.topOverlay.setOnlineContainerListener {
            // 从 matchInfo 中获取权限信息
            val hasPermission = mViewModel.matchInfo.value?.userInfo?.hasSilencePermission ?: 0
            // A fresh dialog is created on each tap and stored so later online-user updates
            // refresh the newest one; the silence permission defaults to 0 when match info is
            // missing.
            onlineUserDialog = OnlineUserDialog.newInstance(getMatchId(), hasSilencePermission = hasPermission)
            onlineUserDialog?.show(supportFragmentManager,"OnlineUserDialog")
        }
        // 初始化面板的数据
        initPanel()
    }

    /**
     * Creates the selected-layout panel and wires its three buttons: item taps are broadcast over
     * the socket, confirm submits the position through the view model, and close broadcasts a
     * close event before hiding.
     */
    private fun initPanel() {
        // 创建和配置布局 View
        pkSelectedLayoutView = PkSelectedLayoutView(this).apply {
            // Broadcasts only the highlighted position; a player number of "1" is assumed when
            // user info has not loaded.
            onItemClick = { position ->
                // 发送选择位置事件
                val playerNo = mViewModel.userInfo.value?.playerNo ?: "1"
                val message = WebSocketMessageHelper.buildSelectItemEvent(playerNo = playerNo, positionNo = position.toString(), matchId = getMatchId())
                AppWebSocketManager.send(message)
            }
            onConfirmClick = { position ->
                mViewModel.selectMatchPosition(getMatchId(),position)
            }

            onCloseClick = {
                // 发送关闭窗口事件
                synchronizedLayoutClosed()
                pkSelectedLayoutView.hide()
            }
        }
        mBinding.statePanel.addPanel(pkSelectedLayoutView)

        // 给 ivViewLayout 添加点击缩放效果
        ButtonScaleUtil.addScaleEffect(mBinding.ivViewLayout) {
            getUserViewById()
        }
    }

    // 通过 WebSocket 同步关闭选择面板
    private fun synchronizedLayoutClosed() {
        // Sends a close event tagged with this user's seat number (defaulting to "1") so other
        // clients can close their copy of the selection panel.
        val playerNo = mViewModel.userInfo.value?.playerNo ?: "1"
        val message = WebSocketMessageHelper.buildCloseEvent(playerNo, getMatchId())
        AppWebSocketManager.send(message)
    }

    /**
     * Resolves the player for the current full-screen mode and requests that player's reward view
     * set; the result arrives in the rewardViewSet observer. In the 2x2 grid player is null and
     * nothing is requested.
     */
    private fun getUserViewById() {
        val player = when (viewModeManager.getCurrentViewMode()) {
            ViewMode4.PLAYER1_FULL -> mViewModel.player1.value
            ViewMode4.PLAYER2_FULL -> mViewModel.player2.value
            ViewMode4.PLAYER3_FULL -> mViewModel.player3.value
            ViewMode4.PLAYER4_FULL -> mViewModel.player4.value
            else -> null
        }

        player?.let {
            lifecycleScope.launch {
                val matchId = getMatchId()
                mViewModel.fetchRewardViewSet(matchId, player.userId.toString())
            }
        }
    }

    /**
     * 统一处理所有播放器的选择视图显示（公共布局）
     * 核心逻辑：
     * 1. 当前用户是玩家时显示（无论什么观看模式）
     * 2. 非 2x2 模式下，播放器在当前全屏位置时显示
     */
    private fun handlerMainViewLayout(playerNo: String) {
        // Players always see their own panel in PLAYER mode; viewers see it in USER_VIEW mode only
        // when the seat shown full screen matches playerNo. For example, a viewer in PLAYER3_FULL
        // sees it for playerNo "3" but not for "2".
        val isPlayer = mViewModel.isCurrentUserPlayer()

        if (isPlayer) {
            // 如果当前用户是玩家，显示其游戏选择视图
            pkSelectedLayoutView.mode = PkLayoutView.PkLayoutMode.PLAYER
            pkSelectedLayoutView.show()
            mBinding.statePanel.bringToFront()

        }
        else {

            val isSelectedUser = when (viewModeManager.getCurrentViewMode()) {
                ViewMode4.PLAYER1_FULL -> playerNo == "1"
                ViewMode4.PLAYER2_FULL -> playerNo == "2"
                ViewMode4.PLAYER3_FULL -> playerNo == "3"
                ViewMode4.PLAYER4_FULL -> playerNo == "4"
                else -> false
            }

            // Because every full-mode branch above sets isSelectedUser, only a full-screen mode
            // whose seat matches playerNo can reach show().
            if (viewModeManager.getCurrentViewMode() != ViewMode4.GRID_2X2 && isSelectedUser) {
                pkSelectedLayoutView.mode = PkLayoutView.PkLayoutMode.USER_VIEW
                pkSelectedLayoutView.show()
                mBinding.statePanel.bringToFront()
            }
        }
    }

    /**
     * 处理视图模式变化时的布局更新
     * 负责隐藏或显示选择视图
     */
    private fun updateLayoutByViewMode(mode: ViewMode4) {
        // In the grid the large panel is always hidden. In a full mode it mirrors the seat's small
        // layout only for the audience, and only while that small layout is visible; otherwise the
        // panel is hidden.
        if (mode == ViewMode4.GRID_2X2) {
            // 网格模式下隐藏布局
            pkSelectedLayoutView.hide()
        } else {
            // 根据当前视图模式，同步到对应的播放器视图
            val targetPlayerView = when (mode) {
                ViewMode4.PLAYER1_FULL -> mBinding.playerVideoView1
                ViewMode4.PLAYER2_FULL -> mBinding.playerVideoView2
                ViewMode4.PLAYER3_FULL -> mBinding.playerVideoView3
                ViewMode4.PLAYER4_FULL -> mBinding.playerVideoView4
                else -> null
            }

            targetPlayerView?.apply {
                if (isPkLayoutViewVisible()) {
                    if (mViewModel.role.value == GameRole.AUDIENCE) {
                        // 同步 RewardSet 和选中状态到大布局
                        syncSmallLayoutToBigLayout(this)
                        pkSelectedLayoutView.mode = PkLayoutView.PkLayoutMode.USER_VIEW
                        pkSelectedLayoutView.show()
                    }
                } else {
                    pkSelectedLayoutView.hide()
                }
            }

            // 如果处于播放阶段,检查各玩家晋级状态。
            if (gameStateManager.currentState == GameState.PLAYING) {
                // Promotion overlays are refreshed only during PLAYING, so a mode switch in other
                // states leaves them as they are.
                checkAndShowPromotedState()
            }
        }
    }

    /**
     * 检查并显示各玩家的晋级状态
     */
    private fun checkAndShowPromotedState() {
        // Shows the promotion overlay, using the player's avatar, on every seat whose player
        // reports isPromoted(), and hides it on the rest, including seats with no player loaded.
        val playerViews = mapOf(
            "1" to mBinding.playerVideoView1,
            "2" to mBinding.playerVideoView2,
            "3" to mBinding.playerVideoView3,
            "4" to mBinding.playerVideoView4
        )

        playerViews.forEach { (no, view) ->
            val playerDTO = mViewModel.getPlayerByNo(no)
            if (playerDTO?.isPromoted() == true) {
                // 传入玩家头像显示晋级遮罩
                view.showAdvancementOverlay(playerDTO.avatar)
            } else {
                view.hideAdvancementOverlay()
            }
        }
    }

    /**
     * 同步小布局到大布局的数据和状态
     * 包括 RewardSet、选中项和结果状态
     */
    private fun syncSmallLayoutToBigLayout(smallLayout: com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4) {
        // The small view's reward set, selection and result state are copied in this order, so the
        // large panel has its items before an index is selected in it.
        val rewardSet = smallLayout.getRewardSet()

        pkSelectedLayoutView.setRewardSet(rewardSet)

        // 同步选中项
        val selectedIndex = smallLayout.getSelectedIndex()
        // A negative index means nothing is selected in the small layout, so no selection is
        // applied.
        if (selectedIndex >= 0) {
            pkSelectedLayoutView.selectItem(selectedIndex)
        }

        // 同步结果状态
        val resultState = smallLayout.getResultState()
        pkSelectedLayoutView.syncResultState(resultState)
    }

    /**
     * 设置礼物点击监听器
     */
    private fun setupGiftClickListeners() {
        // Each seat view gets two listeners: the gift button opens the gift dialog for that seat's
        // player, and the layout button asks the message handler to show that player's layout.
        listOf(
            "1" to mBinding.playerVideoView1,
            "2" to mBinding.playerVideoView2,
            "3" to mBinding.playerVideoView3,
            "4" to mBinding.playerVideoView4
        ).forEach { (playerNo, playerView) ->
            // 礼物点击
            playerView.setOnGiftClickListener {
                val player = getPlayerByNo(playerNo)
                openGiftDialog(player?.userId?.toString(), playerNo)
            }
            playerView.setOnViewLayoutClickListener {
                val player = getPlayerByNo(playerNo)
                messageHandler.showViewLayout(player?.userId, true)
            }
        }
    }

    /**
     * Returns null for any seat number other than "1" to "4" and for a seat whose LiveData has no
     * value yet.
     */
    private fun getPlayerByNo(playerNo: String): PlayerDTO? = when (playerNo) {
        "1" -> mViewModel.player1.value
        "2" -> mViewModel.player2.value
        "3" -> mViewModel.player3.value
        "4" -> mViewModel.player4.value
        else -> null
    }

    /**
     * 打开礼物弹窗
     */
    private fun openGiftDialog(targetUserId: String?, playerNo: String) {
        // The dialog is recreated on every call; the selection listener copies combo into the gift
        // and stores the pending fields before requestSupport, because handleGiftSuccess reads
        // them once the support request succeeds.
        targetUserId ?: return
        giftDialog = GiftDialogFragment.newInstance().apply {
            setOnGiftSelectedListener { gift, combo ->
                val matchId = mViewModel.matchInfo.value?.matchDTO?.matchId ?: return@setOnGiftSelectedListener
                gift.combo = combo
                pendingGift = gift
                pendingTargetPlayerNo = playerNo
                pendingSupportUserId = targetUserId
                mViewModel.requestSupport(
                    matchId.toString(),
                    gift.giftKey,
                    combo,
                    targetUserId
                )
            }
            setOnRankingClickListener {
                PkRankRuleBottomSheet.show(this@Game4RoomActivity, getMatchId())
            }
            // On dismiss the flag is cleared and the margins are recomputed, removing the extra
            // gift space that applyChatMargin adds while the dialog is open.
            setOnDismissListener {
                isGiftDialogShowing = false
                applyChatMargin(isPlayerModeActive())
            }
        }
        giftDialog?.show(supportFragmentManager, "GiftDialogFragment")
        isGiftDialogShowing = true
        // The flag is set before the margin is recomputed so the gift overlay moves up as soon as
        // the dialog shows.
        applyChatMargin(isPlayerModeActive())
    }

    private fun observeGifts() {
        // Gift events broadcast by other clients arrive on this bus key as JSONObject;
        // handleGiftSuccess shows the local sender's own gifts directly instead.
        LiveEventBus.observe<JSONObject>(this, "rtc_pk_gift_event") {
            it?.let { message -> showGiftFromEvent(message) }
        }

        // Only the success branch does work here; an error message is shown as a centered toast
        // and the loading callback is empty.
        mViewModel.supportPlayerByGiftLive.bind(
            this,
            {},
            { handleGiftSuccess() },
            { msg: String? -> msg?.let { ToastUtil.showShortInCenter(this, it) } }
        )
    }

    /**
     * Reads the same keys that handleGiftSuccess broadcasts. Any missing key makes org.json's
     * getString or getLong throw, and a non-numeric giftId makes toInt throw; both are caught
     * below, so a malformed event just logs and shows nothing.
     */
    private fun showGiftFromEvent(message: JSONObject) {
        try {
            val playerNo = message.getString("playerNo")
            val giftKey = message.getString("giftKey")
            val matchId = message.getString("matchId")
            val combo = message.getLong("combo")

            // Events from another match are ignored; match ids are compared as strings.
            if (getMatchId() != matchId) {
                return
            }

            // The banner gets a GiftItem with blank name, image and zero price; only id, giftKey
            // and combo come from the event.
            giftBannerManager.showGift(
                senderId = message.getString("senderId"),
                senderName = message.getString("senderName"),
                avatar = message.getString("avatar"),
                playerNo = playerNo,
                gift = GiftItem(
                    id = message.getString("giftId").toInt(),
                    name = "",
                    content = "",
                    imageUrl = "",
                    price = 0L,
                    giftKey = giftKey,
                    combo = combo
                )
            )

            if (giftKey == "allIn") {
                playAllinAnimation(playerNo)
            }
        } catch (e: Throwable) {
            Log.e("Game4RoomActivity", "showGiftFromEvent error: $message", e)
        }
    }

    /**
     * Shows the local banner, broadcasts the gift through the RTC room so other clients can
     * display it, plays the avatar spin for an "allIn" gift, marks the seat as supported, clears
     * the pending fields and reloads the ticket count in the dialog.
     */
    private fun handleGiftSuccess() {
        val gift = pendingGift ?: return
        // If either the pending gift or user info is missing, the method returns before anything
        // is shown or cleared.
        val senderInfo = mViewModel.userInfo.value ?: return
        val senderId = senderInfo.userId.toString()
        val senderName = senderInfo.nickName ?: ""
        val senderAvatar = senderInfo.avatar

        giftBannerManager.showGift(
            senderId = senderId,
            senderName = senderName,
            avatar = senderAvatar,
            playerNo = pendingTargetPlayerNo ?: "",
            gift = gift
        )

        // These map keys match the fields showGiftFromEvent reads on receipt: senderId,
        // senderName, avatar, playerNo, giftId, giftKey, matchId and combo.
        val data = mapOf(
            "senderId" to senderInfo.userId.toString(),
            "senderName" to senderInfo.nickName,
            "avatar" to senderInfo.avatar,
            "playerNo" to pendingTargetPlayerNo,
            "giftId" to gift.id,
            "giftKey" to gift.giftKey,
            "matchId" to getMatchId(),
            "combo" to gift.combo
        )

        sendRoomSendTransparentMessage("PkGiftEvent", "send_gift", data)

        if (gift.giftKey == "allIn") {
            pendingTargetPlayerNo?.let { playAllinAnimation(it) }
        }

        pendingTargetPlayerNo?.let { mViewModel.updatePlayerHadSupport(it) }
        pendingGift = null
        pendingSupportUserId = null
        pendingTargetPlayerNo = null

        giftDialog?.loadMySupportTicket()
    }

    /**
     * Wraps the data in a ChatManager.CmdPayload, serializes it with Gson and sends it as an RTC
     * transparent room message; the result callback is empty, so send failures are not reported
     * here.
     */
    fun sendRoomSendTransparentMessage(type: String, funName: String, data: Any?) {
        val message = ChatManager.CmdPayload(type, funName, data)
        val dataJson = Gson().toJson(message)
        rtcPlayer.sendRoomSendTransparentMessage(dataJson) { }
    }

    private fun playAllinAnimation(playerNo: String) {
        val playerView = getPlayerView(playerNo)
        playerView?.playAvatarRotationAnimation()
    }

    /**
     * Pauses and resumes sound in step with the activity lifecycle through the music controller.
     */
    override fun onPause() {
        super.onPause()
        musicController.onAppPause()
    }

    override fun onStop() {
        super.onStop()
        Log.d("ensurePlayerStream", "onStop")
        // Forces the local state back to WAITING while the screen is stopped; the fetch made by
        // the next onResume sets the real state again through updateGameStateFromMatchInfo.
        gameStateManager.setState(GameState.WAITING)
    }

    override fun onResume() {
        super.onResume()
        // The flag is read and cleared in the same call, so only the first resume after onRestart
        // passes noToken 1.
        tryFetchApi(if (isRestarted) 1 else 0)
        isRestarted = false
        musicController.onAppResume()
    }

    override fun onRestart() {
        super.onRestart()
        isRestarted = true
    }

    internal fun tryFetchApi(noToken: Int = 0) {
        fetchApi(noToken)
    }

    /**
     * The completion lambda is empty; the result reaches the screen through the matchInfo
     * observer.
     */
    private fun fetchApi(noToken: Int) {
        mViewModel.fetchMatchInfo(getMatchId(), noToken) { }
    }

    /**
     * Loads the next match through goNextMatchAfterDelay. It finishes this screen first with a
     * scale-fade exit animation and uses the application context, because this activity's context
     * is no longer valid after finish.
     */
    private fun goNextMatch(nextMatchId: String, gameType: Int) {
        val app = applicationContext
        ToastUtil.showShortInCenter(app, "加载中...")
        finish()
        overridePendingTransition(0, R.anim.scale_fade_out)
        // lifecycleScope would be cancelled when the finished activity is destroyed, so the
        // follow-up runs in GlobalScope on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // Opens the room of the next match's type after a short pause.
            goNextMatchAfterDelay(app, gameType, nextMatchId)
        }
    }

    override fun onRoomStateChanged(code: Int) {
        Log.d("Game4RoomActivity", "onRoomStateChanged: $code")
        // Only code 2 from the RTC room-state callback starts the on-machine player streams; other
        // codes are just logged.
        if (code == 2) {
            startAllOnMachinePlayerStreams()
        }
    }

    override fun onReceivedMessage(
        name: String,
        msg: String,
        avatar: String,
        type: Int,
        uid: String,
        role: String,
        roomId: String?
    ) {
        Log.d("Game4RoomActivity", "onReceivedMessage: [$name] $msg")
        // Chat from any room other than this match is dropped; a null roomId never matches.
        if (getMatchId() != roomId) {
            return
        }
        mBinding.rootChatContainer.addReceivedMessage(
            name,
            msg,
            avatar,
            type,
            uid,
            role
        )
    }

    /**
     * Quality updates for other streams are skipped only when both this player's stream id and the
     * reported stream id are known; if either is empty the update is applied. Exceptions are
     * caught and logged so a bad callback cannot crash the RTC thread.
     */
    override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {
        try {
            val currentRoom = mViewModel.currentPlayerRoom
            val myStreamId = currentRoom?.streamId

            if (!myStreamId.isNullOrEmpty() && !streamID.isNullOrEmpty() && streamID != myStreamId) {
                return
            }

            quality?.let { networkQuality ->
                updateNetworkQualityForPk(networkQuality, rtt ?: 0)
            }
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "更新网络质量显示失败: ${e.message}")
        }
    }

    private fun updateNetworkQualityForPk(quality: Int, rtt: Int) {
        val iconRes = getNetworkQualityIcon(quality)
        // A missing rtt is shown as "0ms".
        mBinding.optionPanel.setNetQualityIcon(iconRes)
        mBinding.optionPanel.setRttText("${rtt}ms")
    }

    private fun getNetworkQualityIcon(quality: Int): Int {
        // 0, 1 and any unknown value share wifi_1, the icon of the best quality, so 5 maps to wifi_1.
        return when (quality) {
            1, 0 -> R.mipmap.wifi_1
            2 -> R.mipmap.wifi_2
            3 -> R.mipmap.wifi_3
            4 -> R.mipmap.wifi_4
            else -> R.mipmap.wifi_1
        }
    }

    /**
     * Attaches all observers once from initView; each bind or observe uses this activity as owner,
     * so they stop on destroy.
     */
    private fun initObservers() {
        observeMatchInfo()
        observePlayers()
        observeGifts()
        observePlayerActions()
        observeNextMatch()
        observeChatResult()
        observeRole()
        observeRewardSet()
        observeSupportResults()
    }

    /**
     * On ready success the player is marked on machine, their own stream starts and the waiting
     * panel is rebound as on machine; on error the ready button is re-enabled so the user can
     * retry.
     */
    private fun observePlayerActions() {
        // 上机通知
        mViewModel.playerReadyLive.bind(this,
            onLoading = { LoadingManager.showLoading(this, "上机中...") },
            onSuccess = {
                mViewModel.markCurrentPlayerOnMachine()
                startCurrentPlayerStream()
                val role = mViewModel.role.value ?: GameRole.AUDIENCE
                waitingPanel.bindState(role, true)
                LoadingManager.hideLoading()
            },
            onError = { error ->
                error?.let { ToastUtil.showShortInCenter(this, it) }
                waitingPanel.setReadyButtonEnabled(true)
                LoadingManager.hideLoading()
            }
        )
        mViewModel.setRewardLayoutLive.bind(this,
            onLoading = { LoadingManager.showLoading(this, "设置中...") },
            onSuccess = {
                LoadingManager.hideLoading()
                CustomToastUtil.showSuccess(this, "版面设置成功")
                waitingPanel.setHadSetReward(true)
                mViewModel.setRewardLayoutLive.value = UiState.Idle
            },
            onError = { msg ->
                ToastUtil.showShortInCenter(this, msg.toString())
                LoadingManager.hideLoading()
            }
        )
        // 监听布局信息变化
        mViewModel.matchConfig.observe(this) { info ->
            info ?: return@observe
            val positionNum = info.positionNum
            val matchRewardPositionNum = info.matchRewardPositionNum
            val targetPlayerNo = info.targetPlayerNo
            pkSelectedLayoutView.setWaitSelectNum(matchRewardPositionNum)
            mBinding.playerVideoView1.setWaitSelectNum(matchRewardPositionNum)
            mBinding.playerVideoView2.setWaitSelectNum(matchRewardPositionNum)
            mBinding.playerVideoView3.setWaitSelectNum(matchRewardPositionNum)
            mBinding.playerVideoView4.setWaitSelectNum(matchRewardPositionNum)
            waitingPanel.setLayoutData(positionNum, matchRewardPositionNum, targetPlayerNo)
        }
    }

    // 找到当前玩家所在房间的流并拉起
    private fun startCurrentPlayerStream() {
        // Each prerequisite returns early when missing. The stream is the room entry whose userId
        // and level both match the current player, and it plays into the view of this user's own
        // seat number.
        val currentPlayer = mViewModel.currentPlayer ?: return
        val userInfo = mViewModel.userInfo.value ?: return
        val selfPlayerNo = userInfo.playerNo ?: return
        val matchInfo = mViewModel.matchInfo.value ?: return
        val roomDTOList = matchInfo.roomDTOList ?: return

        val currentPlayerRoom: PkRoomDTO? = roomDTOList.firstOrNull {
            it.userId == currentPlayer.userId && it.level == currentPlayer.currentLevel
        }
        val currentStreamId = currentPlayerRoom?.streamId
        if (currentStreamId.isNullOrEmpty()) {
            return
        }
        ensurePlayerStream(selfPlayerNo, currentStreamId)
    }

    /**
     * rewardViewSet answers a layout request and opens the large panel; rewardSet carries a
     * player's saved layout and is routed to that player's seat view.
     */
    private fun observeRewardSet() {
        mViewModel.rewardViewSet.observe(this) { rewardSetResponse ->
            val positionDTOList = rewardSetResponse?.positionDTOList
            // A missing response yields no items and waitSelectNum 0, which puts even a player
            // into READONLY mode.
            val waitSelectNum = rewardSetResponse?.waitSelectNum ?: 0
            pkSelectedLayoutView.setRewardSet(
                items = positionDTOList
            )
            if (mViewModel.isCurrentUserPlayer()) {
                pkSelectedLayoutView.mode =
                    if (waitSelectNum > 0) PkLayoutView.PkLayoutMode.PLAYER else PkLayoutView.PkLayoutMode.READONLY
            } else {
                pkSelectedLayoutView.mode =
                    PkLayoutView.PkLayoutMode.READONLY
            }
            pkSelectedLayoutView.show()
            mBinding.statePanel.bringToFront()

            // Only a player who still has picks left broadcasts an open event, so other clients
            // can follow the selection.
            if (waitSelectNum > 0 && mViewModel.isCurrentUserPlayer()) {
                val playerNo = mViewModel.userInfo.value?.playerNo ?: "1"
                val openEvent =
                    WebSocketMessageHelper.buildOpenEventEvent(
                        playerNo = playerNo,
                        userId = mViewModel.userInfo.value?.userId ?: 0L,
                        matchId = this.getMatchId()
                    )
                AppWebSocketManager.send(openEvent)
            }
        }
        mViewModel.rewardSet.observe(this) { rewardSetResponse ->
            rewardSetResponse?.let {
                val userId = it.userId
                // The reward owner is matched by comparing its userId with each player's userId
                // converted to a string. If nothing matches, ownerPlayerNo is null.
                val ownerPlayerNo = when(userId) {
                    mViewModel.player1.value?.userId?.toString() -> "1"
                    mViewModel.player2.value?.userId?.toString() -> "2"
                    mViewModel.player3.value?.userId?.toString() -> "3"
                    mViewModel.player4.value?.userId?.toString() -> "4"
                    else -> null
                }
                val ownerPlayerView = getPlayerView(ownerPlayerNo)
                // 将奖励布局数据传入对应玩家的视图
                ownerPlayerView?.setRewardSet(it.positionDTOList)
                // The seat view gets matchLuckSelectWinNum unchanged, while the large panel below
                // substitutes 1 when it is null.
                ownerPlayerView?.setWaitSelectNum(it.matchLuckSelectWinNum)

                // 发起人本人或观众同步到选择布局
                val gameRole = mViewModel.role.value
                val isCurrentUser = mViewModel.userInfo.value?.let { info -> userId.toLong() == info.userId } ?: false
                // The large panel is overwritten only for the layout's owner or for audience
                // members, so a player's own picking panel is not replaced by another player's
                // layout.
                if (isCurrentUser || gameRole == GameRole.AUDIENCE) {
                    pkSelectedLayoutView.setRewardSet(it.positionDTOList)
                    pkSelectedLayoutView.setWaitSelectNum(it.matchLuckSelectWinNum ?: 1)
                }
            }

        }

        // 2. 观察提交赛前结果状态
        mViewModel.selectMatchPositionLive.bind(
            this, {
                LoadingManager.showLoading(this, "加载中...")
            },
            {
                val me = mViewModel.userInfo.value?.playerNo ?: "1"
                pkSelectedLayoutView.showResult(
                    it.positionStatus
                )

                val rewardEvent =
                    WebSocketMessageHelper.buildRewardEventEvent(
                        playerNo = me,
                        position = it.position - 1,
                        positionStatus = it.positionStatus,
                        selectRewardNum = it.selectRewardNum,
                        matchId = this.getMatchId()
                    )
                AppWebSocketManager.send(rewardEvent)

                // 当前人失败，需要更新状态和按钮信息
                if (it.isMatchEnd == 0 && it.positionStatus == 3) {
                    // 更新按钮信息
                    val myPlayerNo = mViewModel.userInfo.value?.playerNo
                    mViewModel.updatePlayerIsPromoted(myPlayerNo)

                    mViewModel.endSupportToMe(this.getMatchId(), false)
                }

                LoadingManager.hideLoading()
            },
            {
                ToastUtil.showShortInCenter(this, it.toString())
                LoadingManager.hideLoading()
            }
        )
    }

    /**
     * Runs through gameStateManager.onStateChanged. The option panel and countdown layout are
     * updated for every state; WAITING and any other state have no further per-state work.
     */
    private fun handleGameStateChange(state: GameState) {
        mBinding.optionPanel.setGameState(state)
        applyCountdownLayout(viewModeManager.getCurrentViewMode(), state)

        when (state) {
            GameState.PREPARING, GameState.READY -> preparingAndReady(state)
            GameState.PLAYING -> playing()
            GameState.FINISHED -> {
                // 游戏结束校验支持状态
                mViewModel.endSupportToMe(this.getMatchId())
            }
            else -> { }
        }
    }

    /**
     * Shared by PREPARING and READY. It fills the waiting panel, starts the countdown from
     * remainSeconds (100 when match info lacks it), starts every on-machine stream and, in READY,
     * fetches the match config and demotes a player who is not on a level.
     */
    private fun preparingAndReady(state: GameState) {
        // 准备时隐藏顶部 游戏信息
        mBinding.gameInfo.visibility = View.GONE

        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        val onMachine = mViewModel.isCurrentPlayerOnMachine()
        val isRewardSet = mViewModel.isCurrentPlayerSetReward()

        val remain = mViewModel.matchInfo.value?.matchDTO?.remainSeconds ?: 100

        waitingPanel.setPlayerNo(mViewModel.currentPlayer?.playerNo)
        waitingPanel.bindState(role, onMachine)

        // 就绪后标记玩家已准备并拉取玩法配置
        if (state == GameState.READY) {
            waitingPanel.setPlayerReady(true)
            mViewModel.getMatchConfig(this.getMatchId())
        }
        waitingPanel.setHadSetReward(hadSetReward = isRewardSet)

        // 未设置玩法时，优先显示玩法设置布局
        if (!isRewardSet && state == GameState.READY) {
            // In READY a player who has not set a reward layout is shown the layout-setting view
            // before the panel itself is displayed.
            waitingPanel.showLayoutSetting()
        }

        // 显示布局
        waitingPanel.showPanel()
        mBinding.statePanel.bringToFront()

        // 1. 启动本地倒计时
        countdownManager.start(remain)

        // 2. 启动所有娃娃机摄像头的拉流
        startAllOnMachinePlayerStreams()

        // 3. 打开 OptionPanel 的 准备 按钮
        mBinding.optionPanel.setReadyBtn()
        // 4. 校验用户是否真实上机，未上机直接将用户转化为观众
        if (state == GameState.READY && mViewModel.isCurrentUserPlayer()) {
            // 取用户的当前等级，如果没有等级，直接转化为观众
            val level = mViewModel.currentPlayer?.currentLevel ?: 0
            // A player whose currentLevel is missing or 0 at READY is switched to audience: the
            // option panel is hidden, the waiting panel is rebound and the view returns to the
            // grid. Setting role also triggers observeRole.
            if (level <= 0) {
                ToastUtil.showShortInCenter(this, "您未准时上机，系统自动判定失败")
                mBinding.optionPanel.visibility = View.GONE
                waitingPanel.bindState(GameRole.AUDIENCE, onMachine = false)
                mViewModel.role.value = GameRole.AUDIENCE

                viewModeManager.setViewMode(ViewMode4.GRID_2X2)
            }
        }
    }

    /**
     * Unlike preparingAndReady, remainSeconds defaults to 0 here and the countdown starts only
     * when it is positive, so missing data leaves the countdown untouched.
     */
    private fun playing() {
        // 更新远程的玩法
        mViewModel.getMatchConfig(this.getMatchId())

        // 维持拉流
        startAllOnMachinePlayerStreams()
        val remain = mViewModel.matchInfo.value?.matchDTO?.remainSeconds ?: 0

        // 玩家显示 Play 倒计时和抓取按钮，观察者显示倒计时
        if (mViewModel.isCurrentUserPlayer() && mViewModel.isCurrentPlayerOnMachine()) {
            mBinding.optionPanel.showPlayReadyView()
        }

        // 显示倒计时
        if (remain > 0) countdownManager.start(remain)

        // 校验是否需要显示晋级状态
        checkAndShowPromotedState()
    }

    private fun syncAllPlayersViewState() {
        // Guarded because onViewModeChanged can fire before initView has assigned
        // gameStateManager.
        if (!::gameStateManager.isInitialized) return
        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        val gameState = gameStateManager.currentState
        viewModeManager.syncAllPlayersState(role, gameState)
    }

    private fun applyRoomSettings() {
        val currentSettings: RoomSettings = RoomSettingBottomSheet.getCurrentSettings()
        musicController.applySettings(
            backgroundMusicEnabled = currentSettings.backgroundMusicEnabled,
            gameSoundEnabled = currentSettings.gameSoundEnabled
        )
    }

    /**
     * Only the success branch does work: each end-of-support response goes to handleSupportEnd.
     */
    private fun observeSupportResults() {
        mViewModel.endSupportToMeLive.bind(this, {
        }, { resp ->
            handleSupportEnd(resp)
        }, { errorMsg: String? ->
            errorMsg?.let {
                ToastUtil.showShortInCenter(this, it)
            }
        })
    }

    /**
     * handleSupportEndAfterDelay runs in lifecycleScope, so it stops if the activity is destroyed
     * first.
     */
    private fun handleSupportEnd(resp: EndSupportToMeResponse) {
        // playerDTOList 为 null 时使用缓存的 player1~4
        val dtoList = resp.playerDTOList ?: listOfNotNull(
            mViewModel.player1.value,
            mViewModel.player2.value,
            mViewModel.player3.value,
            mViewModel.player4.value
        )
        // With no server list and no cached players there is nothing to update, so no coroutine is
        // launched.
        if (dtoList.isEmpty()) return
        lifecycleScope.launch {
            handleSupportEndAfterDelay(resp, dtoList)
        }
    }

    /**
     * Role changes update the view mode manager and chat state, and the option panel is animated
     * in only for PLAYERS.
     */
    private fun observeRole() {
        mViewModel.role.observe(this) { role ->
            // 同步到 ViewModeManager
            viewModeManager.setGameRole(role)
            // 更新聊天组件状态（角色变化时需要重新判定）
            updateChatWidgetState()
            // 用户本人为摄像头玩家：显示操作面板；旁观者：隐藏
            applyOptionPanelVisibility(role == GameRole.PLAYERS)
        }
    }

    /**
     * 更新聊天组件状态
     */
    private fun updateChatWidgetState() {
        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        val gameState = gameStateManager.currentState
        val viewMode = viewModeManager.getCurrentViewMode()
        // Chat margins depend only on whether this user's role is PLAYERS, not on the view mode.
        val isPlayerMode = isPlayerModeActive()

        mBinding.rootChatContainer.updateState(role, gameState, viewMode)
        applyChatMargin(isPlayerMode)
    }

    private fun isPlayerModeActive(): Boolean {
        // 仅按用户本人角色判定：当前登录用户本人是摄像头用户时为 true
        return mViewModel.role.value == GameRole.PLAYERS
    }

    private fun applyOptionPanelVisibility(isPlayerMode: Boolean) {
        if (isPlayerMode) {
            optionPanelAnimator.show()
        } else {
            optionPanelAnimator.hide()
        }
    }

    /**
     * 应用倒计时布局
     */
    private fun applyCountdownLayout(mode: ViewMode4, state: GameState) {
        mBinding.pkCountdownView.updateLayout(mode, state)
        // 游戏进行中且为放大模式时同步对应玩家等级到倒计时组件
        if (state == GameState.PLAYING && mode != ViewMode4.GRID_2X2) {
            val player = getPlayerByViewMode(mode)
            val level = player?.currentLevel
            mBinding.pkCountdownView.setLevel(level)
        }
    }

    /**
     * 根据 ViewMode 获取对应的 PlayerDTO
     */
    private fun getPlayerByViewMode(mode: ViewMode4): PlayerDTO? {
        return when (mode) {
            ViewMode4.PLAYER1_FULL -> mViewModel.player1.value
            ViewMode4.PLAYER2_FULL -> mViewModel.player2.value
            ViewMode4.PLAYER3_FULL -> mViewModel.player3.value
            ViewMode4.PLAYER4_FULL -> mViewModel.player4.value
            else -> null
        }
    }

    /**
     * 根据playerNo获取对应的ViewMode
     * @param playerNo 玩家编号（字符串类型，"1"、"2"、"3"、"4"，或null）
     * @return ViewMode4 对应的视图模式
     */
    private fun getViewModeByPlayerNo(playerNo: String?): ViewMode4 {
        // Any value other than "1" to "4", including null, maps to the 2x2 grid, so a player with
        // no seat number gets the grid view.
        return when (playerNo) {
            "1" -> ViewMode4.PLAYER1_FULL
            "2" -> ViewMode4.PLAYER2_FULL
            "3" -> ViewMode4.PLAYER3_FULL
            "4" -> ViewMode4.PLAYER4_FULL
            else -> ViewMode4.GRID_2X2
        }
    }

    /**
     * 遍历所有播放器视图并执行操作
     */
    private fun forEachPlayerView(action: (PlayerVideoView4) -> Unit) {
        listOf(
            mBinding.playerVideoView1,
            mBinding.playerVideoView2,
            mBinding.playerVideoView3,
            mBinding.playerVideoView4
        ).forEach(action)
    }

    /**
     * 确保聊天容器基准底部边距已初始化
     */
    private fun ensureChatBaseMarginInitialized() {
        if (chatBaseBottomMargin == -1) {
            val lp = mBinding.rootChatContainer.layoutParams as FrameLayout.LayoutParams
            chatBaseBottomMargin = lp.bottomMargin
        }
    }

    /**
     * With the panel showing, the chat moves up by the option panel height minus the 18 dp
     * adjustment. Example at density 3 with a wrap-content panel: 212 dp becomes 636 px and 18 dp
     * becomes 54 px, so a base margin of 20 becomes 20 + 636 - 54 = 602.
     */
    private fun applyChatMargin(isPlayerMode: Boolean) {
        ensureChatBaseMarginInitialized()
        val lp = mBinding.rootChatContainer.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        val optionDefaultPx = (OPTION_PANEL_DEFAULT_HEIGHT_DP * density + 0.5f).toInt()
        val subtractMarginPx = (CHAT_MARGIN_ADJUSTMENT_DP * density + 0.5f).toInt()
        // 玩家模式下聊天组件上移到操作面板之上
        val newMargin = if (isPlayerMode) {
            // A non-positive height means a match-parent or wrap-content layout param, so the 212
            // dp default is used instead of the measured size.
            val optionHeight = if (mBinding.optionPanel.layoutParams.height > 0) {
                mBinding.optionPanel.layoutParams.height
            } else {
                optionDefaultPx
            }
            chatBaseBottomMargin + optionHeight - subtractMarginPx
        } else {
            chatBaseBottomMargin
        }
        // Layout params are written back only on change, avoiding a relayout request on every
        // call.
        if (lp.bottomMargin != newMargin) {
            lp.bottomMargin = newMargin
            mBinding.rootChatContainer.layoutParams = lp
        }
        
        // 设置礼物弹窗与聊天组件之间的间距
        val chatHeight = mBinding.rootChatContainer.height
        val extraHeight = if (isGiftDialogShowing) {
            110f.dp().toInt()
        } else 0
        // 同时调整 giftOverlayContainer 的 margin，使礼物弹窗位于聊天组件上方
        val giftLp = mBinding.giftOverlayContainer.layoutParams as FrameLayout.LayoutParams
        val giftBottomMargin = newMargin + chatHeight + extraHeight
        if (giftLp.bottomMargin != giftBottomMargin) {
            giftLp.bottomMargin = giftBottomMargin
            mBinding.giftOverlayContainer.layoutParams = giftLp
        }
    }

    private fun observeChatResult() {
        mViewModel.sendChatMessageLive.bind(
            this,
            onLoading = {
            },
            onSuccess = { sendChatMessageResponse ->
                val response = Gson().fromJson(Gson().toJson(sendChatMessageResponse), SendChatMessageResponse::class.java)
                val isPlayerMode = mViewModel.isCurrentUserPlayer()

                val userInfo = mViewModel.userInfo.value
                pendingMessage?.let { message ->
                    val nickname = response.nickName?.takeIf { it.isNotBlank() }
                        ?: userInfo?.nickName
                        ?: ""
                    // The sent message is added only while pendingMessage is set, and it is
                    // cleared right after, so each stored message is echoed into the chat at most
                    // once.
                    val safeMessage = response.content?.takeIf { it.isNotBlank() } ?: message
                    
                    // 添加到聊天组件
                    mBinding.rootChatContainer.addSentMessage(
                        userName = nickname,
                        message = safeMessage,
                        avatar = userInfo?.avatar ?: "",
                        type = if (isPlayerMode) 1 else 0,
                        uid = userInfo?.userId.toString(),
                        role = userInfo?.role ?: ""
                    )
                    pendingMessage = null
                }
            },
            onError = { errorMsg ->
                ToastUtil.showShortInCenter(this, errorMsg.toString())
            }
        )
    }

    private fun observeNextMatch() {
        mViewModel.nextMatch.bind(this, {
            // 显示加载
            LoadingManager.showLoading(this, "加载中...")
        }, { matchInfo ->
            val match = matchInfo.matchDTO ?: run {
                LoadingManager.hideLoading()
                return@bind
            }
            // 跳转到下一局
            goNextMatch(match.matchId.toString(), match.matchType)
            // 隐藏加载
            LoadingManager.hideLoading()
        }, {
            // 隐藏加载
            LoadingManager.hideLoading()
            ToastUtil.showShortInCenter(applicationContext, it.toString())
            finish()
        })
    }

    /**
     * Runs on every matchInfo emission, so the join message, RTC login and per-player seat view
     * setup repeat after each fetch. When this user is a player it forces the full view of their
     * own seat.
     */
    private fun observeMatchInfo() {
        mViewModel.matchInfo.observe(this) { res ->
            if (res == null) return@observe
            //加入房间
            joinMatchRoomIfNeeded()
            // 获取RTC的token登录rtc房间
            loginRtcRoomIfPossible(res)
            updateMatchStartTimeUi(res)
            updateGameStateFromMatchInfo(res)
            // 设置禁言权限
            val hasSilencePermission = res.userInfo?.hasSilencePermission ?: 0
            mBinding.rootChatContainer.setSilencePermission(hasSilencePermission)

            // 设置 matchId
            mBinding.rootChatContainer.setMatchId(getMatchId())

            // 设置玩法类型
            val matchType = res.matchDTO?.matchType ?: 1
            waitingPanel.setGameType(matchType)
            // Match type 2 is passed to the countdown as a flag; the type also defaults to 1 when
            // missing.
            mBinding.pkCountdownView.setIsPassMatch(matchType == 2)
            mBinding.optionPanel.setMatchId((res.matchDTO?.matchId ?: "").toString())
            if (mViewModel.isCurrentUserPlayer()) {
                // 如果是玩家，切换到PLAYER布局视图
                val playerNo = mViewModel.userInfo.value?.playerNo
                val playerView = getPlayerView(playerNo)
                playerView?.setPkLayoutMode(PkLayoutView.PkLayoutMode.PLAYER)
                viewModeManager.setViewMode(getViewModeByPlayerNo(playerNo))
            }
            updateOnlineUsersUi(res)
            applyIvViewLayoutLayout()
        }
    }

    private fun updateMatchStartTimeUi(matchInfo: MatchInfoResponse) {
        // Missing or empty start time leaves the previous text unchanged.
        val startTime = matchInfo.matchDTO?.startTime
            ?.takeIf { it.isNotEmpty() }
            ?: return
        val displayText = startTime.buildGameStartTimeText(
            matchInfo.matchDTO.matchNo
        )
        mBinding.tvGameTime.text = displayText
    }

    private fun updateOnlineUsersUi(matchInfo: MatchInfoResponse) {
        // Users without an avatar are left out of the avatar list, but the total count comes
        // separately from onlineTotal.
        val onlineAvatars = matchInfo.onlineUserList?.mapNotNull { it.avatar } ?: emptyList()
        val onlineTotal = matchInfo.matchDTO?.onlineTotal ?: 0
        mBinding.topOverlay.updateOnlineUsers(onlineAvatars, onlineTotal)
    }

    /**
     * The reward-layout button shows only when matchType is 4, the view is full screen and the
     * state is PLAYING. Its top margin at density 3 is (48 + 765 + 0.5) → 813 plus (30 + 0.5) →
     * 30, so 843 px plus the split offset from viewModeManager.
     */
    private fun applyIvViewLayoutLayout() {
        val gameState = gameStateManager.currentState
        val viewMode = viewModeManager.getCurrentViewMode()
        val shouldShow = mViewModel.matchInfo.value?.matchDTO?.matchType == 4 &&
                viewMode != ViewMode4.GRID_2X2 &&
                gameState == GameState.PLAYING

        val iv = mBinding.ivViewLayout
        if (!shouldShow) {
            if (iv.visibility != View.GONE) {
                iv.visibility = View.GONE
            }
            return
        }

        iv.visibility = View.VISIBLE
        val lp = iv.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        val baseTop = ((16 * density + 255 * density) + 0.5f).toInt()
        val extraTop = ((10 * density) + 0.5f).toInt()
        val topMargin = baseTop + extraTop + viewModeManager.getSplitTopMargin()
        lp.gravity = Gravity.TOP or Gravity.END
        lp.topMargin = topMargin
        iv.layoutParams = lp
    }

    /**
     * 更新顶部状态栏信息
     */
    private fun updateTopOverlayInfo(viewMode: ViewMode4) {
        // In a full mode the left info is shown, but it is filled only when that seat's player is
        // loaded; otherwise the previous info stays.
        if (viewMode == ViewMode4.GRID_2X2) {
            mBinding.topOverlay.setShowLeftInfo(false)
        } else {
            mBinding.topOverlay.setShowLeftInfo(true)
            val currentPlayer = getPlayerByViewMode(viewMode)
            if (currentPlayer != null) {
                mBinding.topOverlay.setLeftPlayerInfo(currentPlayer, true)
            }
        }
    }

    /**
     * Sends the join message for this match over the shared socket; it is public, so other classes
     * can trigger a rejoin.
     */
    fun joinMatchRoomIfNeeded() {
        // 加入对局房间
        AppWebSocketManager.send(
            WebSocketMessageHelper.buildJoinMatchRoomMessage(getMatchId())
        )
    }

    /**
     * Login needs both a token in the response and loaded user info; the RTC user name joins
     * nickname and avatar with a "|||" separator.
     */
    private fun loginRtcRoomIfPossible(res: MatchInfoResponse) {
        res.zegoTokenDTO?.let { token ->
            val userData = mViewModel.userInfo.value ?: return@let
            val userName = "${userData.nickName}|||${userData.avatar}"
            rtcPlayer.loginRoom(token.data, token.userId, res.matchDTO?.zegoRoomId ?: "", userName)
            Log.d("loginRtcRoomIfPossible", "loginRtcRoomIfPossible11")
        }
    }

    private fun updateGameStateFromMatchInfo(matchInfo: MatchInfoResponse) {
        // 加载房间信息时，更新状态管理器
        val targetState =
            when (matchInfo.matchDTO?.status) {
                // Server status codes 0 to 4 map to WAITING through FINISHED; any other value,
                // including null, leaves the current state unchanged.
                0 -> GameState.WAITING
                1 -> GameState.PREPARING
                2 -> GameState.READY
                3 -> GameState.PLAYING
                4 -> GameState.FINISHED
                else -> null
            }
        targetState?.let {
            gameStateManager.setState(it)
            updateChatWidgetState()
            syncAllPlayersViewState()
        }
    }

    /**
     * Each seat's LiveData refreshes its own view and stream, and also the shared top info and the
     * support flags of all four seats.
     */
    private fun observePlayers() {
        listOf(
            mViewModel.player1 to "1",
            mViewModel.player2 to "2",
            mViewModel.player3 to "3",
            mViewModel.player4 to "4"
        ).forEach { (liveData, playerNo) ->
            liveData.observe(this) { player ->
                updatePlayerStream(player, playerNo)
                updateTopOverlayInfo(viewModeManager.getCurrentViewMode())
                updateAllPlayersHadSupport()
                refreshPlayerAdvancementState(playerNo, player)
            }
        }
    }

    /**
     * 根据 PlayerDTO 的 isPromoted，
     * 在对应麦位上 showAdvancementOverlay / hideAdvancementOverlay，仅在 PLAYING 状态下生效。
     *
     * 调用入口：player1~player4 LiveData 变化时统一触发
     */
    private fun refreshPlayerAdvancementState(playerNo: String, player: PlayerDTO?) {
        // Outside PLAYING the overlays are left as they are; an unknown seat number exits without
        // changes.
        if (gameStateManager.currentState != GameState.PLAYING) return
        val videoView = when (playerNo) {
            "1" -> mBinding.playerVideoView1
            "2" -> mBinding.playerVideoView2
            "3" -> mBinding.playerVideoView3
            "4" -> mBinding.playerVideoView4
            else -> return
        }
        if (player?.isPromoted() == true) {
            videoView.showAdvancementOverlay(player.avatar)
        } else {
            videoView.hideAdvancementOverlay()
        }
    }

    /**
     * 更新所有玩家的助力状态
     */
    private fun updateAllPlayersHadSupport() {
        // A missing player or hadSupport counts as 0. Each seat view is told whether any of the
        // other three seats has hadSupport 1; for example, if only player 2 has support, views 1,
        // 3 and 4 get true and view 2 gets false.
        val player1HadSupport = mViewModel.player1.value?.hadSupport ?: 0
        val player2HadSupport = mViewModel.player2.value?.hadSupport ?: 0
        val player3HadSupport = mViewModel.player3.value?.hadSupport ?: 0
        val player4HadSupport = mViewModel.player4.value?.hadSupport ?: 0

        // 更新 RootChatContainer 的状态
        mBinding.rootChatContainer.setPlayer4HadSupport(
            player1HadSupport,
            player2HadSupport,
            player3HadSupport,
            player4HadSupport
        )

        // 更新各个视频视图的状态
        // 玩家1视图应该检查玩家2、3、4是否助力（其他三个玩家）
        mBinding.playerVideoView1.setOtherPlayerHadSupport(
            player2HadSupport == 1 || player3HadSupport == 1 || player4HadSupport == 1
        )
        // 玩家2视图应该检查玩家1、3、4是否助力（其他三个玩家）
        mBinding.playerVideoView2.setOtherPlayerHadSupport(
            player1HadSupport == 1 || player3HadSupport == 1 || player4HadSupport == 1
        )
        // 玩家3视图应该检查玩家1、2、4是否助力（其他三个玩家）
        mBinding.playerVideoView3.setOtherPlayerHadSupport(
            player1HadSupport == 1 || player2HadSupport == 1 || player4HadSupport == 1
        )
        // 玩家4视图应该检查玩家1、2、3是否助力（其他三个玩家）
        mBinding.playerVideoView4.setOtherPlayerHadSupport(
            player1HadSupport == 1 || player2HadSupport == 1 || player3HadSupport == 1
        )
    }

    /**
     * 更新玩家流（根据 streamId 播放）
     */
    private fun updatePlayerStream(player: PlayerDTO?, playerNo: String) {
        // 获取玩家对应的视频视图
        val playerView = getPlayerView(playerNo)
        // The view gets the player info even when it is null, before the early return.
        playerView?.setPlayerInfo(player)

        if (player == null) return
        val pkRoomDTOList = mViewModel.matchInfo.value?.roomDTOList ?: return

        // 从房间配置中查找匹配玩家用户ID和当前层级的房间
        val room = pkRoomDTOList.find {
            it.userId == player.userId && it.level == player.currentLevel
        }
        val streamId = room?.streamId

        if (!streamId.isNullOrEmpty()) {
            // 观看模式：使用 startPlayingStream 播放指定的 streamId
            ensurePlayerStream(playerNo, streamId)
        }
        // 如果 streamId 为空，不播放直播流
    }

    /**
     * 根据玩家编号获取对应的视频视图
     */
    private fun getPlayerView(playerNo: String?): PlayerVideoView4? {
        return when (playerNo) {
            "1" -> mBinding.playerVideoView1
            "2" -> mBinding.playerVideoView2
            "3" -> mBinding.playerVideoView3
            "4" -> mBinding.playerVideoView4
            else -> null
        }
    }

    /**
     * 启动所有机器上的玩家流
     */
    private fun startAllOnMachinePlayerStreams() {
        // Starts streams only for players whose currentLevel is above 0. During READY it also
        // marks seats whose hadSetReward is not 1 as not set.
        val pkRoomDTOList = mViewModel.matchInfo.value?.roomDTOList ?: return

        // 根据 currentLevel 从房间配置中获取 streamId
        fun checkAndPlay(roomList: List<PkRoomDTO>, player: PlayerDTO?, playerNo: String) {
            if (player == null) return
            if ((player.currentLevel ?: 0) > 0) {
                val room = roomList.find { it.userId == player.userId && it.level == player.currentLevel }
                val streamId = room?.streamId
                if (!streamId.isNullOrEmpty()) {
                    ensurePlayerStream(playerNo, streamId)
                }

                // hadSetReward 不为 1 时，仅在就绪状态下将视图标记为未设置奖励
                if (player.hadSetReward == null || player.hadSetReward != 1) {
                    if (gameStateManager.currentState == GameState.READY) {
                        getPlayerView(playerNo)?.setHadSetReward(false)
                    }
                }
            }
        }

        checkAndPlay(pkRoomDTOList, mViewModel.player1.value, "1")
        checkAndPlay(pkRoomDTOList, mViewModel.player2.value, "2")
        checkAndPlay(pkRoomDTOList, mViewModel.player3.value, "3")
        checkAndPlay(pkRoomDTOList, mViewModel.player4.value, "4")
    }

    /**
     * The view's onMachine flag acts as a guard: while it is true, repeat calls from observers,
     * state changes and room callbacks do not restart the stream for that view.
     */
    private fun ensurePlayerStream(playerNo: String, streamId: String) {
        val playerView = getPlayerView(playerNo) ?: return
        if (playerView.onMachine) return

        rtcPlayer.startPlayingStream(streamId, playerView.getVideoView(), true)
        playerView.onMachine = true
        Log.d("loginRtcRoomIfPossible","loginRtcRoomIfPossible222")
    }

    /**
     * Players cannot switch views. For viewers the button toggles between the grid and
     * PLAYER1_FULL; from any other full mode, such as PLAYER3_FULL, it returns to the grid. Open
     * layouts are closed before the switch.
     */
    private fun switchViewMode() {
        if (mViewModel.isCurrentUserPlayer()) {
            // 玩家用户不允许切换视图
            return
        }
        val nextMode = if (viewModeManager.getCurrentViewMode() == ViewMode4.GRID_2X2) {
            ViewMode4.PLAYER1_FULL
        } else {
            ViewMode4.GRID_2X2
        }
        viewModeManager.closeAllPkLayoutView()
        viewModeManager.setViewMode(nextMode)
    }

    private fun initRtcPlayer() {
        // useZego returns true, so the shared Zego instance is used. This activity registers
        // itself as the RTC callback.
        rtcPlayer = if (useZego()) {
            ZegoRtcPlayer.getInstance()
        } else {
            TencentRtcPlayer()
        }
        rtcPlayer.init(this)
        rtcPlayer.setCallback(this)
    }

    /**
     * 释放RTC播放器资源
     */
    private fun releaseRtcResources() {
        // Destroy errors are swallowed silently, so teardown continues with the remaining steps.
        try {
            if (::rtcPlayer.isInitialized) {
                rtcPlayer.destroy()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 释放所有管理器资源
     */
    private fun releaseManagers() {
        // Each manager is released in its own try block, so a failure in one does not skip the
        // others.
        try {
            countdownManager.stop()
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "停止倒计时管理器失败", e)
        }

        try {
            if (::giftBannerManager.isInitialized) {
                giftBannerManager.release()
            }
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "释放礼物横幅管理器失败", e)
        }

        try {
            musicController.release()
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "释放音乐控制器失败", e)
        }
    }

    /**
     * 释放UI资源
     */
    private fun releaseUIResources() {
        // The shared LiveEventBus is cleared as part of UI cleanup.
        try {
            // 清理UI容器
            mBinding.statePanel.removeAllViews()
            mBinding.giftOverlayContainer.removeAllViews()
            mBinding.optionPanel.clearAnimation()

            // 清理定时器
            countdownManager.clear()

            // 清理LiveEventBus订阅（如果有）
            LiveEventBus.clear()
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "释放UI资源失败", e)
        }
    }

    /**
     * 释放WebSocket监听器
     */
    private fun releaseWebSocketResources() {
        // Listener removal comes first, so nothing from the socket reaches the activity during
        // teardown; the logout message then leaves the match room using the intent's match id.
        try {
            AppWebSocketManager.removeListener(webSocketListener)
            AppWebSocketManager.send(
                WebSocketMessageHelper.buildLogoutMatchRoomMessage(
                    matchId
                )
            )
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "释放WebSocket资源失败", e)
        }
    }

    /**
     * Releases socket, RTC, managers and views in that order, with super.onDestroy last so the
     * binding is still usable during cleanup.
     */
    override fun onDestroy() {
        releaseWebSocketResources()
        releaseRtcResources()
        releaseManagers()
        releaseUIResources()

        super.onDestroy()
    }

    /**
     * These RTC callbacks are deliberately no-ops on this screen; streams are driven by player
     * data instead.
     */
    override fun onError(errorCode: RtcError, msg: String) = Unit

    override fun onStreamAdded(streamId: String, isVideo: Boolean) = Unit

    override fun onStreamRemoved(streamId: String) = Unit

    override fun onStreamLoading() = Unit

    override fun onStreamHideLoading() = Unit

    override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) = Unit

    /**
     * 是否使用即构
     */
    private fun useZego(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "Game4RoomActivity"
        private const val MATCH_ID = "match_id"
        /**
         * Used only by applyChatMargin: the option panel height to assume when its layout height
         * is not fixed, and the overlap subtracted from the raised chat margin.
         */
        private const val OPTION_PANEL_DEFAULT_HEIGHT_DP = 212
        private const val CHAT_MARGIN_ADJUSTMENT_DP = 18
        private const val GIFT_KEY_ALL_IN = "allIn"
        private const val NETWORK_QUALITY_EXCELLENT = 0
        private const val NETWORK_QUALITY_GOOD = 1
        private const val NETWORK_QUALITY_FAIR = 2
        private const val NETWORK_QUALITY_POOR = 3
        private const val NETWORK_QUALITY_BAD = 4
        /**
         * Passes the match id as the match_id extra, which the lazy matchId property reads.
         */
        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, Game4RoomActivity::class.java).apply {
                putExtra(MATCH_ID, matchId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The view model is constructed directly with the application, so each activity instance gets
     * a new one.
     */
    override fun createViewModel(): Game4RoomViewModel {
        return Game4RoomViewModel(application)
    }

    /**
     * Closes the layout on all four player views and hides the selected-layout view.
     */
    fun clearDialog() {
        mBinding.playerVideoView1.closePkLayoutView()
        mBinding.playerVideoView2.closePkLayoutView()
        mBinding.playerVideoView3.closePkLayoutView()
        mBinding.playerVideoView4.closePkLayoutView()
        pkSelectedLayoutView.hide()
    }

    /**
     * Creates the panel on first use, attaches it to statePanel and caches it. "Next" requests the
     * next match, "close" broadcasts a close event and finishes, and "leave" turns this user into
     * audience in the grid.
     */
    internal fun getOrCreateResultPanel(): PkLuck4ResultPanelView {
        return resultPanel ?: PkLuck4ResultPanelView(this).also { panel ->
            resultPanel = panel
            mBinding.statePanel.addView(panel)
            panel.onNextClick = {
                mViewModel.getNextMatch(matchId)
            }
            panel.onCloseClick = {
                synchronizedLayoutClosed()
                finish()
            }
            // Leaving hides the option panel and forces the grid view before the role changes to
            // AUDIENCE, then closes this user's seat layout and broadcasts the close event.
            panel.onLeaveClick = {
                mBinding.optionPanel.visibility = View.GONE
                viewModeManager.setViewMode(ViewMode4.GRID_2X2)
                mViewModel.role.value = GameRole.AUDIENCE
                val currentPlayerNo = mViewModel.getCurrentPlayer()?.playerNo
                val playerView = getPlayerView(currentPlayerNo)
                playerView?.closePkLayoutView()
                synchronizedLayoutClosed()
            }
        }
    }

}
