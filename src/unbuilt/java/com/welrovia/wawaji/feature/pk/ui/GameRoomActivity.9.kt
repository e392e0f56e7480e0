package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garlator.lib_base.base.BaseVMBActivity
import com.google.gson.Gson
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.anim.OptionPanelAnimator
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.ext.dp

/**
 * # 对战房 -> GameRoomActivity
 *
 * ## 视频层
 * 两路流：a b
 * 三种视图模式
 * 1. 全屏 a
 * 2. 全屏 b
 * 3. 左右分屏
 */
class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(),
    IRtcPlayerCallback {

    private var isGiftDialogShowing = false
    private lateinit var optionPanelAnimator: OptionPanelAnimator
    private lateinit var rtcPlayer: IRtcPlayer
    private lateinit var viewModeManager: ViewModeManager
    /**
     * -1 until ensureChatBaseMarginInitialized records the layout's original bottom margin.
     */
    private var chatBaseBottomMargin = -1

    override fun getLayoutId(): Int = layoutId()

    override fun initVariableId(): Int = com.welrovia.wawaji.BR.vm

    override fun initParam() {
    }

    override fun initUI() {
    }

    /**
     * 准备 / 就绪阶段且为分屏时，状态面板缩为固定高度并下移到分屏区域；否则铺满
     */
    private fun applyStatePanelLayout(mode: ViewMode, state: GameState) {
        val lp = mBinding.statePanel.layoutParams as FrameLayout.LayoutParams
        // 300dp converted to px with round-half-up; at density 3.0 this gives (900 + 0.5) → 900px.
        val densityPx = (300 * resources.displayMetrics.density + 0.5f).toInt()
        if ((state == GameState.PREPARING || state == GameState.READY) &&
            mode == ViewMode.SPLIT
        ) {
            val topMarginPx = viewModeManager.splitTopMargin
            // Layout params are reassigned only on a real change, so repeated calls with the same
            // mode and state request no new layout.
            if (lp.height != densityPx || lp.topMargin != topMarginPx) {
                lp.height = densityPx
                lp.topMargin = topMarginPx
                mBinding.statePanel.layoutParams = lp
            }
        } else {
            if (lp.height != ViewGroup.LayoutParams.MATCH_PARENT || lp.topMargin != 0) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.topMargin = 0
                mBinding.statePanel.layoutParams = lp
            }
        }
    }

    private fun applyCountdownLayout(mode: ViewMode, state: GameState) {
        mBinding.pkCountdownView.updateLayout(mode, state)
        if (state == GameState.PLAYING && mode != ViewMode.SPLIT) {
            val player = when (mode) {
                ViewMode.PLAYER1_FULL ->
                    mViewModel.redPlayer.value

                ViewMode.PLAYER2_FULL ->
                    mViewModel.bluePlayer.value

                else -> null
            }
            mBinding.pkCountdownView.setLevel(player?.currentLevel)
        }
    }

    /**
     * The option panel and the chat offset apply only to the player role in a full-screen mode,
     * never in split view.
     */
    private fun isPlayerModeActive(mode: ViewMode): Boolean {
        val isPlayer = mViewModel.role.value == GameRole.PLAYERS
        val isFull = mode != ViewMode.SPLIT
        return isPlayer && isFull
    }

    private fun applyOptionPanelVisibility(isPlayerMode: Boolean) {
        if (isPlayerMode) {
            optionPanelAnimator.show()
        } else {
            optionPanelAnimator.hide()
        }
    }

    private fun ensureChatBaseMarginInitialized() {
        // -1 marks the base margin as not yet captured. It is read once from the layout's own
        // value, before any adjustment. Later calls add the panel height to this base, so
        // re-reading the current margin would stack the offset on each call.
        if (chatBaseBottomMargin == -1) {
            val lp = mBinding.rootChatContainer.layoutParams as FrameLayout.LayoutParams
            chatBaseBottomMargin = lp.bottomMargin
        }
    }

    private fun applyChatMargin(isPlayerMode: Boolean) {
        ensureChatBaseMarginInitialized()
        val lp = mBinding.rootChatContainer.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        val optionPanelInitialHeightPx =
            (212 * density + 0.5f).toInt()
        val chatButtonExtendPx =
            (18 * density + 0.5f).toInt()
        val targetBottomMargin = if (isPlayerMode) {
            // A non-positive height (MATCH_PARENT, WRAP_CONTENT or 0) gives no usable size, so the
            // panel falls back to its 212dp initial height.
            val panelVisibleHeight = mBinding.optionPanel
                .layoutParams.height.takeIf { it > 0 }
                ?: optionPanelInitialHeightPx
            // Lifts the chat above the option panel, minus 18dp of overlap. At density 2 with base
            // 20px: 20 + 424 - 36 = 408px.
            chatBaseBottomMargin + panelVisibleHeight - chatButtonExtendPx
        } else {
            chatBaseBottomMargin
        }
        if (lp.bottomMargin != targetBottomMargin) {
            lp.bottomMargin = targetBottomMargin
            mBinding.rootChatContainer.layoutParams = lp
        }
        // 礼物悬浮层跟随 rootChatContainer 顶部
        val overlayLp = mBinding.giftOverlayContainer.layoutParams as FrameLayout.LayoutParams
        // Keeps the gift overlay just above the chat container, plus 110dp while the gift dialog
        // is open. The container height is 0 until it has been laid out.
        val overlayBottom = targetBottomMargin +
                mBinding.rootChatContainer.height +
                (if (isGiftDialogShowing) 110f.dp().toInt() else 0)
        if (overlayLp.bottomMargin != overlayBottom) {
            overlayLp.bottomMargin = overlayBottom
            mBinding.giftOverlayContainer.layoutParams = overlayLp
        }
    }

    private fun updateTopLeftInfo() {
        val currentViewMode = viewModeManager.currentViewMode
        Log.d("updateTopLeftInfo", currentViewMode.toString())
        var p: PlayerDTO? = null
        val leftPlayer = mViewModel.redPlayer.value
        val rightPlayer = mViewModel.bluePlayer.value
        when (currentViewMode) {
            ViewMode.PLAYER1_FULL -> {
                p = leftPlayer
            }

            ViewMode.PLAYER2_FULL -> {
                p = rightPlayer
            }

            else -> {
            }
        }
        // In split mode, or when the player is not loaded yet, the top-left info is left as it
        // was.
        p?.let {
            mBinding.topOverlay.setLeftPlayerInfo(
                it,
            )
        }
    }

    private fun playAllinAnimation(attackerPlayerIsRight: Boolean) {
        if (attackerPlayerIsRight) {
            mBinding.playerVideoViewBlue.playAvatarRotationAnimation()
        } else {
            mBinding.playerVideoViewRed.playAvatarRotationAnimation()
        }
        // 只有当前全屏显示的玩家就是发起方时，顶部覆盖层才播放动画
        val animTopOverlay = when (viewModeManager.currentViewMode) {
            // The red player is shown full in PLAYER1_FULL, so the overlay animates when the
            // attacker is not the right-hand player.
            ViewMode.PLAYER1_FULL -> !attackerPlayerIsRight

            ViewMode.PLAYER2_FULL -> attackerPlayerIsRight

            else -> false
        }
        if (animTopOverlay) {
            mBinding.topOverlay.playAvatarRotationAnimation()
        }
    }

    /**
     * 将指令包装为 CmdPayload，序列化后通过 RTC 房间透传消息发送
     */
    fun sendRoomSendTransparentMessage(
        type: String,
        funName: String,
        data: Any?,
    ) {
        val wrapper = ChatManager.CmdPayload(type, funName, data)
        val msg = Gson().toJson(wrapper)
        rtcPlayer.sendRoomSendTransparentMessage(msg) {
        }
    }

    private fun useZego(): Boolean = true

    companion object {
        private fun layoutId(): Int =
            com.welrovia.wawaji.R.layout.activity_game1_room

        fun launch(
            context: Context,
            matchId: String,
        ) {
            // The match id is passed under the "match_id" extra key, and readers must use the same
            // key.
            context.startActivity(
                Intent(context, GameRoomActivity::class.java)
                    .putExtra("match_id", matchId),
            )
        }
    }
}
