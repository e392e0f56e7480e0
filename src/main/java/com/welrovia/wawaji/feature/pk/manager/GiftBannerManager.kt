/*
 * Shows gift banners as a vertical stack of lanes pinned to the bottom-left of a container, one
 * lane per sender and gift pair. A repeat gift from the same pair adds to that lane's combo and
 * restarts its 4 second timer. A new pair gets a new lane, and the earliest lane is dropped once
 * the height cap is reached. Each lane's timer runs on a main-thread handler; it slides the banner
 * out, then removes it from both the view stack and the lanes list. release clears everything and
 * blocks further calls.
 */
package com.welrovia.wawaji.feature.pk.manager

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.feature.pk.ui.widget.GiftBannerView
import kotlin.math.max

class GiftBannerManager(
    private val container: FrameLayout,
    private val maxHeightDp: Int = 150
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * First touched in init, so it exists as soon as the manager is built. Clipping is off so
     * banner animations can draw past its bounds.
     */
    private val laneContainer: LinearLayout by lazy {
        LinearLayout(container.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.START or Gravity.TOP
            clipChildren = false
            clipToPadding = false
        }
    }

    private var released = false

    /**
     * Lanes merge only when both sender and gift id match, so one sender giving two different
     * gifts gets two lanes.
     */
    private data class GiftKey(val senderId: String, val giftId: Int)

    /**
     * isDismissing is true while the exit animation runs. The lane stays in lanes until that
     * animation ends, so a new combo can still revive it.
     */
    private data class Lane(
        var key: GiftKey,
        var view: GiftBannerView,
        var dismissRunnable: Runnable? = null,
        var isDismissing: Boolean = false
    )

    /**
     * Ordered by creation, oldest first; combo updates do not reorder it.
     */
    private val lanes = mutableListOf<Lane>()

    init {
        container.clipChildren = false
        container.clipToPadding = false
        if (laneContainer.parent == null) {
            // 固定在左下角
            container.addView(
                laneContainer,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.START or Gravity.BOTTOM
                }
            )
        }
        laneContainer.layoutTransition = null
    }

    fun showGift(
        senderId: String,
        senderName: String,
        avatar: String?,
        playerNo: String,
        gift: GiftItem
    ) {
        if (released) return
        val giftId = gift.id
        val key = GiftKey(senderId, giftId)

        // 已存在同一送礼人同一礼物的连击：累加连击数
        lanes.firstOrNull { it.key == key }?.let { lane ->
            if (lane.isDismissing) {
                // 取消消失动画并恢复
                lane.view.animate().cancel()
                // Cancelling drops the exit animation's end action, so the lane is not removed,
                // and the banner slides back into place over 150ms.
                lane.view.animate().translationX(0f).alpha(1f).setDuration(150).start()
                lane.isDismissing = false
            }
            lane.view.increment(gift.combo)
            scheduleDismiss(lane)
            return
        }

        // 新泳道：如果超过高度限制，按LRU移除最早泳道
        val maxHeightPx = dpInt(maxHeightDp.toFloat())
        val laneHeightPx = dpInt(44f)
        val gapPx = dpInt(2f)
        // With the default 150dp cap at density 2: (300 + 4) / (88 + 4) = 3 lanes. max keeps at
        // least one lane even for a tiny cap.
        val maxLanes = max(1, (maxHeightPx + gapPx) / (laneHeightPx + gapPx))
        if (lanes.size >= maxLanes) {
            // The earliest-created lane is removed at once without animation. Its pending timer is
            // cancelled so it cannot fire on a detached view.
            val lru = lanes.removeAt(0)
            lru.dismissRunnable?.let { mainHandler.removeCallbacks(it) }
            if (lru.view.parent != null) laneContainer.removeView(lru.view)
            fixTopMargins()
        }

        val view = GiftBannerView(container.context)
        view.bind(senderName, avatar, gift.id, playerNo, gift.giftKey, gift.combo)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // 追加到末尾，纵向排列
        laneContainer.addView(view, laneContainer.childCount, lp)
        view.startEnterAnim()

        val lane = Lane(key, view)
        lanes.add(lane)
        scheduleDismiss(lane)
        fixTopMargins()

        // 容器上移补偿
        val translate = dp(46f)
        laneContainer.animate().cancel()
        // New lanes are appended at the bottom, so the stack is pushed down by about one lane
        // (44dp plus a 2dp gap) and animated back to 0. This makes the older lanes appear to slide
        // up.
        laneContainer.translationY = translate
        laneContainer.animate().translationY(0f).setDuration(220).setInterpolator(
            DecelerateInterpolator()
        ).start()
    }

    private fun scheduleDismiss(lane: Lane) {
        if (released) return
        // Cancelling the previous timer before posting means each combo restarts the full 4000ms
        // countdown instead of stacking timers.
        lane.dismissRunnable?.let { mainHandler.removeCallbacks(it) }
        val r = Runnable { dismissLane(lane) }
        lane.dismissRunnable = r
        mainHandler.postDelayed(r, 4000)
    }

    private fun dismissLane(lane: Lane) {
        // A lane already removed, by the lane cap or by release, is not animated again.
        if (lane.view.parent == null) return
        lane.isDismissing = true
        lane.view.animate().cancel()
        lane.view.translationY = 0f
        // Slides left by the banner's own width, or by 220dp if it has not been measured yet
        // (width 0).
        val endTx = -(if (lane.view.width > 0) lane.view.width else dpInt(220f)).toFloat()
        lane.view.animate().translationX(endTx).alpha(0f).setDuration(180).setInterpolator(
            DecelerateInterpolator()
        ).withEndAction {
            laneContainer.removeView(lane.view)
            lanes.remove(lane)
            fixTopMargins()
        }.start()
    }

    private fun dismissNow(lane: Lane) {
        lane.dismissRunnable?.let { mainHandler.removeCallbacks(it) }
        if (lane.view.parent != null) laneContainer.removeView(lane.view)
        lanes.remove(lane)
        fixTopMargins()
    }

    private fun dp(v: Float) = v * container.resources.displayMetrics.density
    /**
     * Rounds to the nearest pixel; for example, 44dp at density 2.75 gives 121 + 0.5, which
     * truncates to 121.
     */
    private fun dpInt(v: Float) = (v * container.resources.displayMetrics.density + 0.5f).toInt()

    private fun fixTopMargins() {
        // 重设各项上边距：首项为0，其余为0dp
        for (i in 0 until laneContainer.childCount) {
            val child = laneContainer.getChildAt(i)
            val lp = child.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = if (i == 0) 0 else dpInt(0f)
            child.requestLayout()
        }
    }

    private fun enforceMaxHeight() {
        val maxHeightPx = dpInt(maxHeightDp.toFloat())
        val laneHeightPx = dpInt(44f)
        val gapPx = dpInt(2f)
        val maxLanes = max(1, (maxHeightPx + gapPx) / (laneHeightPx + gapPx))
        // Unlike showGift, which drops only one lane, this loop trims until the count fits the
        // cap.
        while (lanes.size > maxLanes) {
            val lru = lanes.removeAt(0)
            lru.dismissRunnable?.let { mainHandler.removeCallbacks(it) }
            if (lru.view.parent != null) laneContainer.removeView(lru.view)
        }
        fixTopMargins()
    }

    fun release() {
        if (released) return
        // Setting released first makes later showGift and scheduleDismiss calls return early.
        released = true
        // 清理所有泳道与回调
        lanes.forEach {
            it.dismissRunnable?.let { r -> mainHandler.removeCallbacks(r) }
            it.view.animate().cancel()
            if (it.view.parent != null) laneContainer.removeView(it.view)
        }
        lanes.clear()
        try {
            laneContainer.layoutTransition = null
        } catch (_: Throwable) {
        }
        // 从容器移除laneContainer，解除持有
        if (laneContainer.parent === container) container.removeView(laneContainer)
        // 移除所有挂起的回调
        mainHandler.removeCallbacksAndMessages(null)
    }
}
