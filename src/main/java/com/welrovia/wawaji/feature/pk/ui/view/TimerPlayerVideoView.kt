/*
 * Shows a timed player's video surface with a result row and a level-progress row, and plays a
 * short level-pass badge animation. The layout is inflated once in init, which also resolves the
 * TextureView and the badge ImageView; the other views are looked up by id on each call.
 * showBigBoon filters out missing or non-positive levels, then playLevelPassAnimation fades in a
 * level-specific image and posts a delayed runnable that fades it out. cancelLevelPassAnimation
 * runs before each new badge and on detach, so at most one hide runnable is pending at a time.
 * Most PK-layout methods are empty and return fixed defaults.
 */
package com.welrovia.wawaji.feature.pk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.data.bean.RewardSetItem

class TimerPlayerVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val videoView: TextureView
    private val levelPassAnimView: ImageView
    
    var onMachine: Boolean = false
    var currentStreamId: String? = null
    /**
     * Keeps the pending hide task so cancelLevelPassAnimation can remove it with removeCallbacks;
     * null when nothing is scheduled.
     */
    private var levelPassHideRunnable: Runnable? = null

    init {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so every findViewById here and in later methods depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.view_timer_player_video, this, true)
        videoView = findViewById(R.id.videoView)
        levelPassAnimView = findViewById(R.id.ivLevelPassAnim)
    }

    /**
     * Only state is used: both rows are visible while PLAYING and GONE for every other state; role
     * and mode have no effect.
     */
    fun updateState(role: GameRole, state: GameState, mode: ViewMode) {
        // 更新结果和通关信息显示
        findViewById<View>(R.id.llResult)?.visibility =
            if (state == GameState.PLAYING) View.VISIBLE else View.GONE
        findViewById<View>(R.id.llLevelInfo)?.visibility =
            if (state == GameState.PLAYING) View.VISIBLE else View.GONE
    }

    /**
     * 设置播放器信息
     */
    fun setPlayerInfo(player: PlayerDTO?) {
        // With a null player the views show "0" and a 0/0 level count; if the layout lacks these
        // ids, the safe calls skip the update.
        findViewById<TextView>(R.id.tvResult)?.text = player?.result ?: "0"
        findViewById<TextView>(R.id.tvLevelInfo)?.text = "通关:${player?.roomResult ?: 0}/${player?.targetResult ?: 0}"
    }

    /**
     * 显示通关动画（仅 level > 0 时）
     */
    fun showBigBoon(level: Int?) {
        // A null, zero or negative level shows nothing; levels above 8 reuse the last image.
        if (level == null || level <= 0) return

        playLevelPassAnimation(level)
    }

    /**
     * 直接执行切流逻辑
     */
    fun playLevelUpAnimation(onSwitchStream: () -> Unit) {
        // The callback runs at once on the calling thread, with no animation before it.
        onSwitchStream()
    }

    /**
     * 设置大布局安全区域顶部间距
     */
    fun setBigLayoutSafeArea(top: Int) {
        findViewById<View>(R.id.space)?.let { spaceView ->
            val targetHeight = top.coerceAtLeast(0)
            // Negative values were clamped to 0 above; reassigning layoutParams requests a new
            // layout, so it happens only when the height really changes.
            if (spaceView.layoutParams.height != targetHeight) {
                spaceView.layoutParams = spaceView.layoutParams.apply { height = targetHeight }
            }
        }
    }

    // === 以下为接口占位（空实现） ===
    fun closePkLayoutView() {}
    /**
     * These stubs return fixed defaults: not visible, position 0, an empty reward list, no result
     * state and READONLY mode.
     */
    fun isPkLayoutViewVisible(): Boolean = false
    fun setGameType(gameType: Int?) {}
    fun setGameStartTimeText(text: String?) {}
    fun setSideRight(isRight: Boolean) {}
    fun selectPkLayoutItem(position: Int) {}
    fun setOnViewLayoutClickListener(listener: (Boolean) -> Unit) {}
    fun setOpponentHadSupport(opponentHadSupport: Int) {}
    fun setWaitSelectNum(num: Int?) {}
    fun getSelectedPosition(): Int = 0
    fun setHadSetReward(hadSetReward: Boolean) {}
    fun setShowPkLayoutView(isShow: Boolean) {}
    fun getRewardSet(): List<RewardSetItem> = emptyList()
    fun setBigWindow(big: Boolean) {}
    fun setAwardWidgetBg(drawableRes: Int) {}
    fun setRewardSet(list: MutableList<RewardSetItem>?) {}
    fun setPkLayoutViewClickListener(listener: (() -> Unit)?) {}
    fun setPlayerViewBackground(drawableRes: Int) {}
    fun setBtnGift(drawableRes: Int) {}
    fun setOnGiftClickListener(listener: (Boolean) -> Unit) {}
    fun getResultState(): PkLayoutView.ResultState? = null
    fun showSelectResult(positionStatus: Int) {}
    fun playAvatarRotationAnimation() {}
    fun getPkLayoutViewViewMode(): PkLayoutView.PkLayoutMode? = PkLayoutView.PkLayoutMode.READONLY
    fun setPkLayoutMode(mode: PkLayoutView.PkLayoutMode) {}

    fun showAward(ratio: Float?) {}

    override fun onDetachedFromWindow() {
        // Removing the pending hide runnable here keeps it from animating a detached view.
        cancelLevelPassAnimation()
        super.onDetachedFromWindow()
    }

    private fun playLevelPassAnimation(level: Int) {
        // Cancelling first lets a repeat call restart the badge instead of having the previous
        // call's runnable hide it early.
        cancelLevelPassAnimation()
        levelPassAnimView.setImageResource(getLevelPassImageRes(level))
        levelPassAnimView.visibility = View.VISIBLE
        levelPassAnimView.bringToFront()
        levelPassAnimView.alpha = 0f
        levelPassAnimView.scaleX = LEVEL_PASS_START_SCALE
        levelPassAnimView.scaleY = LEVEL_PASS_START_SCALE
        levelPassAnimView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(LEVEL_PASS_FADE_IN_DURATION_MS)
            .start()

        // The delay counts from posting, so after the 180 ms fade-in the badge holds about 920 ms,
        // then fades out over 260 ms while growing to 1.08, about 1.36 s in all.
        val hideRunnable = Runnable {
            levelPassAnimView.animate()
                .alpha(0f)
                .scaleX(LEVEL_PASS_END_SCALE)
                .scaleY(LEVEL_PASS_END_SCALE)
                .setDuration(LEVEL_PASS_FADE_OUT_DURATION_MS)
                .withEndAction {
                    levelPassAnimView.visibility = View.GONE
                    levelPassAnimView.alpha = 1f
                    levelPassAnimView.scaleX = 1f
                    levelPassAnimView.scaleY = 1f
                }
                .start()
        }
        levelPassHideRunnable = hideRunnable
        postDelayed(hideRunnable, LEVEL_PASS_HIDE_DELAY_MS)
    }

    private fun cancelLevelPassAnimation() {
        levelPassHideRunnable?.let { removeCallbacks(it) }
        levelPassHideRunnable = null
        // ViewPropertyAnimator skips withEndAction on cancel, so visibility, alpha and scale are
        // reset by hand below.
        levelPassAnimView.animate().cancel()
        levelPassAnimView.visibility = View.GONE
        levelPassAnimView.alpha = 1f
        levelPassAnimView.scaleX = 1f
        levelPassAnimView.scaleY = 1f
    }

    private fun getLevelPassImageRes(level: Int): Int {
        // Clamping maps level 12 to image 8; a level below 1 would map to image 1.
        return when (level.coerceIn(1, MAX_LEVEL_PASS_IMAGE)) {
            1 -> R.drawable.timer_level_pass_1
            2 -> R.drawable.timer_level_pass_2
            3 -> R.drawable.timer_level_pass_3
            4 -> R.drawable.timer_level_pass_4
            5 -> R.drawable.timer_level_pass_5
            6 -> R.drawable.timer_level_pass_6
            7 -> R.drawable.timer_level_pass_7
            else -> R.drawable.timer_level_pass_8
        }
    }

    companion object {
        private const val MAX_LEVEL_PASS_IMAGE = 8
        private const val LEVEL_PASS_FADE_IN_DURATION_MS = 180L
        private const val LEVEL_PASS_FADE_OUT_DURATION_MS = 260L
        private const val LEVEL_PASS_HIDE_DELAY_MS = 1100L
        private const val LEVEL_PASS_START_SCALE = 0.72f
        private const val LEVEL_PASS_END_SCALE = 1.08f
    }
}
