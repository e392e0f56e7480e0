package com.welrovia.wawaji.feature.pk.ui

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.RumUtils
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck2WaitingPanelView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkWaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.MatchInfoResponse
import com.welrovia.wawaji.shared.ext.addPanel
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * PK 房间 Activity
 */
class GameRoomActivity :
    BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(),
    IRtcPlayerCallback {
    private lateinit var viewModeManager: ViewModeManager
    lateinit var gameStateManager: GameStateManager
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView
    private lateinit var waitingPanel: BasePkWaitingPanelView
    private fun observeRoleAndUserInfo() {
        mViewModel.role.observe(this) { role ->
            viewModeManager.setGameRole(role)
            updateLayoutByState()
        }
        mViewModel.userInfo.observe(this) { userInfo ->
            val playerNo: String?
            val matchUserType = userInfo?.matchUserType
            // Only matchUserType 1 is a player. A null userInfo or any other type shows the split
            // spectator view.
            if (userInfo != null && matchUserType == 1) {
                //玩家
                playerNo = userInfo.playerNo
                // Any playerNo other than "1", null included, gets the player 2 view.
                val mode = when (playerNo) {
                    "1" -> ViewMode.PLAYER1_FULL
                    else -> ViewMode.PLAYER2_FULL
                }
                viewModeManager.setViewMode(mode)
            } else {
                //观众
                viewModeManager.setViewMode(ViewMode.SPLIT)
            }
            // A null userInfo or userId gives the string "null" here.
            RumUtils.setUserName(userInfo?.userId.toString())
        }
    }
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
            // gameType4 reads gameStateManager.currentState, so keep it after
            // updateGameStateFromMatchInfo.
            gameType4(matchInfo)
        }
    }
    /**
     * 比赛类型 3、4 的逻辑：获取奖励配置，游戏进行中且有待选次数时显示选牌面板
     */
    private fun gameType4(matchInfo: MatchInfoResponse) {
        val matchType = matchInfo.matchDTO?.matchType
        val userInfo = mViewModel.userInfo.value
        // Match types 3 and 4 share this path; the reward fetch is launched without waiting, so
        // the panel check below does not depend on its result.
        if (matchType == 3 || matchType == 4) {
            lifecycleScope.launch {
                // 1. 获取奖励配置
                mViewModel.fetchRewardSet(matchId, userInfo?.userId.toString())
            }
            // 2. 如果当前游戏正在进行中，且选牌次数>0，显示选牌面板
            val selectedCount = userInfo?.waitSelectNum ?: 0
            // A null waitSelectNum counts as 0. The panel opens only when this user has picks left
            // and the game state is PLAYING.
            if (selectedCount > 0 && gameStateManager.currentState == GameState.PLAYING) {
                pkSelectedLayoutView.setMode(PkLayoutView.PkLayoutMode.PLAYER)
                pkSelectedLayoutView.show()
                // Keeps statePanel drawn above its siblings, including the selected layout just
                // shown.
                mBinding.statePanel.bringToFront()
                // Any user who is not the red player is sent as player "2".
                val player = if (mViewModel.isCurrentPlayerRed()) "1" else "2"
                val openCardMessage = com.welrovia.wawaji.shared.utils.WebSocketMessageHelper.buildOpenEventEvent(
                    player,
                    mViewModel.userInfo.value?.userId ?: 0,
                    matchId
                )
                com.welrovia.wawaji.platform.websocket.AppWebSocketManager.send(openCardMessage)
            }
        }
    }
    private fun updateWaitingPanelByMatchType(matchInfo: MatchInfoResponse) {
        // matchInfo can arrive many times, so the panel is built, added and wired once. While
        // matchType is null nothing is set up, and a later emission can still create it.
        if (::waitingPanel.isInitialized) return
        val matchType = matchInfo.matchDTO?.matchType ?: return
        waitingPanel =
            when (matchType) {
                3,
                4 -> PkLuck2WaitingPanelView(this)
                else -> PkWaitingPanelView(this)
            }.also {
                it.setOnReadyClick { mViewModel.playerReady(matchId) }
                it.setOnLayoutConfirmClick { layoutNumber ->
                    mViewModel.setRewardLayout(matchId, layoutNumber)
                }
            }
        addPanel(mBinding.statePanel, waitingPanel)
        // The countdown manager and message handler start only here, once, after the waiting panel
        // is added to statePanel.
        initCountdownManager()
        initMessageHandler()
    }
    private fun observePlayers() {
        mViewModel.redPlayer.observe(this) { red ->
            if (mViewModel.isCurrentPlayerRed()) {
                // Only the current player's own level goes to the option panel. A null player
                // shows "null".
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
        // A missing player counts as 0 support, and each side shows the other side's value.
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
        val redHad = mViewModel.redPlayer.value?.hadSupport ?: 0
        val blueHad = mViewModel.bluePlayer.value?.hadSupport ?: 0
        mBinding.rootChatContainer.setPlayerHadSupport(redHad, blueHad)
    }
    private fun observeGifts() {
        LiveEventBus.observe<JSONObject>(this, "rtc_pk_gift_event") {
            it?.let { message ->
                showGiftFromEvent(message)
            }
        }
        bind(
            mViewModel.supportPlayerByGiftLive,
            this,
            {},
            {
                handleGiftSuccess()
            },
            { it?.let(::showToast) }
        )
    }
    private fun observePlayerActions() {
        bind(
            mViewModel.playerReadyLive,
            this,
            {
                 LoadingManager.showLoading(this,"上机中...")
            },
            {
                // The user is marked as on the machine before the stream starts, and loading is
                // hidden in both outcomes.
                mViewModel.markCurrentPlayerOnMachine()
                startPlayingStream(true)
                LoadingManager.hideLoading()
            },
            {
                it?.let(::showToast)
                // Re-enables the ready button after a failure so the user can try again.
                waitingPanel.setReadyButtonEnabled(true)
                LoadingManager.hideLoading()
            },
        )
    }
}
