/*
 * Screens whose smallest width is at least 600 dp count as tablets, and on them portrait layouts
 * are kept narrow. An activity's root is moved into a horizontal row between two weighted side
 * panels, and dialog fragment windows get the same capped width. The center width is the smaller
 * of the screen width and the screen height scaled by width ratio over height ratio. On phones
 * layouts are left alone and orientation is forced to portrait.
 */
package com.garlator.lib_base.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garlator.lib_base.R

/**
 * 平板适配：竖屏页面在宽屏上居中显示为固定比例的画面，两侧用背景填充
 */
object TabletUiAdaptHelper {

    private const val TAG = "TabletUiAdaptHelper"
    private const val TABLET_MIN_WIDTH_DP = 600

    /** 居中画面的宽高比 */
    enum class CenterFrameMode(val widthRatio: Int, val heightRatio: Int) {
        /**
         * On a screen 1600 px tall, 1600 * 9 / 19 gives 757 px wide, using integer division.
         */
        PORTRAIT_19_9(9, 19),
        /**
         * A wider frame for the same height: 1600 * 9 / 16 gives 900 px.
         */
        PORTRAIT_16_9(9, 16)
    }

    /**
     * smallestScreenWidthDp doesn't change with rotation, so a device is classed the same way in
     * both orientations.
     */
    fun isTabletLike(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP

    /** 手机固定竖屏；平板在 allowRotation 时跟随系统 */
    fun applyOrientationPolicy(activity: Activity, allowRotation: Boolean = false) {
        activity.requestedOrientation = if (isTabletLike(activity) && allowRotation) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Only writes configuration to the debug log and changes nothing on screen.
     */
    fun showActivityAdaptDiagnostic(activity: Activity, tag: String) {
        val config = activity.resources.configuration
        Log.d(TAG, "$tag tablet=${isTabletLike(activity)} sw=${config.smallestScreenWidthDp}dp " +
                "size=${config.screenWidthDp}x${config.screenHeightDp}dp")
    }

    /**
     * 平板上把 root 移入居中的固定比例画面，左右两侧显示 backgroundRes 与模糊背景
     */
    fun applyActivityCenterFrame(
        activity: Activity,
        root: View,
        backgroundRes: Int,
        mode: CenterFrameMode = CenterFrameMode.PORTRAIT_19_9
    ) {
        // The tag marks a root already wrapped, so repeated calls don't nest rows. Phones return
        // here untouched.
        if (!isTabletLike(activity) || root.getTag(R.id.tag_tablet_adapt_wrapped) == true) return
        // A root with no ViewGroup parent yet is left as it is.
        val parent = root.parent as? ViewGroup ?: return
        // The index is kept so the row takes the root's place among its siblings.
        val index = parent.indexOfChild(root)
        // The root must leave its parent before the row can adopt it, because a view has only one
        // parent.
        parent.removeView(root)
        val metrics = activity.resources.displayMetrics
        // Example: a 2560x1600 landscape screen in 19:9 mode gets min(2560, 757), which is 757 px.
        val frameWidth = minOf(metrics.widthPixels, metrics.heightPixels * mode.widthRatio / mode.heightRatio)
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        // Zero width with weight 1 on both sides splits the leftover width evenly, so the frame
        // stays centered.
        row.addView(side(activity, R.drawable.bg_tablet_blur_left, backgroundRes),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        // The root's previous layout params are replaced. It now fills the row's height at a fixed
        // width.
        row.addView(root, LinearLayout.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT))
        row.addView(side(activity, R.drawable.bg_tablet_blur_right, backgroundRes),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        parent.addView(row, index, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Set only after the wrap has completed.
        root.setTag(R.id.tag_tablet_adapt_wrapped, true)
    }

    /**
     * Each side panel shows the blur drawable as its background, with backgroundRes centered on
     * top at its natural size.
     */
    private fun side(context: Context, blurRes: Int, imageRes: Int): View =
        FrameLayout(context).apply {
            setBackgroundResource(blurRes)
            addView(ImageView(context).apply { setImageResource(imageRes) },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }

    /**
     * 平板上把弹窗宽度限制在竖屏画面宽度内
     */
    fun registerFragmentDialogLimiter(
        activity: Activity,
        fragmentManager: FragmentManager,
        limitWidget: Boolean = true
    ) {
        // On phones, or when limitWidget is false, no callback is registered at all.
        if (!limitWidget || !isTabletLike(activity)) return
        // The true flag also covers fragments in nested child fragment managers.
        fragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                // Only DialogFragments whose dialog already has a window are resized. Other
                // fragments return here.
                val window = (f as? DialogFragment)?.dialog?.window ?: return
                val metrics = activity.resources.displayMetrics
                // Always uses the 19:9 width, whatever mode the activity frame was given.
                val mode = CenterFrameMode.PORTRAIT_19_9
                val width = minOf(metrics.widthPixels, metrics.heightPixels * mode.widthRatio / mode.heightRatio)
                // Metrics are read on each start, so a rotated screen gets a new width. The
                // window's current height is kept.
                window.setLayout(width, window.attributes.height)
            }
        }, true)
    }
}
