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

class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(
    R.layout.activity_game1_room
), IRtcPlayerCallback {

    companion object {
        private const val TAG = "Game1RoomActivity"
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

        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, GameRoomActivity::class.java).apply {
                putExtra(MATCH_ID, matchId)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var rtcPlayer: IRtcPlayer

    private lateinit var viewModeManager: ViewModeManager

    internal var messageHandler: PkMessageHandler? = null

    /**
     * Keyed by the factory's panel type, so there is at most one panel per type.
     */
    private val resultPanels = SparseArray<IPkResultPanel>()

    /**
     * Read from the intent once, on first use. It is empty when launched without the extra, and
     * that empty id is what gets passed on.
     */
    private val matchId: String by lazy { intent.getStringExtra(MATCH_ID) ?: "" }
    private var chatBaseBottomMargin: Int = -1

    private var optionPanelAnimator: OptionPanelAnimator? = null
    private lateinit var waitingPanel: BasePkWaitingPanelView
    private var musicController: PkMusicController? = null
    private var onlineUserDialog: OnlineUserDialog? = null
    private var isRestarted: Boolean = false
    private var isGiftDialogShowing: Boolean = false
    private var pendingGift: GiftItem? = null
    private var pendingGiftIsRight: Boolean = false
    private var giftDialog: GiftDialogFragment? = null

    internal lateinit var gameStateManager: GameStateManager
    private var giftBannerManager: GiftBannerManager? = null
    private var settingsListener: PkSettingsListener? = null

    private lateinit var countdownManager: PkCountdownManager


    private var pendingMessage: String? = null
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView

    private var pendingSupportUserId: Long? = null

    override fun onSpeakingChanged(userId: String, isSpeaking: Boolean, isLocal: Boolean) {
        super.onSpeakingChanged(userId, isSpeaking, isLocal)
    }

    /**
     * Panels are cached by panel type, not by match type, so match types that map to the same type
     * share one view. Each view is created, given its click handlers and added to statePanel only
     * once, on first request.
     */
    private fun getResultPanel(matchType: Int): IPkResultPanel {
        val panelType = PkResultPanelFactory.getPanelType(matchType)
        var panel = resultPanels.get(panelType)
        if (panel == null) {
            panel = PkResultPanelFactory.createPanel(this, matchType)
            // The handler captures this room's matchId, so "next" always asks for the match that
            // follows the one this activity was launched with.
            panel.setOnNextClick { mViewModel.getNextMatch(matchId) }
            panel.setOnCloseClick { finish() }
            mBinding.statePanel.addPanel(panel.asView())
            resultPanels.put(panelType, panel)
        }
        return panel
    }

    internal fun clearDialog() {
        mBinding.playerVideoViewRed.closePkLayoutView()
        mBinding.playerVideoViewBlue.closePkLayoutView()
        // clearDialog can run before pkSelectedLayoutView is assigned. Reading an unassigned
        // lateinit throws, so this check is required.
        if (::pkSelectedLayoutView.isInitialized) {
            pkSelectedLayoutView.hide()
        }
    }

    override fun createViewModel(): Game1RoomViewModel = Game1RoomViewModel(application)
    override fun initView(savedInstanceState: Bundle?) {
        // The "pgy" channel keeps the default layout, with no tablet orientation, centring or
        // dialog limits.
        if (AppUtil.getChannel(this) != "pgy") {
            TabletUiAdaptHelper.applyOrientationPolicy(this)
            TabletUiAdaptHelper.applyActivityCenterFrame(
                this,
                mBinding.root,
                backgroundRes = R.mipmap.ic_launcher1
            )
            TabletUiAdaptHelper.registerFragmentDialogLimiter(this, supportFragmentManager)
        }

        // The managers built later receive these lateinit fields in their constructors, so each
        // field must be assigned before the code that reads it. Reading one too early throws
        // UninitializedPropertyAccessException.
        initRtcPlayer()
        initMusicController()
        initViewModeManager()
        initUI()
        initGameStateManager()
        initObservers()
        bindListeners()
        initWebSocket()
        // Room settings are applied only on Android 7.0 (API 24) and above. Older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyRoomSettings()
        }
    }

    private fun fetchApi(noToken: Int) {
        mViewModel.fetchMatchInfo(matchId, noToken) { }
    }

    private fun initMusicController() {
        musicController = PkMusicController(this).also {
            it.initSounds()
        }
    }


    /**
     * This reads gameStateManager and waitingPanel, so it must run after both are assigned.
     */
    private fun initCountdownManager() {
        countdownManager = PkCountdownManager(
            gameStateManager = gameStateManager,
            mViewModel = mViewModel,
            mBinding = mBinding,
            waitingPanel = waitingPanel,
            onCountdown = { seconds ->
                mBinding.playerVideoViewRed.showBigBoon(seconds)
                mBinding.playerVideoViewBlue.showBigBoon(seconds)
            }
        )
    }

    private fun initMessageHandler() {
        messageHandler = PkMessageHandler(
            mViewModel = mViewModel,
            mBinding = mBinding,
            rtcPlayer = rtcPlayer,
            viewModeManager = viewModeManager,
            gameStateManager = gameStateManager,
            waitingPanel = waitingPanel,
            pkSelectedLayoutView = pkSelectedLayoutView,
            matchId = matchId,
            lifecycleScope = lifecycleScope,
            onProgress = { red, blue ->
                updatePkProgress(red, blue)
            },
            onCountdown = { seconds ->
                countdownManager.start(seconds)
            },
            onState = { state ->
                gameStateManager.setState(state)
            },
            onPlayerNo = { playerNo ->
                handlerMainViewLayout(playerNo)
            },
            onCloseLayout = {
                if (::pkSelectedLayoutView.isInitialized) {
                    // Only a visible, editable layout is closed here. A READONLY layout stays on
                    // screen until it is hidden some other way.
                    val layout = pkSelectedLayoutView
                    if (layout.visibility == View.VISIBLE &&
                        layout.mode != PkLayoutView.PkLayoutMode.READONLY
                    ) {
                        layout.hide()
                    }
                }
            },
            onPlayReady = {
                mBinding.optionPanel.showPlayReadyView()
            },
            onToast = { msg -> ToastUtil.showLongInCenter(this, msg) },
            onRefreshOnline = { onlineUserDialog?.refresh() },
        )
    }

    private val webSocketListener = object : AppWebSocketManager.Listener {
        override fun onMessage(message: String) {
            // Socket callbacks may arrive on another thread, so handling is moved to the main
            // thread. lifecycleScope is cancelled on destroy, so messages that arrive after that
            // are dropped.
            lifecycleScope.launch(Dispatchers.Main) {
                handleWebSocketMessage(this@GameRoomActivity, message)
            }
        }

        override fun onStateChanged(state: WebSocketState) {
            super.onStateChanged(state)
            // Only CONNECTED is acted on. Disconnects and other states leave the room unchanged
            // here.
            when (state) {
                WebSocketState.CONNECTED -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        handleConnected(this@GameRoomActivity)
                    }
                }

                else -> {

                }
            }
        }
    }
}
