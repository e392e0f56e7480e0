/*
 * Lays out the red player video view as one full-width window anchored to the top. Its height
 * depends on the viewer's role, and the game info and safe area are placed below the top overlay.
 * Every mode request ends up as PLAYER1_FULL. applyLayout is the single path that sets layout
 * params, reports progress position and visibility, restyles the view and triggers the z-order
 * callback. It runs again on a role change, on each mode request, and once after the overlay has
 * been laid out. splitTopMargin uses the overlay's bottom edge when it is known. Otherwise it
 * falls back to the measured height or 64dp and posts one deferred applyLayout, so the margin is
 * recomputed later from the real bottom.
 */
package com.welrovia.wawaji.feature.pk.manager

import android.content.res.Resources
import android.view.Gravity
import android.widget.FrameLayout
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityTimerGameRoomBinding
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel

/**
 * 游戏房间 ViewMode 管理器：负责玩家视频大窗的布局、背景样式与安全区适配。
 */
class TimerViewModeManager(
    private val binding: ActivityTimerGameRoomBinding,
    private val resources: Resources,
    private val viewModel: Game1RoomViewModel
) {

    // ---------- 状态 ----------
    @get:JvmName("currentViewModeProperty")
    var currentViewMode: ViewMode = ViewMode.PLAYER1_FULL
        private set
    /**
     * The JvmName on the property getter keeps it from clashing on the JVM with this explicit
     * getCurrentViewMode.
     */
    fun getCurrentViewMode(): ViewMode = currentViewMode
    private var gameRole: GameRole = GameRole.AUDIENCE
    /**
     * At most one deferred applyLayout is pending on the overlay at a time.
     */
    private var hasPostedApplyAfterLayout: Boolean = false

    // ---------- 回调 ----------
    var onViewModeChanged: ((ViewMode) -> Unit)? = null
    var onProgressVisibleChanged: ((Boolean) -> Unit)? = null
    var onProgressTopChanged: ((Int) -> Unit)? = null
    var onAdjustZOrder: (() -> Unit)? = null

    // ---------- Safe Area TopMargin ----------
    val splitTopMargin: Int
        get() {
            // 优先使用 TopOverlay 的 bottom
            val overlay = binding.topOverlay
            val bottom = overlay.bottom
            // A positive bottom means the overlay has been laid out, so no deferred pass is
            // needed.
            if (bottom > 0) return bottom

            // 备用：未布局时使用测量高度或一个兜底值
            val measured = overlay.measuredHeight.takeIf { it > 0 } ?: dp(64)
            // 等布局完成后再次 applyLayout，确保定位到 bottom；同一时间只 post 一次
            if (!hasPostedApplyAfterLayout) {
                hasPostedApplyAfterLayout = true
                overlay.post {
                    // The flag is reset before applyLayout runs, so if the overlay is still not
                    // laid out, that call can queue a fresh post.
                    hasPostedApplyAfterLayout = false
                    applyLayout()
                }
            }
            return measured
        }

    /**
     * 始终使用 PLAYER1_FULL 模式；模式发生变化或请求的并非该模式时通知回调。
     */
    fun setViewMode(mode: ViewMode) {
        val changed = (currentViewMode != ViewMode.PLAYER1_FULL)
        currentViewMode = ViewMode.PLAYER1_FULL
        applyLayout()
        // Requesting PLAYER1_FULL while already in it only relayouts and does not notify.
        if (changed || mode != ViewMode.PLAYER1_FULL) {
            onViewModeChanged?.invoke(currentViewMode)
        }
    }

    fun setupClickListeners() {
        // 监听 PlayerVideoView 的点击事件（非玩家时切换大窗）
        binding.playerVideoViewRed.setOnClickListener {
            // Taps from players are ignored, and only other viewers can reset the window.
            if (!viewModel.isCurrentUserPlayer()) {
                closeAllPkLayoutView()
                setViewMode(ViewMode.PLAYER1_FULL)
            }
        }

        binding.playerVideoViewRed.setPkLayoutViewClickListener {
            if (!viewModel.isCurrentUserPlayer()) {
                setViewMode(ViewMode.PLAYER1_FULL)
            }
        }
    }

    fun closeAllPkLayoutView() {
        listOf(
            binding.playerVideoViewRed
        ).forEach { playerView ->
            if (playerView.getPkLayoutViewViewMode() == PkLayoutView.PkLayoutMode.READONLY) {
                playerView.closePkLayoutView()
            }
        }
    }

    /** —— 负责布局调整 —— */
    fun applyLayout() {
        val p = binding.playerVideoViewRed.layoutParams as FrameLayout.LayoutParams
        p.width = FrameLayout.LayoutParams.MATCH_PARENT
        p.height = getFullModeHeight()
        p.gravity = Gravity.TOP
        p.setMargins(0, 0, 0, 0)
        binding.playerVideoViewRed.layoutParams = p
        binding.playerVideoViewRed.requestLayout()
        binding.playerVideoViewRed.setSideRight(false)

        binding.playerVideoViewRed.setBigWindow(true)
        binding.playerVideoViewRed.bringToFront()

        // The progress top follows the window's bottom edge, while progress itself is hidden in
        // this mode.
        onProgressTopChanged?.invoke(getFullModeHeight())
        onProgressVisibleChanged?.invoke(false)

        applySafeAreaLayout()

        setPlayerVideoViewBackground()
        binding.playerVideoViewRed.setAwardWidgetBg(R.drawable.gradient_black_30_to_trans_12dp)

        onAdjustZOrder?.invoke()
    }

    /** —— 安全区布局 —— */
    private fun applySafeAreaLayout() {
        val topMarginPx = splitTopMargin

        // 游戏信息位于 TopOverlay 下方偏移 200dp 处
        val lpInfo = binding.gameInfo.layoutParams as FrameLayout.LayoutParams
        val infoOffset = dp(200)
        // With a 150px top margin at density 2, the info sits at 150 + 400 = 550px.
        lpInfo.setMargins(0, topMarginPx + infoOffset, 0, 0)
        binding.gameInfo.layoutParams = lpInfo

        binding.playerVideoViewRed.setBigLayoutSafeArea(topMarginPx)
    }

    /** —— 设置角色模式 —— */
    fun setGameRole(role: GameRole) {
        // Setting the same role again skips the relayout.
        if (gameRole != role) {
            gameRole = role
            applyLayout()
        }
    }

    /** —— 根据角色计算大窗口高度 —— */
    private fun getFullModeHeight(): Int {
        // Before videoRoot has been laid out, its height is 0, so the screen height is used
        // instead.
        val base = binding.videoRoot.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels

        // 玩家：下方浮层预留 212dp，再回补 40dp，并限制在 [200dp, base] 之间
        return when (gameRole) {
            GameRole.AUDIENCE -> base
            // At density 3 with base 2000: 2000 - 636 + 120 = 1484. With base 500 the sum is -16,
            // which is clamped to 500; minOf keeps the range valid when base is below 200dp.
            GameRole.PLAYERS -> (base - dp(212) + dp(40)).coerceIn(minOf(dp(200), base), base)
        }
    }

    /** —— 玩家视频背景与样式 —— */
    private fun setPlayerVideoViewBackground() {
        binding.playerVideoViewRed.setPlayerViewBackground(R.drawable.pk_red)
        // The same red background and gift button are applied on every layout pass, whatever the
        // role.
        binding.playerVideoViewRed.setBtnGift(R.drawable.call_ta)
    }

    /** —— dp → px 转换 —— */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()
}
