/*
 * Shows a gift banner that slides in and keeps a running "x<count>" tally. bind fills the text and
 * avatar, loads a Lottie animation from asset paths built from giftKey, and picks the background
 * and description by whether giftKey equals "allIn". startEnterAnim slides the view in from the
 * left. Any increments that arrive during the slide are held and applied together, with one pulse,
 * when it ends. increment called outside that window, including before startEnterAnim ever runs,
 * updates and pulses at once.
 */
package com.welrovia.wawaji.feature.pk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.welrovia.wawaji.R

class GiftBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tvName: TextView
    private val tvDesc: TextView
    private val tvCount: TextView
    private val ivAvatar: ImageView
    private val ivGift: LottieAnimationView
    private val llBannerRoot: LinearLayout

    /**
     * Holds -1 until bind stores the caller's id.
     */
    var giftId: Int = -1

    /**
     * This is the total shown as "x<count>". It changes only in bind, increment and the enter
     * animation's end action.
     */
    var count: Long = 1
        private set

    /**
     * isEntering is true from startEnterAnim until its slide ends. While it is true, pendingCount
     * collects increments instead of showing them.
     */
    private var isEntering = false
    private var pendingCount = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.view_gift_banner, this, true)
        tvName = findViewById(R.id.tvName)
        tvDesc = findViewById(R.id.tvDesc)
        tvCount = findViewById(R.id.tvCount)
        ivAvatar = findViewById(R.id.ivAvatar)
        ivGift = findViewById(R.id.ivGift)
        llBannerRoot = findViewById(R.id.llBannerRoot)

        // clipChildren is off so children may draw past their bounds, as during the 1.4x count
        // pulse.
        clipToPadding = false
        clipChildren = false
    }

    /**
     * 绑定数据
     * @param giftKey 礼物标识：如 "allIn"，用于拼接动画资源路径
     */
    fun bind(name: String, avatar: String?, giftId: Int, playerNo: String, giftKey: String, initialCount: Long = 1L) {
        this.giftId = giftId
        this.count = initialCount
        tvName.text = name.limitWithEllipsis(6)
        tvCount.text = "x$count"
        // A null or empty avatar leaves whatever image ivAvatar already shows.
        if (!avatar.isNullOrEmpty()) {
            ivAvatar.loadCircle(avatar)
        }
        // For giftKey "allIn", the animation loads "allIn/data.json" with its images taken from
        // "allIn/images".
        ivGift.setAnimation("$giftKey/data.json")
        ivGift.setImageAssetsFolder("$giftKey/images")
        ivGift.playAnimation()

        // 根据 giftKey 切换横幅背景
        val bgRes = if (giftKey == "allIn") R.drawable.bg_gift_banner1 else R.drawable.bg_gift_banner2
        llBannerRoot.setBackgroundResource(bgRes)
        tvDesc.text = if (giftKey == "allIn") "为${playerNo}号爆灯" else  "为${playerNo}号声援"
    }

    /**
     * 播放入场滑入动画，结束后补上入场期间累计的数量
     */
    fun startEnterAnim() {
        isEntering = true
        pendingCount = 0
        // The slide starts 220dp to the left. For example, at density 3 that is -660px.
        translationX = -resources.displayMetrics.density * 220f
        animate()
            .translationX(0f)
            .setDuration(250)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                isEntering = false
                // Example: the count is 1 and two increments arrive mid-slide, so pendingCount is
                // 2. The view then shows x3 once, with a single pulse.
                if (pendingCount > 0) {
                    count += pendingCount
                    tvCount.text = "x$count"
                    pendingCount = 0
                    playScaleAnim()
                }
            }
            .start()
    }

    /**
     * 增加数量并播放缩放动画；入场动画期间先累计
     */
    fun increment(addCount: Long = 1L) {
        // Increments are only buffered during the slide, so the enter animation is not interrupted
        // by count pulses.
        if (isEntering) {
            pendingCount += addCount
        } else {
            count += addCount
            tvCount.text = "x$count"
            playScaleAnim()
        }
    }

    private fun playScaleAnim() {
        // Cancelling and resetting the scale makes rapid increments restart the pulse from 1x
        // instead of stacking on a half-finished one.
        tvCount.animate().cancel()
        tvCount.scaleX = 1f
        tvCount.scaleY = 1f
        tvCount.animate()
            .scaleX(1.4f)
            .scaleY(1.4f)
            .setDuration(100)
            .withEndAction {
                tvCount.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(100)
                    .start()
            }
            .start()
    }
}
