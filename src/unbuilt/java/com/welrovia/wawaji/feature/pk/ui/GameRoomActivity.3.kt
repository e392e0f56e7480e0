package com.welrovia.wawaji.feature.pk.ui

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.garlator.lib_base.base.BaseVMBActivity
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.handler.PkMessageHandler
import com.welrovia.wawaji.feature.pk.manager.GameStateManager
import com.welrovia.wawaji.feature.pk.manager.PkCountdownManager
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.PkRoomDTO
import com.welrovia.wawaji.shared.data.bean.PlayerDTO

/**
 * 游戏房间页
 */
class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(), IRtcPlayerCallback {


    private fun initViewModeManager() {
        viewModeManager = ViewModeManager(mBinding, resources, mViewModel)
        viewModeManager.setOnViewModeChanged { mode: ViewMode ->
            Log.d("Game1RoomActivity", "视角切换到: ${mode.description}")
            pkSelectedLayoutView.hide()
            updateLayoutByState()
        }
        // 当视角切换需要调整子视图层级时
        viewModeManager.setOnAdjustZOrder {
            // Each bringToFront moves a child to the top of the stack, so call order sets the
            // layering: statePanel is brought forward last and ends up above everything else.
            mBinding.topOverlay.bringToFront()
            mBinding.pkCountdownView.bringToFront()
            mBinding.gameInfo.bringToFront()
            mBinding.optionPanel.bringToFront()
            mBinding.giftOverlayContainer.bringToFront()
            mBinding.rootChatContainer.bringToFront()
            // Runs right after rootChatContainer is moved, so the chat container can react to its
            // new stacking position.
            mBinding.rootChatContainer.notifyZOrderChanged()
            mBinding.ivViewLayout.bringToFront()
            mBinding.statePanel.bringToFront()
        }
        // 当视角切换需要调整 PK 进度条位置时
        viewModeManager.setOnProgressTopChanged { topMargin ->
            val params = mBinding.pkProgress.layoutParams as FrameLayout.LayoutParams
            // Gravity is set again every time so topMargin is always measured from the top edge,
            // whatever gravity the layout had before.
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            params.topMargin = topMargin
            mBinding.pkProgress.layoutParams = params
            mBinding.pkProgress.requestLayout()
        }
        // 当视角切换需要调整进度条可见性时
        viewModeManager.setOnProgressVisibleChanged { visible ->
            mBinding.pkProgress.visibility = if (visible) View.VISIBLE else View.GONE
        }
        viewModeManager.setupClickListeners()
        // 设置礼物按钮点击
        mBinding.playerVideoViewRed.setOnGiftClickListener {
            // false opens the dialog for red, true for blue.
            openGiftDialog(false)
        }
        mBinding.playerVideoViewBlue.setOnGiftClickListener {
            openGiftDialog(true)
        }
        // 点击查看布局（传入该位置的实际游戏用户）
        mBinding.playerVideoViewRed.setOnViewLayoutClickListener {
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
        gameStateManager = GameStateManager(mBinding)
        gameStateManager.setOnStateChanged { state ->
            Log.d("Game1RoomActivity", "游戏状态切换到: ${state.displayText}")
            handleGameStateChange(state)
        }
        gameStateManager.initUI()
    }

    /** 校验 userId/level 后播放流 */
    private fun playStreamForUser(userId: Long?, level: Int?, rooms: List<PkRoomDTO>?) {
        // A missing user or level, or a level of 0 or below, starts no stream.
        if (userId == null || level == null || level <= 0) return
        // The room must match both the user and that user's current level; a room from another
        // level is not used.
        val room = rooms?.find { it.userId == userId && it.level == level }
        val streamId = room?.streamId
        if (!streamId.isNullOrEmpty()) {
            // A user with no player number in messageHandler gets no stream, even when a room
            // streamId exists.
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
        mBinding.optionPanel.setGameState(state)
        when (state) {
            GameState.WAITING -> waiting()
            GameState.PREPARING, GameState.READY -> preparingAndReady(state)
            GameState.PLAYING -> playing()
            GameState.FINISHED -> finished()
            else -> Unit
        }
        // Runs for every state, including ones not listed in the when.
        updateLayoutByState()
    }

    private fun finished() {
        waitingPanel.hidePanel()
        mBinding.gameInfo.visibility = View.GONE
        mViewModel.endSupportToMe(matchId)
    }

    private fun playing() {
        mViewModel.fetchConfig(matchId)
        mBinding.gameInfo.visibility = View.GONE
        waitingPanel.hidePanel()
        startPlayingStream(mViewModel.isCurrentPlayerOnMachine())
        startAllOnMachinePlayerStreams()
        val matchInfo = mViewModel.matchInfo.value
        // With no match info this is 0, and no countdown starts.
        val remainSeconds = matchInfo?.matchDTO?.remainSeconds ?: 0
        // 当前用户是玩家且在机上时，才显示准备就绪按钮
        if (mViewModel.isCurrentUserPlayer() && mViewModel.isCurrentPlayerOnMachine()) {
            mBinding.optionPanel.showPlayReadyView()
        }
        if (remainSeconds > 0) {
            countdownManager.start(remainSeconds)
        }
        val currentPlayerRoom = mViewModel.getCurrentPlayerRoom()
        if (currentPlayerRoom != null) {
            mBinding.optionPanel.setLevel(currentPlayerRoom.level.toString())
        }
    }

    private fun preparingAndReady(state: GameState) {
        mBinding.gameInfo.visibility = View.GONE
        // A role that has not arrived yet is treated as audience.
        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        val isOnMachine = mViewModel.isCurrentPlayerOnMachine()
        val hadSetReward = mViewModel.isCurrentPlayerSetReward()
        val matchInfo = mViewModel.matchInfo.value
        val rooms = matchInfo?.roomDTOList ?: emptyList()
        // Unlike playing(), a missing remainSeconds falls back to 100 here, so the countdown still
        // starts at 100 seconds.
        val remainSeconds = matchInfo?.matchDTO?.remainSeconds ?: 100
        // 设置当前用户编号
        val currentPlayerNo = mViewModel.getCurrentPlayer()?.playerNo
        waitingPanel.setPlayerNo(currentPlayerNo)
        // 在 showPanel 之前绑定角色和位置
        waitingPanel.bindState(role, isOnMachine)
        if (state == GameState.READY) {
            waitingPanel.setPlayerReady(true)
            // 请求游戏相关配置
            mViewModel.fetchConfig(matchId)
        }
        waitingPanel.setHadSetReward(hadSetReward)
        // The layout setting is opened only when the player is READY and has not yet set a reward.
        if (!hadSetReward && state == GameState.READY) {
            waitingPanel.showLayoutSetting()
        }
        waitingPanel.showPanel()
        // Raised again after showPanel so the waiting panel is not covered by overlays raised
        // earlier.
        mBinding.statePanel.bringToFront()
        // 按剩余秒数启动倒计时
        if (remainSeconds > 0) {
            countdownManager.start(remainSeconds)
        }
        if (role == GameRole.AUDIENCE) {
            val playerDTOList = matchInfo?.playerDTOList
            if (playerDTOList != null) {
                for (player in playerDTOList) {
                    // Only an explicit 0 clears the reward mark; a null hadSetReward leaves the
                    // view unchanged, and this happens only in READY.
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
            // A player watches the opponent's stream: red watches blue, and blue watches red.
            val otherPlayer: PlayerDTO? = if (mViewModel.isCurrentPlayerRed()) {
                mViewModel.bluePlayer.value
            } else {
                mViewModel.redPlayer.value
            }
            playStreamForUser(otherPlayer?.userId, otherPlayer?.currentLevel, rooms)
            // The player's own stream is started separately from the opponent's.
            startPlayingStream(isOnMachine)
        }
        mBinding.optionPanel.setReadyBtn()
    }

    private fun waiting() {
        mBinding.gameInfo.visibility = View.VISIBLE
        waitingPanel.hidePanel()
    }

    fun updateGameState(state: GameState) {
        gameStateManager.setState(state)
    }

    // ===================== 集成到 Activity =====================
    internal lateinit var messageHandler: PkMessageHandler
    private lateinit var waitingPanel: BasePkWaitingPanelView
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView
    private lateinit var countdownManager: PkCountdownManager
    private lateinit var viewModeManager: ViewModeManager
    internal lateinit var gameStateManager: GameStateManager

}
