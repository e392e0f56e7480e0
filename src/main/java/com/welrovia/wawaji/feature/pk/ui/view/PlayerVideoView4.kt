/*
 * Wraps a video TextureView with one of three player-info overlays (normal, small, big) and shows
 * only one at a time, according to currentViewType. Each overlay is inflated lazily on first need.
 * updateState stores the role and game state, then turns the ViewMode4 into a view type through
 * setViewMode, which calls refreshLayout when the type changes. refreshLayoutByGameState then
 * hides the current overlay's children, except those it keeps, and re-shows what the state needs.
 * Setters fan out to the PkLayoutView in every inflated overlay, while getters read the first
 * visible one. Listeners and hadSetReward are kept in fields so overlays inflated later pick them
 * up, and syncPkLayoutViewState copies open panel state into small or big overlays when they are
 * created.
 */
package com.welrovia.wawaji.feature.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPlayerVideo4Binding
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.view.helper.AnimationManager
import com.welrovia.wawaji.feature.pk.ui.view.helper.PlayerInfoManager4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.data.bean.RewardSetItem

/**
 * 4人布局。
 * 提供三种缩放状态与状态驱动的信息展示逻辑。
 */
class PlayerVideoView4 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflates with attachToParent true, so binding.root's tree holds the containers and stubs
     * that the ensure methods search with findViewById.
     */
    private val binding = ViewPlayerVideo4Binding.inflate(android.view.LayoutInflater.from(context), this, true)
    
    /**
     * Receives the game state and other-player support flag, and is handed the shown overlay in
     * refreshLayout.
     */
    private val playerInfoManager by lazy { PlayerInfoManager4() }
    private val animationManager by lazy { AnimationManager() }
    
    /**
     * Each overlay stays null until its ensure method runs. Methods that iterate listOfNotNull
     * over these three fields therefore act only on overlays already created.
     */
    private var normalInfoView: View? = null
    private var smallInfoView: View? = null
    private var bigInfoView: View? = null
    
    //玩家号
    var playerNo: String = ""
    var onMachine: Boolean = false// 是否在机子上
    
    /**
     * Selects which overlay refreshLayout shows and getCurrentInfoView returns; it changes only
     * through setViewType.
     */
    private var currentViewType: ViewType = ViewType.NORMAL
    private var currentPlayer: PlayerDTO? = null
    private var gameRole: GameRole = GameRole.AUDIENCE
    private var gameState: GameState = GameState.WAITING
    private var viewMode: ViewMode4 = ViewMode4.GRID_2X2
    /**
     * Starts true, so the set-reward hint stays hidden until setHadSetReward(false) is called.
     * syncViewState applies the value to overlays inflated later.
     */
    private var hadSetReward = true
    private var otherPlayerHadSupport: Boolean = false
    /**
     * Ratio last animated by showAward, used to skip repeats; cleared by hideAward and by
     * updateState for any state other than PLAYING.
     */
    private var lastAwardRatio: Float? = null
    /**
     * Kept so that overlays inflated after a setter call still get wired to the listener.
     */
    private var onGiftClickListener: (() -> Unit)? = null
    private var onPkLayoutViewClickListener: (() -> Unit)? = null
    private var onViewLayoutClickListener: (() -> Unit)? = null

    /** 获取内置的视频渲染视图 */
    fun getVideoView(): TextureView = binding.videoView

    /** 批量设置 PkLayoutView 可见性 */
    fun setShowPkLayoutView(isShow: Boolean) {
        // Applied to every inflated overlay, so switching view type keeps the same panel
        // visibility.
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.let { it.visibility = if (isShow) View.VISIBLE else View.GONE }
        }
    }

    /** 检查 PkLayoutView 是否正在展示 */
    fun isPkLayoutViewVisible(): Boolean = listOfNotNull(normalInfoView, smallInfoView, bigInfoView).any { view -> view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.visibility == View.VISIBLE }

    /** 设置 PkLayoutView 当前交互模式 */
    fun setPkLayoutMode(mode: com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView.PkLayoutMode) {
        // getPkLayoutView inflates the current overlay if needed, and only that overlay's
        // PkLayoutView receives the mode.
        getPkLayoutView()?.setMode(mode)
    }

    /** 获取当前 PkLayoutView 展示模式 */
    fun getPkLayoutViewViewMode(): com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView.PkLayoutMode {
        // Reads overlays in normal, small, big order and takes the first visible PkLayoutView's
        // mode; READONLY when none is visible.
        return listOfNotNull(normalInfoView, smallInfoView, bigInfoView)
            .firstNotNullOfOrNull { view -> view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.takeIf { it.visibility == View.VISIBLE }?.currentMode }
            ?: PkLayoutView.PkLayoutMode.READONLY
    }

    /** 展示选择结果 */
    fun showSelectResult(positionStatus: Int) {
        // Targets only the PkLayoutView of the overlay matching currentViewType.
        getPkLayoutView()?.showSelectResult(positionStatus)
    }

    /** 选中某一个奖励格 */
    fun selectPkLayoutItem(position: Int) {
        getPkLayoutView()?.selectItem(position)
    }

    /** 关闭所有 PkLayoutView */
    fun closePkLayoutView() {
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view -> view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.close() }
    }

    /** 显示晋级背景（Advancement） */
    fun showAdvancementOverlay(avatarUrl: String?) {
        // ivBackground1 is looked up in the root layout, not in the overlays, and gets the avatar
        // background from PlayerInfoManager4 only when it is found.
        val backgroundImage = binding.root.findViewById<ImageView>(R.id.ivBackground1)
        backgroundImage?.visibility = View.VISIBLE
        backgroundImage?.let { playerInfoManager.applyAdvancementBackground(it, avatarUrl) }
        // Only overlays inflated at this point get the advancement frame, since the ensure methods
        // do not set FlAdvancement.
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<View>(R.id.FlAdvancement)?.visibility = View.VISIBLE
        }
    }

    /** 隐藏晋级背景（Advancement） */
    fun hideAdvancementOverlay() {
        // Hides the background but leaves whatever image applyAdvancementBackground put on it.
        val backgroundImage = binding.root.findViewById<ImageView>(R.id.ivBackground1)
        backgroundImage?.visibility = View.GONE
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<View>(R.id.FlAdvancement)?.visibility = View.GONE
        }
    }

    /** 获取当前 PkLayoutView 配置的奖励集合 */
    fun getRewardSet(): List<RewardSetItem> {
        // Items come from the first visible PkLayoutView; the result is an empty list when none is
        // visible.
        return listOfNotNull(normalInfoView, smallInfoView, bigInfoView)
            .firstNotNullOfOrNull { view -> view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.takeIf { it.visibility == View.VISIBLE }?.getRewardItems() }
            .orEmpty()
    }

    /**
     * Returns -1 when no PkLayoutView is visible.
     */
    fun getSelectedIndex(): Int {
        return listOfNotNull(normalInfoView, smallInfoView, bigInfoView)
            .firstNotNullOfOrNull { view -> view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.takeIf { it.visibility == View.VISIBLE }?.getSelectedIndex() }
            ?: -1
    }

    /** 获取当前可见 PkLayoutView 的结果状态 */
    fun getResultState(): PkLayoutView.ResultState? {
        // Picks the first visible PkLayoutView and returns its result state, which can itself be
        // null.
        return listOfNotNull(normalInfoView, smallInfoView, bigInfoView)
            .mapNotNull { view -> view.findViewById<PkLayoutView>(R.id.pkLayoutView) }
            .firstOrNull { it.visibility == View.VISIBLE }
            ?.getResultState()
    }

    /** 设置 PkLayoutView 点击回调 */
    fun setPkLayoutViewClickListener(listener: (() -> Unit)?) {
        // Stored first so overlays inflated later receive the same callback in their ensure
        // method.
        onPkLayoutViewClickListener = listener
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.onViewClick = listener
        }
    }

    /**
     * Unlike getCurrentInfoView, this inflates the overlay on demand, so callers always reach a
     * PkLayoutView if the layout has one.
     */
    private fun getPkLayoutView(): PkLayoutView? {
        val currentView = when (currentViewType) {
            ViewType.SMALL -> ensureSmallInflated()
            ViewType.BIG -> ensureBigInflated()
            else -> ensureNormalInflated()
        }
        return currentView.findViewById(R.id.pkLayoutView)
    }

    /**
     * Returns null when the overlay for currentViewType is not inflated yet; callers then return
     * early and change nothing.
     */
    private fun getCurrentInfoView(): View? {
        return when (currentViewType) {
            ViewType.SMALL -> smallInfoView
            ViewType.BIG -> bigInfoView
            else -> normalInfoView
        }
    }

    /**
     * 切换布局展示类型（普通、放大、缩小）。
     */
    fun setViewType(type: ViewType) {
        // Setting the type already in use does nothing, so player info is not reapplied.
        if (currentViewType != type) {
            currentViewType = type
            refreshLayout()
        }
    }

    /**
     * 根据展示模式切换布局类型。
     */
    fun setViewMode(mode: ViewMode4) {
        // Example: with playerNo "2", PLAYER2_FULL gives BIG and PLAYER1_FULL gives SMALL. Any
        // other playerNo, including an empty one, gets SMALL in every full mode.
        val nextType = when (mode) {
            ViewMode4.GRID_2X2 -> ViewType.NORMAL
            ViewMode4.PLAYER1_FULL -> if (playerNo == "1") ViewType.BIG else ViewType.SMALL
            ViewMode4.PLAYER2_FULL -> if (playerNo == "2") ViewType.BIG else ViewType.SMALL
            ViewMode4.PLAYER3_FULL -> if (playerNo == "3") ViewType.BIG else ViewType.SMALL
            ViewMode4.PLAYER4_FULL -> if (playerNo == "4") ViewType.BIG else ViewType.SMALL
        }
        setViewType(nextType)
        viewMode = mode
    }

    /**
     * 设置礼物按钮的点击监听事件。
     */
    fun setOnGiftClickListener(listener: (() -> Unit)?) {
        // Only the normal overlay's btnGift is wired, both here and in ensureNormalInflated.
        this.onGiftClickListener = listener
        normalInfoView?.findViewById<View>(R.id.btnGift)?.setOnClickListener { listener?.invoke() }
    }

    /**
     * 设置奖池内容。
     */
    @Suppress("UNCHECKED_CAST")
    fun setRewardSet(data: List<*>?) {
        // Null clears the reward sets, as an empty list does.
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.setRewardSet(data as List<RewardSetItem>?)
        }
    }

    /**
     * 设置等待选择数。
     */
    fun setWaitSelectNum(num: Int?) {
        // A null count is passed on as 1 to each inflated PkLayoutView.
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<PkLayoutView>(R.id.pkLayoutView)?.setWaitSelectNum(num ?: 1)
        }
    }

    /**
     * 设置布局切换按钮的点击监听。
     */
    fun setOnViewLayoutClickListener(listener: (() -> Unit)?) {
        // Buttons wired here call the listener passed in, while overlays inflated later read the
        // field at click time, so both use the latest listener.
        this.onViewLayoutClickListener = listener
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<View>(R.id.btnViewLayout)?.setOnClickListener { listener?.invoke() }
        }
    }

    /**
     * Hides all three overlays, then inflates if needed and shows only the current one. It then
     * passes that overlay to PlayerInfoManager4 with the matching LayoutType and the video
     * background image. Example: moving from NORMAL to BIG hides normal and shows big.
     */
    private fun refreshLayout() {
        setNormalVisibility(View.GONE)
        setSmallVisibility(View.GONE)
        setBigVisibility(View.GONE)

        val currentView = when (currentViewType) {
            ViewType.SMALL -> ensureSmallInflated()
            ViewType.BIG -> ensureBigInflated()
            else -> ensureNormalInflated()
        }
        currentView.visibility = View.VISIBLE

        val layoutType = when (currentViewType) {
            ViewType.SMALL -> PlayerInfoManager4.LayoutType.SMALL
            ViewType.BIG -> PlayerInfoManager4.LayoutType.BIG
            else -> PlayerInfoManager4.LayoutType.NORMAL
        }
        playerInfoManager.updatePlayerInfo(currentView, currentPlayer, layoutType, binding.ivBackground)
    }

    /**
     * Null-safe, so overlays not yet inflated are skipped.
     */
    private fun setNormalVisibility(visibility: Int) {
        normalInfoView?.visibility = visibility
    }

    private fun setSmallVisibility(visibility: Int) {
        smallInfoView?.visibility = visibility
    }

    private fun setBigVisibility(visibility: Int) {
        bigInfoView?.visibility = visibility
    }

    /**
     * Inflated into normalContainer from a left or right layout chosen by playerNo: "1" and "3"
     * use left, "2" and "4" use right, and any other value uses left.
     */
    private fun ensureNormalInflated(): View {
        if (normalInfoView == null) {
            val container = binding.root.findViewById<FrameLayout>(R.id.normalContainer)
            val layoutResId = when (playerNo) {
                "1" -> R.layout.view_player_video_4_normal_left
                "2" -> R.layout.view_player_video_4_normal_right
                "3" -> R.layout.view_player_video_4_normal_left
                "4" -> R.layout.view_player_video_4_normal_right
                else -> R.layout.view_player_video_4_normal_left
            }
            // Inflates with the container as parent but without attaching, so the container
            // resolves the layout params before addView attaches the view.
            normalInfoView = android.view.LayoutInflater.from(context).inflate(layoutResId, container, false)
            container.addView(normalInfoView)
            normalInfoView?.apply {
                // The lambdas read the listener fields at click time, so setters called after
                // inflation still take effect here.
                findViewById<View>(R.id.btnGift)?.setOnClickListener { onGiftClickListener?.invoke() }
                findViewById<PkLayoutView>(R.id.pkLayoutView)?.apply {
                    onViewClick = onPkLayoutViewClickListener
                    // The close button closes the PkLayoutView in every inflated overlay, not only
                    // this one.
                    onCloseBtnClick = { closePkLayoutView() }
                }
                findViewById<View>(R.id.btnViewLayout)?.setOnClickListener { onViewLayoutClickListener?.invoke() }
                // The normal overlay syncs only the reward hint; it gets no syncPkLayoutViewState,
                // unlike small and big.
                syncViewState(this)
            }
        }
        return normalInfoView!!
    }

    private fun ensureSmallInflated(): View {
        if (smallInfoView == null) {
            // If the stub is no longer in the tree, the already inflated layout is found by its
            // infoLayoutSmall id instead.
            val stub = binding.root.findViewById<ViewStub>(R.id.stub_info_small)
            smallInfoView = stub?.inflate() ?: binding.root.findViewById(R.id.infoLayoutSmall)
            smallInfoView?.apply {
                findViewById<PkLayoutView>(R.id.pkLayoutView)?.apply {
                    onViewClick = onPkLayoutViewClickListener
                    onCloseBtnClick = { closePkLayoutView() }
                }
                findViewById<View>(R.id.btnViewLayout)?.setOnClickListener { onViewLayoutClickListener?.invoke() }
                // Copies the visible panel state from another overlay before syncing the reward
                // hint, so an open panel stays open after switching to small.
                syncPkLayoutViewState(this)
                syncViewState(this)
            }
        }
        return smallInfoView!!
    }

    private fun ensureBigInflated(): View {
        if (bigInfoView == null) {
            val stub = binding.root.findViewById<ViewStub>(R.id.stub_info_big)
            // Same lookup as the small overlay, using stub_info_big and infoLayoutBig.
            bigInfoView = stub?.inflate() ?: binding.root.findViewById(R.id.infoLayoutBig)
            bigInfoView?.apply {
                findViewById<PkLayoutView>(R.id.pkLayoutView)?.apply {
                    onViewClick = onPkLayoutViewClickListener
                    onCloseBtnClick = { closePkLayoutView() }
                }
                findViewById<View>(R.id.btnViewLayout)?.setOnClickListener { onViewLayoutClickListener?.invoke() }
                // Copies any open panel into the big overlay so the switch keeps its state.
                syncPkLayoutViewState(this)
                syncViewState(this)
            }
        }
        return bigInfoView!!
    }

    /**
     * Only ivSetReward is synced, from hadSetReward.
     */
    private fun syncViewState(targetView: View?) {
        targetView ?: return
        targetView.findViewById<View>(R.id.ivSetReward)?.visibility = if (hadSetReward) View.GONE else View.VISIBLE
    }

    /**
     * Uses the first visible source in normal, small, big order and skips the target itself, then
     * returns. An empty reward list or a negative index is not copied, so the target keeps its own
     * values; mode and result state are always taken from the source.
     */
    private fun syncPkLayoutViewState(targetView: View?) {
        val target = targetView?.findViewById<PkLayoutView>(R.id.pkLayoutView) ?: return
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            if (view == targetView) return@forEach
            val source = view.findViewById<PkLayoutView>(R.id.pkLayoutView) ?: return@forEach
            if (source.visibility == View.VISIBLE) {
                target.visibility = View.VISIBLE
                val rewardItems = source.getRewardItems()
                if (rewardItems.isNotEmpty()) {
                    target.setRewardSet(rewardItems)
                }
                val selectedIndex = source.getSelectedIndex()
                if (selectedIndex >= 0) {
                    target.selectItem(selectedIndex)
                }
                target.setMode(source.currentMode)
                source.getResultState()?.let { target.syncResultState(it) }
                return
            }
        }
    }

    /**
     * In each inflated overlay, ivAvatarAnim turns five full rotations (1800 degrees) in 3000 ms.
     * It is then hidden and reset to rotation 0, so the next call starts from zero.
     */
    fun playAvatarRotationAnimation() {
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<ImageView>(R.id.ivAvatarAnim)?.apply {
                visibility = View.VISIBLE
                animate().rotation(360f * 5).setDuration(3000).withEndAction {
                    visibility = View.GONE
                    rotation = 0f
                }.start()
            }
        }
    }

    /**
     * Inflates the big overlay if needed and sets a top margin only when its params are
     * FrameLayout.LayoutParams, which is what the unqualified LayoutParams means inside this
     * class.
     */
    fun setBigLayoutSafeArea(top: Int) {
        val bigView = ensureBigInflated()
        val bigLayoutParams = bigView.layoutParams as? LayoutParams
        if (bigLayoutParams != null) {
            bigLayoutParams.setMargins(0, top, 0, 0)
            bigView.layoutParams = bigLayoutParams
        }
    }

    /**
     * 刷新玩家数据并更新布局。
     */
    fun setPlayerInfo(player: PlayerDTO?) {
        // refreshLayout runs even when the view type is unchanged, so player info is always
        // reapplied. The board hint and opening progress for the current overlay are then
        // recomputed.
        currentPlayer = player
        refreshLayout()
        refreshWaitingToBoardVisibility() // 直接刷新等待状态
        refreshOpeningProgress()
    }

    /**
     * Example: currentLevel 2 in PLAYING shows llOpening and btnViewLayout. Level 0, a null player
     * or WAITING hides both.
     */
    private fun refreshOpeningProgress() {
        val infoView = getCurrentInfoView() ?: return
        val llOpening = infoView.findViewById<View>(R.id.llOpening)
        val btnViewLayout = infoView.findViewById<View>(R.id.btnViewLayout)
        val currentLevel = currentPlayer?.currentLevel ?: 0
        val shouldShow = currentLevel > 0 && (gameState == GameState.PLAYING || gameState == GameState.FINISHED)
        llOpening?.visibility = if (shouldShow) View.VISIBLE else View.GONE
        btnViewLayout?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * 控制“等待上机”或“未上机”状态提示的可见性。
     */
    private fun refreshWaitingToBoardVisibility() {
        // Returns without change if the overlay or the image is missing.
        val infoView = getCurrentInfoView() ?: return
        val ivWaitingToBoard = infoView.findViewById<ImageView>(R.id.waiting_to_board) ?: return
        val currentLevel = currentPlayer?.currentLevel ?: 0

        // A level above 0 hides both hints, whatever the state.
        if (currentLevel > 0) {
            ivWaitingToBoard.visibility = View.GONE
            return
        }

        // PREPARING 时显示等待图，之后的阶段显示未上机图
        val shouldShowWait = gameState == GameState.PREPARING
        // WAITING, and any state not listed here, hide the image.
        val shouldShowMiss = gameState == GameState.READY || gameState == GameState.PLAYING || gameState == GameState.FINISHED

        if (shouldShowWait) {
            ivWaitingToBoard.setImageResource(R.drawable.wait_text)
            ivWaitingToBoard.visibility = View.VISIBLE
        } else if (shouldShowMiss) {
            ivWaitingToBoard.setImageResource(R.drawable.did_not_board)
            ivWaitingToBoard.visibility = View.VISIBLE
        } else {
            ivWaitingToBoard.visibility = View.GONE
        }
    }

    /**
     * 刷新其他玩家支持状态。
     */
    fun setOtherPlayerHadSupport(hadSupport: Boolean) {
        // Stored for refreshBtnGiftVisibility and also passed to PlayerInfoManager4.
        otherPlayerHadSupport = hadSupport
        playerInfoManager.setOtherPlayerHadSupport(hadSupport)
        refreshBtnGiftVisibility()
    }

    /**
     * 控制礼物按钮的显示隐藏。
     */
    private fun refreshBtnGiftVisibility() {
        // Example: AUDIENCE in READY with no other supporter sees the button. The PLAYERS role,
        // PLAYING, FINISHED or otherPlayerHadSupport true hide it.
        val infoView = getCurrentInfoView() ?: return
        val btnGift = infoView.findViewById<View>(R.id.btnGift)
        val canModifyReward = gameRole == GameRole.AUDIENCE && gameState != GameState.PLAYING && gameState != GameState.FINISHED
        btnGift?.visibility = if (canModifyReward && !otherPlayerHadSupport) View.VISIBLE else View.GONE
    }

    /**
     * 根据游戏角色、状态与展示模式刷新整体 UI。
     * @param role 当前身份。
     * @param state 当前游戏状态。
     * @param mode 当前展示模式。
     */
    fun updateState(role: GameRole, state: GameState, mode: ViewMode4) {
        // Role and state are set before setViewMode so refreshLayout and the refreshes below read
        // the new values.
        this.gameRole = role
        this.gameState = state
        playerInfoManager.setGameState(state)
        // Leaving PLAYING clears the last ratio, so the same ratio animates again in the next
        // PLAYING round.
        if (state != GameState.PLAYING) lastAwardRatio = null
        setViewMode(mode)
        // Targets the overlay that setViewMode selected. If the type did not change and that
        // overlay was never inflated, as with the initial NORMAL before setPlayerInfo, it returns
        // without change.
        refreshLayoutByGameState(state)
    }

    /**
     * 根据游戏状态切换信息视图中各元素的可见性。
     */
    private fun refreshLayoutByGameState(state: GameState) {
        val infoView = getCurrentInfoView() ?: return
        // Clears the state-driven children first, so each branch below lists everything it needs.
        hideAllChildViews(infoView)

        // WAITING, PREPARING and READY show base info and llExploding. PLAYING adds llResult and
        // space and hides ivSetReward. FINISHED adds llResult, hadSupport and space.
        when (state) {
            GameState.WAITING -> {
                showBaseInfo(infoView, View.VISIBLE)
                infoView.findViewById<View>(R.id.llExploding)?.visibility = View.VISIBLE
            }
            GameState.PREPARING, GameState.READY -> {
                showBaseInfo(infoView, View.VISIBLE)
                infoView.findViewById<View>(R.id.llExploding)?.visibility = View.VISIBLE
            }
            GameState.PLAYING -> {
                showBaseInfo(infoView, View.VISIBLE)
                infoView.findViewById<View>(R.id.llResult)?.visibility = View.VISIBLE
                infoView.findViewById<View>(R.id.space)?.visibility = View.VISIBLE
                infoView.findViewById<View>(R.id.llExploding)?.visibility = View.VISIBLE
                // hideAllChildViews leaves ivSetReward as it was, so PLAYING hides it here; other
                // states keep the value set from hadSetReward.
                infoView.findViewById<View>(R.id.ivSetReward)?.visibility = View.GONE
            }
            GameState.FINISHED -> {
                showBaseInfo(infoView, View.VISIBLE)
                infoView.findViewById<View>(R.id.llResult)?.visibility = View.VISIBLE
                infoView.findViewById<View>(R.id.hadSupport)?.visibility = View.VISIBLE
                infoView.findViewById<View>(R.id.space)?.visibility = View.VISIBLE
                infoView.findViewById<View>(R.id.llExploding)?.visibility = View.VISIBLE
            }
            else -> {}
        }

        // These run last because hiding the children may have hidden the views they control, and
        // they re-show them by their own rules.
        refreshWaitingToBoardVisibility()
        refreshOpeningProgress()
        refreshBtnGiftVisibility()
    }

    private fun showBaseInfo(view: View, visible: Int) {
        view.findViewById<LinearLayout>(R.id.tvStatus)?.visibility = visible
        view.findViewById<TextView>(R.id.tvName)?.visibility = visible
        view.findViewById<ImageView>(R.id.avatar)?.visibility = visible
        view.findViewById<ImageView>(R.id.ivPlayerNo)?.visibility = visible
    }

    fun <T : View> View.vOrNull(id: Int): T? = findViewById(id)

    /**
     * 隐藏除保留图层外的所有直接子视图。
     */
    private fun hideAllChildViews(view: View) {
        // Only direct children change; nested views keep their visibility, and a view that is not
        // a ViewGroup is left as is.
        if (view !is ViewGroup) return
        // These children keep their visibility because other methods control them: the award
        // widget, the panel, the advancement frame and the set-reward hint.
        val allowed = listOf(
            R.id.hadSupport,
            R.id.awardWidget,
            R.id.pkLayoutView,
            R.id.FlAdvancement,
            R.id.ivSetReward
        )
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            if (child.id !in allowed) child.visibility = View.GONE
        }
    }

    /**
     * 弹出赔率气泡动画。
     */
    fun showAward(ratio: Float?) {
        // Ratios show only in PLAYING, and never for the PLAYERS role.
        if (gameState != GameState.PLAYING || gameRole == GameRole.PLAYERS) return
        // Null or a ratio of 1 or less hides the bubble and clears lastAwardRatio.
        if (ratio == null || ratio <= 1f) {
            hideAward()
            return
        }
        // A ratio equal to the last one returns without animating again.
        if (lastAwardRatio == ratio) return
        lastAwardRatio = ratio

        // Example: 3.0 gives "x3" and 2.5 gives "x2.5".
        val text = if (ratio % 1f == 0f) "x${ratio.toInt()}" else "x$ratio"
        // Returns if llAward is missing, so the texts and awardWidget update only in overlays that
        // have llAward.
        fun showIn(rootView: View?) {
            rootView ?: return
            val llAward = rootView.findViewById<LinearLayout>(R.id.llAward) ?: return
            val tvAward = rootView.findViewById<TextView>(R.id.tvAward)
            val awardWidget = rootView.findViewById<LinearLayout>(R.id.awardWidget)
            val awardText = rootView.findViewById<TextView>(R.id.awardWidgetText)

            tvAward?.text = text
            awardWidget?.visibility = View.VISIBLE
            awardText?.text = "奖励 $text"
            animationManager.showWithScaleAnimation(llAward, 2500)
        }
        // Applied to all three overlays, each skipped when null.
        showIn(normalInfoView)
        showIn(smallInfoView)
        showIn(bigInfoView)
    }

    /**
     * Hides only llAward; the awardWidget made visible by showAward keeps its visibility.
     */
    private fun hideAward() {
        lastAwardRatio = null
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<View>(R.id.llAward)?.visibility = View.GONE
        }
    }

    /**
     * 同步是否已设置奖励的状态。
     */
    fun setHadSetReward(hadSet: Boolean) {
        // Stored so overlays inflated later get the same hint through syncViewState.
        hadSetReward = hadSet
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<View>(R.id.ivSetReward)?.visibility = if (hadSet) View.GONE else View.VISIBLE
        }
    }

    /**
     * Cancels avatar spins running on every inflated overlay.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listOfNotNull(normalInfoView, smallInfoView, bigInfoView).forEach { view ->
            view.findViewById<ImageView>(R.id.ivAvatarAnim)?.animate()?.cancel()
        }
    }

    /**
     * One value for each overlay size; each size has its own inflated layout.
     */
    enum class ViewType { NORMAL, SMALL, BIG }
}
