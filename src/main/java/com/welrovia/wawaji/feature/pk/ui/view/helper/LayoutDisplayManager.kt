/*
 * Drives what a PK player panel shows across three parallel layouts (normal, big and small) of the
 * same panel. Flags set through the setters feed the per-state visibility configs: game type,
 * on-machine and opponent support. showPlayerLayoutByGameState hides every layout, picks one by
 * view mode and window size, and applies the config for that state and layout id. showAward and
 * showBigBoonLevel share timing state: while a big-boon level is on screen, the award is deferred
 * through a runnable posted on the normal layout. Posted runnables, animated views and cached
 * layouts are shared state that cleanup cancels and releases.
 */
package com.welrovia.wawaji.feature.pk.ui.view.helper

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode

/**
 * 布局显示管理器
 * 负责管理不同游戏状态、视图模式和游戏类型下的布局显示逻辑
 */
class LayoutDisplayManager(
    private val isRight: Boolean,
    private val animationManager: AnimationManager
) {
    
    // 闯关模式
    private var isPassMatch: Boolean = false
    // 幸运赛模式
    private var isLuckMatch: Boolean = false
    // 在台上
    private var onMachine: Boolean = false
    // 对面使用了助威
    private var opponentHadSupport: Int = 0

    // 上一次显示的奖励比例
    private var lastAwardRatio: Float? = null

    // 上一次显示的大关卡等级
    private var lastBigBoonLevel: Int? = null

    // bigBoonLevel显示标志：当bigBoonLevel显示时，awardRatio等待不显示
    private var isBigBoonLevelShowing = false

    // 待显示的awardRatio数据
    private var pendingAwardRunnable: Runnable? = null
    /**
     * Posted on the normal layout by showBigBoonLevel to reset isBigBoonLevelShowing; it is kept
     * so a newer level can cancel the previous timer and cleanup can remove it.
     */
    private var bigBoonClearFlagRunnable: Runnable? = null

    // 缓存的布局视图引用
    private var cachedNormalView: View? = null
    /**
     * These hold the last layouts passed to showAward or showBigBoonLevel; cleanup removes the
     * posted runnables through the cached normal layout because they were posted on it.
     */
    private var cachedBigView: View? = null
    private var cachedSmallView: View? = null

    // 当前已显示（正在动画或保持显示）的真实的view，用于在状态/切窗时及时清理管理
    private val animatedViews: MutableSet<View> = mutableSetOf()

    /**
     * 设置游戏类型
     */
    fun setGameType(gameType: Int?) {
        // Type 2 enables pass-mode content (level info and big-boon level), and types 3 and 4
        // enable the luck-mode widgets; any other value, including null, clears both flags.
        isPassMatch = gameType == 2
        isLuckMatch = gameType == 3 || gameType == 4
    }

    /**
     * 设置在台上
     */
    fun setOnMachine(onMachine: Boolean) {
        // Read only when the state is PREPARING or READY, where true hides the waiting-to-board
        // hint.
        this.onMachine = onMachine
    }

    /**
     * 设置对手是否有助威
     */
    fun setOpponentHadSupport(opponentHadSupport: Int) {
        // Compared only with 1: exactly 1 hides btnGift in the normal layout's waiting and
        // preparing configs, and any other value shows it.
        this.opponentHadSupport = opponentHadSupport
    }

    /**
     * 显示奖励比例（bigBoonLevel显示时延迟显示）
     */
    fun showAward(ratio: Float?, gameState: GameState, gameRole: GameRole, normalView: View?, bigView: View?, smallView: View?) {
        // The award is shown only during PLAYING and only for roles other than PLAYERS; a null
        // ratio returns without touching any state.
        if (gameState == GameState.PLAYING && gameRole != GameRole.PLAYERS && ratio != null) {
            // 缓存布局视图引用
            cachedNormalView = normalView
            cachedBigView = bigView
            cachedSmallView = smallView

            // 比例变化时才播放动画
            val shouldAnimate = lastAwardRatio != ratio

            // 格式化显示为 x2, x0.5
            val formattedText = if (ratio % 1f == 0f) {
                "x${ratio.toInt()}"
            } else {
                "x$ratio"
            }

            // Writes the same text into all three layouts and records the ratio only when it
            // actually runs. For example, 2.0f % 1f is 0, so the text becomes x2, while 0.5f keeps
            // its fraction and shows x0.5.
            fun show() {
                // 显示正常布局的llAward
                showAwardIn(formattedText, shouldAnimate, normalView)
                // 显示大布局的llAward
                showAwardIn(formattedText, shouldAnimate, bigView)
                // 显示小布局的llAward
                showAwardIn(formattedText, shouldAnimate, smallView)
                // 更新上一次记录
                lastAwardRatio = ratio
            }

            // 如果bigBoonLevel正在显示，则延期执行（使用View.postDelayed）
            if (isBigBoonLevelShowing) {
                // Only the newest pending award survives: the earlier runnable is removed before a
                // new one is posted, so several ratio updates during the big-boon display collapse
                // to the last one.
                pendingAwardRunnable?.let { runnable ->
                    normalView?.removeCallbacks(runnable)
                }
                val runnable = Runnable {
                    show()
                }
                pendingAwardRunnable = runnable
                // The award appears 3000 ms later; if normalView is null, nothing is posted and
                // this award is not shown.
                normalView?.postDelayed(runnable, 3000L)
            } else {
                pendingAwardRunnable?.let { runnable ->
                    normalView?.removeCallbacks(runnable)
                }
                // A direct show also cancels any award still waiting, so an older deferred ratio
                // cannot overwrite this one afterwards.
                pendingAwardRunnable = null
                show()
            }
        }
    }

    /**
     * Missing ids are tolerated at every step: without llAward nothing changes, and each inner
     * view is updated only if it is found in that layout.
     */
    private fun showAwardIn(text: String, shouldAnimate: Boolean, layout: View?) {
        layout?.let {
            // 显示布局中的llAward
            val awardLayout = it.findViewById<LinearLayout>(R.id.llAward)
            awardLayout?.let { llAward ->
                val tvAward = it.findViewById<TextView>(R.id.tvAward)
                val awardWidget = it.findViewById<LinearLayout>(R.id.awardWidget)
                val awardWidgetText = it.findViewById<TextView>(R.id.awardWidgetText)

                tvAward?.text = text
                awardWidget?.visibility = View.VISIBLE
                awardWidgetText?.let {
                    it.text = "奖励 $text"
                }

                // 只有在需要播放动画时才播放动画
                if (shouldAnimate) {
                    // The view is registered before animating, so cleanup can cancel its animation
                    // and any hide runnable stored in its tag.
                    animatedViews.add(llAward)
                    animationManager.showWithScaleAnimation(llAward, 2500)
                }
            }
        }
    }

    /**
     * 显示大关卡等级（仅闯关模式且等级变化时显示，3.5秒内奖励比例延迟显示）
     */
    fun showBigBoonLevel(
        level: Int?,
        normalView: View?,
        bigView: View?,
        smallView: View?
    ) {
        Log.d("showBigBoon", isPassMatch.toString() + "  -- " + lastBigBoonLevel + " -- L" + level)
        // A repeated level does nothing, so level 2 sent on every update shows once, while a
        // change such as 2 to 3 replays it; outside pass mode the last level is not tracked.
        if (!isPassMatch || level == null || lastBigBoonLevel == level) {
            return
        }

        Log.d("showBigBoon", "2")

        // 缓存布局视图引用
        cachedNormalView = normalView
        cachedBigView = bigView
        cachedSmallView = smallView

        // Levels other than 2 and 3, such as 0 or 5, fall back to the level 1 big-boon image.
        val levelImage = getLevelDrawable(level, true)

        // 设置bigBoonLevel显示标志
        isBigBoonLevelShowing = true

        // Each layout gets the image and a scale animation; a layout lacking bigBoonLevel is
        // skipped.
        showBigBoonIn(levelImage, normalView)
        showBigBoonIn(levelImage, bigView)
        showBigBoonIn(levelImage, smallView)

        // 更新上一次记录
        lastBigBoonLevel = level

        // 设置定时器，3.5秒后清除显示标志
        bigBoonClearFlagRunnable?.let { runnable ->
            normalView?.removeCallbacks(runnable)
        }
        // Restarting the timer on each new level keeps the award deferral window at 3500 ms from
        // the most recent level change.
        val clearRunnable = Runnable {
            isBigBoonLevelShowing = false
            bigBoonClearFlagRunnable = null
        }
        bigBoonClearFlagRunnable = clearRunnable
        normalView?.postDelayed(clearRunnable, 3500L)
    }

    private fun showBigBoonIn(
        levelImage: Int,
        layout: View?
    ) {
        layout?.let {

            // 显示布局中的bigBoonLevel
            it.findViewById<ImageView>(R.id.bigBoonLevel)?.let { levelView ->
                levelView.setImageResource(levelImage)
                // 记录大boon动画view并播放
                this.animatedViews.add(levelView)
                animationManager.showWithScaleAnimation(levelView)
            }

        }
    }

    /**
     * 根据游戏状态显示玩家布局
     */
    fun showPlayerLayoutByGameState(
        gameState: GameState,
        normalView: View?,
        bigView: View?,
        smallView: View?,
        viewMode: ViewMode,
        isBigWindow: Boolean
    ) {
        Log.e("updateState", gameState.toString() + " " + viewMode)
        // Outside PLAYING the award bubble is hidden, so the same ratio pops again in the next round.
        if (gameState != GameState.PLAYING) lastAwardRatio = null
        // 隐藏所有游戏相关布局
        hideAllLayouts(normalView, bigView, smallView)

        // 显示当前视图模式对应的布局
        val targetLayout = when (viewMode) {
            // SPLIT uses the normal layout; every other mode picks the big or small layout by
            // isBigWindow.
            ViewMode.SPLIT -> normalView
            else -> {
                if (isBigWindow) {
                    bigView
                } else {
                    smallView
                }
            }
        }

        // All three layouts were already hidden above, so a missing target leaves the panel fully
        // hidden.
        if (targetLayout == null) return

        // 根据游戏状态和布局类型，配置需要显示/隐藏的元素
        val config = getVisibilityConfig(gameState, targetLayout.id)
        // The config is chosen by the layout's own id, so a layout whose id is not one of the
        // three waiting layouts gets an empty config in PREPARING, READY, PLAYING and WAITING.
        applyVisibilityConfig(targetLayout, config)

        // 处理等待上机提示的显示
        targetLayout.findViewById<ImageView>(R.id.waiting_to_board)?.let { ivwaiting_to_board ->
            ivwaiting_to_board.visibility = when (gameState) {
                // The hint depends on onMachine only in PREPARING and READY; in states other than
                // those and PLAYING it keeps its current visibility.
                GameState.PREPARING, GameState.READY -> {
                    if (onMachine) {
                        // 已在台上，隐藏等待提示
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                GameState.PLAYING -> View.GONE
                else -> ivwaiting_to_board.visibility
            }
        }

        // 游戏中，隐藏ivSetReward
        if (gameState == GameState.PLAYING) {
            // hideAllLayouts skips ivSetReward, so it has to be hidden explicitly here.
            targetLayout.findViewById<LottieAnimationView>(R.id.ivSetReward)?.visibility = View.GONE
        }

        // The container is made visible last, after its children are configured.
        targetLayout.visibility = View.VISIBLE
    }

    /**
     * 隐藏所有游戏相关布局
     */
    private fun hideAllLayouts(normalView: View?, bigView: View?, smallView: View?) {
        // Only direct children are hidden here, and the four listed ids keep their visibility
        // across state changes unless a config changes them.
        listOfNotNull(normalView, bigView, smallView).forEach { layout ->
            layout.visibility = View.GONE
            // 同时隐藏布局内部的子控件
            if (layout is ViewGroup) {
                for (i in 0 until layout.childCount) {
                    val child = layout.getChildAt(i)
                    if (listOf(R.id.hadSupport, R.id.awardWidget, R.id.pkLayout, R.id.ivSetReward).contains(child.id)) {
                        continue
                    }
                    child.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 获取指定游戏状态和布局类型的可见性配置
     */
    private fun getVisibilityConfig(state: GameState, layoutId: Int): VisibilityConfig {
        // Selection goes by state, then by layout id, with PREPARING and READY sharing a config;
        // any other state only forces the result, support, award and set-reward views gone.
        return when (state) {
            GameState.PREPARING, GameState.READY -> when (layoutId) {
                R.id.waitingLayoutSmall -> configSmallPreparing()
                R.id.waitingLayout1 -> configNormalPreparing()
                R.id.waitingLayoutBig -> configBigPreparing()
                else -> VisibilityConfig()
            }
            GameState.PLAYING -> when (layoutId) {
                R.id.waitingLayoutSmall -> configSmallPlaying()
                R.id.waitingLayout1 -> configNormalPlaying()
                R.id.waitingLayoutBig -> configBigPlaying()
                else -> VisibilityConfig()
            }
            GameState.WAITING -> when (layoutId) {
                R.id.waitingLayoutSmall -> configSmallWaiting()
                R.id.waitingLayout1 -> configNormalWaiting()
                R.id.waitingLayoutBig -> configBigWaiting()
                else -> VisibilityConfig()
            }
            else -> {
                // 其他状态隐藏结果及奖励相关控件
                VisibilityConfig(
                    goneIds = listOf(
                        R.id.llResult,
                        R.id.hadSupport,
                        R.id.awardWidget,
                        R.id.ivSetReward,
                    )
                )
            }
        }
    }

    /**
     * 大图窗 - 等待状态
     */
    private fun configBigWaiting() = VisibilityConfig(
        visibleIds = listOf(
            R.id.llResult,
            R.id.llExploding,
            R.id.space
        )
    )

    /**
     * 大图窗 - 准备状态
     */
    private fun configBigPreparing() = configBigWaiting()

    /**
     * 大图窗 - 游戏进行中
     */
    private fun configBigPlaying() = VisibilityConfig(
        visibleIds = buildList {
            // While playing, the big layout adds level info only in pass mode; luck mode adds
            // nothing here.
            add(R.id.llResult)
            if (isPassMatch) {
                add(R.id.llLevelInfo)
            }
            add(R.id.llExploding)
            add(R.id.space)
        }
    )

    /**
     * 小图窗 - 等待状态
     */
    private fun configSmallWaiting() = VisibilityConfig(
        visibleIds = listOf(
            R.id.tvName,
            R.id.avatar,
            R.id.llResult,
            R.id.space
        )
    )

    /**
     * 小图窗 - 准备状态
     */
    private fun configSmallPreparing() = VisibilityConfig(
        visibleIds = listOf(
            R.id.tvName,
            R.id.avatar,
            R.id.space,
            R.id.llResult
        )
    )

    /**
     * 小图窗 - 游戏进行中
     */
    private fun configSmallPlaying() = VisibilityConfig(
        visibleIds = listOfNotNull(
            R.id.tvName,
            R.id.avatar,
            R.id.llResult,
            R.id.space,
            R.id.llOpening.takeIf { isLuckMatch },
            R.id.llLevelInfo.takeIf { isPassMatch },
            R.id.tvLevel.takeIf { isPassMatch }
        )
    )

    /**
     * 正常视图 - 等待状态
     */
    private fun configNormalWaiting() = VisibilityConfig(
        visibleIds = buildList {
            add(R.id.tvName)
            add(R.id.ivAvatar)
            add(R.id.space)
            add(R.id.llResult)

            // With opponentHadSupport equal to 1 the gift button is forced gone through goneIds;
            // with 0 or 2 it is forced visible.
            if (opponentHadSupport != 1) {
                add(R.id.btnGift)
            }
        },
        goneIds = if (opponentHadSupport == 1) listOf(R.id.btnGift) else listOf()
    )

    /**
     * 正常视图 - 准备状态
     */
    private fun configNormalPreparing() = configNormalWaiting()

    /**
     * 正常视图 - 游戏进行中
     */
    private fun configNormalPlaying() = VisibilityConfig(
        visibleIds = listOfNotNull(
            R.id.tvName,
            R.id.ivAvatar,
            R.id.llResult,
            R.id.space,
            R.id.btnViewLayout.takeIf { isLuckMatch },
            R.id.llLevelInfo.takeIf { isPassMatch },
            R.id.tvLevel.takeIf { isPassMatch }
        ),
        goneIds = listOf(R.id.btnGift)
    )

    /**
     * 应用可见性配置到布局
     */
    private fun applyVisibilityConfig(layout: View, config: VisibilityConfig) {
        // 显示指定控件
        config.visibleIds.forEach { id ->
            layout.findViewById<View>(id)?.visibility = View.VISIBLE
        }

        // 隐藏指定控件
        config.goneIds.forEach { id ->
            Log.d("updateState", "${layout.findViewById<View>(id)}")
            // Gone ids are applied after visible ids, so an id that appears in both lists ends up
            // GONE.
            layout.findViewById<View>(id)?.visibility = View.GONE
        }
    }

    /**
     * 获取关卡等级对应的图片资源ID
     * @param level 关卡等级（1, 2, 3）
     * @param useBigBoon 是否使用大关卡图片（bigBoon后缀）
     * @return 对应的图片资源ID
     */
    private fun getLevelDrawable(level: Int?, useBigBoon: Boolean = false): Int {
        // Level 1 and any other value, including null, map to the level 1 images.
        return when (level) {
            2 -> if (useBigBoon) R.drawable.level2_bigboon else R.drawable.level2
            3 -> if (useBigBoon) R.drawable.level3_bigboon else R.drawable.level3
            else -> if (useBigBoon) R.drawable.level1_bigboon else R.drawable.level1
        }
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // 移除待显示的awardRatio任务（View.postDelayed）
        pendingAwardRunnable?.let { runnable ->
            cachedNormalView?.removeCallbacks(runnable)
        }
        // Removal goes through the cached normal layout, so these steps must run before the cached
        // references are cleared below.
        pendingAwardRunnable = null

        // 移除bigBoon清除标志任务
        bigBoonClearFlagRunnable?.let { runnable ->
            cachedNormalView?.removeCallbacks(runnable)
        }
        bigBoonClearFlagRunnable = null

        // 取消所有已记录view上的动画并清理动画回调（使用tag方式）
        animatedViews.forEach { view ->
            view.animate().cancel()
            // 移除绑定到该view上的隐藏回调
            val hideRunnable = view.getTag(R.id.tag_hide_runnable) as? Runnable
            // A hide runnable stored under tag_hide_runnable is removed and the tag cleared, so
            // the view is not hidden after cleanup.
            if (hideRunnable != null) {
                view.removeCallbacks(hideRunnable)
                view.setTag(R.id.tag_hide_runnable, null)
            }
        }
        // The set is cleared after the loop rather than during forEach, so it is not modified
        // while being iterated.
        animatedViews.clear()

        // 清除缓存的视图引用
        cachedNormalView = null
        cachedBigView = null
        cachedSmallView = null

        // Reset because its clearing runnable was removed above; lastAwardRatio and
        // lastBigBoonLevel are left unchanged.
        isBigBoonLevelShowing = false
    }

}
