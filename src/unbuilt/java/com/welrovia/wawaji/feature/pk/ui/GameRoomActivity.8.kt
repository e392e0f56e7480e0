package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.LiveEventBus
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager
import com.welrovia.wawaji.feature.pk.manager.GiftBannerManager
import com.welrovia.wawaji.feature.pk.manager.PkCountdownManager
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.dialog.GiftDialogFragment
import com.welrovia.wawaji.feature.pk.ui.dialog.PkRankRuleBottomSheet
import com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

// This file shows part of the class GameRoomActivity: the teardown of its resources,
// the gift dialog, and the layout rules for the view mode, video views and PK panel.
// Members used here and declared in other parts:
//   private fun getMatchId(): String
//   fun getCurrentGameState(): GameState
//   private fun updateBothPlayersOpponentSupport()
//   private fun applyStatePanelLayout(mode: ViewMode, state: GameState)
//   private fun applyCountdownLayout(mode: ViewMode, state: GameState)
//   private fun isPlayerModeActive(mode: ViewMode): Boolean
//   private fun applyOptionPanelVisibility(isPlayerMode: Boolean)
//   private fun applyChatMargin(isPlayerMode: Boolean)
//   private fun updateTopLeftInfo()
class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(),
    IRtcPlayerCallback {

    companion object {
        private const val MATCH_ID_EXTRA = "match_id"
        private const val TAG = "Game1RoomActivity"

        private fun layoutId(): Int {
            return R.layout.activity_game1_room
        }

        /**
         * Helper method to launch the game room
         * 启动游戏房间的辅助方法
         */
        fun launch(context: Context, matchId: String) {
            val intent = android.content.Intent(context, GameRoomActivity::class.java)
            intent.putExtra(MATCH_ID_EXTRA, matchId)
            context.startActivity(intent)
        }
    }

    private lateinit var viewModeManager: ViewModeManager
    private lateinit var rtcPlayer: IRtcPlayer
    private var giftDialog: GiftDialogFragment? = null
    private var isGiftDialogShowing: Boolean = false

    private var pendingGift: GiftItem? = null
    private var pendingGiftIsRight: Boolean = false
    private var pendingSupportUserId: Long? = null

    private lateinit var musicController: PkMusicController
    private lateinit var giftBannerManager: GiftBannerManager

    private lateinit var gameStateManager: GameStateManager
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView
    private lateinit var countdownManager: PkCountdownManager

    private val webSocketListener = object : AppWebSocketManager.Listener {
    }

    /**
     * Each release step runs in a fixed order, and each has its own try/catch. A failure in one
     * step is logged and the later steps still run. The room-leave message goes out before the RTC
     * player and managers are torn down.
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

        // The base class teardown runs only after all of the cleanup above has finished.
        super.onDestroy()
    }

    /**
     * 释放WebSocket相关资源
     */
    private fun releaseWebSocketResources() {
        // The getMatchId() call is inside the try, so a failure building the logout message is
        // logged like a send failure.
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
            // Reading an unassigned lateinit property throws, so the player is destroyed only if
            // it was ever created.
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
            // Each manager has its own try, so if one release throws, the managers after it are
            // still released.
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
            countdownManager.clear()
            
            // 清理LiveEventBus监听器
            LiveEventBus.clear()
        } catch (e: Exception) {
            Log.e(TAG, "释放UI资源失败", e)
        }
    }

    private fun switchViewMode() {
        // Leaving split view opens the side where only that player has hadSupport == 1. For
        // example, red 1 and blue 0 gives PLAYER1_FULL, and red 0 and blue 1 gives PLAYER2_FULL.
        // If both or neither have support, it falls back to PLAYER1_FULL.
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
            // The PK layout views are closed before the mode changes, so no panel from split view
            // carries into the full view.
            viewModeManager.closeAllPkLayoutView()
            viewModeManager.setViewMode(targetMode)
        } else {
            viewModeManager.setViewMode(ViewMode.SPLIT)
        }
    }

    private fun openGiftDialog(isRight: Boolean) {
        val dialog = GiftDialogFragment.newInstance()
        giftDialog = dialog
        dialog.setOnGiftSelectedListener { gift, combo ->
            Log.d(TAG, "select gift: ${gift.name} count: $combo")
            val matchInfo = mViewModel.matchInfo.value?.matchDTO
            val targetPlayer = if (isRight) mViewModel.bluePlayer.value else mViewModel.redPlayer.value
            val matchId = matchInfo?.matchId
            val userId = targetPlayer?.userId
            // If the match id or target user id is missing, the selection is dropped without
            // sending a request.
            if (matchId != null && userId != null) {
                // The combo count is written onto the selected gift item, and that value is what
                // gets sent.
                gift.combo = combo
                // The gift, side and user of the latest request are kept here. A later selection
                // overwrites them.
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
        // The showing flag is set before the chat margin is recomputed, because the margin depends
        // on it. The dismiss listener clears the flag and recomputes the margin.
        isGiftDialogShowing = true
        applyChatMargin(isPlayerModeActive(viewModeManager.currentViewMode))
    }


    private fun updateLayoutByState() {
        // ============ 步骤1: 准备数据 ============
        val mode = viewModeManager.currentViewMode
        val state = getCurrentGameState()
        // A role that is not loaded yet is treated as audience.
        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        
        // ============ 步骤2: 按区域分层应用布局 ============
        
        // 2.1 状态面板层
        applyStatePanelLayout(mode, state)
        
        // 2.2 倒计时/提示层
        applyCountdownLayout(mode, state)
        
        // 2.3 播放器视频层
        mBinding.playerVideoViewRed.updateState(role, state, mode)
        mBinding.playerVideoViewBlue.updateState(role, state, mode)
        // The opponent-support update runs after both video views have taken the new state.
        updateBothPlayersOpponentSupport()
        // 顶部左侧信息仅在单人模式显示
        mBinding.topOverlay.setShowLeftInfo(mode != ViewMode.SPLIT)
        updateTopLeftInfo()
        
        // 2.4 底部操作区
        applyOptionPanelVisibility(isPlayerModeActive(mode))
        applyChatMargin(isPlayerModeActive(mode))
        applyIvViewLayoutLayout(mode)

        applyPkLayoutView(mode)
        // 2.5 聊天层
        mBinding.rootChatContainer.updateState(role, state, mode)
    }
    
    /**
     * 应用大按钮布局
     */
    private fun applyPkLayoutView(mode: ViewMode) {
        // The large panel is shown only in a full mode, only when that side's small layout is
        // visible, the match is not FINISHED, and the role is AUDIENCE. In a full mode that fails
        // these checks, the panel is left as it was.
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
                val currentState = gameStateManager.getCurrentState()
                val currentRole = mViewModel.role.value
                
                // 仅在对局未结束且为观众角色时同步小布局状态到大布局并显示
                if (currentState != GameState.FINISHED && currentRole == GameRole.AUDIENCE) {
                    // The panel is synced before it is shown, so it never shows stale rewards or a
                    // stale selection.
                    syncSmallLayoutToBigLayout(currentView)
                    pkSelectedLayoutView.setMode(PkLayoutView.PkLayoutMode.USER_VIEW)
                    pkSelectedLayoutView.show()

                }
            }

        }
    }
    
    /**
     * 同步小布局状态到大布局
     */
    private fun syncSmallLayoutToBigLayout(smallLayout: PlayerVideoView) {
        val rewardSet = smallLayout.getRewardSet()
        pkSelectedLayoutView.setRewardSet(rewardSet)

        val selectedPosition = smallLayout.getSelectedPosition()
        // A position of 0 or less means nothing is selected. A position that is not in the reward
        // set selects nothing. The result state is synced in every case.
        if (selectedPosition > 0) {
            val index = rewardSet.indexOfFirst { it.positionNo == selectedPosition }
            if (index >= 0) {
                pkSelectedLayoutView.selectItem(index)
            }
        }

        val resultState = smallLayout.getResultState()
            pkSelectedLayoutView.syncResultState(resultState)
    }

    private fun applyIvViewLayoutLayout(mode: ViewMode) {
        // 大按钮：仅当 matchType 为 3 或 4、单人模式且游戏中时显示
        val gameState = getCurrentGameState()
        val matchInfo = mViewModel.matchInfo.value?.matchDTO
        val matchType = matchInfo?.matchType
        // The button shows only for matchType 3 or 4, in a full mode, while PLAYING.
        val isPkLayoutViewShow = ((matchType == 3) || (matchType == 4)) && mode != ViewMode.SPLIT && gameState == GameState.PLAYING
        val iv = mBinding.ivViewLayout
        if (!isPkLayoutViewShow) {
            // Visibility is written only when it actually changes.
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
            // The dp values are rounded to pixels. At density 3.0 this gives 128 dp = 384 px and
            // 10 dp = 30 px, so topMargin = splitTopMargin + 414.
            val marginEndPx = (marginEndDp * density + 0.5f).toInt()
            val gapPx = (gapDp * density + 0.5f).toInt()

            // 计算相对于顶部的位置：分割布局位置 + 巨型按钮高度 + 间距
            val targetTopMargin = viewModeManager.splitTopMargin + marginEndPx + gapPx
            lp.gravity = Gravity.TOP or Gravity.END
            lp.topMargin = targetTopMargin
            // Assigning layoutParams again makes the view lay out with the new gravity and margin.
            iv.layoutParams = lp
        }
    }
}
