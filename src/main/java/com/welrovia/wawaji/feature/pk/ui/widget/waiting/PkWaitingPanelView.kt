/*
 * A waiting panel for a PK match that inflates player, audience and 3-2-1 countdown sub-layouts on
 * first use into one root frame, then switches between them as role, machine state, readiness and
 * countdown seconds change. Callers push state through the overridden setters, but only
 * setPlayerReady and updateCountdown redraw, so values from bindState, setPlayerNo and setGameType
 * show up on the next of those calls. showPanel and hidePanel animate the root frame in and out,
 * and share the isHiding flag so that a show can interrupt a hide in progress. The ready button
 * disables itself when tapped, and the host re-enables it through setReadyButtonEnabled.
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
import com.welrovia.wawaji.databinding.ViewPkWaitingPanelBinding
import com.welrovia.wawaji.databinding.ViewPkWaitingPlayerBinding
import com.welrovia.wawaji.feature.pk.model.GameRole

class PkWaitingPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePkWaitingPanelView(context, attrs, defStyleAttr) {

    /**
     * Attached to this view at construction; flRoot is the parent of every sub-layout inflated
     * later and the target of the show and hide animations.
     */
    private val binding =
        ViewPkWaitingPanelBinding.inflate(LayoutInflater.from(context), this, true)

    // Core UI bindings
    private var playerBinding: ViewPkWaitingPlayerBinding? = null
    private var audienceBinding: ViewPkWaitingAudienceBinding? = null
    private var countdownBinding: ViewPkWaiting321Binding? = null
    private var currentRole = GameRole.AUDIENCE
    private var isOnMachine = false
    private var playerNo: String? = null
    /**
     * Never negative, because updateCountdown clamps it before storing.
     */
    private var currentSec = 0
    private var playerReady = false
    private var readyButtonEnabled = true
    private var gameType = 1
    /**
     * True only while the hide animation runs, since visibility stays VISIBLE until that
     * animation's end action sets GONE.
     */
    private var isHiding = false
    var isTimeGame = false
    override var onReadyClick: (() -> Unit)? = null
    private var onLayoutConfirmClickField: ((String) -> Unit)? = null

    override var onLayoutConfirmClick: ((String) -> Unit)?
        get() = onLayoutConfirmClickField
        set(value) {
            onLayoutConfirmClickField = value
        }

    /**
     * The stored flag lets a player layout inflated later start in the same state, and it also
     * gates the ready button's click handler.
     */
    override fun setReadyButtonEnabled(enabled: Boolean) {
        readyButtonEnabled = enabled
        playerBinding?.btnReady?.isEnabled = enabled
    }

    /**
     * Only stores the values; nothing is redrawn until setPlayerReady or updateCountdown runs.
     */
    override fun bindState(role: GameRole, onMachine: Boolean) {
        currentRole = role
        isOnMachine = onMachine
        Log.d("hideAllMainLayouts", "updateBaseUi1")
    }

    override fun setPlayerNo(playerNo: String?) {
        this.playerNo = playerNo
    }

    /**
     * A value of -2, for example, is stored as 0 and takes the zero branch of updateCountdownUi.
     */
    override fun updateCountdown(sec: Int) {
        currentSec = sec.coerceAtLeast(0)
        updateCountdownUi()
    }

    override fun showPanel() {
        // The pop-in plays only when going from hidden or collapsing to shown; repeated calls just
        // bring the panel to the front.
        if (visibility != View.VISIBLE || isHiding) {
            isHiding = false
            visibility = View.VISIBLE
            binding.flRoot.apply {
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
        bringToFront()
    }

    override fun hidePanel() {
        if (visibility == View.VISIBLE) {
            val rootFrame = binding.flRoot
            rootFrame.animate().cancel()
            rootFrame.scaleX = 1f
            rootFrame.scaleY = 1f
            // Set before the animation starts, so a showPanel call during the 1000 ms fade sees
            // isHiding and replays the pop-in instead of only bringing the panel to the front.
            isHiding = true
            // Shrinks vertically and fades out; the panel becomes GONE only in the end action, and
            // the scale is reset there so the next show starts clean.
            rootFrame.animate().scaleY(0f)
                .alpha(0f)
                .setDuration(1_000)
                .withEndAction {
                    isHiding = false
                    rootFrame.scaleX = 1f
                    rootFrame.scaleY = 1f
                    visibility = View.GONE
                    countdownBinding?.tv321?.apply {
                        visibility = View.GONE
                        animate().cancel()
                    }
                }
                .start()
        } else {
            // The panel is already hidden, so only the countdown digit is cleared and its
            // animation stopped.
            countdownBinding?.tv321?.apply {
                visibility = View.GONE
                animate().cancel()
            }
        }
    }

    override fun setPlayerReady(playerReady: Boolean) {
        this.playerReady = playerReady
        updateBaseUi()
        Log.d("hideAllMainLayouts", "updateBaseUi2")
    }

    override fun setHadSetReward(hadSetReward: Boolean) {

    }

    override fun setLayoutData(number: Int, selectedNumber: Int, targetPlayerNo: Int) {

    }

    override fun showLayoutSetting() {
    }


    override fun setGameType(type: Int) {
        gameType = type
    }


    /**
     * Inflates the player layout once and keeps it. The click handler drops taps while the button
     * is disabled, and disables the button before invoking onReadyClick, so a double tap triggers
     * at most one callback until the host re-enables it.
     */
    private fun ensurePlayer(): ViewPkWaitingPlayerBinding {
        return playerBinding ?: ViewPkWaitingPlayerBinding.inflate(
            LayoutInflater.from(context), binding.flRoot, true
        ).also {
            playerBinding = it
            it.btnReady.isEnabled = readyButtonEnabled
            ButtonScaleUtil.addScaleEffect(it.btnReady) {
                if (!readyButtonEnabled) return@addScaleEffect
                setReadyButtonEnabled(false)
                onReadyClick?.invoke()
            }
        }
    }


    private fun ensureAudience(): ViewPkWaitingAudienceBinding {
        return audienceBinding ?: ViewPkWaitingAudienceBinding.inflate(
            LayoutInflater.from(context), binding.flRoot, true
        ).also { audienceBinding = it }
    }

    private fun ensureCountdown(): ViewPkWaiting321Binding {
        return countdownBinding ?: ViewPkWaiting321Binding.inflate(
            LayoutInflater.from(context), binding.flRoot, true
        ).also { countdownBinding = it }
    }



    /**
     * Hides every sub-layout, then shows the one for the current role; any role other than PLAYERS
     * or AUDIENCE leaves the panel content empty.
     */
    private fun updateBaseUi() {
        hideAllMainLayouts("1")
        when (currentRole) {
            GameRole.PLAYERS -> updatePlayerUi()
            GameRole.AUDIENCE -> updateAudienceUi()
            else -> Unit
        }
    }

    private fun hideAllMainLayouts(tag:String) {
        Log.e("hideAllMainLayouts",tag);
        countdownBinding?.root?.visibility = View.GONE
        playerBinding?.root?.visibility = View.GONE
        audienceBinding?.root?.visibility = View.GONE
    }

    private fun updatePlayerUi() {
        val bind = ensurePlayer()
        bind.root.visibility = View.VISIBLE
        if (isOnMachine) updatePlayerOnMachine(bind) else updatePlayerWaiting(bind)
    }

    private fun updatePlayerWaiting(bind: ViewPkWaitingPlayerBinding) {
        bind.rootWaitingView.setBackgroundResource(
            if (isTimeGame) R.drawable.player_waiting_bg1 else R.drawable.player_waiting_bg
        )
        // Time games use the alternate background and hide the player number.
        bind.tvPlayerNo.visibility = if (isTimeGame) View.GONE else View.VISIBLE
        bind.btnReady.visibility = View.VISIBLE
        bind.flPlayer.visibility = View.VISIBLE
        bind.tvPlayerNo.text = playerNo
        bind.tvDownPlayer.visibility = View.GONE
        bind.startGamePkTxt.visibility = View.GONE
        // Dims the area behind the panel with a semi-transparent black while the player waits;
        // updatePlayerOnMachine clears it to fully transparent.
        binding.flRoot.setBackgroundColor(Color.parseColor("#80000000"))
    }


    private fun updatePlayerOnMachine(bind: ViewPkWaitingPlayerBinding) {
        bind.rootWaitingView.setBackgroundResource(R.drawable.waiting_bg_light)
        bind.btnReady.visibility = View.GONE
        bind.flPlayer.visibility = View.GONE
        bind.tvDownPlayer.visibility = View.VISIBLE
        bind.startGamePkTxt.visibility = View.VISIBLE
        // Shows the start-game image once the player is ready, otherwise the other-party-boarding
        // image.
        bind.startGamePkTxt.setImageResource(
            if (playerReady) R.drawable.start_game_pk_txt
            else R.drawable.other_party_to_board
        )
        binding.flRoot.setBackgroundColor(Color.parseColor("#00000000"))
    }

    private fun updateAudienceUi() {
        val bind = ensureAudience()
        bind.root.visibility = View.VISIBLE
        bind.tvDownAudience.visibility = View.VISIBLE
        bind.startGamePkTxt.setImageResource(
            if (playerReady) R.drawable.start_game_pk_txt else
                R.drawable.player_boarding_countdown
        )
    }

    /**
     * Example traces: a player who is not on the machine at 5 s gets the text updated, the base UI
     * redrawn and the ready label set to "(5s)", and the 3-2-1 digits never play in this branch.
     * On the machine or for the audience, 2 s plays the "2" digit, 0 s hides the player and
     * audience layouts, and 7 s hides the digit and redraws the base UI.
     */
    private fun updateCountdownUi() {
        val sec = currentSec
        if (currentRole == GameRole.PLAYERS) {
            // Writes the text even when that layout is hidden, inflating it first if needed.
            ensurePlayer().tvDownPlayer.text = "${sec}s"
        } else {
            ensureAudience().tvDownAudience.text = "${sec}s"
        }
        if (!isOnMachine && currentRole == GameRole.PLAYERS) {
            updateBaseUi()
            playerBinding?.ReadyText?.text = "上机准备(${sec}s)"
        } else if (sec in 1..3) {
            play321(sec)
        } else if (sec == 0) {
            // Only game type 2 also hides the countdown layout at zero; for other types the last
            // shown digit stays on screen.
            if (gameType == 2) {
                countdownBinding?.tv321?.visibility = View.GONE
                countdownBinding?.tv321?.animate()?.cancel()
                countdownBinding?.root?.visibility = View.GONE
            }
            playerBinding?.root?.visibility = View.GONE
            audienceBinding?.root?.visibility = View.GONE
        } else {
            countdownBinding?.tv321?.visibility = View.GONE
            countdownBinding?.tv321?.animate()?.cancel()
            updateBaseUi()
            Log.d("hideAllMainLayouts", "updateBaseUi3")
        }
    }


    /**
     * Shows one countdown digit in place of the main layouts.
     */
    private fun play321(sec: Int) {
        hideAllMainLayouts("2")
        countdownBinding?.root?.visibility = View.VISIBLE
        val tv = ensureCountdown().tv321
        tv.visibility = View.VISIBLE
        tv.text = sec.toString()
        // Cancels the previous second's animation before resetting the values, so it cannot finish
        // on top of the new start values; the digit then grows from 0.5 to 1.5 scale while fading
        // in over 250 ms.
        tv.animate().cancel()
        tv.scaleX = 0.5f
        tv.scaleY = 0.5f
        tv.alpha = 0f
        tv.animate().scaleX(1.5f).scaleY(1.5f).alpha(1f).setDuration(250).start()
    }
}
