/*
 * Runs two view animations through ViewPropertyAnimator and Runnables posted to the view.
 * showWithScaleAnimation pops a view in, then after a delay fades it out and sets it GONE, keeping
 * the pending hide task in a view tag so a repeat call can cancel it. playLevelUpAnimation flips a
 * view out, runs a callback at the midpoint, then flips it back in, tracking the pending enter
 * step in a weak map for the same reason.
 */
package com.welrovia.wawaji.feature.pk.ui.view.helper

import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.welrovia.wawaji.R
import java.util.WeakHashMap

class AnimationManager {

    /**
     * Pending enter steps keyed by view; weak keys let a detached view be collected without
     * clearing its entry.
     */
    private val pendingEnterRunnables = WeakHashMap<View, Runnable>()

    /**
     * 以缩放动画显示视图，并在延时后自动淡出隐藏
     */
    fun showWithScaleAnimation(view: View, time: Long = 1500L) {
        // 取消之前可能正在进行的动画
        view.animate().cancel()
        
        // 清理之前的隐藏任务
        val oldRunnable = view.getTag(R.id.tag_hide_runnable) as? Runnable
        // Without this, the earlier hide task would still fire and fade the view out partway
        // through the new showing.
        if (oldRunnable != null) {
            view.removeCallbacks(oldRunnable)
            view.setTag(R.id.tag_hide_runnable, null)
        }

        // 设置初始状态
        view.visibility = View.VISIBLE
        // Starts at alpha 0 and scale 0.8, so the pop-in grows to full size over 200 ms.
        view.alpha = 0f
        view.scaleX = ANIM_SCALE_START
        view.scaleY = ANIM_SCALE_START
        
        // 展开动画
        view.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(ANIM_DURATION_SHOW)
            .setListener(null)
            .withEndAction {
                // 动画结束后，延时自动隐藏
                val hideRunnable = Runnable {
                    // Skips the fade if something else hid the view during the delay.
                    if (view.visibility == View.VISIBLE) {
                        // 淡出动画
                        view.animate()
                            .alpha(0f)
                            .setDuration(ANIM_DURATION_HIDE)
                            .setListener(null)
                            .withEndAction {
                                view.visibility = View.GONE
                                view.setTag(R.id.tag_hide_runnable, null)
                            }
                            .start()
                    }
                }
                // Stored on the view so the next call can find and cancel it; with the default
                // time, the fade starts 1500 ms after the 200 ms pop-in ends.
                view.setTag(R.id.tag_hide_runnable, hideRunnable)
                view.postDelayed(hideRunnable, time)
            }
            .start()
    }

    /**
     * 播放升级动画（缩小淡出 -> 切换流 -> 放大淡入）
     * @param view 执行动画的视图
     * @param onSwitchStream 在动画中期需要执行的逻辑（如切换流）
     */
    fun playLevelUpAnimation(view: View, onSwitchStream: () -> Unit) {
        view.animate().cancel()
        // Drops an enter step still waiting from an earlier run, so it cannot start over this new
        // exit.
        pendingEnterRunnables.remove(view)?.let { view.removeCallbacks(it) }

        // 设置更大的相机距离以获得更平滑的立体效果
        val density = view.context.resources.displayMetrics.density
        // Scaled by density so the perspective looks alike across screens; at density 3 this is
        // 36000 px.
        view.cameraDistance = 12000 * density
        
        // Resets rotation and scale left by a cancelled run before the exit starts.
        view.rotationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        
        val interpolator = AccelerateDecelerateInterpolator()

        view.animate()
            .rotationY(90f)
            .scaleX(0.9f)
            .scaleY(0.9f)
            .alpha(0f)
            .setDuration(250)
            .setInterpolator(interpolator)
            .setListener(null)
            .withEndAction {
                // Called while the view is edge-on and transparent, so the switch isn't seen.
                onSwitchStream()

                // 略微延迟后播放进入动画
                val enterRunnable = Runnable {
                    pendingEnterRunnables.remove(view)
                    // From 90 it turns 270 more degrees to 360, face-on again, while returning to
                    // full scale and alpha over 400 ms.
                    view.animate()
                        .rotationY(360f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(400)
                        .setInterpolator(interpolator)
                        .setListener(null)
                        .withEndAction {
                            // 确保角度归位
                            view.rotationY = 0f

                        }
                        .start()
                }
                // Recorded so a new call within the 50 ms gap can remove it.
                pendingEnterRunnables[view] = enterRunnable
                view.postDelayed(enterRunnable, 50)
            }
            .start()
    }

    companion object {
        private const val ANIM_DURATION_HIDE = 200L
        private const val ANIM_DURATION_SHOW = 200L
        private const val ANIM_SCALE_START = 0.8f
        private const val ANIM_DELAY_HIDE = 1500L
    }
}
