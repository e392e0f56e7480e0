package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.handler.PkMessageHandler4
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.dialog.GiftDialogFragment
import com.welrovia.wawaji.feature.pk.ui.dialog.PkRankRuleBottomSheet
import com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import kotlinx.coroutines.launch

class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(), IRtcPlayerCallback {

    companion object {
        private fun layoutId(): Int = R.layout.activity_game_4_room

        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, Game4RoomActivity::class.java)
            intent.putExtra("match_id", matchId)
            context.startActivity(intent)
        }
    }

    // ==================== Manager 和 Handler ====================
    private lateinit var viewModeManager: ViewModeManager4
    private lateinit var gameStateManager: GameStateManager4
    private lateinit var messageHandler: PkMessageHandler4

    // ==================== 选中玩家布局视图 ====================
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView

    // ==================== 状态 ====================
    private var giftDialog: GiftDialogFragment? = null
    private var isGiftDialogShowing: Boolean = false
    private var pendingGift: GiftItem? = null
    private var pendingTargetPlayerNo: String? = null
    private var pendingSupportUserId: String? = null

    private fun getUserViewById() {
        val player = when (viewModeManager.currentViewMode) {
            ViewMode4.PLAYER1_FULL -> mViewModel.player1.value
            ViewMode4.PLAYER2_FULL -> mViewModel.player2.value
            ViewMode4.PLAYER3_FULL -> mViewModel.player3.value
            ViewMode4.PLAYER4_FULL -> mViewModel.player4.value
            else -> null
        }

        // A player is found only in single-player full-screen modes. Other modes fetch nothing.
        player?.let {
            // This runs in the lifecycle scope, so it is cancelled when the activity is destroyed.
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
        val isPlayer = mViewModel.isCurrentUserPlayer()

        // Players always get the PLAYER layout, whatever the view mode.
        if (isPlayer) {
            // 如果当前用户是玩家，显示其游戏选择视图
            pkSelectedLayoutView.setMode(PkLayoutView.PkLayoutMode.PLAYER)
            pkSelectedLayoutView.show()
            // The state panel is raised after the layout is shown so it stays on top of it.
            mBinding.statePanel.bringToFront()

        }
        else {

            // In the grid or any non-player mode, no player number matches, so the audience never
            // sees the layout there.
            val isSelectedUser = when (viewModeManager.currentViewMode) {
                ViewMode4.PLAYER1_FULL -> playerNo == "1"
                ViewMode4.PLAYER2_FULL -> playerNo == "2"
                ViewMode4.PLAYER3_FULL -> playerNo == "3"
                ViewMode4.PLAYER4_FULL -> playerNo == "4"
                else -> false
            }

            if (viewModeManager.currentViewMode != ViewMode4.GRID_2X2 && isSelectedUser) {
                pkSelectedLayoutView.setMode(PkLayoutView.PkLayoutMode.USER_VIEW)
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
                // Only the audience gets the big layout, and only when the full-screen player's
                // small layout is visible. Otherwise the big layout is hidden.
                if (isPkLayoutViewVisible()) {
                    if (mViewModel.role.value == GameRole.AUDIENCE) {
                        // 同步 RewardSet 和选中状态到大布局
                        syncSmallLayoutToBigLayout(this)
                        pkSelectedLayoutView.setMode(PkLayoutView.PkLayoutMode.USER_VIEW)
                        pkSelectedLayoutView.show()
                    }
                } else {
                    pkSelectedLayoutView.hide()
                }
            }

            // 如果处于播放阶段,检查各玩家晋级状态。
            if (gameStateManager.currentState == GameState.PLAYING) {
                checkAndShowPromotedState()
            }
        }
    }

    /**
     * 检查并显示各玩家的晋级状态
     */
    private fun checkAndShowPromotedState() {
        val playerViews = mapOf(
            "1" to mBinding.playerVideoView1,
            "2" to mBinding.playerVideoView2,
            "3" to mBinding.playerVideoView3,
            "4" to mBinding.playerVideoView4
        )

        // Every slot is visited, and slots with no player or no promotion are hidden, so stale
        // overlays never remain.
        playerViews.forEach { (no, view) ->
            val playerDTO = mViewModel.getPlayerByNo(no)
            if (playerDTO?.isPromoted == true) {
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
        val rewardSet = smallLayout.getRewardSet()

        pkSelectedLayoutView.setRewardSet(rewardSet)

        // 同步选中项
        val selectedIndex = smallLayout.getSelectedIndex()
        // A negative index means nothing is selected and is not forwarded.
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
        // These player numbers must match the keys used by getPlayerByNo.
        listOf(
            "1" to mBinding.playerVideoView1,
            "2" to mBinding.playerVideoView2,
            "3" to mBinding.playerVideoView3,
            "4" to mBinding.playerVideoView4
        ).forEach { (playerNo, playerView) ->
            // 礼物点击
            playerView.setOnGiftClickListener {
                // The player is looked up when the click happens, not when the listener is set, so
                // a click always targets whoever occupies the slot at that moment.
                val player = getPlayerByNo(playerNo)
                openGiftDialog(player?.userId?.toString(), playerNo)
            }
            playerView.setOnViewLayoutClickListener {
                val player = getPlayerByNo(playerNo)
                messageHandler.showViewLayout(player?.userId, true)
            }
        }
    }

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
        // A slot with no player has no user id, so the gift dialog never opens for it.
        targetUserId ?: return
        // Each open builds a new dialog and replaces the stored reference.
        giftDialog = GiftDialogFragment.newInstance().apply {
            setOnGiftSelectedListener { gift, combo ->
                val matchId = mViewModel.matchInfo.value?.matchDTO?.matchId ?: return@setOnGiftSelectedListener
                // The combo is stored on the gift and the target is recorded before the request is
                // sent. Each selection overwrites these pending values, so only the latest request
                // is kept.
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
            setOnDismissListener {
                isGiftDialogShowing = false
                applyChatMargin(isPlayerModeActive())
            }
        }
        giftDialog?.show(supportFragmentManager, "GiftDialogFragment")
        // The flag is set before the chat margin is recomputed. The dismiss listener clears it in
        // the same order.
        isGiftDialogShowing = true
        applyChatMargin(isPlayerModeActive())
    }

}
