package com.welrovia.wawaji.shared.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlator.lib_base.utils.ScreenUtil
import com.garlator.lib_base.utils.StatusBarUtil

/**
 * 申请权限时显示在页面顶部的说明横幅：图标、说明文字和「取消」
 */
class PermissionRationaleView private constructor(private val activity: Activity) : LinearLayout(activity) {

    companion object {
        private const val AUDIO_MESSAGE = "录音权限用于语音连麦，让其他玩家听到您的声音"

        fun showAudioPermissionRationale(
            activity: Activity,
            duration: Long = 0L,
            onCancel: () -> Unit = {}
        ): PermissionRationaleView = show(activity, AUDIO_MESSAGE, duration, 0, onCancel)

        /**
         * duration 大于 0 时到时自动收起；0 表示一直显示到 hide()
         */
        fun show(
            activity: Activity,
            message: String,
            duration: Long = 0L,
            iconRes: Int = 0,
            onCancel: () -> Unit = {}
        ): PermissionRationaleView {
            val view = PermissionRationaleView(activity)
            view.bind(message, iconRes, onCancel)
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            content.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
            ))
            view.translationY = -ScreenUtil.dp2px(activity, 80f).toFloat()
            view.animate().translationY(0f).setDuration(200).start()
            if (duration > 0) view.postDelayed({ view.hide() }, duration)
            return view
        }
    }

    private fun bind(message: String, iconRes: Int, onCancel: () -> Unit) {
        val dp = { v: Float -> ScreenUtil.dp2px(activity, v) }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(16f), StatusBarUtil.getStatusBarHeight(activity) + dp(12f), dp(16f), dp(12f))
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#F2FFFFFF"))
            cornerRadius = dp(12f).toFloat()
        }
        if (iconRes != 0) {
            addView(ImageView(activity).apply { setImageResource(iconRes) }, LayoutParams(dp(32f), dp(32f)))
        }
        addView(TextView(activity).apply {
            text = message
            setTextColor(Color.parseColor("#333333"))
            textSize = 14f
            setPadding(dp(12f), 0, dp(12f), 0)
        }, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(activity).apply {
            text = "取消"
            setTextColor(Color.parseColor("#FF6F00"))
            textSize = 14f
            setOnClickListener {
                hideImmediately()
                onCancel()
            }
        })
    }

    /** 上滑收起后移除 */
    fun hide() {
        animate().translationY(-height.toFloat()).setDuration(200).withEndAction { hideImmediately() }.start()
    }

    fun hideImmediately() {
        animate().cancel()
        (parent as? ViewGroup)?.removeView(this)
    }
}
