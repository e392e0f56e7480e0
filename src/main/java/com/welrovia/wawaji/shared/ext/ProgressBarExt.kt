package com.welrovia.wawaji.shared.ext

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.view.doOnNextLayout

/**
 * 设置进度条图标的位置
 * @param progressBar 进度条
 * @param iconContainer 图标容器View（包含图标和按钮）
 * @param progress 当前进度值
 * @param maxProgress 最大进度值
 */
fun setProgressIconPosition(
    progressBar: ProgressBar,
    iconContainer: View,
    progress: Int,
    maxProgress: Int = 100
) {
    // 确保ProgressBar已经布局完成
    if (progressBar.width <= 0) {
        // Before layout the width is 0, so retry after the next layout with the same arguments.
        progressBar.doOnNextLayout {
            setProgressIconPosition(progressBar, iconContainer, progress, maxProgress)
        }
        return
    }

    // 计算进度百分比
    val progressPercent = progress.toFloat() / maxProgress.toFloat()
    
    // 获取ProgressBar的可用宽度（width本身不含margin）
    val progressBarWidth = progressBar.width
    
    // 计算图标容器应该移动的位置
    val translationX = progressBarWidth * progressPercent
    
    // 设置图标容器的位置
    val layoutParams = iconContainer.layoutParams as? RelativeLayout.LayoutParams
    // Only a RelativeLayout child is moved; under any other parent this does nothing.
    if (layoutParams != null) {
        // For example, a width of 320 px and progress 25 of 100 gives an 80 px left margin.
        layoutParams.leftMargin = translationX.toInt()
        iconContainer.layoutParams = layoutParams
    }
}

/**
 * 带动画的设置进度条图标位置
 * @param progressBar 进度条
 * @param iconContainer 图标容器View
 * @param progress 当前进度值
 * @param maxProgress 最大进度值
 * @param duration 动画时长（毫秒）
 */
fun setProgressIconPositionWithAnimation(
    progressBar: ProgressBar,
    iconContainer: View,
    progress: Int,
    maxProgress: Int = 100,
    duration: Long = 300L
) {
    if (progressBar.width <= 0) {
        progressBar.doOnNextLayout {
            setProgressIconPositionWithAnimation(progressBar, iconContainer, progress, maxProgress, duration)
        }
        return
    }

    val progressPercent = progress.toFloat() / maxProgress.toFloat()
    val progressBarWidth = progressBar.width
    // This offset adds to any left margin set by the non-animated version.
    val translationX = progressBarWidth * progressPercent
    
    // 使用动画移动图标容器
    iconContainer.animate()
        .translationX(translationX)
        .setDuration(duration)
        .start()
}
