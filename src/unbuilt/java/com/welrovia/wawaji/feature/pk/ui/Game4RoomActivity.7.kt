package com.welrovia.wawaji.feature.pk.ui

import android.view.View
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.manager.PkCountdownManager4
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

// ==========================================
// 视图 (Activity)
// ==========================================
class Game4RoomActivity :
    BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(),
    IRtcPlayerCallback {

    // Activity 层面只通过 ViewModeManager 来操作 Mode
    private lateinit var viewModeManager: ViewModeManager4

    // 倒计时器
    private lateinit var countdownManager: PkCountdownManager4

    private lateinit var waitingPanel: PkLuck4WaitingPanelView

    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView

    private fun observeRewardSet() {
        mViewModel.rewardViewSet.observe(this) { rewardSetResponse ->
            val positionDTOList = rewardSetResponse?.positionDTOList
            val waitSelectNum = rewardSetResponse?.waitSelectNum ?: 0
            pkSelectedLayoutView.setRewardSet(
                rewardViewList = positionDTOList
            )
            if (mViewModel.isCurrentUserPlayer()) {
                // A player's own layout accepts taps only while waitSelectNum is above 0.
                // Otherwise, and for every non-player, it is read-only.
                pkSelectedLayoutView.setMode(
                    if (waitSelectNum > 0) PkLayoutView.PkLayoutMode.PLAYER else PkLayoutView.PkLayoutMode.READONLY
                )
            } else {
                pkSelectedLayoutView.setMode(
                    PkLayoutView.PkLayoutMode.READONLY
                )
            }
            pkSelectedLayoutView.show()
            // The state panel is raised after showing the selection layout so that it stays above
            // it.
            mBinding.statePanel.bringToFront()

            // The open event goes out only when the current user is a player who still has
            // selections left, so audiences and finished players never send it.
            if (waitSelectNum > 0 && mViewModel.isCurrentUserPlayer()) {
                // When playerNo is unknown, player "1" is assumed.
                val playerNo = mViewModel.userInfo.value?.playerNo ?: "1"
                val openEvent =
                    WebSocketMessageHelper.buildOpenEventEvent(
                        wawaPlayer = playerNo,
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
                // converted to a string. If nothing matches, selfPlayer is null.
                val selfPlayer = when(userId) {
                    mViewModel.player1.value?.userId?.toString() -> "1"
                    mViewModel.player2.value?.userId?.toString() -> "2"
                    mViewModel.player3.value?.userId?.toString() -> "3"
                    mViewModel.player4.value?.userId?.toString() -> "4"
                    else -> null
                }
                val selfPlayerView = getPlayerView(selfPlayer)
                // 将奖励布局数据传入对应玩家的视图
                selfPlayerView?.setRewardSet(it.positionDTOList)
                selfPlayerView?.setWaitSelectNum(it.matchLuckSelectWinNum)

                // 发起人本人或观众同步到选择布局
                val gameRole = mViewModel.role.value
                val isCurrentUser = mViewModel.userInfo.value?.let { info -> userId.toLong() == info.userId } ?: false
                if (isCurrentUser || gameRole == GameRole.AUDIENCE) {
                    pkSelectedLayoutView.setRewardSet(it.positionDTOList)
                    // When matchLuckSelectWinNum is null, the selection layout falls back to 1,
                    // whereas the player view above receives the raw value.
                    pkSelectedLayoutView.setWaitSelectNum(it.matchLuckSelectWinNum ?: 1)
                }
            }

        }

        // 2. 观察提交赛前结果状态
        mViewModel.selectMatchPositionLive.bind(
            this, {
                // The loading indicator is hidden on both the success path and the error path.
                LoadingManager.showLoading(this, "加载中...")
            },
            {
                val me = mViewModel.userInfo.value?.playerNo ?: "1"
                pkSelectedLayoutView.showResult(
                    it.positionStatus
                )

                val rewardEvent =
                    WebSocketMessageHelper.buildRewardEventEvent(
                        wawaPlayer = me,
                        rewardPosition = it.position - 1,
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

                    // Passing false here differs from the FINISHED path, which calls
                    // endSupportToMe with only the match id.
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

    private fun handleGameStateChange(state: GameState) {
        mBinding.optionPanel.setGameState(state)
        // The countdown layout is applied on every state change before the state-specific handling
        // runs.
        applyCountdownLayout(viewModeManager.currentViewMode, state)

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

    private fun preparingAndReady(state: GameState) {
        // 准备时隐藏顶部 游戏信息
        mBinding.gameInfo.visibility = View.GONE

        val role = mViewModel.role.value ?: GameRole.AUDIENCE
        val onMachine = mViewModel.isCurrentPlayerOnMachine()
        val isRewardSet = mViewModel.isCurrentPlayerSetReward()

        // When remainSeconds is missing, preparation falls back to 100 seconds, while playing
        // falls back to 0 and skips the countdown.
        val remain = mViewModel.matchInfo.value?.matchDTO?.remainSeconds ?: 100

        waitingPanel.setPlayerNo(mViewModel.currentPlayer?.playerNo)
        waitingPanel.bindState(role, onMachine)

        // 就绪后标记玩家已准备并拉取玩法配置
        if (state == GameState.READY) {
            waitingPanel.setPlayerReady(true)
            mViewModel.getMatchConfig(this.getMatchId())
        }
        waitingPanel.setHadSetReward(onFlag = isRewardSet)

        // 未设置玩法时，优先显示玩法设置布局
        if (!isRewardSet && state == GameState.READY) {
            waitingPanel.showLayoutSetting()
        }

        // 显示布局
        waitingPanel.showPanel()
        // The state panel is raised again so that the waiting panel shown above does not cover it.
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
            // A missing level counts as 0, so a player without a level is demoted to audience and
            // the grid view.
            if (level <= 0) {
                ToastUtil.showShortInCenter(this, "您未准时上机，系统自动判定失败")
                mBinding.optionPanel.visibility = View.GONE
                waitingPanel.bindState(GameRole.AUDIENCE, onMachine = false)
                mViewModel.role.value = GameRole.AUDIENCE

                viewModeManager.setViewMode(ViewMode4.GRID_2X2)
            }
        }
    }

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
}
