/*
 * Hosts one player's side of the PK screen: a TextureView that always stays in place for video,
 * plus up to three waiting layouts (normal, big and small) that are inflated from ViewStubs the
 * first time they are needed. State setters store their values, make sure the layout for the
 * current mode is inflated, and then ask LayoutDisplayManager to show the matching layout for the
 * stored game state. Reward and PK-layout calls go to RewardManager, which reaches views through a
 * LayoutOperator that can inflate stubs on demand. setSideRight must run before any call that uses
 * the lateinit managers. Click listeners are stored so that layouts inflated later still get them.
 */
package com.welrovia.wawaji.feature.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPlayerVideoBinding
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.view.helper.AnimationManager
import com.welrovia.wawaji.feature.pk.ui.view.helper.LayoutDisplayManager
import com.welrovia.wawaji.feature.pk.ui.view.helper.LayoutOperator
import com.welrovia.wawaji.feature.pk.ui.view.helper.PlayerInfoManager
import com.welrovia.wawaji.feature.pk.ui.view.helper.RewardManager
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.data.bean.RewardSetItem
import com.welrovia.wawaji.shared.ext.dp

/**
 * 单个房间视频视图
 * 代表P1或P2
 * 管理与玩家相关的所有状态和逻辑
 */
class PlayerVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The last argument, true, attaches the inflated views to this FrameLayout, so the stubs and
     * the video view are already children when the constructor finishes.
     */
    private val binding = ViewPlayerVideoBinding.inflate(LayoutInflater.from(context), this, true)
    
    // 视频视图（TextureView必须常驻，用于播放）
    val videoView: TextureView
        get() = binding.videoView

    // 等待状态视图（懒加载）
    private var normalView: View? = null
    /**
     * These stay null until ensureInflated runs for their stub. Callers such as refreshLayout and
     * setPlayerInfo pass them on as they are, so a layout that is not yet inflated is handed over
     * as null.
     */
    private var bigView: View? = null
    private var smallView: View? = null

    // 管理器
    private val animationManager = AnimationManager()
    private lateinit var layoutDisplayManager: LayoutDisplayManager
    private lateinit var playerInfoManager: PlayerInfoManager
    private lateinit var rewardManager: RewardManager
    
    // Layout 操作器，简化 View 查找和应用逻辑
    private val layoutOperator: LayoutOperator by lazy {
        // Each getter returns the cached view or inflates its stub on first use, so asking the
        // operator for a view can inflate a layout as a side effect.
        LayoutOperator(
            getNormalView = { normalView ?: ensureNormalInflated() },
            getBigView = { bigView ?: ensureBigInflated() },
            getSmallView = { smallView ?: ensureSmallInflated() }
        )
    }

    /**
     * Passed to every gift and layout click callback so that a single handler can tell which side
     * was tapped.
     */
    private var isRight = false
    var onMachine = false
        set(value) {
            // Needs layoutDisplayManager, so setSideRight must have been called first. It
            // refreshes with the stored gameState but does not inflate anything new.
            field = value
            layoutDisplayManager.setOnMachine(value)
            refreshLayout(gameState)
        }

    private var gameRole: com.welrovia.wawaji.feature.pk.model.GameRole =
        com.welrovia.wawaji.feature.pk.model.GameRole.AUDIENCE
    private var gameState = GameState.WAITING
    private var viewMode = ViewMode.SPLIT
    private var isBigWindow = false
    private var gameStartTimeText: String? = null
    private var onGiftClick: ((Boolean) -> Unit)? = null
    private var onLayoutViewClick: ((Boolean) -> Unit)? = null
    var currentStreamId: String? = null

    //region 背景资源

    fun setPlayerViewBackground(drawableRes: Int) {
        binding.flRoot.background = ContextCompat.getDrawable(binding.root.context, drawableRes)
    }

    fun setSideRight(isRight: Boolean) {
        this.isRight = isRight
        // RTL mirrors the layout so the right-hand player's UI reads from the opposite edge.
        layoutDirection = if (isRight) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        
        // 根据 isRight 创建对应的管理器
        if (!::layoutDisplayManager.isInitialized) {
            layoutDisplayManager = LayoutDisplayManager(isRight, animationManager)
            playerInfoManager = PlayerInfoManager(isRight)
            rewardManager = RewardManager(layoutOperator)
            
            // 如果已经设置了外部监听器，立即应用
            onPkLayoutViewClick?.let { rewardManager.setPkLayoutViewClickListener(it) }
        }
    }

    fun setOnGiftClickListener(listener: (Boolean) -> Unit) {
        // Saved so that layouts inflated after this call get the listener bound in ensureInflated.
        // Layouts that are already inflated get the scale effect here.
        onGiftClick = listener
        layoutOperator.findAndApply(R.id.btnGift) { view: View ->
            // 为礼物按钮添加 touch 态动画
            ButtonScaleUtil.addScaleEffect(view) {
                listener(isRight)
            }
        }
    }

    fun setOnViewLayoutClickListener(listener: (Boolean) -> Unit) {
        onLayoutViewClick = listener
        layoutOperator.findAndApply(R.id.btnViewLayout) { view: View ->
            view.setOnClickListener { listener(isRight) }
        }
    }

    fun setBtnGift(drawableRes: Int) {
        layoutOperator.findAndApply(R.id.btnGift) { imageView: ImageView ->
            imageView.setImageResource(drawableRes)
        }
    }

    
    fun setAwardWidgetBg(drawableRes: Int) {
        layoutOperator.findAndApply(R.id.awardWidget) { linearLayout: android.widget.LinearLayout ->
            linearLayout.setBackgroundResource(drawableRes)
        }
    }
    //endregion

    fun updateState(role: GameRole, state: GameState, mode: ViewMode) {
        this.gameRole = role
        this.gameState = state
        this.viewMode = mode
        // The fields are assigned first so that ensureCurrentLayoutInflated chooses its layout
        // from the new viewMode. Inflating before refreshLayout means that layout is passed as a
        // real view, not null.
        playerInfoManager.setGameState(state)
        ensureCurrentLayoutInflated() // 状态变更时确保当前布局已加载
        refreshLayout(state)
    }

    private fun refreshLayout(state: GameState) {
        // Only the cached views are passed, so any layout not yet inflated reaches the manager as
        // null.
        layoutDisplayManager.showPlayerLayoutByGameState(
            state, normalView, bigView, smallView, viewMode, isBigWindow
        )
    }

    fun setBigWindow(isBig: Boolean) {
        this.isBigWindow = isBig
        ensureCurrentLayoutInflated() // 切换模式时确保当前布局已加载
        refreshLayout(gameState)
    }

    fun setGameType(gameType: Int?) {
        // Type 2 turns on pass match, and types 3 or 4 turn on luck match. For example, null or 1
        // sets both flags to false.
        playerInfoManager.setPassMatch(gameType == 2)
        layoutDisplayManager.setGameType(gameType)
        rewardManager.setIsLuckMatch(gameType == 3 || gameType == 4)
        ensureCurrentLayoutInflated() // 游戏类型影响布局，确保已加载
        refreshLayout(gameState)
    }

    fun setRewardSet(rewardSet: List<RewardSetItem>?) {
        rewardManager.setRewardSet(rewardSet)
    }
    
    fun setWaitSelectNum(num: Int?) {
        rewardManager.setWaitSelectNum(num)
    }
    
    fun setShowPkLayoutView(show: Boolean) {
        rewardManager.setShowPkLayoutView(show)
    }
    
    fun isPkLayoutViewVisible(): Boolean {
        return rewardManager.isPkLayoutViewVisible()
    }
    
    fun getPkLayoutViewViewMode(): PkLayoutView.PkLayoutMode {
        return rewardManager.getPkLayoutViewViewMode()
    }
    
    fun showSelectResult(positionStatus: Int) {
        rewardManager.showSelectResult(positionStatus)
    }
    
    fun selectPkLayoutItem(position: Int) {
        rewardManager.selectPkLayoutItem(position)
    }
    
    fun closePkLayoutView() {
        rewardManager.closePkLayoutView()
    }
    
    // 存储外部监听器
    private var onPkLayoutViewClick: (() -> Unit)? = null

    fun setPkLayoutViewClickListener(listener: (() -> Unit)?) {
        // Kept in a field so that setSideRight can apply it once rewardManager is created. Until
        // then only the field is updated.
        onPkLayoutViewClick = listener
        if (::rewardManager.isInitialized) {
            rewardManager.setPkLayoutViewClickListener(listener)
        }
    }
    
    fun setHadSetReward(hadSet: Boolean) {
        rewardManager.setHadSetReward(hadSet)
    }

    /**
     * 设置 PkLayoutView 的显示模式
     * @param mode 显示模式
     */
    fun setPkLayoutMode(mode: com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView.PkLayoutMode) {
        rewardManager.setPkLayoutMode(mode)
    }

    fun setGameStartTimeText(text: String?) {
        gameStartTimeText = text
        // A null or empty text leaves the existing time text unchanged. A non-empty text inflates
        // the big layout even when that layout is not currently shown.
        if (!text.isNullOrEmpty()) {
            val bigView = ensureBigInflated()
            bigView.findViewById<TextView>(R.id.tvGameTime)?.apply {
                this.text = text
            }
        }
    }

    fun setPlayerInfo(player: PlayerDTO?) {
        playerInfoManager.setPlayerInfo(player, normalView, bigView, smallView)
    }

    fun setOpponentHadSupport(hadSupport: Int) {
        layoutDisplayManager.setOpponentHadSupport(hadSupport)
        playerInfoManager.setOpponentHadSupport(hadSupport)
    }

    fun showAward(score: Float?) {
        layoutDisplayManager.showAward(score, gameState, gameRole, normalView, bigView, smallView)
    }

    fun showBigBoon(boon: Int?) {
        layoutDisplayManager.showBigBoonLevel(boon, normalView, bigView, smallView)
    }

    fun setBigLayoutSafeArea(topOffset: Int) {
        // Inflates the big layout if needed and pushes it down by topOffset through its top
        // margin.
        val bigView = ensureBigInflated()
        (bigView.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
            params.setMargins(0, topOffset, 0, 0)
            bigView.layoutParams = params
        }

        bigView.findViewById<ImageView>(R.id.bigBoonLevel).apply {
            // The offset is -topOffset plus 50f.dp(), so a larger safe-area offset lifts the level
            // image by the same amount the margin pushed it down.
            translationY = -topOffset.toFloat() + 50f.dp()
        }
    }

    fun playLevelUpAnimation(onSwitchStream: () -> Unit) {
        animationManager.playLevelUpAnimation(binding.flRoot, onSwitchStream)
    }

    //region Inflate Logic
    /**
     * 确保当前模式的布局已加载
     * 根据当前的 viewMode 和 isBigWindow 状态加载对应的布局
     */
    private fun ensureCurrentLayoutInflated() {
        // SPLIT mode always uses the normal layout whatever isBigWindow is set to. Other modes
        // pick big or small from isBigWindow.
        when {
            viewMode == ViewMode.SPLIT -> ensureNormalInflated()
            isBigWindow -> ensureBigInflated()
            else -> ensureSmallInflated()
        }
    }

    private fun ensureNormalInflated(): View {
        return ensureInflated(R.id.stub_wait_normal, R.id.waitingLayout1)
    }

    private fun ensureBigInflated(): View {
        return ensureInflated(R.id.stub_wait_big, R.id.waitingLayoutBig)
    }

    private fun ensureSmallInflated(): View {
        return ensureInflated(R.id.stub_wait_small, R.id.waitingLayoutSmall)
    }

    /**
     * 懒加载 ViewStub 通用逻辑
     */
    private fun ensureInflated(stubId: Int, inflatedId: Int): View {
        // The inflated id is checked first because a ViewStub removes itself once inflated, so a
        // second lookup of the stub would fail. The exception is thrown only when neither the
        // inflated view nor the stub exists.
        return binding.root.findViewById(inflatedId)
            ?: run {
                val viewStub = binding.root.findViewById<ViewStub>(stubId)
                    ?: throw IllegalStateException("ViewStub with id $stubId not found")

                val view = viewStub.inflate()

                // 绑定点击事件
                view.findViewById<View>(R.id.btnGift)?.setOnClickListener { onGiftClick?.invoke(isRight) }
                view.findViewById<ImageView>(R.id.btnViewLayout)?.setOnClickListener {
                    onLayoutViewClick?.invoke(isRight)
                }
                
                // 缓存引用
                when (inflatedId) {
                    R.id.waitingLayout1 -> normalView = view
                    R.id.waitingLayoutBig -> bigView = view
                    R.id.waitingLayoutSmall -> smallView = view
                }
                
                view
            }
    }
    //endregion
    /**
     * 获取之前设置的奖池
     */
    fun getRewardSet(): List<RewardSetItem>? {
        return rewardManager.getRewardSet()
    }
    
    /**
     * 获取当前选中的位置
     * @return 选中的位置索引
     */
    fun getSelectedPosition(): Int {
        return rewardManager.getSelectedPosition()
    }
    
    /**
     * 获取结果状态
     * @return 结果状态
     */
    fun getResultState(): PkLayoutView.ResultState? {
        return rewardManager.getResultState()
    }
    
    /**
     * 播放头像旋转动画
     */
    fun playAvatarRotationAnimation() {
        // Only layouts that are already inflated are animated. Each one spins 1800 degrees, which
        // is five turns, over 3000 ms.
        listOfNotNull(normalView, bigView, smallView).forEach { view ->
            val ivAvatarAnim = view.findViewById<ImageView>(R.id.ivAvatarAnim)
            ivAvatarAnim?.let { iv ->
                // 显示图片
                iv.visibility = android.view.View.VISIBLE
                
                // 播放旋转动画
                iv.animate()
                    .rotation(1800f)
                    .setDuration(3000)
                    .withEndAction {
                        // 动画结束后隐藏图片并重置旋转角度
                        iv.visibility = android.view.View.GONE
                        // rotation(1800f) animates to an absolute angle, so resetting the rotation
                        // to 0 lets the next call spin the full five turns again.
                        iv.rotation = 0f
                    }
                    .start()
            }
        }
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The guard covers a view that is detached before setSideRight ever ran.
        if (::layoutDisplayManager.isInitialized) {
            layoutDisplayManager.cleanup()
        }
        // 清理动画
        binding.flRoot.animate().cancel()
        listOfNotNull(normalView, bigView, smallView).forEach {
            it.findViewById<ImageView>(R.id.ivAvatarAnim)?.animate()?.cancel()
        }
    }
}
