/*
 * Implements the waiting-panel contract by keeping role, machine status, seconds, player number
 * and ready, reward and button flags in fields, then rebuilding the visible sublayout from them.
 * Most setters only store values. The screen changes when setPlayerReady or updateCountdown runs
 * updateUi, which hides every cached sublayout and inflates the player or audience layout on first
 * use. updateCountdown also picks between the pre-boarding ready text, the layout-setting
 * countdown, a 3-2-1 pop animation and the final hide. showPanel and hidePanel animate flRoot, and
 * isHiding lets a show interrupt a running hide.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.waiting

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPkWaiting321Binding
import com.welrovia.wawaji.databinding.ViewPkWaitingAudienceBinding
import com.welrovia.wawaji.databinding.ViewPkWaitingPanel1Binding
import com.welrovia.wawaji.databinding.ViewPkWaitingPlayerBinding
import com.welrovia.wawaji.feature.pk.model.GameRole

class PkLuck2WaitingPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePkWaitingPanelView(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached at construction, so flRoot and pkSetLayout exist for the panel's whole
     * life.
     */
    private val binding =
        ViewPkWaitingPanel1Binding.inflate(LayoutInflater.from(context), this, true)

    private var currentRole: GameRole = GameRole.AUDIENCE
    private var isOnMachine: Boolean = false
    /**
     * Last countdown value, clamped so it is never negative.
     */
    private var currentSec: Int = 0

    override var onReadyClick: (() -> Unit)? = null
    override var onLayoutConfirmClick: ((String) -> Unit)? = null

    // 缓存三个子布局 Binding（避免重复 inflate）
    private var countdownBinding: ViewPkWaiting321Binding? = null
    private var playerBinding: ViewPkWaitingPlayerBinding? = null
    private var audienceBinding: ViewPkWaitingAudienceBinding? = null

    private var playerNo: String? = null   // 玩家编号
    private var playerReady = false        // 准备状态
    private var hadSetReward =false
    /**
     * Kept apart from the button so that a player layout inflated later starts with the same
     * state, and so the tap handler can ignore taps while disabled.
     */
    private var readyButtonEnabled = true
    /**
     * True only while the hide animation runs, so showPanel can restart the entry animation even
     * though visibility is still VISIBLE.
     */
    private var isHiding = false
    override fun setReadyButtonEnabled(enabled: Boolean) {
        readyButtonEnabled = enabled
        // Does nothing to the screen until ensurePlayer has inflated the player layout.
        playerBinding?.btnReady?.isEnabled = enabled
    }
    /**
     * The confirm forwarder reads onLayoutConfirmClick at tap time, so the host may assign it
     * after construction.
     */
    init {
        readyButtonEnabled = true
        // 设置浮窗设置确认回调
        binding.pkSetLayout.onConfirmClick = { setNumber ->
            onLayoutConfirmClick?.invoke(setNumber)
        }
    }

    /**
     * Only stores the values; nothing is redrawn until setPlayerReady or updateCountdown runs
     * updateUi.
     */
    override fun bindState(role: GameRole, onMachine: Boolean) {
        currentRole = role
        this.isOnMachine = onMachine
    }

    override fun setPlayerNo(playerNo: String?) {
        // 只更新数据源,不直接改 tvPlayerNo,统一让 updateUi() 来刷新
        this.playerNo=playerNo
    }

    override fun updateCountdown(sec: Int) {
        // For example, -2 becomes 0 and is then handled as the finished countdown.
        currentSec = sec.coerceAtLeast(0)
        updateCountdownUi()
    }

    override fun showPanel() {
        // 1. 初始化显示状态
        if (visibility != VISIBLE || isHiding) {
            isHiding = false
            visibility = VISIBLE
            binding.flRoot.apply {
                // Cancelling also drops a pending hide end action, so it cannot set GONE over the
                // panel that is being shown again.
                animate().cancel()
                alpha = 0f
                scaleX = 0.3f
                scaleY = 0.3f
                animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(400)
                    .setInterpolator(OvershootInterpolator(1.5f))
                    .start()
            }
        }
        // Runs on every call, even when no animation started.
        bringToFront()
    }

    override fun hidePanel() {
        // 停止 321 残留动画（即使面板本就 GONE）
        if (visibility != VISIBLE) {
            countdownBinding?.tv321?.apply {
                visibility = GONE
                animate().cancel()   // 停动画
            }
            return
        }

        binding.flRoot.apply {
            // Scale is reset to 1, then the view shrinks vertically to 0 and fades out over 1000
            // ms.
            animate().cancel()
            scaleX = 1f
            scaleY = 1f
            isHiding = true

            animate()
                .scaleY(0f)
                .alpha(0f)
                .setDuration(1000)
                .withEndAction {
                    // Runs only if the hide completes uncancelled; it restores scale before the
                    // panel goes GONE.
                    isHiding = false
                    scaleX = 1f
                    scaleY = 1f

                    this@PkLuck2WaitingPanelView.visibility = GONE
                    // 清理可能未完成的 321 动画
                    countdownBinding?.tv321?.apply {
                        visibility = View.GONE
                        animate().cancel()
                    }
                }
                .start()
        }

    }

    override fun setLayoutData(number: Int,selectedNumber:Int,targetPlayerNo: Int ) {
        // Passes count, selected and target number straight to pkSetLayout.
        binding.pkSetLayout.setNumberCount(number,selectedNumber,targetPlayerNo)
    }

    override fun setPlayerReady(playerReady: Boolean) {
        this.playerReady = playerReady
        // The ready flag changes the images chosen in updatePlayerOnMachine and updateAudienceUi,
        // so a redraw follows right away.
        updateUi()
    }

    override fun showLayoutSetting() {
        // Only players get the layout setting; for other roles the call does nothing.
        if(currentRole==GameRole.PLAYERS){
            // The player, audience and countdown layouts are hidden so that only pkSetLayout shows
            // over the dim background.
            hideAllMainLayouts()
            binding.flRoot.setBackgroundColor(Color.parseColor("#80000000")) // 半透明
            binding.pkSetLayout?.apply {
                visibility = VISIBLE
                alpha = 0f
                scaleX = 0.3f
                scaleY = 0.3f

                animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(400)
                    .setInterpolator(OvershootInterpolator(1.5f))
                    .start()
            }
        }

    }

    override fun setHadSetReward(hadSetReward: Boolean) {
        // Only stored; updateCountdownUi reads it to decide whether the layout-setting countdown
        // still takes over.
        this.hadSetReward=hadSetReward
    }
    /**
     * This panel ignores the game type.
     */
    override fun setGameType(type: Int) {

    }

    /**
     * 懒初始化子布局并缓存 Binding
     */
    private fun ensurePlayer(): ViewPkWaitingPlayerBinding {
        // Inflates into flRoot on the first call and reuses the binding afterwards.
        var bind = playerBinding
        if (bind == null) { // 判断为空才初始化
            bind = ViewPkWaitingPlayerBinding
                .inflate(LayoutInflater.from(context), binding.flRoot, true)
            playerBinding = bind
            bind.btnReady.isEnabled=readyButtonEnabled
            ButtonScaleUtil.addScaleEffect(bind.btnReady) {
                // Disabling before invoking onReadyClick makes repeated taps fire the callback
                // once, until setReadyButtonEnabled(true) is called.
                if (!readyButtonEnabled) return@addScaleEffect
                setReadyButtonEnabled(false)
                onReadyClick?.invoke()
            }
        }
        return bind
    }

    private fun ensureAudience(): ViewPkWaitingAudienceBinding {
        var bind = audienceBinding
        // Inflated only once, on first use.
        if(bind==null){
            bind = ViewPkWaitingAudienceBinding
                .inflate(LayoutInflater.from(context), binding.flRoot, true)
             audienceBinding =bind
        }
        return bind
    }

    private fun ensureCountdown(): ViewPkWaiting321Binding {
        var bind = countdownBinding
        // Inflated only on the first play321 call.
        if(bind==null){
            bind = ViewPkWaiting321Binding
                .inflate(LayoutInflater.from(context), binding.flRoot, true)
            countdownBinding =bind
        }
        return bind
    }

    /**
     * UI 总调度
     */
    private fun updateUi() {
        // Every refresh hides all three sublayouts first, so only the one chosen below stays
        // visible. Roles other than PLAYERS and AUDIENCE end with nothing shown.
        hideAllMainLayouts()
        when (currentRole) {
            GameRole.PLAYERS -> updatePlayerUi()
            GameRole.AUDIENCE -> updateAudienceUi()
            else -> {
            }
        }
    }

    /**
     * Layouts that were never inflated are skipped, and pkSetLayout is not touched here.
     */
    private fun hideAllMainLayouts() {
        countdownBinding?.root?.visibility = View.GONE
        playerBinding?.root?.visibility = View.GONE
        audienceBinding?.root?.visibility = View.GONE
    }

    /** 玩家 UI */
    private fun updatePlayerUi() {
        val b = ensurePlayer()
        b.root.visibility = VISIBLE
        // Being on the machine switches to the countdown-and-image view; otherwise the ready
        // button and player number show.
        if (isOnMachine) updatePlayerOnMachine(b)
        else updatePlayerWaiting(b)
    }

    private fun updatePlayerWaiting(bind: ViewPkWaitingPlayerBinding) {
        bind.rootWaitingView.setBackgroundResource(R.drawable.player_waiting_bg)
        // ★ 无论点击前还是点击后都是"准备"按钮显示
        bind.btnReady.visibility = VISIBLE

        // ★ flPlayer 永远显示
        bind.flPlayer.visibility = VISIBLE

        bind.tvPlayerNo.setText(playerNo)

        bind.tvDownPlayer.visibility = GONE
        bind.startGamePkTxt.visibility = GONE

        // 玩家未上机时恢复半透明遮罩
        binding.flRoot.setBackgroundColor(Color.parseColor("#80000000"))
    }

    private fun updatePlayerOnMachine(bind: ViewPkWaitingPlayerBinding) {
        bind.rootWaitingView.setBackgroundResource(R.drawable.waiting_bg_light)
        bind.btnReady.visibility = GONE
        bind.flPlayer.visibility = GONE
        bind.tvDownPlayer.visibility = VISIBLE
        bind.startGamePkTxt.visibility = VISIBLE

        // Which image shows depends on playerReady, which is set through setPlayerReady.
        bind.startGamePkTxt.setImageResource(
            if (playerReady) R.drawable.start_game_pk_txt
            else R.drawable.other_party_to_board
        )

        // 全屏完全透明遮罩
        binding.flRoot.setBackgroundColor(Color.parseColor("#00000000"))
    }

    /** 观众 UI */
    private fun updateAudienceUi() {
        val b = ensureAudience()
        b.root.visibility = VISIBLE
        b.tvDownAudience.visibility = VISIBLE
        b.startGamePkTxt.setImageResource(
            if (playerReady) R.drawable.start_game_pk_txt
            else R.drawable.player_boarding_countdown
        )
    }

    /** 倒计时 UI 核心逻辑 */
    private fun updateCountdownUi() {
        // Decides by order of checks. For a player not yet on the machine with sec 5, the ready
        // text reads 上机准备(5s) and the method returns. For a player on the machine while
        // pkSetLayout is visible and no reward is set, the seconds go to pkSetLayout. Otherwise
        // sec 1 to 3 plays the pop, 0 hides the role layouts, and larger values fade out the
        // layout setting and rebuild the normal UI.
        val sec = currentSec

        // 按当前角色更新倒计时文字
        if (currentRole == GameRole.PLAYERS) {
            // Writing the text inflates the role's sublayout if it is absent, even if that layout
            // stays hidden.
            ensurePlayer().tvDownPlayer.text = "${sec}s"
        } else {
            ensureAudience().tvDownAudience.text = "${sec}s"
        }

        // 如果当前不是上机状态，显示 X 秒准备游戏
        if (!isOnMachine && currentRole == GameRole.PLAYERS) {
            // Rebuilds the player layout every tick, so the button, background and number stay in
            // step with the latest fields.
            updateUi()                           // ★ 恢复背景+按钮+准备
            playerBinding?.ReadyText?.text = "上机准备(${sec}s)"   // 同步刷新文字
            return
        }
             // 玩家上机后，显示设置倒计时
        if (currentRole == GameRole.PLAYERS && binding.pkSetLayout?.visibility == VISIBLE && !hadSetReward) {
            // 隐藏所有主 UI
            hideAllMainLayouts()
            // 显示设置倒计时
            binding.pkSetLayout.setCountdown(currentSec)
            return  // 提前返回
        }

        Log.d("updateCountdownUi", "$sec")
        // 3-2-1 弹跳动画
        if (sec in 1..3) {
            // Each of 3, 2 and 1 restarts the pop with the new digit.
            play321(sec)
        } else if (sec == 0) {
            // 上机倒计时完毕 隐藏 UI
            playerBinding?.root?.visibility = GONE
            // At zero both role layouts are hidden, and the last countdown digit is left as it
            // was.
            audienceBinding?.root?.visibility = GONE
        } else {
            // 处理布局设置弹幕消失（带动画）
            updateLayoutVisibility()
            // 其他阶段：恢复原 UI
            countdownBinding?.tv321?.visibility = GONE
            // Stops a pop still running from a previous tick.
            countdownBinding?.tv321?.animate()?.cancel()  // 停动画
            // Above 3 seconds the normal role UI is rebuilt on every tick.
            updateUi()
        }
    }

    // 处理设置弹幕消失
    private fun updateLayoutVisibility() {
        // Shrinks and fades the setting over 700 ms. After setting GONE it restores alpha and
        // scale, so a later showLayoutSetting starts from its own values.
        if (binding.pkSetLayout?.visibility == VISIBLE) {
            // 使用 scale + alpha
            binding.pkSetLayout.apply {
                animate().cancel()
                alpha = 1f
                scaleX=1f
                scaleY=1f
                animate()
                    .alpha(0f)
                    .scaleX(0.3f)
                    .scaleY(0.3f)
                    .setDuration(700)
                    .withEndAction {
                        visibility = GONE
                        alpha = 1f
                        scaleX = 1f
                        scaleY = 1f
                    }
                    .start()

            }
        }
    }

    /** 3-2-1 倒计时动画 */
    private fun play321(sec: Int) {
        // Hiding the role layouts leaves only the digit over a fully transparent background.
        hideAllMainLayouts()
        // 立即将整体遮罩切为全透明
        binding.flRoot.setBackgroundColor(Color.parseColor("#00000000"))
        // On the first tick countdownBinding is still null, so this line does nothing and
        // ensureCountdown below inflates the layout.
        countdownBinding?.root?.visibility = VISIBLE // ★ 先显示倒计时父容器
        val textView = ensureCountdown().tv321

        textView.visibility = VISIBLE
        textView.text = sec.toString()
        // 取消旧动画
        textView.animate().cancel()

        // 初始状态
        textView.scaleX = 0.5f
        textView.scaleY = 0.5f
        // The digit starts invisible at half size and grows to 1.5 times size and full opacity in
        // 250 ms. Cancelling first lets each new second restart from the same start values.
        textView.alpha = 0f

        // 执行弹跳动画
        textView.animate()
            .scaleX(1.5f)
            .scaleY(1.5f)
            .alpha(1f)
            .setDuration(250)
            .start()
    }


}
