/*
 * Controls a PK countdown overlay that is shown only while the game state is PLAYING. Each
 * updateLayout overload chooses one of two timer widgets by mode, and a level badge that appears
 * only in the second layout and only when isPassMatch is set. setTimeText writes both timers, so
 * whichever one is visible shows the current time.
 */
package com.welrovia.wawaji.feature.pk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPkCountdownBinding
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode

class PkCountdownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPkCountdownBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Starts false, so the level badge stays hidden until setIsPassMatch(true) and a following
     * updateLayout call.
     */
    private var isPassMatch: Boolean = false
    fun updateLayout(viewMode: ViewMode, gameState: GameState) {
        if (gameState == GameState.PLAYING) {
            visibility = VISIBLE
            if (viewMode == ViewMode.SPLIT) {
                binding.timeWidget1.visibility = VISIBLE
                binding.timeWidget2.visibility = GONE
                binding.levelContainer.visibility = GONE
            } else {
                binding.timeWidget1.visibility = GONE
                binding.timeWidget2.visibility = VISIBLE
                // The badge follows the flag as it is at this call; setIsPassMatch(true) on its
                // own does not show it.
                binding.levelContainer.visibility = if (isPassMatch) VISIBLE else GONE
            }
        } else {
            visibility = GONE
        }
    }

    // Overload 給 ViewMode4 用（格子模式）
    fun updateLayout(viewMode: com.welrovia.wawaji.feature.pk.model.ViewMode4, gameState: GameState) {
        if (gameState == GameState.PLAYING) {
            visibility = VISIBLE
            // GRID_2X2 uses the same layout as SPLIT; every other ViewMode4 value gets the second
            // timer and may show the level badge.
            if (viewMode == com.welrovia.wawaji.feature.pk.model.ViewMode4.GRID_2X2) {
                // 2x2 格子模式顯示 timeWidget1（與 SPLIT 相同排版）
                binding.timeWidget1.visibility = VISIBLE
                binding.timeWidget2.visibility = GONE
                binding.levelContainer.visibility = GONE
            } else {
                binding.timeWidget1.visibility = GONE
                binding.timeWidget2.visibility = VISIBLE
                binding.levelContainer.visibility = if (isPassMatch) VISIBLE else GONE
            }
        } else {
            visibility = GONE
        }
    }

    fun setTimeText(text: String) {
        binding.tvTime1.text = text
        binding.tvTime2.text = text
    }

    fun setLevel(currentLevel: Int?) {
        if (!isPassMatch) return
        // Calls made while isPassMatch is false are ignored. Null, and any level other than 2 or
        // 3, shows level1.
        val level = currentLevel ?: 0
        binding.tvLevel.setImageResource(
            when (level) {
                2 -> R.drawable.level2
                3 -> R.drawable.level3
                else -> R.drawable.level1
            }
        )
    }

    fun setIsPassMatch(isPassMatch: Boolean) {
        this.isPassMatch = isPassMatch
        // Turning the flag off hides the badge right away, while turning it on waits for the next
        // updateLayout.
        if (!isPassMatch) binding.levelContainer.visibility = GONE
    }
}
