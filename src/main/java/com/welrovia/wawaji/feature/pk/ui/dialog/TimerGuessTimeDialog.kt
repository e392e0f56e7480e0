/*
 * Shows a full-screen dialog where the user guesses either a finishing time or a timeout for one
 * player, and passes that choice back through onConfirm. The field guessType decides which option
 * is shown as selected, whether the time inputs are visible, and what the confirm tap sends. The
 * text watchers and both option taps re-run the shared companion helpers, which read guessType and
 * the two input fields. The rule image is fetched on demand in dialogScope and its URL is cached,
 * and dismiss cancels that scope so a pending request does not outlive the dialog.
 */
package com.welrovia.wawaji.feature.pk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.loadLongImage
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * onConfirm receives the total guessed seconds and one of the GUESS_TYPE constants, and a timeout
 * guess always reports 0 seconds.
 */
class TimerGuessTimeDialog(
    context: Context,
    private val playerName: String?,
    private val playerAvatar: String?,
    private val matchGroupId: Long?,
    private val onConfirm: (guessSeconds: Long, guessType: Int) -> Unit
) : Dialog(context) {

    /**
     * Main.immediate lets the coroutine touch views directly, and SupervisorJob keeps one failed
     * child from cancelling the whole scope.
     */
    private val dialogScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Only lockSubmit and unlockSubmit change this flag, and while it is set every confirm tap is
     * ignored.
     */
    private var isSubmitLocked = false
    /**
     * The dialog opens with the pass option selected because onCreate renders this initial value.
     */
    private var guessType = GUESS_TYPE_PASS
    /**
     * Holds the last non-blank URL returned by the server, so later taps reuse it without a new
     * request.
     */
    private var ruleImageUrl: String? = null
    /**
     * Stops repeated taps from starting a second request while one is still running.
     */
    private var isLoadingRuleImage = false

    fun lockSubmit() {
        isSubmitLocked = true
    }

    fun unlockSubmit() {
        isSubmitLocked = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_timer_guess_time)

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // A transparent background and MATCH_PARENT size let the layout draw the whole screen, and
        // ADJUST_NOTHING keeps it from moving when the keyboard opens.
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
        val tvPlayerName = findViewById<TextView>(R.id.tvPlayerName)
        val etMinute = findViewById<EditText>(R.id.etMinute)
        val etSecond = findViewById<EditText>(R.id.etSecond)
        val ivGuessPass = findViewById<ImageView>(R.id.ivGuessPass)
        val ivGuessTimeout = findViewById<ImageView>(R.id.ivGuessTimeout)
        val ivGuessOptionArrow = findViewById<ImageView>(R.id.ivGuessOptionArrow)
        val timeInputContainer = findViewById<LinearLayout>(R.id.timeInputContainer)
        val tvTip = findViewById<TextView>(R.id.tvTip)
        val btnConfirm = findViewById<TextView>(R.id.btnConfirm)
        val btnClose = findViewById<ImageView>(R.id.btnClose)
        val ruleContainer = findViewById<View>(R.id.ruleContainer)
        val ivRuleImageOverlay = findViewById<ImageView>(R.id.ivRuleImageOverlay)

        // A null name becomes an empty string, and the avatar is loaded only when a URL is
        // present.
        tvPlayerName.text = playerName?.limitWithEllipsis(12) ?: ""
        if (!playerAvatar.isNullOrEmpty()) {
            ivAvatar.loadCircle(playerAvatar)
        }

        // A single watcher is shared by both fields, so editing either one recomputes the confirm
        // button background.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                updateConfirmButtonState(btnConfirm, etMinute, etSecond)
            }
        }
        etMinute.addTextChangedListener(textWatcher)
        etSecond.addTextChangedListener(textWatcher)

        // Renders the initial pass state before any taps, which sets the icons, arrow, tip and
        // button background.
        updateGuessTypeUi(
            ivGuessPass = ivGuessPass,
            ivGuessTimeout = ivGuessTimeout,
            ivGuessOptionArrow = ivGuessOptionArrow,
            timeInputContainer = timeInputContainer,
            tvTip = tvTip,
            btnConfirm = btnConfirm,
            etMinute = etMinute,
            etSecond = etSecond
        )

        ButtonScaleUtil.addScaleEffect(ivGuessPass) {
            // Tapping the option that is already selected does nothing, so the UI is not redrawn
            // needlessly.
            if (guessType != GUESS_TYPE_PASS) {
                guessType = GUESS_TYPE_PASS
                updateGuessTypeUi(
                    ivGuessPass = ivGuessPass,
                    ivGuessTimeout = ivGuessTimeout,
                    ivGuessOptionArrow = ivGuessOptionArrow,
                    timeInputContainer = timeInputContainer,
                    tvTip = tvTip,
                    btnConfirm = btnConfirm,
                    etMinute = etMinute,
                    etSecond = etSecond
                )
            }
        }

        ButtonScaleUtil.addScaleEffect(ivGuessTimeout) {
            if (guessType != GUESS_TYPE_TIMEOUT) {
                guessType = GUESS_TYPE_TIMEOUT
                updateGuessTypeUi(
                    ivGuessPass = ivGuessPass,
                    ivGuessTimeout = ivGuessTimeout,
                    ivGuessOptionArrow = ivGuessOptionArrow,
                    timeInputContainer = timeInputContainer,
                    tvTip = tvTip,
                    btnConfirm = btnConfirm,
                    etMinute = etMinute,
                    etSecond = etSecond
                )
            }
        }

        ButtonScaleUtil.addScaleEffect(btnClose) {
            dismiss()
        }

        // Tapping the rule area toggles the rule image overlay.
        ButtonScaleUtil.addScaleEffect(ruleContainer) {
            if (ivRuleImageOverlay.visibility == View.VISIBLE) {
                ivRuleImageOverlay.visibility = View.GONE
            } else {
                loadRuleImage(ivRuleImageOverlay)
            }
        }

        ButtonScaleUtil.addScaleEffect(ivRuleImageOverlay) {
            ivRuleImageOverlay.visibility = View.GONE
        }

        // The button is only restyled, never disabled, so this handler checks the input again and
        // shows a toast explaining any rejection.
        ButtonScaleUtil.addScaleEffect(btnConfirm) {
            if (isSubmitLocked) return@addScaleEffect

            if (guessType == GUESS_TYPE_TIMEOUT) {
                onConfirm(0L, GUESS_TYPE_TIMEOUT)
                return@addScaleEffect
            }

            val minutes = etMinute.text?.toString()?.trim()?.toLongOrNull() ?: 0L
            val seconds = etSecond.text?.toString()?.trim()?.toLongOrNull() ?: 0L
            // This is null only in the cases rejected just below, so the later elvis check guards
            // a state that should already have been handled.
            val totalSeconds = readGuessSecondsOrNull(etMinute, etSecond)

            // For example, minutes 0 and seconds 0 show a toast, seconds 75 shows a different
            // toast, and 2 minutes with 5 seconds sends 125.
            if (minutes <= 0L && seconds <= 0L) {
                ToastUtil.showShortInCenter(context, "请输入竞猜时间")
                return@addScaleEffect
            }
            if (seconds >= 60L) {
                ToastUtil.showShortInCenter(context, "秒数不能超过59")
                return@addScaleEffect
            }
            val finalSeconds = totalSeconds ?: return@addScaleEffect
            onConfirm(finalSeconds, GUESS_TYPE_PASS)
        }
    }

    /**
     * Cancelling the scope stops an unfinished rule request before the dialog's views go away.
     */
    override fun dismiss() {
        dialogScope.cancel()
        super.dismiss()
    }

    /**
     * The cached URL is checked first, then the matchGroupId, then the loading flag, and only then
     * is a network request started.
     */
    private fun loadRuleImage(ruleImageView: ImageView) {
        val cachedImageUrl = ruleImageUrl?.takeIf { it.isNotBlank() }
        if (cachedImageUrl != null) {
            showRuleImage(ruleImageView, cachedImageUrl)
            return
        }

        val currentMatchGroupId = matchGroupId
        if (currentMatchGroupId == null) {
            ToastUtil.showShortInCenter(context, "规则加载失败")
            return
        }
        // This check comes after the null-id toast, so a missing id still gives feedback even
        // while a load is running.
        if (isLoadingRuleImage) return

        isLoadingRuleImage = true
        dialogScope.launch {
            try {
                val response = DataRepository.getMatchRuleImage(TIMER_GUESS_RULE_TYPE, currentMatchGroupId)
                // Only a 200 status with a non-blank URL fills the cache, so a blank result shows
                // a toast and the next tap asks the server again.
                if (response.status == 200) {
                    val imageUrl = response.data
                    if (imageUrl.isNotBlank()) {
                        ruleImageUrl = imageUrl
                        showRuleImage(ruleImageView, imageUrl)
                    } else {
                        ToastUtil.showShortInCenter(context, "暂无竞猜说明")
                    }
                } else {
                    ToastUtil.showShortInCenter(context, response.msg?.takeIf { it.isNotBlank() } ?: "规则加载失败")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtil.showShortInCenter(context, "规则加载失败")
            } finally {
                // The flag is reset on success, failure and cancellation alike, so a later tap can
                // retry.
                isLoadingRuleImage = false
            }
        }
    }

    private fun showRuleImage(ruleImageView: ImageView, imageUrl: String) {
        ruleImageView.loadLongImage(imageUrl, false)
        ruleImageView.visibility = View.VISIBLE
        // bringToFront lifts the overlay above its sibling views in the same parent.
        ruleImageView.bringToFront()
    }

    companion object {
        const val GUESS_TYPE_PASS = 1
        const val GUESS_TYPE_TIMEOUT = 2
        /**
         * This value is sent to getMatchRuleImage as the rule type for this screen.
         */
        private const val TIMER_GUESS_RULE_TYPE = 9

        /** Returns the guessed time in seconds, or null when the input is empty or the seconds exceed 59. */
        private fun readGuessSecondsOrNull(etMinute: EditText, etSecond: EditText): Long? {
            val minutes = etMinute.text?.toString()?.trim()?.toLongOrNull() ?: 0L
            val seconds = etSecond.text?.toString()?.trim()?.toLongOrNull() ?: 0L
            if (minutes <= 0L && seconds <= 0L) return null
            if (seconds >= 60L) return null
            return minutes * 60L + seconds
        }

        /**
         * Declared as an extension on the dialog so the companion can read the private guessType,
         * and a timeout guess counts as valid whatever the fields hold.
         */
        private fun TimerGuessTimeDialog.updateConfirmButtonState(
            btnConfirm: TextView,
            etMinute: EditText,
            etSecond: EditText
        ) {
            val isValid = guessType == GUESS_TYPE_TIMEOUT || readGuessSecondsOrNull(etMinute, etSecond) != null
            btnConfirm.setBackgroundResource(
                if (isValid) {
                    R.drawable.pk_layout_btn
                } else {
                    R.drawable.pk_layout_btn_unselected
                }
            )
        }

        /**
         * Every view that depends on guessType is refreshed here, so both option taps and onCreate
         * call this one helper.
         */
        private fun TimerGuessTimeDialog.updateGuessTypeUi(
            ivGuessPass: ImageView,
            ivGuessTimeout: ImageView,
            ivGuessOptionArrow: ImageView,
            timeInputContainer: LinearLayout,
            tvTip: TextView,
            btnConfirm: TextView,
            etMinute: EditText,
            etSecond: EditText
        ) {
            val isPassSelected = guessType == GUESS_TYPE_PASS
            ivGuessPass.setImageResource(
                if (isPassSelected) {
                    R.drawable.timer_guess_pass_selected
                } else {
                    R.drawable.timer_guess_pass_unselected
                }
            )
            ivGuessTimeout.setImageResource(
                if (isPassSelected) {
                    R.drawable.timer_guess_timeout_unselected
                } else {
                    R.drawable.timer_guess_timeout_selected
                }
            )
            // Values are in dp and are scaled by density, so at density 3 the arrow shifts -202.5
            // or 202.5 pixels under the chosen option.
            ivGuessOptionArrow.translationX = (if (isPassSelected) -67.5f else 67.5f) * context.resources.displayMetrics.density
            timeInputContainer.visibility = if (isPassSelected) View.VISIBLE else View.GONE
            // The cast needs tvTip to sit directly inside a FrameLayout, and at density 2 the top
            // margin becomes 580 or 516 pixels.
            val tipParams = tvTip.layoutParams as FrameLayout.LayoutParams
            tipParams.topMargin = ((if (isPassSelected) 290f else 258f) *
                context.resources.displayMetrics.density).toInt()
            tvTip.layoutParams = tipParams
            tvTip.text = if (isPassSelected) {
                "该玩家胜利后，并且竞猜的时间与玩家胜利的时间一致，当场结算奖励!"
            } else {
                "选择超时，该玩家上机超时未通关，\n即当场结算奖励!"
            }
            // The button is restyled last because switching to timeout makes it valid even when
            // the fields are empty.
            updateConfirmButtonState(btnConfirm, etMinute, etSecond)
        }
    }
}
