package com.welrovia.wawaji.feature.pk.ui

import android.os.Build
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.handler.PkMessageHandler4
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.PkCountdownManager4
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog

/**
 * 四人房间界面
 */
class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(),
    IRtcPlayerCallback {

    // Managers
    internal lateinit var gameStateManager: GameStateManager4
    private lateinit var viewModeManager: ViewModeManager4
    private lateinit var countdownManager: PkCountdownManager4

    // Handler
    internal lateinit var messageHandler: PkMessageHandler4

    // RTC Player
    private lateinit var rtcPlayer: IRtcPlayer

    private var onlineUserDialog: OnlineUserDialog? = null
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView
    private lateinit var waitingPanel: PkLuck4WaitingPanelView

    override fun initView(savedInstanceState: Bundle?) {
        // Tablet orientation, centred frame and dialog limiting apply to every channel except
        // "pgy".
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
        mBinding.playerVideoView1.setPlayerNo("1")
        mBinding.playerVideoView2.setPlayerNo("2")
        mBinding.playerVideoView3.setPlayerNo("3")
        mBinding.playerVideoView4.setPlayerNo("4")
        initUI()
        waitingPanel = PkLuck4WaitingPanelView(this).apply {
            // The match id is read when the button is clicked, not when the panel is built.
            onReadyClick = {
                val matchId = getMatchId()
                mViewModel.playerReady(matchId)
            }
            onLayoutConfirmClick = { selectedNumber ->
                val matchId = getMatchId()
                mViewModel.setRewardLayout(matchId, selectedNumber)
            }
        }
        mBinding.statePanel.addView(waitingPanel)
        // Built after waitingPanel is created and added, since the state manager drives that
        // panel.
        gameStateManager = GameStateManager4(mBinding, waitingPanel)
        // viewModeManager must already be assigned here, because reading an unassigned lateinit
        // property throws.
        viewModeManager.setGameStateManager(gameStateManager)
        gameStateManager.setOnStateChanged { state ->
            handleGameStateChange(state)
            updateChatWidgetState()
            syncAllPlayersViewState()
            applyIvViewLayoutLayout()
        }
        // Both managers take gameStateManager, so it is built first. messageHandler's
        // startCountdown lambda reads countdownManager, which is assigned just before it.
        countdownManager = PkCountdownManager4(
            gameStateManager = gameStateManager,
            viewModel = mViewModel,
            binding = mBinding,
            waitingPanel = waitingPanel
        )
        messageHandler = PkMessageHandler4(
            viewModel = mViewModel,
            binding = mBinding,
            rtcPlayer = rtcPlayer,
            viewModeManager = viewModeManager,
            gameStateManager = gameStateManager,
            waitingPanel = waitingPanel,
            matchId = getMatchId(),
            pkLayoutView = pkSelectedLayoutView,
            lifecycleScope = lifecycleScope,
            onRoomClosed = {},
            startCountdown = { countdownManager.start(it) },
            changeGameState = { gameStateManager.setState(it) },
            handlerMainViewLayout = { handlerMainViewLayout(it) },
            showToast = { ToastUtil.showShortInCenter(this, it) },
            refreshUserList = { onlineUserDialog?.refresh() },
            showReadyButton = { mBinding.optionPanel.showPlayReadyView() },
            hideLayoutSelectedView = {
                if (::pkSelectedLayoutView.isInitialized && pkSelectedLayoutView.isVisible) {
                    // A panel in READONLY mode stays on screen. Only an editable layout selection
                    // is closed by this callback.
                    if (pkSelectedLayoutView.mode != PkLayoutView.PkLayoutMode.READONLY) {
                        pkSelectedLayoutView.hide()
                    }
                }
            }
        )

        viewModeManager.setupClickListeners()
        gameStateManager.initUI()
        syncAllPlayersViewState()

        initObservers()
        initWebSocket()
        // Room settings are applied only on API 24 and above. Older devices skip them.
        if (Build.VERSION.SDK_INT >= 24) {
            applyRoomSettings()
        }
    }

    private fun initWebSocket() {
        AppWebSocketManager.addListener(webSocketListener)
    }

    /**
     * This initializer runs when the activity is constructed, so the listener exists before
     * initView registers it.
     */
    private val webSocketListener = object : AppWebSocketManager.Listener() {
    }
}
