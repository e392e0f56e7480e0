/*
 * Shows a parking-spot card through view binding inflated into this FrameLayout. The spot count is
 * shown as a titled current/total text, and the consumption is shown as two-tone text plus a
 * progress bar. playAnimation and stopAnimation switch between a looping Lottie animation with no
 * card background and a static icon on the card background.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.airbnb.lottie.LottieDrawable
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewParkingInfoBinding

/**
 * 车位盘信息 View
 */
class ParkingInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewParkingInfoBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * total is kept so that updateCount can redraw the title from a new current value alone.
     */
    private var current = 0   // 当前车位数
    private var total = 0     // 总车位数

    /**
     * 初始化车位信息
     * @param current 当前车位数
     * @param total 总车位数
     */
    fun setSpotCount(current: Int, total: Int) {
        this.current = current
        this.total = total
        binding.tvTitle.text = "车位数 $current/$total"
    }

    fun updateCount(current: Int) {
        // Uses the total from the last setSpotCount call, or 0 if it was never called.
        binding.tvTitle.text = "车位数 $current/$total"
    }

    /**
     * 设置消耗信息
     * @param current 当前消耗次数
     * @param total 总消耗次数
     */
    fun setConsumption(current: Int, total: Int) {
        // The split point is the length of current's text, so 3 and 10 give "3/10" with index 0 to
        // 1 white and 1 to 4 dimmed; a negative value's minus sign falls in the white span.
        val text = "$current/$total"
        val spannable = SpannableString(text)

        // 将数字部分颜色设为 #FFFFFF
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFFF")),
            0,
            current.toString().length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 将分隔符和总数设为 #99FFFFFF（透明度 60%）
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#99FFFFFF")),
            current.toString().length,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvValue.text = spannable // 赋值给 TextView

        // Max is set before progress so the new progress is clamped against the new max and not
        // the old one.
        binding.progressBar.max = total
        binding.progressBar.progress = current
    }

    /**
     * 停止动画，显示静态图标
     */
    fun stopAnimation() {
        binding.lottieView.visibility = GONE
        binding.clRoot.setBackgroundResource(R.drawable.bg_parking_info_card)
        // 显示静态图片
        binding.ivIcon.visibility = VISIBLE
    }

    /**
     * 播放动画
     */
    fun playAnimation() {
        // 隐藏背景和静态图片
        binding.clRoot.setBackgroundResource(0)
        // INVISIBLE, not GONE, keeps the icon's layout space, so the card does not shift while the
        // animation plays.
        binding.ivIcon.visibility = INVISIBLE
        binding.lottieView.visibility = VISIBLE
        binding.lottieView.repeatCount = LottieDrawable.INFINITE
        binding.lottieView.playAnimation()
    }

}
