/*
 * Builds the top info bar from an inflated binding and pushes the status-bar inset into its top
 * padding. Callers feed it player, online-user and guess data through setters. Visibility of the
 * vote and guess-status parts is decided in one place, applyTimerMatchStatusVisibility, from the
 * timer-match flag, the stored guess text and the last player set. The avatar spin animation is
 * cancelled on detach.
 */
package com.welrovia.wawaji.feature.pk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewTopOverlayBinding
import com.welrovia.wawaji.shared.data.bean.PlayerDTO

/**
 * 详情页顶部的固定信息栏：
 * 返回按钮 + 播放人信息 + 当前投票统计 + 在线人数。
 */
class TopOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val binding = ViewTopOverlayBinding.inflate(LayoutInflater.from(context), this, true)

    private var isTimerMatchMode: Boolean = false
    private var guessTimeDurationText: String? = null
    private var currentPlayer: PlayerDTO? = null
    /**
     * Padding captured at construction. The inset listener adds to this base, so repeated inset
     * dispatches replace the inset rather than stacking it.
     */
    private var initialPaddingTop = paddingTop

    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val topInset = systemBars.top
            v.setPadding(v.paddingLeft, initialPaddingTop + topInset, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(this)
    }

    /** 在线人数区域单独挂点击。 */
    fun setOnlineContainerListener(l: OnClickListener) = binding.onlineContainer.setOnClickListener(l)

    /** 返回按钮的点击监听器。 */
    fun setOnBackClickListener(l: OnClickListener) = binding.ivBack.setOnClickListener(l)

    /**
     * 切换定时赛模式：
     * - 定时赛下隐藏投票图标、投票数和已助威标记；
     * - 有竞猜时长文本时显示竞猜状态。
     */
    fun setTimerMatchMode(enabled: Boolean) {
        isTimerMatchMode = enabled
        applyTimerMatchStatusVisibility()
    }

    /**
     * 设置本次竞猜时长的展示文本。
     * - durationSeconds 为 null 或负数时隐藏整块；
     * - guessType==2 → 文本走"超时"；
     * - 其他 type 走 mm:ss 格式化。
     */
    fun setGuessTimeDuration(durationSeconds: Long?, guessType: Int? = null) {
        // guessType 2 is checked first, so it wins even when the duration is null. Otherwise 125
        // seconds formats as 02:05, and minutes are not capped at two digits.
        guessTimeDurationText = when {
            guessType == 2 -> "超时"
            durationSeconds == null || durationSeconds < 0 -> null
            else -> "%02d:%02d".format(durationSeconds / 60, durationSeconds % 60)
        }
        // When the text becomes null, the old label is left in place and the status block is
        // hidden by the visibility refresh below.
        guessTimeDurationText?.let {
            binding.tvGuessTime.text = "已竞猜（$it）"
        }
        applyTimerMatchStatusVisibility()
    }

    /** 设置左侧播放人info。 */
    fun setLeftPlayerInfo(avatarUrl: String?, nickName: String?) {
        if (!avatarUrl.isNullOrEmpty()) {
            binding.playAvatar.loadCircle(avatarUrl)
        } else {
            binding.playAvatar.setImageResource(R.mipmap.def_avatar)
        }
        binding.tvPlayName.text = nickName?.limitWithEllipsis(8) ?: ""
    }

    /** 设置左侧人数文本 */
    fun setGuessUserNum(guessUserNum: String?) {
        binding.tvLeftNumber.text = guessUserNum
    }

    /** 显示/隐藏左侧竞猜（数字 + 投票）信息框 */
    fun setShowLeftInfo(show: Boolean) {
        binding.llLeftInfo.isVisible = show
    }

    /** 按 PlayerDTO 设置左侧播放人info。 */
    fun setLeftPlayerInfo(player: PlayerDTO?, isFour: Boolean = false) {
        currentPlayer = player
        // A null player resets the texts and returns before the visibility refresh, so the next
        // refresh from another setter runs with currentPlayer null.
        if (player == null) {
            binding.playAvatar.setImageResource(R.mipmap.def_avatar)
            binding.tvPlayName.text = ""
            binding.tvLeftNumber.text = "0"
            binding.tvLeftVotes.text = "0"
            return
        }
        val avatar = player.avatar
        if (!avatar.isNullOrEmpty()) {
            binding.playAvatar.loadCircle(avatar)
        } else {
            binding.playAvatar.setImageResource(R.mipmap.def_avatar)
        }
        binding.tvPlayName.text = player.nickName?.limitWithEllipsis(8) ?: ""
        binding.tvLeftNumber.text = player.supportUserNum.toString()
        binding.tvLeftVotes.text = player.supportNumFormat
        applyTimerMatchStatusVisibility(player)
        // The player-number badge is only made visible here; with isFour false its visibility is
        // left as it was. Numbers other than 1 to 4 fall back to the first badge.
        if (isFour) {
            binding.ivPlayerNo.isVisible = true
            binding.ivPlayerNo.setImageResource(when (player.playerNo) {
                "1" -> R.drawable.player_no1
                "2" -> R.drawable.player_no2
                "3" -> R.drawable.player_no3
                "4" -> R.drawable.player_no4
                else -> R.drawable.player_no1
            })
        }
    }

    /**
     * 按当前模式刷新"竞猜状态 / 投票区"的可见性，定时赛下隐藏投票相关 UI。
     */
    private fun applyTimerMatchStatusVisibility(player: PlayerDTO? = null) {
        // When no player is passed, the last player set decides the support mark outside timer-match mode.
        binding.hadGuessTime.isVisible = isTimerMatchMode && guessTimeDurationText != null
        if (isTimerMatchMode) {
            binding.ivLeftVotesIcon.isVisible = false
            binding.tvLeftVotes.isVisible = false
            binding.hadSupport.isVisible = false
        } else {
            binding.ivLeftVotesIcon.isVisible = true
            binding.tvLeftVotes.isVisible = true
            // hadSupport must equal 1 for the mark to show, and a null player hides it.
            binding.hadSupport.isVisible = (player ?: currentPlayer)?.hadSupport == 1
        }
    }

    /**
     * 更新房间在线用户：头像依次填入 3 个占位位（不足的自动隐藏），
     * 下方文本显示当前在线人数。
     */
    fun updateOnlineUsers(avatarUrls: List<String>, count: Int) {
        val views = listOf(binding.ivAvatar1, binding.ivAvatar2, binding.ivAvatar3)
        // Only the first three URLs are used. Slots without a URL are hidden, so an empty list
        // hides all three.
        views.forEachIndexed { idx, iv ->
            if (idx < avatarUrls.size) {
                iv.isVisible = true
                iv.loadCircle(avatarUrls[idx])
            } else {
                iv.isVisible = false
            }
        }
        binding.tvOnlineCount.text = count.toString()
    }

    /**
     * 播放头像旋转动画：3 秒内旋转到 1800°（5 圈），结束后隐藏并将角度复位为 0。
     */
    fun playAvatarRotationAnimation() {
        val iv = binding.ivAvatarAnim
        iv.isVisible = true
        // Rotation is absolute, so resetting it to 0 in the end action lets the next call spin the
        // full five turns again.
        iv.animate()
            .rotation(1800f)
            .setDuration(3000)
            .withEndAction {
                iv.isVisible = false
                iv.rotation = 0f
            }
            .start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.ivAvatarAnim.animate().cancel()
    }
}
