package com.welrovia.wawaji.feature.pk.ui

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.buildGameStartTimeText
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.MatchInfoResponse
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class Game4RoomActivity: BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(),
    IRtcPlayerCallback {

    /** RTC 播放器 */
    private lateinit var rtcPlayer: IRtcPlayer

    /** 视图模式管理器 */
    private lateinit var viewModeManager: ViewModeManager4

    /** 游戏状态管理器 */
    lateinit var gameStateManager: GameStateManager4

    /** 等待面板 */
    private lateinit var waitingPanel: PkLuck4WaitingPanelView

    private fun observeMatchInfo() {
        // Runs on every non-null emission, so each update re-sends the join message and repeats
        // the RTC login. A null value changes nothing.
        mViewModel.matchInfo.observe(this) { res ->
            if (res == null) return@observe
            //加入房间
            joinMatchRoomIfNeeded()
            // 获取RTC的token登录rtc房间
            loginRtcRoomIfPossible(res)
            updateMatchStartTimeUi(res)
            // A missing or unknown status leaves the current state as it is.
            updateGameStateFromMatchInfo(res)
            // 设置禁言权限
            val hasSilencePermission = res.userInfo?.hasSilencePermission ?: 0
            mBinding.rootChatContainer.setSilencePermission(hasSilencePermission)

            // 设置 matchId
            mBinding.rootChatContainer.setMatchId(getMatchId())

            // 设置玩法类型
            val matchType = res.matchDTO?.matchType ?: 1
            waitingPanel.setGameType(matchType)
            mBinding.pkCountdownView.setIsPassMatch(matchType == 2)
            // A missing matchId becomes an empty string.
            mBinding.optionPanel.setMatchId((res.matchDTO?.matchId ?: "").toString())
            if (mViewModel.isCurrentUserPlayer()) {
                // 如果是玩家，切换到PLAYER布局视图
                val playerNo = mViewModel.userInfo.value?.playerNo
                val playerView = getPlayerView(playerNo)
                playerView?.setPkLayoutMode(PkLayoutView.PkLayoutMode.PLAYER)
                viewModeManager.setViewMode(getViewModeByPlayerNo(playerNo))
            }
            updateOnlineUsersUi(res)
            // Runs last because it reads the game state and the view mode set earlier in this
            // observer.
            applyIvViewLayoutLayout()
        }
    }

    private fun updateMatchStartTimeUi(matchInfo: MatchInfoResponse) {
        val startTime = matchInfo.matchDTO?.startTime
            ?.takeIf { it.isNotEmpty() }
            ?: return
        val displayText = buildGameStartTimeText(
            startTime,
            matchInfo.matchDTO.matchNo
        )
        mBinding.tvGameTime.text = displayText
    }

    private fun updateOnlineUsersUi(matchInfo: MatchInfoResponse) {
        // Users without an avatar are dropped, so the avatar count can be lower than onlineTotal.
        val onlineAvatars = matchInfo.onlineUserList?.mapNotNull { it.avatar } ?: emptyList()
        val onlineTotal = matchInfo.matchDTO?.onlineTotal?.toInt() ?: 0
        mBinding.topOverlay.updateOnlineUsers(onlineAvatars, onlineTotal)
    }

    private fun applyIvViewLayoutLayout() {
        val gameState = gameStateManager.getCurrentState()
        val viewMode = viewModeManager.getCurrentViewMode()
        // The icon is shown only for matchType 4, outside the 2x2 grid, and while PLAYING. Any
        // other combination hides it.
        val shouldShow = mViewModel.matchInfo.value?.matchDTO?.matchType == 4 &&
                viewMode != ViewMode4.GRID_2X2 &&
                gameState == GameState.PLAYING

        val iv = mBinding.ivViewLayout
        if (!shouldShow) {
            // The visibility is written only when it actually changes, so repeated calls cause no
            // extra layout work.
            if (iv.visibility != View.GONE) {
                iv.visibility = View.GONE
            }
            return
        }

        iv.visibility = View.VISIBLE
        val lp = iv.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        // Dp values are rounded to the nearest pixel by adding 0.5 before truncating. At density
        // 2: baseTop = 32 + 510 + 0.5 → 542, extraTop = 20 + 0.5 → 20, so topMargin = 562 +
        // splitTopMargin.
        val baseTop = ((16 * density + 255 * density) + 0.5f).toInt()
        val extraTop = ((10 * density) + 0.5f).toInt()
        val topMargin = baseTop + extraTop + viewModeManager.splitTopMargin
        lp.gravity = Gravity.TOP or Gravity.END
        lp.topMargin = topMargin
        iv.layoutParams = lp
    }

    /**
     * 更新顶部状态栏信息
     */
    private fun updateTopOverlayInfo(viewMode: ViewMode4) {
        if (viewMode == ViewMode4.GRID_2X2) {
            mBinding.topOverlay.setShowLeftInfo(false)
        } else {
            mBinding.topOverlay.setShowLeftInfo(true)
            val currentPlayer = getPlayerByViewMode(viewMode)
            // If no player maps to the view mode, the previous left info stays on screen.
            if (currentPlayer != null) {
                mBinding.topOverlay.setLeftPlayerInfo(currentPlayer, true)
            }
        }
    }

    fun joinMatchRoomIfNeeded() {
        // 加入对局房间
        AppWebSocketManager.send(
            WebSocketMessageHelper.buildJoinMatchRoomMessage(getMatchId())
        )
    }

    private fun loginRtcRoomIfPossible(res: MatchInfoResponse) {
        res.zegoTokenDTO?.let { token ->
            val userData = mViewModel.userInfo.value ?: return@let
            // The display name packs the nickname and avatar, joined by "|||".
            val userName = "${userData.nickName}|||${userData.avatar}"
            rtcPlayer.loginRoom(token.data, token.userId, res.matchDTO?.zegoRoomId ?: "", userName)
            Log.d("loginRtcRoomIfPossible", "loginRtcRoomIfPossible11")
        }
    }

    private fun updateGameStateFromMatchInfo(matchInfo: MatchInfoResponse) {
        // 加载房间信息时，更新状态管理器
        val targetState =
            when (matchInfo.matchDTO?.status) {
                0 -> GameState.WAITING
                1 -> GameState.PREPARING
                2 -> GameState.READY
                3 -> GameState.PLAYING
                4 -> GameState.FINISHED
                else -> null
            }
        // Chat and player views are resynced only when the status maps to a known state.
        targetState?.let {
            gameStateManager.setState(it)
            updateChatWidgetState()
            syncAllPlayersViewState()
        }
    }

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
        // Outside PLAYING, existing overlays are neither shown nor hidden.
        if (gameStateManager.getCurrentState() != GameState.PLAYING) return
        val videoView = when (playerNo) {
            "1" -> mBinding.playerVideoView1
            "2" -> mBinding.playerVideoView2
            "3" -> mBinding.playerVideoView3
            "4" -> mBinding.playerVideoView4
            else -> return
        }
        if (player?.isPromoted == true) {
            videoView.showAdvancementOverlay(player.avatar)
        } else {
            videoView.hideAdvancementOverlay()
        }
    }

}
