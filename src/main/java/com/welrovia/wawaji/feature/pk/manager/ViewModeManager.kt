/*
 * Arranges the red and blue player video views either side by side (split) or as one full-width
 * view with the other in a small top-right window, and keeps the countdown, game info and progress
 * bar placed below the top safe area. setViewMode and setGameRole only store state and call
 * applyLayout. applyLayout starts a bounds transition on videoRoot, rewrites both views'
 * FrameLayout params, reorders their Z order, then reports the progress bar top and visibility
 * through callbacks. The safe area is read from topOverlay; before it is laid out an estimate is
 * used and applyLayout runs once more on a posted callback. Clicking a video view switches to its
 * full mode only when the current user is not a player.
 */
package com.welrovia.wawaji.feature.pk.manager

import android.content.res.Resources
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel

class ViewModeManager(
    private val binding: ActivityGame1RoomBinding,
    private val resources: Resources,
    private val viewModel: Game1RoomViewModel
) {
    companion object {
        /**
         * Values below are in dp and converted to pixels with dp(), so they scale with screen
         * density.
         */
        private const val TRANSITION_DURATION_MS = 300L
        private const val PROGRESS_BAR_HEIGHT_DP = 212
        private const val SMALL_WINDOW_WIDTH_DP = 80
        private const val SMALL_WINDOW_HEIGHT_DP = 128
        private const val SMALL_WINDOW_MARGIN_DP = 10

        /**
         * Used only when topOverlay has neither a laid-out bottom nor a measured height.
         */
        private const val SAFE_AREA_FALLBACK_DP = 64
        private const val MIN_FULL_HEIGHT_DP = 200
    }

    /**
     * These pixel sizes are computed once at construction; at density 3, dp(300) gives (900 +
     * 0.5).toInt() = 900 px. The split height is also part of the progress bar top in split mode.
     */
    private val splitHeight = dp(300)
    private val smallWidth = dp(SMALL_WINDOW_WIDTH_DP)
    private val smallHeight = dp(SMALL_WINDOW_HEIGHT_DP)
    private val margin = dp(SMALL_WINDOW_MARGIN_DP)

    // Read from outside (the activity, PkMessageHandler) but set only here; the JVM name keeps the
    // getter apart from getCurrentViewMode().
    @get:JvmName("currentViewModeProperty")
    var currentViewMode: ViewMode = ViewMode.SPLIT
        private set
    /**
     * The role only changes the full-mode height; AUDIENCE keeps the whole base height.
     */
    private var gameRole: GameRole = GameRole.AUDIENCE


    /**
     * One applyLayout pass calls getSplitTopMargin up to four times, so this flag keeps those
     * calls to one posted re-apply. The flag is cleared inside the posted block before
     * applyLayout, so the re-run can post again if topOverlay is still not laid out.
     */
    private var hasPostedApplyAfterLayout = false

    /** 进度条 topMargin 变化回调 */
    var onProgressTopChanged: ((Int) -> Unit)? = null
    /**
     * Receives true only in SPLIT mode, false in both full modes.
     */
    var onProgressVisibleChanged: ((Boolean) -> Unit)? = null

    /** 视图模式变化回调 */
    var onViewModeChanged: ((ViewMode) -> Unit)? = null


    /**
     * 获取顶部安全区（topOverlay 底部）；未完成布局时使用估算值并在布局后重新应用
     */
    fun getSplitTopMargin(): Int {
        val topOverlay = binding.topOverlay
        val bottom = topOverlay.bottom

        // A positive bottom means topOverlay has been laid out, and its bottom edge is the safe
        // area top.
        return if (bottom > 0) {
            bottom
        } else {
            val measuredHeight = topOverlay.measuredHeight
            val fallback = if (measuredHeight > 0) measuredHeight else dp(SAFE_AREA_FALLBACK_DP)
            // The estimate may be wrong, so the layout is applied again after the view's next
            // message-queue turn, when real bounds should exist.
            if (!hasPostedApplyAfterLayout) {
                hasPostedApplyAfterLayout = true
                topOverlay.post {
                    hasPostedApplyAfterLayout = false
                    applyLayout()
                }
            }
            fallback
        }
    }

    fun setViewMode(mode: ViewMode) {
        // Setting the current mode again returns early, with no relayout and no callback.
        if (currentViewMode == mode) return
        currentViewMode = mode
        applyLayout()
        // Listeners are told after the new params and callbacks from applyLayout have been
        // applied.
        onViewModeChanged?.invoke(currentViewMode)
    }

    fun setupClickListeners() {
        val playerVideoViewRed = binding.playerVideoViewRed
        // Before going full screen, any PkLayoutView panels left in READONLY mode are closed;
        // players' clicks are ignored.
        playerVideoViewRed.setOnClickListener {
            if (!viewModel.isCurrentUserPlayer()) {
                closeAllPkLayoutView()
                setViewMode(ViewMode.PLAYER1_FULL)
            }
        }

        val playerVideoViewBlue = binding.playerVideoViewBlue
        playerVideoViewBlue.setOnClickListener {
            if (!viewModel.isCurrentUserPlayer()) {
                closeAllPkLayoutView()
                setViewMode(ViewMode.PLAYER2_FULL)
            }
        }

        // Clicks on the PkLayoutView itself switch mode without closing the panels first.
        playerVideoViewRed.setPkLayoutViewClickListener {
            if (!viewModel.isCurrentUserPlayer()) {
                setViewMode(ViewMode.PLAYER1_FULL)
            }
        }

        playerVideoViewBlue.setPkLayoutViewClickListener {
            if (!viewModel.isCurrentUserPlayer()) {
                setViewMode(ViewMode.PLAYER2_FULL)
            }
        }
    }

    fun closeAllPkLayoutView() {
        val playerVideoViewBlue = binding.playerVideoViewBlue
        val playerVideoViewRed = binding.playerVideoViewRed
        // Only panels in READONLY mode are closed; panels in any other mode stay open.
        if (playerVideoViewBlue.getPkLayoutViewViewMode() == PkLayoutView.PkLayoutMode.READONLY) {
            playerVideoViewBlue.closePkLayoutView()
        }
        if (playerVideoViewRed.getPkLayoutViewViewMode() == PkLayoutView.PkLayoutMode.READONLY) {
            playerVideoViewRed.closePkLayoutView()
        }
    }

    fun getCurrentViewMode(): ViewMode = currentViewMode

    fun applyLayout() {
        val transition = ChangeBounds().apply {
            duration = TRANSITION_DURATION_MS
            interpolator = DecelerateInterpolator()
        }

        // This must run before the params change, so the transition records the start bounds and
        // animates to the new ones on videoRoot's next layout.
        TransitionManager.beginDelayedTransition(binding.videoRoot, transition)

        // The casts need both views to sit directly in a FrameLayout; the params are changed in
        // place and then assigned back.
        val playerVideoViewRedLayoutParams = binding.playerVideoViewRed.layoutParams as FrameLayout.LayoutParams
        val playerVideoViewBlueLayoutParams = binding.playerVideoViewBlue.layoutParams as FrameLayout.LayoutParams
        when (currentViewMode) {
            ViewMode.SPLIT -> applySplitLayout(playerVideoViewRedLayoutParams, playerVideoViewBlueLayoutParams)
            ViewMode.PLAYER1_FULL -> applyPlayer1FullLayout(playerVideoViewRedLayoutParams, playerVideoViewBlueLayoutParams)
            ViewMode.PLAYER2_FULL -> applyPlayer2FullLayout(playerVideoViewRedLayoutParams, playerVideoViewBlueLayoutParams)
        }

        binding.playerVideoViewRed.layoutParams = playerVideoViewRedLayoutParams
        binding.playerVideoViewBlue.layoutParams = playerVideoViewBlueLayoutParams

        binding.playerVideoViewRed.requestLayout()
        binding.playerVideoViewBlue.requestLayout()

        // 调整Z轴顺序
        adjustViewZOrder()

        // At density 2 with topOverlay bottom at 100 px, the split progress top is 600 + 100 = 700
        // px.
        val progressTop = if (currentViewMode == ViewMode.SPLIT) {
            splitHeight + getSplitTopMargin()
        } else {
            // 全屏时进度条位于全屏视频下方
            getFullModeHeight()
        }
        onProgressTopChanged?.invoke(progressTop)
        onProgressVisibleChanged?.invoke(currentViewMode == ViewMode.SPLIT)
        // Runs after the params update so the countdown, game info and big-layout safe area use
        // the same margin.
        applySafeAreaLayout()
        setPlayerVideoViewBackground()
        setAwardWidgetBg(currentViewMode)
    }

    private fun applySafeAreaLayout() {
        val topMargin = getSplitTopMargin()

        // 更新倒计时
        val pkCountdownViewLayoutParams = binding.pkCountdownView.layoutParams as FrameLayout.LayoutParams
        // The countdown's top is set to the safe area top, with no other margins.
        pkCountdownViewLayoutParams.setMargins(0, topMargin, 0, 0)
        binding.pkCountdownView.layoutParams = pkCountdownViewLayoutParams

        // 游戏信息 - 根据当前布局调整往下拉的距离
        val gameInfoLayoutParams = binding.gameInfo.layoutParams as FrameLayout.LayoutParams
        // 分屏模式：往下拉120dp；大屏模式：往下拉200dp
        val contentOffset = if (currentViewMode == ViewMode.SPLIT) {
            120
        } else {
            200
        }
        // With a 150 px safe area at density 2 in split mode, the game info top is 150 + 240 = 390
        // px.
        gameInfoLayoutParams.setMargins(0, topMargin + dp(contentOffset), 0, 0)

        // Both views get the margin, whichever one is currently big.
        binding.playerVideoViewBlue.setBigLayoutSafeArea(topMargin)
        binding.playerVideoViewRed.setBigLayoutSafeArea(topMargin)
    }

    private fun setAwardWidgetBg(viewMode: ViewMode) {
        // Split mode gives the blue side its own gradient; both full modes give both views the
        // same one.
        if (viewMode == ViewMode.SPLIT) {
            binding.playerVideoViewRed.setAwardWidgetBg(R.drawable.gradient_black_30_to_trans_12dp)
            binding.playerVideoViewBlue.setAwardWidgetBg(R.drawable.gradient_black_30_to_trans1_12dp)
        } else {
            binding.playerVideoViewRed.setAwardWidgetBg(R.drawable.gradient_black_30_to_trans_12dp)
            binding.playerVideoViewBlue.setAwardWidgetBg(R.drawable.gradient_black_30_to_trans_12dp)
        }
    }

    private fun applySplitLayout(lpA: FrameLayout.LayoutParams, lpB: FrameLayout.LayoutParams) {
        val screenWidth = resources.displayMetrics.widthPixels
        // Both sides share one truncated half width; for example, 1080 px gives 540 px each.
        val halfWidth = screenWidth / 2  // 关键：确保是整数除法，避免小数点

        // 左视图（红方）
        lpA.width = halfWidth
        lpA.height = splitHeight
        // START and END gravity put red on the left and blue on the right in a left-to-right
        // layout.
        lpA.gravity = Gravity.TOP or Gravity.START
        lpA.setMargins(0, getSplitTopMargin(), 0, 0)  // 使用统一安全区

        // 右视图（蓝方）- 严格贴在一起
        lpB.width = halfWidth  // 使用相同的半宽，确保无缝隙
        lpB.height = splitHeight
        lpB.gravity = Gravity.TOP or Gravity.END
        lpB.setMargins(0, getSplitTopMargin(), 0, 0)  // 使用统一安全区

        // Only in split mode is a view marked as the right-hand side.
        binding.playerVideoViewRed.setSideRight(false)
        binding.playerVideoViewBlue.setSideRight(true)


        // 分屏模式
        binding.playerVideoViewRed.setBigWindow(false)
        binding.playerVideoViewBlue.setBigWindow(false)
    }

    private fun applyPlayer1FullLayout(lpA: FrameLayout.LayoutParams, lpB: FrameLayout.LayoutParams) {
        // 全屏A，右上角小窗B
        lpA.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The full view starts at the very top with no margin, so it lies under topOverlay.
        lpA.height = getFullModeHeight()  // 使用安全方法
        lpA.gravity = Gravity.TOP
        lpA.setMargins(0, 0, 0, 0)

        // B在右上角（使用安全区域）
        lpB.width = smallWidth
        lpB.height = smallHeight
        lpB.gravity = Gravity.TOP or Gravity.END
        // The small window sits below the safe area, inset from the end edge by the 10 dp margin.
        lpB.setMargins(0, getSplitTopMargin(), margin, 0)  // 统一安全区

        binding.playerVideoViewRed.setSideRight(false)
        // Neither view is marked right-hand in full modes.
        binding.playerVideoViewBlue.setSideRight(false)


        // 全屏模式
        binding.playerVideoViewRed.setBigWindow(true)
        binding.playerVideoViewBlue.setBigWindow(false)

    }

    private fun applyPlayer2FullLayout(lpA: FrameLayout.LayoutParams, lpB: FrameLayout.LayoutParams) {
        // 全屏B，右上角小窗A
        lpB.width = ViewGroup.LayoutParams.MATCH_PARENT
        lpB.height = getFullModeHeight()  // 使用安全方法
        lpB.gravity = Gravity.TOP
        lpB.setMargins(0, 0, 0, 0)

        // A在右上角（使用安全区域）
        lpA.width = smallWidth
        lpA.height = smallHeight
        lpA.gravity = Gravity.TOP or Gravity.END
        lpA.setMargins(0, getSplitTopMargin(), margin, 0)  // 统一安全区

        binding.playerVideoViewRed.setSideRight(false)
        binding.playerVideoViewBlue.setSideRight(false)


        // 全屏模式
        binding.playerVideoViewRed.setBigWindow(false)

        binding.playerVideoViewBlue.setBigWindow(true)

    }

    private fun adjustViewZOrder() {
        when (currentViewMode) {
            // The small window is raised so it draws above the full-width view; split mode leaves
            // the order unchanged.
            ViewMode.PLAYER1_FULL -> {
                binding.playerVideoViewBlue.bringToFront()
            }

            ViewMode.PLAYER2_FULL -> {
                binding.playerVideoViewRed.bringToFront()
            }

            else -> {

            }
        }

        // Called after the reorder, so the listener can restack its own views above the players.
        onAdjustZOrder?.invoke()
    }

    /** Z轴重排回调 */
    var onAdjustZOrder: (() -> Unit)? = null

    /**
     * 设置游戏角色（观众/选手）
     */
    fun setGameRole(role: GameRole) {
        // A role change needs a relayout because the full-mode height depends on the role.
        if (gameRole == role) return
        gameRole = role
        applyLayout()
    }

    /**
     * 获取全屏模式下的高度（使用安全区域）
     */
    private fun getFullModeHeight(): Int {
        // 优先使用实际测量的 videoRoot 高度
        val videoRootHeight = binding.videoRoot.height
        // Before videoRoot has a height, the display height is used instead.
        val baseHeight = if (videoRootHeight > 0) {
            videoRootHeight
        } else {
            // Fallback: 如果 videoRoot 未 layout（如 Activity 启动时），使用屏幕高度
            resources.displayMetrics.heightPixels
        }

        return when (gameRole) {
            GameRole.AUDIENCE -> {
                // 观众：全屏模式
                baseHeight
            }

            GameRole.PLAYERS -> {
                // 选手：减去进度条和手柄区域
                val height = baseHeight - dp(PROGRESS_BAR_HEIGHT_DP) + dp(40)
                // The minimum is capped at baseHeight, so a base below 200dp gives
                // baseHeight.
                height.coerceIn(minOf(dp(MIN_FULL_HEIGHT_DP), baseHeight), baseHeight)  // 最小 200dp
            }
        }
    }

    // ========== 视图工具方法 ==========

    fun setPlayerVideoViewBackground() {
        // These drawables are set on every applyLayout, the same in every mode.
        binding.playerVideoViewRed.setPlayerViewBackground(R.drawable.pk_red)
        binding.playerVideoViewBlue.setPlayerViewBackground(R.drawable.pk_blue)
        binding.playerVideoViewRed.setBtnGift(R.drawable.call_ta)
        binding.playerVideoViewBlue.setBtnGift(R.drawable.call_ta_blue)
    }

    // ========== 工具方法 ==========

    private fun dp(dp: Int): Int =
        (dp * resources.displayMetrics.density + 0.5f).toInt()
}
