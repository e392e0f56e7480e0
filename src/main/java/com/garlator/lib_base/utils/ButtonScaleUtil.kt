/*
 * Adds a press effect: the view scales to 0.9 on touch down and back to 1 on release or cancel,
 * animated over 100 ms. The two entry points differ only in when the click callback fires.
 */
package com.garlator.lib_base.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * 按钮按下缩小、松开还原的点击效果
 */
object ButtonScaleUtil {

    private const val PRESSED_SCALE = 0.9f
    private const val DURATION_MS = 100L

    /** 点击（松开）时回调 */
    @SuppressLint("ClickableViewAccessibility")
    fun addScaleEffect(view: View, onClick: () -> Unit) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> scale(v, PRESSED_SCALE)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scale(v, 1f)
            }
            // Returning false leaves the touch unconsumed, so the click listener still fires and
            // onClick runs on release.
            false
        }
        view.setOnClickListener { onClick() }
    }

    /** 按下时立即回调（如开始游戏按钮） */
    @SuppressLint("ClickableViewAccessibility")
    fun addScaleStartEffect(view: View, onClick: () -> Unit) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    scale(v, PRESSED_SCALE)
                    onClick()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scale(v, 1f)
            }
            // Returning true consumes the whole gesture. No click is dispatched, and onClick runs
            // only on touch down, once per press.
            true
        }
    }

    private fun scale(view: View, value: Float) {
        view.animate().scaleX(value).scaleY(value).setDuration(DURATION_MS).start()
    }
}
