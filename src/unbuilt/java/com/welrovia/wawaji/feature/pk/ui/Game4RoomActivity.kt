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

/**
 * 4人PK房Activity
 */
class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(R.layout.activity_game_4_room), IRtcPlayerCallback {

    /**
     * A missing extra gives an empty match id rather than null, so requests still go out with "".
     */
    private val matchId: String by lazy { intent.getStringExtra(MATCH_ID) ?: "" }
    private var pkSelectedLayoutView: PkSelectedLayoutView? = null
    private var isRestarted = false

    private var messageHandler: PkMessageHandler4? = null
    private var rtcPlayer: IRtcPlayer? = null
    private var giftBannerManager: GiftBannerManager? = null

    private var optionPanelAnimator: OptionPanelAnimator? = null

    private var settingsListener: PkSettingsListener? = null
    private var gameStateManager: GameStateManager4? = null
    private var countdownManager: PkCountdownManager4? = null
    private lateinit var viewModeManager: ViewModeManager4
    private var musicController: PkMusicController? = null
    private var onlineUserDialog: OnlineUserDialog? = null
    private var giftDialog: GiftDialogFragment? = null
    private var waitingPanel: PkLuck4WaitingPanelView? = null
    private var resultPanel: PkLuck4ResultPanelView? = null
    private var isGiftDialogShowing: Boolean = false
    private var pendingMessage: String? = null
    private var pendingSupportUserId: String? = null
    private var pendingGift: GiftItem? = null
    private var pendingTargetPlayerNo: String? = null

    private var chatBaseBottomMargin: Int = -1

    private val webSocketListener = object : AppWebSocketManager.Listener {
        override fun onMessage(message: String) {
            // Handlers are always run on the main thread, whatever thread delivered the message,
            // and are tied to lifecycleScope so they stop once the activity is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                messageHandler?.handleMessage(message)
            }
        }

        override fun onStateChanged(state: WebSocketState) {
            super.onStateChanged(state)
            // 连接建立后重新同步房间状态
            if (state == WebSocketState.CONNECTED) {
                // This runs on every transition to CONNECTED, including reconnects.
                lifecycleScope.launch(Dispatchers.Main) {
                    mViewModel.getMatchInfo(matchId)
                }
            }
        }
    }

    companion object {
        private const val TAG = "Game4RoomActivity"
        private const val MATCH_ID = "match_id"
        private const val OPTION_PANEL_DEFAULT_HEIGHT_DP = 212
        private const val CHAT_MARGIN_ADJUSTMENT_DP = 18
        private const val GIFT_KEY_ALL_IN = "allIn"
        /**
         * Network quality levels run from 0 (best) to 4 (worst).
         */
        private const val NETWORK_QUALITY_EXCELLENT = 0
        private const val NETWORK_QUALITY_GOOD = 1
        private const val NETWORK_QUALITY_FAIR = 2
        private const val NETWORK_QUALITY_POOR = 3
        private const val NETWORK_QUALITY_BAD = 4
        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, Game4RoomActivity::class.java).apply {
                putExtra(MATCH_ID, matchId)
            }
            context.startActivity(intent)
        }
    }

    override fun createViewModel(): Game4RoomViewModel {
        return Game4RoomViewModel(application)
    }

    /**
     * Closes the layout on all four player views; a missing selected-layout view is skipped.
     */
    fun clearDialog() {
        mBinding.playerVideoView1.closePkLayoutView()
        mBinding.playerVideoView2.closePkLayoutView()
        mBinding.playerVideoView3.closePkLayoutView()
        mBinding.playerVideoView4.closePkLayoutView()
        pkSelectedLayoutView?.hide()
    }

    private fun getOrCreateResultPanel(): PkLuck4ResultPanelView {
        // The panel is built and added to statePanel only on the first call and cached afterwards,
        // so repeated calls never add a second copy or re-register the click handlers.
        return resultPanel ?: PkLuck4ResultPanelView(this).also { panel ->
            resultPanel = panel
            mBinding.statePanel.addView(panel)
            panel.setOnNextClick {
                mViewModel.getNextMatch(matchId)
            }
            panel.setOnCloseClick {
                // The closed layout state is synced before finish() so it still runs while the
                // activity is alive.
                synchronizedLayoutClosed()
                finish()
            }
            panel.setOnLeaveClick {
                // On leave the user becomes an audience member: hide the option panel, return to
                // the 2x2 grid, switch the role, then close the layout of the player slot the user
                // held.
                mBinding.optionPanel.visibility = View.GONE
                viewModeManager.setViewMode(ViewMode4.GRID_2X2)
                mViewModel.role.value = GameRole.AUDIENCE
                // The current player number is read after the role change, so getCurrentPlayer
                // must not depend on the role being a player.
                val currentPlayerNo = mViewModel.getCurrentPlayer()?.playerNo
                val pkLayoutView = getPlayerView(currentPlayerNo)
                pkLayoutView?.closePkLayoutView()
                synchronizedLayoutClosed()
            }
        }
    }

}
