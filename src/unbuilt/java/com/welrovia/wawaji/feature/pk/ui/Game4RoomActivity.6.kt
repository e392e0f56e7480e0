package com.welrovia.wawaji.feature.pk.ui

import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.PkRoomDTO

class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(),
    IRtcPlayerCallback {

    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView

    private lateinit var waitingPanel: PkLuck4WaitingPanelView

    /**
     * On failure the ready button is turned back on so the player can try again.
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
        // Resetting to Idle stops a later observer from getting the stored success again and
        // repeating the toast.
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
            // The same reward-position count goes to the selection layout and to all four player
            // views so they stay in step.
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
        // Any missing player, user, player number, match or room list ends here without starting a
        // stream.
        val currentPlayer = mViewModel.currentPlayer ?: return
        val userInfo = mViewModel.userInfo.value ?: return
        val selfPlayerNo = userInfo.playerNo ?: return
        val matchInfo = mViewModel.matchInfo.value ?: return
        val roomDTOList = matchInfo.roomDTOList ?: return

        // A user can have rooms on more than one level, so the room must match both the user id
        // and the player's current level.
        val currentPlayerMatch: PkRoomDTO? = roomDTOList.firstOrNull {
            it.userId == currentPlayer.userId && it.level == currentPlayer.currentLevel
        }
        val currentStreamId = currentPlayerMatch?.streamId
        // A null or empty stream id starts no stream, and nothing is shown to the user.
        if (currentStreamId.isNullOrEmpty()) {
            return
        }
        ensurePlayerStream(selfPlayerNo, currentStreamId)
    }

}
