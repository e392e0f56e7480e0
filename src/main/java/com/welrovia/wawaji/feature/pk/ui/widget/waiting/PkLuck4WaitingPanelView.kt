/*
 * A waiting-state overlay panel that swaps between a player waiting layout, an audience waiting
 * layout and a 3-2-1 countdown, plus a layout-setting view. The three sub-layouts are inflated
 * into flRoot only when first needed. Callers push state through bindState, setPlayerReady,
 * setPlayerNo, setHadSetReward and updateCountdown. Each push is redrawn by updateBaseUi or
 * updateCountdownUi, which hide every sub-layout before revealing one. Ready taps and layout
 * confirmations go out through onReadyClick and onLayoutConfirmClick, and showPanel and hidePanel
 * animate flRoot in and out.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.waiting

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPkGame4WaitingPanelBinding
import com.welrovia.wawaji.databinding.ViewPkWaiting321Binding
import com.welrovia.wawaji.databinding.ViewPkWaitingAudienceBinding
import com.welrovia.wawaji.databinding.ViewPkWaitingPlayerBinding
import com.welrovia.wawaji.feature.pk.model.GameRole

/**
 * PK4 等待状态面板。
 *
 * 采用懒加载方式，真正需要显示的布局才进行 inflate。
 */
class PkLuck4WaitingPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePkWaitingPanelView(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached during construction, so flRoot and pkSetLayout exist before any other
     * method runs; every lazily inflated sub-layout becomes a child of flRoot.
     */
    private val binding: ViewPkGame4WaitingPanelBinding =
        ViewPkGame4WaitingPanelBinding.inflate(LayoutInflater.from(context), this, true)

    // 当前状态
    private var currentRole: GameRole = GameRole.AUDIENCE
    /**
     * Together with currentRole, this picks between the player's ready screen and the on-machine
     * screen; playerReady also picks the start image and gates the 3-2-1.
     */
    private var isOnMachine: Boolean = false
    private var playerReady: Boolean = false

    /**
     * 按钮是否可点击
     */
    private var readyButtonEnabled: Boolean = true

    // 懒加载的内部子布局
    private var playerBinding: ViewPkWaitingPlayerBinding? = null
    /**
     * Each binding stays null until its ensure method first inflates it, so the null-safe accesses
     * elsewhere simply skip layouts that were never shown.
     */
    private var audienceBinding: ViewPkWaitingAudienceBinding? = null
    private var countdownBinding: ViewPkWaiting321Binding? = null

    // 布局设置确认回调
    override var onLayoutConfirmClick: ((String) -> Unit)? = null

    /**
     * Shown as given in tvPlayerNo; a null clears that text.
     */
    private var playerNo: String? = null
    /**
     * Held at zero or above; updateCountdown(-2) stores 0 and takes the zero branch.
     */
    private var currentSec: Int = 0
    /**
     * While this is false and the layout setting is open, countdown ticks go to pkSetLayout
     * instead of the waiting layouts.
     */
    private var hadSetReward: Boolean = false

    /**
     * Fires at most once per enable, because the ready handler disables the button before invoking
     * it.
     */
    override var onReadyClick: (() -> Unit)? = null

    /**
     * The lambda reads onLayoutConfirmClick at click time, so the callback may be assigned after
     * construction.
     */
    init {
        // 绑定布局设置的确认回调
        binding.pkSetLayout.onConfirmClick = { number ->
            onLayoutConfirmClick?.invoke(number)
        }
    }

    /**
     * The flag is kept even before the player layout exists; ensurePlayer applies it when
     * inflating.
     */
    override fun setReadyButtonEnabled(enabled: Boolean) {
        readyButtonEnabled = enabled
        playerBinding?.btnReady?.isEnabled = enabled
    }

    /**
     * Redraws the base layouts at once but leaves the countdown text unchanged until the next
     * updateCountdown.
     */
    override fun bindState(role: GameRole, onMachine: Boolean) {
        currentRole = role
        isOnMachine = onMachine
        updateBaseUi()
    }

    override fun setPlayerNo(playerNo: String?) {
        // Only stored; it reaches the screen on the next redraw of the player waiting state.
        this.playerNo = playerNo
    }

    override fun updateCountdown(sec: Int) {
        currentSec = sec.coerceAtLeast(0)
        updateCountdownUi()
    }

    override fun showPanel() {
        // The pop-in plays only when the panel becomes visible. Repeated calls stop a running
        // hide, restore full size and opacity, and raise it to the top.
        if (visibility != VISIBLE) {
            visibility = VISIBLE
            // 从小到大放大动画（使用 Overshoot 插值器）
            binding.flRoot.alpha = 0f
            binding.flRoot.scaleX = 0.3f
            binding.flRoot.scaleY = 0.3f
            binding.flRoot.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(400L)
                .setInterpolator(android.view.animation.OvershootInterpolator(1.5f)).start()
        } else {
            // A cancelled ViewPropertyAnimator skips its withEndAction, so an interrupted hide
            // never sets the panel to GONE.
            binding.flRoot.animate().cancel()
            binding.flRoot.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(400L)
                .setInterpolator(android.view.animation.OvershootInterpolator(1.5f)).start()
        }
        // 确保面板在最上层
        bringToFront()
        // 确保在父容器中也是最上层
        (parent as? View)?.bringToFront()
    }

    override fun hidePanel() {
        // Already hidden: nothing is animated, only stray 3-2-1 text is cleared.
        if (visibility != VISIBLE) {
            // 即使整体已隐藏，也确保 321 倒计时文字被隐藏
            countdownBinding?.tv321?.apply {
                visibility = GONE
                animate()?.cancel()
            }
            return
        }

        // 使用动画缩小并淡出
        binding.flRoot.animate().cancel()

        // 从原始大小开始缩小
        binding.flRoot.scaleX = 1f
        // Only scaleY and alpha animate, so the panel collapses vertically while fading.
        binding.flRoot.scaleY = 1f

        binding.flRoot.animate()
            .scaleY(0f).alpha(0f).setDuration(1000L).withEndAction {
                // 重置动画属性
                binding.flRoot.scaleX = 1f
                binding.flRoot.scaleY = 1f
                // Alpha is left at 0 here; showPanel sets it again from 0 up to 1 on the next
                // reveal.
                visibility = GONE
                // 确保 321 倒计时文字被隐藏，且动画被取消
                countdownBinding?.tv321?.apply {
                    visibility = GONE
                    animate()?.cancel()
                }
            }.start()
    }

    override fun setLayoutData(number: Int, selectedNumber: Int, targetPlayerNo: Int) {
        // Passed straight to pkSetLayout, which draws the choices.
        binding.pkSetLayout.setNumberCount(number, selectedNumber, targetPlayerNo)
    }

    override fun setPlayerReady(playerReady: Boolean) {
        this.playerReady = playerReady
        // Readiness changes the start image and whether ticks 1 to 3 play the 3-2-1, so the base
        // UI is redrawn now.
        updateBaseUi()
    }

    override fun showLayoutSetting() {
        // Only players get the setting view; calls for any other role are ignored.
        if (currentRole == GameRole.PLAYERS) {
            Log.d("PkMessageHandler4", "showLayoutSetting")
            hideAllMainLayouts()
            // 半透明背景
            binding.flRoot.setBackgroundColor(Color.parseColor("#80000000"))
            // 显示布局设置界面，带从小到大放大动画（使用 Overshoot 插值器）
            val pkSetLayout = binding.pkSetLayout
            pkSetLayout.visibility = VISIBLE
            pkSetLayout.alpha = 0f
            pkSetLayout.scaleX = 0.3f
            pkSetLayout.scaleY = 0.3f
            pkSetLayout.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(400L)
                .setInterpolator(android.view.animation.OvershootInterpolator(1.5f)).start()
        }
    }

    override fun setGameType(type: Int) {
    }

    override fun setHadSetReward(hadSetReward: Boolean) {
        this.hadSetReward = hadSetReward
    }

    /**
     * 懒加载玩家等待布局
     */
    private fun ensurePlayer(): ViewPkWaitingPlayerBinding {
        // Inflated once into flRoot and cached; later calls return the same binding with its click
        // handler already attached.
        return playerBinding ?: ViewPkWaitingPlayerBinding.inflate(
            LayoutInflater.from(context), binding.flRoot, true
        ).also { binding ->
            playerBinding = binding
            // 初始化按钮可用状态
            binding.btnReady.isEnabled = readyButtonEnabled
            // 准备按钮点击
            ButtonScaleUtil.addScaleEffect(binding.btnReady) {
                // 防止在已经禁用时仍然触发回调
                if (!readyButtonEnabled) return@addScaleEffect
                // 点击后立即禁用，重新启用通过 setReadyButtonEnabled 控制
                setReadyButtonEnabled(false)
                onReadyClick?.invoke()
            }
        }
    }

    /**
     * 懒加载观众等待布局
     */
    private fun ensureAudience(): ViewPkWaitingAudienceBinding {
        return audienceBinding ?: ViewPkWaitingAudienceBinding.inflate(
            LayoutInflater.from(context), binding.flRoot, true
        ).also { audienceBinding = it }
    }

    /**
     * 懒加载倒计时 321 布局
     */
    private fun ensureCountdown(): ViewPkWaiting321Binding {
        return countdownBinding ?: ViewPkWaiting321Binding.inflate(
            LayoutInflater.from(context), binding.flRoot, true
        ).also { countdownBinding = it }
    }

    /**
     * 根据角色和是否上机，决定显示哪种基础等待 UI
     */
    private fun updateBaseUi() {
        // 先隐藏所有主要布局
        hideAllMainLayouts()
        // Any other role leaves every sub-layout hidden.
        when (currentRole) {
            GameRole.PLAYERS -> updatePlayerUi()
            GameRole.AUDIENCE -> updateAudienceUi()
            else -> {
            }
        }
    }

    /**
     * 隐藏所有主要布局（等待/观众/321），统一由面板自身控制
     */
    private fun hideAllMainLayouts() {
        // pkSetLayout is not touched here; showLayoutSetting opens it and elseUpdateUi closes it.
        countdownBinding?.root?.visibility = GONE
        playerBinding?.root?.visibility = GONE
        audienceBinding?.root?.visibility = GONE
    }

    private fun updatePlayerUi() {
        val bind = ensurePlayer()
        bind.root.visibility = VISIBLE

        if (isOnMachine) {
            updatePlayerOnMachine(bind)
        } else {
            updatePlayerWaiting(bind)
        }
    }

    private fun updatePlayerWaiting(bind: ViewPkWaitingPlayerBinding) {
        bind.rootWaitingView.setBackgroundResource(R.drawable.player_waiting_bg)
        bind.btnReady.visibility = VISIBLE
        bind.flPlayer.visibility = VISIBLE
        bind.tvPlayerNo.text = playerNo
        bind.tvDownPlayer.visibility = GONE
        bind.startGamePkTxt.visibility = GONE
        // Dims flRoot behind the ready button while the player has not yet boarded.
        binding.flRoot.setBackgroundColor(Color.parseColor("#80000000"))
    }

    private fun updatePlayerOnMachine(bind: ViewPkWaitingPlayerBinding) {
        bind.rootWaitingView.setBackgroundResource(R.drawable.waiting_bg_light)
        bind.btnReady.visibility = GONE
        bind.flPlayer.visibility = GONE
        bind.tvDownPlayer.visibility = VISIBLE
        bind.startGamePkTxt.visibility = VISIBLE
        bind.startGamePkTxt.setImageResource(
            if (playerReady) {
                R.drawable.start_game_pk_txt
            } else {
                R.drawable.other_party_to_board
            }
        )
        // Fully transparent root while on the machine, unlike the dimmed waiting state.
        binding.flRoot.setBackgroundColor(Color.parseColor("#00000000"))
    }

    private fun updateAudienceUi() {
        val bind = ensureAudience()
        bind.root.visibility = VISIBLE
        bind.tvDownAudience.visibility = VISIBLE
        // The audience image depends only on playerReady, not on whether anyone is on the machine.
        bind.startGamePkTxt.setImageResource(
            if (playerReady) {
                R.drawable.start_game_pk_txt
            } else {
                R.drawable.player_boarding_countdown
            }
        )
    }

    /**
     * 根据倒计时刷新 UI：
     * - 玩家未上机：刷新上机准备倒计时；
     * - 玩家正在设置布局：把倒计时交给布局设置界面；
     * - 1~3 秒且已准备：3-2-1；
     * - 0 秒：隐藏玩家和观众布局；
     * - 其它：恢复基础等待 UI。
     */
    private fun updateCountdownUi() {
        val sec = currentSec

        // 顶部的 countdown 文案
        if (currentRole == GameRole.PLAYERS) {
            // Calling ensure here inflates the matching layout as a side effect, so the first tick
            // can create it even before bindState did.
            ensurePlayer().tvDownPlayer.text = "${sec}s"
        } else {
            ensureAudience().tvDownAudience.text = "${sec}s"
        }

        // Players not on the machine redraw their base UI on every tick and never reach the 3-2-1;
        // at sec 2 the ready label ends with "(2s)".
        if (!isOnMachine && currentRole == GameRole.PLAYERS) {

            updateBaseUi()
            playerBinding?.ReadyText?.text = "上机准备(${sec}s)"
            return
        }

        // With settings open and no reward set, the waiting layouts stay hidden and only
        // pkSetLayout counts down.
        if (currentRole == GameRole.PLAYERS && binding.pkSetLayout.visibility == VISIBLE && !hadSetReward) {
            hideAllMainLayouts()
            binding.pkSetLayout.setCountdown(currentSec)
            return
        }

        // Example: sec 3 and ready plays "3"; sec 3 not ready, or sec 5, goes through
        // elseUpdateUi; sec 0 hides only the player and audience layouts.
        when (sec) {
            0 -> {
                // 隐藏玩家和观众布局
                playerBinding?.root?.visibility = GONE
                audienceBinding?.root?.visibility = GONE
            }

            in 1..3 -> {
                if (playerReady) {
                    // 已准备，显示 321 倒计时
                    play321(sec)
                } else {
                    // 未准备，恢复基础等待 UI
                    elseUpdateUi()
                }
            }

            else -> {
                elseUpdateUi()
            }
        }
    }

    private fun elseUpdateUi() {
        // Closes an open setting view over 700 ms before the base UI is rebuilt underneath it.
        if (binding.pkSetLayout.visibility == VISIBLE) {
            // 布局设置界面淡出并缩小
            binding.pkSetLayout.animate().cancel()
            // Snapping to full size first makes the shrink start from 1 even if the pop-in was
            // still running.
            binding.pkSetLayout.alpha = 1f
            binding.pkSetLayout.scaleX = 1f
            binding.pkSetLayout.scaleY = 1f
            binding.pkSetLayout.animate()
                .alpha(0f)
                .scaleX(0.3f)
                .scaleY(0.3f)
                .setDuration(700L)
                .withEndAction {
                    // Size and opacity are restored after hiding, so showLayoutSetting's next
                    // pop-in starts from a known state.
                    binding.pkSetLayout.visibility = GONE
                    // 重置
                    binding.pkSetLayout.alpha = 1f
                    binding.pkSetLayout.scaleX = 1f
                    binding.pkSetLayout.scaleY = 1f
                }.start()

        }
        // 取消并隐藏 321 倒计时文字（避免残留）
        countdownBinding?.tv321?.apply {
            visibility = GONE
            animate()?.cancel()
        }
        updateBaseUi()
    }

    /**
     * 播放 321 倒计时动画
     */
    private fun play321(sec: Int) {
        // 先隐藏其它布局
        hideAllMainLayouts()
        // 背景透明，仅显示 3-2-1
        binding.flRoot.setBackgroundColor(Color.parseColor("#00000000"))

        // 显示倒计时布局和当前秒数
        countdownBinding?.root?.visibility = VISIBLE
        // Inflated on first use, so the first tick of the 3-2-1 creates the countdown layout.
        val bindCd = ensureCountdown()
        bindCd.tv321.apply {
            visibility = VISIBLE
            text = sec.toString()
            // Each second cancels the previous tick's animation and restarts from half size and
            // zero opacity, growing to 1.5 times in 250 ms.
            animate().cancel()
            scaleX = 0.5f
            scaleY = 0.5f
            alpha = 0f
            // 简单的放大淡入动画
            animate().scaleX(1.5f).scaleY(1.5f).alpha(1f).setDuration(250L).start()
        }
    }

}
