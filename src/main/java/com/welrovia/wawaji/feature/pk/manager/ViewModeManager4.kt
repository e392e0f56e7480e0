/*
 * Lays out the four player video views of a four-player room, either as a 2x2 grid or as one large
 * view with the other three stacked as small windows along the top-right edge. Every mode or role
 * change funnels into applyLayout, which starts a bounds animation, rewrites all four views'
 * FrameLayout params, restacks the views and re-applies the top safe-area offset. That offset
 * comes from getSplitTopMargin, which measures topOverlay and schedules one more applyLayout if
 * the overlay has not been laid out yet. Click handlers pick the target mode from the clicked
 * view, the viewer's role, the shared game state and each player's level.
 */
package com.welrovia.wawaji.feature.pk.manager

import android.content.res.Resources
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel

/**
 * 视图模式管理器
 * 负责管理四人对战的视图模式切换
 */
class ViewModeManager4(
    private val binding: ActivityGame4RoomBinding,
    private val resources: Resources,
    private val viewModel: Game4RoomViewModel
) {

    /**
     * Optional and injected after construction; the click handler reads its currentState, which
     * falls back to WAITING while no manager has been set.
     */
    private var gameStateManager: GameStateManager4? = null
    fun setGameStateManager(manager: GameStateManager4) {
        gameStateManager = manager
    }

    /** 防止 getSplitTopMargin 在 topOverlay 未 measure 期间每次调用都重复 post applyLayout */
    private var hasPostedApplyAfterLayout = false

    /**
     * 统一计算“分割线/布局起始顶部”。
     * 优先使用 topOverlay 的实时 bottom（根据真实显示高度）。
     * 当 bottom=0（未布局时）使用 measuredHeight，若也未测量则使用 64dp，并在布局完成后重新应用布局。
     */
    fun getSplitTopMargin(): Int {
        // A positive bottom means topOverlay has been laid out, so its real on-screen edge is used
        // directly.
        val bottom = binding.topOverlay.bottom
        if (bottom > 0) return bottom
        // Example: with no layout and no measure pass at density 3, this returns dp(64) = 192 px.
        val fallback = binding.topOverlay.measuredHeight.takeIf { it > 0 } ?: dp(64)
        // applyLayout itself calls this several times per pass (grid or full layout plus the
        // safe-area update), so the flag keeps it to a single queued relayout per frame.
        if (!hasPostedApplyAfterLayout) {
            hasPostedApplyAfterLayout = true
            binding.topOverlay.post {
                // The flag is cleared before re-applying so that, if the overlay is still
                // unmeasured then, another relayout can be queued.
                hasPostedApplyAfterLayout = false
                applyLayout()
            }
        }
        return fallback
    }

    // 当前视图模式
    private var currentViewMode = ViewMode4.GRID_2X2

    // 当前游戏角色（观众/玩家）
    private var gameRole: GameRole = GameRole.AUDIENCE

    // 常量
    private val SMALL_WIDTH = dp(64)
    /**
     * These sizes are converted once at construction using the density of the resources passed in;
     * at density 3 they are 192, 255, 24 and 750 px.
     */
    private val SMALL_HEIGHT = dp(85)
    private val MARGIN = dp(8)
    private val GRID_ROW_HEIGHT = dp(250)

    /**
     * 总布局重构入口
     * 处理四张图的显隐逻辑和位置逻辑
     */
    fun applyLayout() {
        // 开启全局动画
        val transition = ChangeBounds()
        // beginDelayedTransition has to run before any layoutParams change so ChangeBounds can
        // capture the old bounds and animate to the new ones.
        transition.duration = 300
        transition.interpolator = DecelerateInterpolator()
        TransitionManager.beginDelayedTransition(binding.videoRoot, transition)

        // 获取布局参数
        val lp1 = binding.playerVideoView1.layoutParams as FrameLayout.LayoutParams
        val lp2 = binding.playerVideoView2.layoutParams as FrameLayout.LayoutParams
        val lp3 = binding.playerVideoView3.layoutParams as FrameLayout.LayoutParams
        val lp4 = binding.playerVideoView4.layoutParams as FrameLayout.LayoutParams

        // 更新视图模式
        binding.playerVideoView1.setViewMode(currentViewMode)
        binding.playerVideoView2.setViewMode(currentViewMode)
        binding.playerVideoView3.setViewMode(currentViewMode)
        binding.playerVideoView4.setViewMode(currentViewMode)

        when (currentViewMode) {
            ViewMode4.GRID_2X2 -> {
                applyGridLayout(lp1, lp2, lp3, lp4)
            }
            ViewMode4.PLAYER1_FULL -> {
                applyFullLayout(1, lp1, lp2, lp3, lp4)
            }
            ViewMode4.PLAYER2_FULL -> {
                applyFullLayout(2, lp1, lp2, lp3, lp4)
            }
            ViewMode4.PLAYER3_FULL -> {
                applyFullLayout(3, lp1, lp2, lp3, lp4)
            }
            ViewMode4.PLAYER4_FULL -> {
                applyFullLayout(4, lp1, lp2, lp3, lp4)
            }

        }

        // The params objects were changed in place; assigning them back is what makes each view
        // request a new layout.
        binding.playerVideoView1.layoutParams = lp1
        binding.playerVideoView2.layoutParams = lp2
        binding.playerVideoView3.layoutParams = lp3
        // After this, the z-order is restacked for the new mode, then the countdown and safe areas
        // are updated, and finally listeners are notified with the mode just applied.
        binding.playerVideoView4.layoutParams = lp4

        // 调整层级
        adjustZOrder()
        
        // 更新安全区域布局
        applySafeAreaLayout()

        // 通知视图模式变化
        onViewModeChanged?.invoke(currentViewMode)

    }
    
    // 视图模式变化回调
    var onViewModeChanged: ((ViewMode4) -> Unit)? = null
    
    // 调整Z轴顺序回调
    var onAdjustZOrder: (() -> Unit)? = null

    /**
     * 同步四个玩家画面的角色与游戏状态
     */
    fun syncAllPlayersState(role: GameRole, state: GameState) {
        // A role change re-lays out here, since a later setGameRole with the same role does nothing.
        val roleChanged = gameRole != role
        // The comparison is made before the assignment, otherwise a change could never be
        // detected.
        gameRole = role
        binding.playerVideoView1.updateState(role, state, currentViewMode)
        binding.playerVideoView2.updateState(role, state, currentViewMode)
        binding.playerVideoView3.updateState(role, state, currentViewMode)
        binding.playerVideoView4.updateState(role, state, currentViewMode)
        // The relayout runs after every view has received the new state, so the full-mode height
        // picked by gameRole matches what the views display.
        if (roleChanged) applyLayout()
    }

    /**
     * 四宫格布局
     * 每格宽为半屏、高为固定行高，格子之间留 1dp 的黑线
     */
    private fun applyGridLayout(
        lp1: FrameLayout.LayoutParams,
        lp2: FrameLayout.LayoutParams,
        lp3: FrameLayout.LayoutParams,
        lp4: FrameLayout.LayoutParams
    ) {
        // Example at 1080 px wide and density 3: halfW 540, divider 3, each cell 537x747; P2 and
        // P4 start at x 543; the second row starts at topOffset + 753.
        val screenW = resources.displayMetrics.widthPixels
        val topOffset = getSplitTopMargin() // 顶部安全区域偏移
        val divider = dp(1) // 1dp 黑线
        // Row height is the fixed GRID_ROW_HEIGHT, not a share of the screen height, so the grid
        // covers a 2 x 250dp band below topOffset.
        val halfW = screenW / 2
        // 每行高度
        val halfH = GRID_ROW_HEIGHT

        // P1 (左上)
        lp1.width = halfW - divider
        lp1.height = halfH - divider
        lp1.gravity = Gravity.TOP or Gravity.START
        lp1.setMargins(0, topOffset, 0, 0)

        // P2 (右上)
        lp2.width = halfW - divider
        lp2.height = halfH - divider
        lp2.gravity = Gravity.TOP or Gravity.START
        lp2.setMargins(halfW + divider, topOffset, 0, 0)

        // P3 (左下)
        lp3.width = halfW - divider
        lp3.height = halfH - divider
        lp3.gravity = Gravity.TOP or Gravity.START
        // 第一排高度 (topOffset + halfH) + 1dp 黑线
        val secondRowY = topOffset + halfH + divider
        lp3.setMargins(0, secondRowY, 0, 0)

        // P4 (右下)
        lp4.width = halfW - divider
        lp4.height = halfH - divider
        lp4.gravity = Gravity.TOP or Gravity.START
        lp4.setMargins(halfW + divider, secondRowY, 0, 0)
    }

    /**
     * 全屏布局
     * mainIndex 对应的玩家为大画面，其余玩家按顺序在右上角堆叠为小窗口
     */
    private fun applyFullLayout(
        mainIndex: Int,
        lp1: FrameLayout.LayoutParams,
        lp2: FrameLayout.LayoutParams,
        lp3: FrameLayout.LayoutParams,
        lp4: FrameLayout.LayoutParams
    ) {
        // Small windows are stacked from topOffset downward, while the big view ignores it and
        // fills from the parent's top.
        val topOffset = getSplitTopMargin()
        val screenW = resources.displayMetrics.widthPixels
        // 根据玩家身份设置动态高度
        val screenH = getFullModeHeight()

        // 依次处理 P1~P4，小窗口序号递增
        val smallIndex = if (mainIndex != 1) {
            // The small-window slot only advances past non-main players. Example: mainIndex 2
            // gives P1 slot 0, P2 big, P3 slot 1 and P4 slot 2.
            setSmall(topOffset, lp1, 0)
            1
        } else {
            setBig(screenW, screenH, lp1)
            0
        }

        val nextIndex = if (mainIndex != 2) {
            setSmall(topOffset, lp2, smallIndex)
            smallIndex + 1
        } else {
            setBig(screenW, screenH, lp2)
            smallIndex
        }

        val finalIndex = if (mainIndex != 3) {
            setSmall(topOffset, lp3, nextIndex)
            nextIndex + 1
        } else {
            setBig(screenW, screenH, lp3)
            nextIndex
        }

        if (mainIndex != 4) {
            setSmall(topOffset, lp4, finalIndex)
        } else {
            setBig(screenW, screenH, lp4)
        }
    }

    // 小窗口布局
    private fun setSmall(topOffset: Int, lp: FrameLayout.LayoutParams, idx: Int) {
        lp.width = SMALL_WIDTH
        lp.height = SMALL_HEIGHT
        lp.gravity = Gravity.TOP or Gravity.END
        // 计算堆叠位置
        val itemHeight = SMALL_HEIGHT + MARGIN
        // Example at density 3: itemHeight is 255 + 24 = 279, so slot 2 sits at topOffset + 558
        // and 24 px in from the right edge.
        val totalY = topOffset + (idx * itemHeight)
        lp.setMargins(0, totalY, MARGIN, 0)
    }

    // 大窗口布局
    private fun setBig(w: Int, h: Int, lp: FrameLayout.LayoutParams) {
        lp.width = w
        lp.height = h
        lp.gravity = Gravity.TOP or Gravity.START
        // Zero margins clear the offsets left over from a grid or small-window layout on the same
        // params object.
        lp.setMargins(0, 0, 0, 0)
    }


    /**
     * 调整视图Z轴顺序
     * - 全屏模式下：小窗口置于大画面之上
     * - 之后依次置顶状态面板、聊天区域和顶部栏
     */
    private fun adjustZOrder() {
        // 1. 确定当前的大画面（全屏）是谁
        val mainPlayerIndex = when (currentViewMode) {
            // In grid mode the index stays 0, so none of the video views are restacked.
            ViewMode4.PLAYER1_FULL -> 1
            ViewMode4.PLAYER2_FULL -> 2
            ViewMode4.PLAYER3_FULL -> 3
            ViewMode4.PLAYER4_FULL -> 4
            else -> 0
        }

        // 2. 把非大画面的小窗口推到最前面，保证里面的按钮都能点到
        if (mainPlayerIndex > 0) {
            // Each bringToFront moves its view to the top of the stack, so the small windows end
            // up above the big view, in P1-to-P4 order.
            if (mainPlayerIndex != 1) binding.playerVideoView1.bringToFront()
            if (mainPlayerIndex != 2) binding.playerVideoView2.bringToFront()
            if (mainPlayerIndex != 3) binding.playerVideoView3.bringToFront()
            if (mainPlayerIndex != 4) binding.playerVideoView4.bringToFront()
        }

        // 最上层拦截和UI
        binding.statePanel.bringToFront()

        // Chat 和 Top 按钮
        binding.rootChatContainer.bringToFront()
        // Raised last, topOverlay is always above the chat container, the state panel and every
        // video view.
        binding.topOverlay.bringToFront()

        // 通知外部继续调整层级
        onAdjustZOrder?.invoke()
    }

    /**
     * 设置点击事件
     * 规则：
     * 1. 当前房间内用户是『玩家身份』时：禁止任何点击（防误触，避免影响游戏状态）
     * 2. 当前房间内用户是『观众身份』时：
     *    - eg. 点击 P1 时，调用 setViewMode(ViewMode.PLAYER1_FULL)
     *    - 再次点击当前已全屏的玩家：恢复到四宫格模式 (ViewMode.GRID_2X2)
     *    - => setViewMode(mode)：若更换模式，那么调用 applyLayout() 来更新UI的View的布局以及z轴
     */
    fun setupClickListeners() {
        // 单个 PlayerView 的点击（小屏）
        val clickAction = { i: Int ->
            // 情况1 当前用户角色为玩家身份时，禁止点击
            if (viewModel.isCurrentUserPlayer()) {
                // 玩家不能切换画面
            }
            // 情况2 是角色为观众身份时
            else {
                // 玩家是否在游戏中
                val isPlaying: Boolean
                val targetMode: ViewMode4
                when (i) {
                    1 -> {
                        // Elvis binds more tightly than the comparison here, so this reads as
                        // (currentLevel ?: 0) > 0; a null player or level counts as not playing.
                        isPlaying = viewModel.player1.value?.currentLevel ?: 0 > 0
                        targetMode = ViewMode4.PLAYER1_FULL
                    }

                    2 -> {
                        isPlaying = viewModel.player2.value?.currentLevel ?: 0 > 0
                        targetMode = ViewMode4.PLAYER2_FULL
                    }

                    3 -> {
                        isPlaying = viewModel.player3.value?.currentLevel ?: 0 > 0
                        targetMode = ViewMode4.PLAYER3_FULL
                    }

                    4 -> {
                        isPlaying = viewModel.player4.value?.currentLevel ?: 0 > 0
                        targetMode = ViewMode4.PLAYER4_FULL
                    }

                    else -> {
                        isPlaying = false
                        targetMode = ViewMode4.GRID_2X2
                    }
                }
                // A click on the player who is already full screen is treated as a request to go
                // back to the grid.
                val isAlreadyFullScreen = (currentViewMode == targetMode)

                // 在 WAITING、PREPARING、READY 状态下允许切换；PLAYING 状态下只有该玩家在游戏中才允许切换
                val currentState = gameStateManager?.currentState ?: GameState.WAITING
                // Only WAITING, PREPARING and READY count as non-playing phases; every other state
                // counts as playing.
                val isPlayingStatus = when (currentState) {
                    GameState.WAITING -> false
                    GameState.PREPARING -> false
                    GameState.READY -> false
                    else -> true
                }
                // Example: during PLAYING, clicking a player with level 0 who is not already full
                // screen changes nothing. In any other playing-type state besides PLAYING, a click
                // only switches the view when that player is already full screen.
                if (isAlreadyFullScreen || !isPlayingStatus || (currentState == GameState.PLAYING && isPlaying)) {
                    // 切换前关闭所有小画面上的浮层（sheet），防止残留
                    closeAllPkLayoutView()
                    // 如果点击的是当前已全屏的玩家，则切换回四宫格
                    if (isAlreadyFullScreen) {
                        setViewMode(ViewMode4.GRID_2X2)
                    } else {
                        setViewMode(targetMode)
                    }
                }


            }
        }
        // Each view passes its fixed position 1 to 4, and that number picks which player's level
        // and which full mode are checked.
        binding.playerVideoView1.setOnClickListener { clickAction(1) }
        binding.playerVideoView2.setOnClickListener { clickAction(2) }
        binding.playerVideoView3.setOnClickListener { clickAction(3) }
        binding.playerVideoView4.setOnClickListener { clickAction(4) }

        // PkLayoutView
        binding.playerVideoView1.setPkLayoutViewClickListener {
            // 当前用户不是玩家身份的时候，才能允许点击
            if (!viewModel.isCurrentUserPlayer()) setViewMode(ViewMode4.PLAYER1_FULL)
        }
        // These overlay listeners only check the viewer's role and do not toggle back to the grid;
        // clicking the player who is already full screen hits the no-change guard in setViewMode.
        binding.playerVideoView2.setPkLayoutViewClickListener {
            if (!viewModel.isCurrentUserPlayer()) setViewMode(ViewMode4.PLAYER2_FULL)
        }
        binding.playerVideoView3.setPkLayoutViewClickListener {
            if (!viewModel.isCurrentUserPlayer()) setViewMode(ViewMode4.PLAYER3_FULL)
        }
        binding.playerVideoView4.setPkLayoutViewClickListener {
            if (!viewModel.isCurrentUserPlayer()) setViewMode(ViewMode4.PLAYER4_FULL)
        }

    }

    /**
     * 设置视图模式
     * @param mode 目标视图模式
     */
    fun setViewMode(mode: ViewMode4) {
        // The same mode is a no-op, so repeated requests neither animate nor fire
        // onViewModeChanged.
        if (currentViewMode != mode) {
            currentViewMode = mode
            applyLayout()
        }
    }


    /**
     * 获取当前视图模式
     */
    fun getCurrentViewMode(): ViewMode4 {
        return currentViewMode
    }

    /**
     * 设置游戏身份（观众/玩家）
     * 当身份变更时重新应用布局，以适配大屏高度
     */
    fun setGameRole(role: GameRole) {
        // Unlike syncAllPlayersState, this does not push the new role into the individual views.
        if (gameRole != role) {
            gameRole = role
            applyLayout()
        }
    }
    
    /**
     * 关闭所有小画面上只读模式的 PkLayoutView
     * 在切换视图模式前调用，防止浮层残留
     */
    fun closeAllPkLayoutView() {
        // Each view is handled inside its own try block, so an exception thrown by one view does
        // not stop the others from being closed.
        listOf(binding.playerVideoView1, binding.playerVideoView2, binding.playerVideoView3, binding.playerVideoView4).forEach { playerVideoView ->
            try {
                // 检查是否有 PkLayoutView 并关闭
                if (playerVideoView.getPkLayoutViewViewMode() == PkLayoutView.PkLayoutMode.READONLY) {
                    // 观众模式下的浮层，强制关闭
                    playerVideoView.closePkLayoutView()
                }
            } catch (e: Exception) {
                // 关闭失败时忽略异常
            }
        }
    }

    /**
     * 获取大画面高度（全屏模式时使用）
     * 
     * - 对于 观众：大画面高度为全屏
     * - 对于 玩家：大画面高度为全屏减去状态面板高度（212dp）再加 40dp，且不低于 200dp
     * 
     * @return 大画面高度（像素）
     */
    private fun getFullModeHeight(): Int {
        // If videoRoot has not been laid out yet, the full display height is used instead.
        val baseHeight = binding.videoRoot.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
        
        return when (gameRole) {
            GameRole.AUDIENCE -> {
                // 观众：全屏高度
                baseHeight
            }
            GameRole.PLAYERS -> {
                val statePanelHeight = dp(212) // 状态面板高度212dp
                val extraHeight = dp(40) // 额外增量
                // Example at density 3 with baseHeight 2400: 2400 - 636 + 120 = 1884, which lies
                // inside [600, 2400].
                val playerHeight = baseHeight - statePanelHeight + extraHeight
                val minHeight = dp(200) // 最小高度200dp
                val maxHeight = baseHeight
                // minOf keeps the lower bound from exceeding baseHeight; otherwise a very short
                // container would hand coerceIn an empty range, and coerceIn throws in that case.
                playerHeight.coerceIn(minOf(minHeight, maxHeight), maxHeight)
            }
        }
    }
    
    /**
     * 【safe_area】应用安全区域布局
     * 根据顶部安全区域同步更新倒计时和玩家画面的布局
     */
    fun applySafeAreaLayout() {
        // The same top offset as the video layout is used, so the countdown and the big views'
        // content line up below topOverlay.
        val safeArea = getSplitTopMargin()
        // 更新 pkCountdownView 的 margin
        val countdownLp = binding.pkCountdownView.layoutParams as FrameLayout.LayoutParams
        countdownLp.setMargins(0, safeArea, 0, 0)
        binding.pkCountdownView.layoutParams = countdownLp
        
        // 更新 PlayerVideoView 大画面的安全区域
        binding.playerVideoView1.setBigLayoutSafeArea(safeArea)
        binding.playerVideoView2.setBigLayoutSafeArea(safeArea)
        binding.playerVideoView3.setBigLayoutSafeArea(safeArea)
        binding.playerVideoView4.setBigLayoutSafeArea(safeArea)
    }


    // dp工具方法
    private fun dp(value: Int): Int {
        val density = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 85dp at density 2.75 gives
        // 234.25, which becomes 234.
        return (value * density + 0.5f).toInt()
    }
}
