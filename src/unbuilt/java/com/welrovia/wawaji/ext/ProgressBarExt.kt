package com.welrovia.wawaji.ext

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.view.doOnNextLayout

/**
 * 设置ProgressBar进度图标的位置（无动画）
 * @param progressBar 进度条
 * @param iconContainer 进度图标容器
 * @param progress 当前进度
 * @param maxProgress 最大进度，默认100
 */
fun setProgressIconPosition(
    progressBar: ProgressBar,
    iconContainer: View,
    progress: Int,
    maxProgress: Int = 100
) {
    // 获取ProgressBar的宽度
    val progressBarWidth = progressBar.width
    // Width is 0 until the bar is laid out; retry after its next layout.
    if (progressBarWidth <= 0) {
        // 如果宽度为0，延迟执行（确保View已经测量完成）
        progressBar.doOnNextLayout {
            setProgressIconPosition(progressBar, iconContainer, progress, maxProgress)
        }
        return
    }

    // 计算进度百分比（0f - 1f）
    val progressRatio = progress.toFloat() / maxProgress

    // 进度条区域 = 总宽度（width本身不含外边距）
    // Ratio is not clamped: maxProgress 0 gives Infinity or NaN, and progress above max puts the
    // icon past the area end.
    // Example: width 500 and progress 40 of 100 give an offset of 200.
    val progressAreaWidth = progressBarWidth.toFloat()

    // 计算进度图标应该显示的位置（相对于ProgressBar左侧的偏移量）
    // 根据进度计算在进度条区域中的位置
    // 进度为0时在开始位置，进度为最大值时在结束位置
    val iconLeftMargin = progressAreaWidth * progressRatio

    // Other layout param types keep their margin, but the reassignment below still requests a
    // layout.
    if(iconContainer.layoutParams is RelativeLayout.LayoutParams){
        val layoutParams = iconContainer.layoutParams as RelativeLayout.LayoutParams
        // toInt truncates, so 180.9 becomes 180.
        layoutParams.leftMargin = iconLeftMargin.toInt()
    }

    // 更新位置
    iconContainer.layoutParams = iconContainer.layoutParams
}

/**
 * 设置ProgressBar进度图标的位置（带动画，用于平滑过渡）
 * @param progressBar 进度条
 * @param iconContainer 进度图标容器
 * @param progress 当前进度
 * @param maxProgress 最大进度，默认100
 * @param duration 动画时长，默认300ms
 */
fun setProgressIconPositionWithAnimation(
    progressBar: ProgressBar,
    iconContainer: View,
    progress: Int,
    maxProgress: Int = 100,
    duration: Long = 300
) {
    // 获取ProgressBar的宽度
    val progressBarWidth = progressBar.width
    // Same retry as above, carrying the duration through.
    if (progressBarWidth <= 0) {
        // 如果宽度为0，延迟执行（确保View已经测量完成）
        progressBar.doOnNextLayout {
            setProgressIconPositionWithAnimation(progressBar, iconContainer, progress, maxProgress, duration)
        }
        return
    }

    // 计算进度百分比（0f - 1f）
    val progressRatio = progress.toFloat() / maxProgress

    // 进度条区域 = 总宽度（width本身不含外边距）
    // translationX is added on top of the layout position, so any leftMargin set by
    // setProgressIconPosition still applies.
    val progressAreaWidth = progressBarWidth.toFloat()

    // 计算进度图标应该显示的位置（相对于ProgressBar左侧的偏移量）
    // 根据进度计算在进度条区域中的位置
    // 进度为0时在开始位置，进度为最大值时在结束位置
    val iconLeftMargin = progressAreaWidth * progressRatio

    // 使用动画平滑过渡到新位置
    iconContainer.animate()
        .translationX(iconLeftMargin)
        .setDuration(duration)
        .start()
}
