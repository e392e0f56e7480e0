/*
 * Shows the result of a timed round as an overlay, where bindResult fills the title, name, avatar,
 * times, rank and coin reward from a TimerEndDialogResponse. showPanel and hidePanel fade the
 * panel in and out. The panel starts hidden, and each button tap hides it before firing its
 * callback. isHiding and showAfterHide share state, so a show request made during a hide fade is
 * stored and replayed when the fade ends. Callers bind data first and then show the panel.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.result

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.resetImageResource
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewTimerResultPanelBinding
import com.welrovia.wawaji.shared.data.bean.TimerEndDialogResponse

/**
 * 娃娃机结果弹窗
 */
class TimerResultPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Codes 1 and 2 are the challenge types and 3 to 5 are the guess types; getTitleRes falls back
     * to the challenge-fail title for any other value, including null.
     */
    companion object {
        private const val DIALOG_TYPE_CHALLENGE_SUCCESS = 1
        private const val DIALOG_TYPE_CHALLENGE_FAIL = 2
        private const val DIALOG_TYPE_GUESS_SUCCESS = 3
        private const val DIALOG_TYPE_GUESS_FAIL = 4
        private const val DIALOG_TYPE_GUESS_ERROR = 5

    }

    private val binding = ViewTimerResultPanelBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    var onNextClick: (() -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null

    /**
     * This is true only while a hide fade runs; hidePanel sets it, and the fade's end action
     * clears it.
     */
    private var isHiding = false

    /**
     * This records a showPanel call made during a hide fade, so the panel can be shown once that
     * fade ends.
     */
    private var showAfterHide = false

    init {
        // The panel starts GONE so that the first showPanel call passes its repeat-call check.
        visibility = GONE
        // With the view clickable and an empty listener set, the panel consumes taps so they do
        // not reach the views behind it.
        isClickable = true
        setOnClickListener { }
        // The callback runs only after the hide fade ends, or at once if the panel is not visible,
        // so onNextClick and onCloseClick always see the panel already gone.
        ButtonScaleUtil.addScaleEffect(binding.btnNext) {
            hidePanel {
                onNextClick?.invoke()
            }
        }
        ButtonScaleUtil.addScaleEffect(binding.btnClose) {
            hidePanel {
                onCloseClick?.invoke()
            }
        }
    }

    fun bindResult(data: TimerEndDialogResponse) {
        binding.ivTitle.setImageResource(getTitleRes(data.dialogType))
        // A null or blank name shows as empty text; otherwise the name is limited to 15
        // characters.
        binding.tvName.text = data.nickName
            ?.takeIf { it.isNotBlank() }
            ?.limitWithEllipsis(15)
            .orEmpty()
        val avatar = data.avatar?.takeIf { it.isNotBlank() }
        if (avatar != null) binding.ivAvatar.loadCircle(avatar, borderWidth = 1.5f)
        else binding.ivAvatar.resetImageResource(0)
        // The challenge types hide the audience time block and the coin reward line below.
        val isChallenge = data.dialogType == DIALOG_TYPE_CHALLENGE_SUCCESS ||
                data.dialogType == DIALOG_TYPE_CHALLENGE_FAIL
        binding.layoutAudienceTime.visibility = if (isChallenge) View.GONE else View.VISIBLE
        // Each of these three texts falls back to a fixed string when its value is null or blank.
        binding.tvPlayerTimeAudience.text = data.winTime
            ?.takeIf { it.isNotBlank() }
            ?: "超时"
        binding.tvGuessTime.text = data.seconds
            ?.takeIf { it.isNotBlank() }
            ?: "--"
        binding.tvRank.text = data.rank
            ?.takeIf { it.isNotBlank() }
            ?: "未上榜"
        // Here a null currentLevel counts as 0, so the label is shown.
        binding.tvNotBoard.visibility = if ((data.currentLevel ?: 0) <= 0) View.VISIBLE else View.GONE
        val winCoinPoints = data.winCoinNum ?: 0
        // For example, winCoinNum 20 with dialogType 3 shows both the coin views, while dialogType
        // 1 hides them. The text on the next lines is set even when the views are hidden.
        binding.tvWinCoinNumBg.visibility = if (winCoinPoints > 0 && !isChallenge) View.VISIBLE else View.GONE
        binding.tvWinCoinNum.visibility = if (winCoinPoints > 0 && !isChallenge) View.VISIBLE else View.GONE
        binding.tvWinCoinNum.text = "获得 ${winCoinPoints}爪豆"
    }
    private fun getTitleRes(dialogType: Int?): Int {
        return when (dialogType) {
            DIALOG_TYPE_CHALLENGE_SUCCESS -> R.drawable.timer_result_title_challenge_success
            DIALOG_TYPE_CHALLENGE_FAIL -> R.drawable.timer_result_title_challenge_fail
            DIALOG_TYPE_GUESS_SUCCESS -> R.drawable.timer_result_title_guess_success
            DIALOG_TYPE_GUESS_FAIL -> R.drawable.timer_result_title_guess_fail
            DIALOG_TYPE_GUESS_ERROR -> R.drawable.timer_result_title_guess_error
            else -> R.drawable.timer_result_title_challenge_fail
        }
    }

    fun showPanel() {
        // During a hide fade, the panel is shown again once the fade has finished.
        if (isHiding) {
            showAfterHide = true
            return
        }
        // A repeat call is ignored.
        if (visibility == VISIBLE) return
        // The whole overlay starts transparent and the inner panel starts at 0.86 scale, also
        // transparent. The 180 ms outer fade and the 260 ms inner scale-and-fade then run
        // together.
        visibility = VISIBLE
        alpha = 0f
        binding.panelRoot.scaleX = 0.86f
        binding.panelRoot.scaleY = 0.86f
        binding.panelRoot.alpha = 0f

        animate()
            .alpha(1f)
            .setDuration(180L)
            .start()

        binding.panelRoot.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(260L)
            .start()

        // bringToFront keeps the panel above its sibling views in the parent.
        bringToFront()
    }

    fun hidePanel(onEnd: (() -> Unit)? = null) {
        // If the panel is already hidden, the callback runs synchronously and no animation starts.
        if (visibility != VISIBLE) {
            onEnd?.invoke()
            return
        }

        // Visibility stays VISIBLE during the fade, so this flag is what lets showPanel tell a
        // fading panel from a shown one.
        isHiding = true
        animate()
            .alpha(0f)
            .setDuration(160L)
            .withEndAction {
                visibility = GONE
                // Alpha is reset to 1 after the fade so the view is not left transparent;
                // showPanel sets it to 0 again before its own fade.
                alpha = 1f
                isHiding = false
                // onEnd runs before any deferred show, so the callback sees the panel hidden even
                // if it is about to reopen.
                onEnd?.invoke()
                if (showAfterHide) {
                    showAfterHide = false
                    showPanel()
                }
            }
            .start()
    }

}
