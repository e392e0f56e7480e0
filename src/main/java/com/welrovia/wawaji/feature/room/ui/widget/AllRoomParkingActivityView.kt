/*
 * Shows a parking-activity entry with progress for a small and a large parking type, plus a detail
 * panel that opens and closes from that entry. Callers push data through updateData, which first
 * restyles the entry for one or two types and then fills the progress and detail texts. The click
 * listener and dispatchOutsideTouch both route through showDetails, which fades and slides the
 * panel. The host is expected to forward screen touches to dispatchOutsideTouch so the panel
 * closes when the user taps elsewhere.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewAllRoomParkingActivityBinding
import com.welrovia.wawaji.shared.data.bean.RoomParkDTO

import kotlin.math.roundToInt

/**
 * 全房间停车活动入口和详情浮层。
 */
class AllRoomParkingActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout.
     */
    private val binding = ViewAllRoomParkingActivityBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Latest data per type; null means that type is absent, so its detail block is hidden and its
     * numbers render as 0.
     */
    private var smallParking: RoomParkDTO? = null
    private var largeParking: RoomParkDTO? = null

    init {
        binding.activityEntry.setOnClickListener {
            toggleDetails()
        }
        // Hides the panel instantly; if it is already not visible, showDetails returns early and
        // nothing changes.
        showDetails(show = false, animate = false)
        // Renders an empty state: itemCount 0 takes the two-type style and every number shows as
        // 0.
        updateData(smallParking = null, largeParking = null, itemCount = 0)
    }

    fun updateData(
        smallParking: RoomParkDTO?,
        largeParking: RoomParkDTO?,
        itemCount: Int
    ) {
        // Both fields must be stored before updateEntryStyle, because its single-type branch reads
        // them.
        this.smallParking = smallParking
        this.largeParking = largeParking
        // Must run before renderData, since renderData decides whether to fill the progress texts
        // from the tvLargeProgress visibility set here.
        updateEntryStyle(itemCount)
        renderData()
    }

    private fun updateEntryStyle(itemCount: Int) {
        // Only a count of exactly 1 counts as single; 0, 2 or any other value takes the two-row
        // style.
        val isSingleParkingType = itemCount == 1
        binding.activityEntry.setBackgroundResource(
            if (isSingleParkingType) {
                R.drawable.bg_parking_activity_entry_single
            } else {
                R.drawable.bg_parking_activity_entry
            }
        )
        binding.activityEntry.updateLayoutParams<ViewGroup.LayoutParams> {
            // dp converts to pixels, e.g. 34 at density 3.0 gives 102 px.
            height = dp(if (isSingleParkingType) 34 else 50)
        }
        binding.tvSmallProgress.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = dp(if (isSingleParkingType) 17 else 16)
        }

        if (isSingleParkingType) {
            // Prefers the small bean; when only large is present, its numbers and the large-car
            // icon go into the small slot.
            val bean = smallParking ?: largeParking
            binding.ivSmallCar.setImageResource(
                if (smallParking != null) R.drawable.ic_parking_small_car
                else R.drawable.ic_parking_large_car
            )
            binding.tvSmallProgress.text = formatProgress(
                coin = bean?.coin,
                payCoin = bean?.payCoin
            )
            binding.ivLargeCar.isVisible = false
            binding.tvLargeProgress.isVisible = false
        } else {
            binding.ivSmallCar.setImageResource(R.drawable.ic_parking_small_car)
            binding.ivLargeCar.isVisible = true
            binding.tvLargeProgress.isVisible = true
        }
    }

    private fun renderData() {
        val small = smallParking
        val large = largeParking

        binding.ivSmallDetailTitle.isVisible = small != null
        binding.tvSmallDetail.isVisible = small != null
        binding.ivLargeDetailTitle.isVisible = large != null
        binding.tvLargeDetail.isVisible = large != null

        // Runs only in two-row mode; in single mode the small slot already holds the chosen bean,
        // and overwriting it from small alone would show 0/0 when only large is present.
        if (binding.tvLargeProgress.isVisible) {
            binding.tvSmallProgress.text = formatProgress(
                coin = small?.coin,
                payCoin = small?.payCoin
            )
            binding.tvLargeProgress.text = formatProgress(
                coin = large?.coin,
                payCoin = large?.payCoin
            )
        }

        // The small block has five rows and the large block three; each missing field falls back
        // to 0, so "当前进度：" reads "0/0" when the bean is null.
        binding.tvSmallDetail.text = buildDetailText(
            "车位门槛：" to (small?.payCoin ?: 0),
            "包车门槛：" to (small?.payCarCoin ?: 0),
            "已占车位：" to (small?.parkingNum ?: 0),
            "已包车数：" to (small?.payCarNum ?: 0),
            "当前进度：" to "${small?.coin ?: 0}/${small?.payCoin ?: 0}"
        )
        binding.tvLargeDetail.text = buildDetailText(
            "车位门槛：" to (large?.payCoin ?: 0),
            "已占车位：" to (large?.parkingNum ?: 0),
            "当前进度：" to "${large?.coin ?: 0}/${large?.payCoin ?: 0}"
        )
    }

    fun showDetails(show: Boolean, animate: Boolean = true) {
        val current = binding.detailPanel.isVisible
        // Compares against isVisible, so repeated calls with the same state do nothing.
        if (show == current) return
        if (!animate) {
            binding.detailPanel.visibility = if (show) View.VISIBLE else View.GONE
            return
        }
        if (show) {
            // Alpha and offset are set before the panel becomes visible, so the fade and slide
            // start from -12 px instead of flashing at full opacity.
            binding.detailPanel.alpha = 0f
            binding.detailPanel.translationX = -12f
            binding.detailPanel.visibility = View.VISIBLE
            binding.detailPanel.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(180L)
                .start()
        } else {
            binding.detailPanel.animate()
                .alpha(0f)
                .translationX(-12f)
                .setDuration(150L)
                .withEndAction {
                    // GONE is set only once the fade ends, and alpha and translation are reset so
                    // a later non-animated show appears fully opaque and in place.
                    binding.detailPanel.visibility = View.GONE
                    binding.detailPanel.alpha = 1f
                    binding.detailPanel.translationX = 0f
                }
                .start()
        }
    }

    /**
     * Returns true only when this call closes the panel; touches inside the panel or on the entry,
     * and any touch while the panel is hidden, return false.
     */
    fun dispatchOutsideTouch(rawX: Float, rawY: Float): Boolean {
        if (binding.detailPanel.visibility != View.VISIBLE) {
            return false
        }
        val panelRect = Rect()
        binding.detailPanel.getGlobalVisibleRect(panelRect)
        val entryRect = Rect()
        binding.activityEntry.getGlobalVisibleRect(entryRect)
        if (panelRect.contains(rawX.toInt(), rawY.toInt())) {
            return false
        }
        // Entry touches are left alone so the entry's click listener alone toggles the panel.
        if (entryRect.contains(rawX.toInt(), rawY.toInt())) {
            return false
        }
        showDetails(show = false)
        return true
    }

    private fun toggleDetails() {
        showDetails(show = binding.detailPanel.visibility != View.VISIBLE)
    }

    /**
     * Formats e.g. coin 3 and payCoin 10 as "3/10": the first span covers "3" and the second
     * covers "/10"; nulls give "0/0".
     */
    private fun formatProgress(coin: Int?, payCoin: Int?): SpannableString {
        val currentText = "${coin ?: 0}"
        val text = "$currentText/${payCoin ?: 0}"
        return SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFFFFF")),
                0,
                currentText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(Color.parseColor("#99FFFFFF")),
                currentText.length,
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Joins pairs into newline-separated lines with no leading newline; only the label part of
     * each line gets the dimmer color span.
     */
    private fun buildDetailText(vararg items: Pair<String, Any?>): SpannableString {
        return SpannableStringBuilder().apply {
            items.forEachIndexed { index, (label, value) ->
                if (index > 0) {
                    append("\n")
                }
                val start = length
                append(label)
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#99FFFFFF")),
                    start,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The value is appended after the span end, so SPAN_EXCLUSIVE_EXCLUSIVE keeps it
                // uncolored; null becomes "0".
                append(value?.toString() ?: "0")
            }
        }.let { SpannableString(it) }
    }

    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).roundToInt()
    }
}
