/*
 * Compound view that inflates view_progress_bar into itself and slides an icon along the bar as
 * progress changes, next to a count text and a probability tip. The constructor shows the default
 * strings, and updateProgress clamps its inputs before drawing them.
 */
package com.garlator.lib_base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.garlator.lib_base.R

/**
 * 强抓进度条：已玩次数 / 强抓所需次数，以及当前强抓概率
 */
class ProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar: ProgressBar
    private val progressIcon: ImageView
    private val progressPercentage: TextView
    private val progressTip: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_progress_bar, this, true)
        progressBar = findViewById(R.id.progressBar)
        progressIcon = findViewById(R.id.progress_icon)
        progressPercentage = findViewById(R.id.progress_percentage)
        progressTip = findViewById(R.id.progress_tip)
        resetProgress()
    }

    fun updateProgress(current: Int, max: Int) {
        // max is raised to at least 1, so the division below never hits zero, and current is
        // clamped to 0..safeMax. Current 7 with max 5 shows progress 5.
        val safeMax = max.coerceAtLeast(1)
        val value = current.coerceIn(0, safeMax)
        progressBar.max = safeMax
        progressBar.progress = value
        progressPercentage.text = "$value/$max"
        // Deferred with post so the bar and icon have been laid out. Before layout their widths
        // read as 0.
        progressIcon.post {
            val travel = progressBar.width - progressIcon.width
            // The icon moves from 0 to travel in proportion to progress. For a 300 px bar, a 20 px
            // icon and a value of 3 of 6, it sits at 140 px.
            progressIcon.translationX = travel * value.toFloat() / safeMax
        }
    }

    fun resetProgress() {
        progressBar.progress = 0
        // Resets progress and icon position but leaves the bar's max as it was.
        progressIcon.translationX = 0f
        progressPercentage.setText(R.string.power_catch_progress_default)
        progressTip.setText(R.string.power_catch_probability_default)
    }

    fun setPowerCatchProbability(probability: String?) {
        // A null or empty value falls back to the default tip. Otherwise the text goes into the
        // format string.
        progressTip.text = if (probability.isNullOrEmpty()) {
            context.getString(R.string.power_catch_probability_default)
        } else {
            context.getString(R.string.power_catch_probability_format, probability)
        }
    }
}
