/*
 * Kotlin extension functions for Android views: Glide loading into ImageView in plain, full-size,
 * circular, rounded and bordered forms, MaterialDialog prompts for activities and fragments,
 * toolbar and refresh-layout setup, ViewPropertyAnimator entry, exit and speaking animations, and
 * a fading top edge for RecyclerView. The functions are mostly independent, but three pieces of
 * state are shared. The TAG_URL view tag is written by the bordered loadCircle and cleared by
 * resetImageResource. The R.id.tag_ripple_animation tag is how the speaking animation's pulse loop
 * is started and stopped. The file-level mLoadingDialog is dismissed and cleared by hideLoading.
 */
package com.garlator.lib_base.ext

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.garlator.lib_base.R
import com.garlator.lib_base.utils.CircleBorderTransformation
import com.garlator.lib_base.utils.ScreenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * View相关扩展函数
 */

private const val TAG_URL = -2025
/**
 * A single process-wide reference, so at most one loading dialog is tracked at a time; hideLoading
 * dismisses it and resets it to null.
 */
private var mLoadingDialog: MaterialDialog? = null

/**
 * 加载普通图片
 */
fun ImageView.load(url: String, showPlaceholder: Boolean = true) {
    // Both branches cross-fade the result in over 500 ms and differ only in the placeholder, which
    // this String overload shows by default.
    if (showPlaceholder) {
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.def_avatar)
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(this)
    } else {
        Glide.with(context)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(this)
    }
}

/**
 * The resource-id variant has no cross-fade, and its placeholder is off unless asked for.
 */
fun ImageView.load(resourceId: Int, showPlaceholder: Boolean = false) {
    if (showPlaceholder) {
        Glide.with(context)
            .load(resourceId)
            .placeholder(R.drawable.def_avatar)
            .into(this)
    } else {
        Glide.with(context)
            .load(resourceId)
            .into(this)
    }
}
/**
 * 加载高清、完整的长图
 * @param url 图片 URL
 * @param showPlaceholder 是否显示占位图，默认 true
 */
fun ImageView.loadLongImage(
    url: String,
    showPlaceholder: Boolean = true
) {
    // Together these keep a tall image at its native pixel size instead of fitting it to the view
    // bounds, at the cost of a full-size ARGB_8888 bitmap of four bytes per pixel in memory.
    val requestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_ARGB_8888)   // 高质量，支持透明
        .override(Target.SIZE_ORIGINAL)          // 加载原图尺寸，不缩放
        .dontTransform()                         // 不要做裁剪/缩放变换
        .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存原始数据和转换后的数据

    val builder = Glide.with(context)
        .load(url)
        .apply(requestOptions)
        .transition(DrawableTransitionOptions.withCrossFade(300)) // 淡入动画

    if (showPlaceholder) {
        builder.placeholder(R.drawable.def_avatar)
    }

    builder.into(this)
}


/**
 * 加载圆形头像（带边框，同一URL不重复加载）
 */
fun ImageView.loadCircle(url: String, borderColor: Int = Color.WHITE, borderWidth: Float = 0f) {
    // The tag is written before Glide finishes, so a second call with the same URL returns here
    // even while the first load is still running. A null tag or a different URL falls through to a
    // fresh load, and resetImageResource clears the tag so a reused view can load the same URL
    // again.
    if (getTag(TAG_URL) as? String == url) return  // 已加载过就不再处理

    setTag(TAG_URL, url) // 记录本次 URL

    Glide.with(context)
        .load(url)
        .dontAnimate() // 禁用过渡动画，避免闪烁
        .skipMemoryCache(false)
        .placeholder(R.drawable.def_avatar)
        .apply(
            RequestOptions.bitmapTransform(
                CircleBorderTransformation(borderColor, borderWidth)
            )
        )
        .into(this)
}

/**
 * 加载圆形头像（传统方式）
 */
fun ImageView.loadCircle(url: String?) {
    // Unlike the bordered overload, this keeps no URL tag, so every call starts a new request; a
    // null url is handed straight to Glide.
    Glide.with(context)
        .load(url)
        .placeholder(R.drawable.def_avatar)
        .apply(RequestOptions.bitmapTransform(CircleCrop()))
        .transition(DrawableTransitionOptions.withCrossFade(0))
        .into(this)
}

/**
 * 加载圆形头像（传统方式）
 * 加载本地资源图片
 */
fun ImageView.loadCircle(resourceId: Int) {
    Glide.with(context)
        .load(resourceId)
        .placeholder(R.drawable.def_avatar)
        .apply(RequestOptions.bitmapTransform(CircleCrop()))
        .transition(DrawableTransitionOptions.withCrossFade(0))
        .into(this)
}

/**
 * 重置图片资源并清除标记
 * 用于解决RecyclerView复用时图片无法更新的问题
 */
fun ImageView.resetImageResource(resId: Int) {
    // Clearing the tag first means the next bordered loadCircle on this view goes through even if
    // its URL matches the previous one.
    setTag(TAG_URL, null)
    setImageResource(resId)
}

/**
 * 加载普通圆角图片（无边框）
 */
fun ImageView.loadRounded(url: String, cornerRadius: Float = 8f) {
    // cornerRadius is in dp and is converted before use. CenterCrop runs before RoundedCorners, so
    // the corners are cut on the cropped bitmap rather than on the source.
    val radiusPx = ScreenUtil.dp2px(context, cornerRadius)
    Glide.with(context)
        .load(url)
        .transform(CenterCrop(), RoundedCorners(radiusPx))
        .transition(DrawableTransitionOptions.withCrossFade(500))
        .into(this)
}

/**
 * 加载圆角图片（带边框）
 * @param url 图片URL
 * @param cornerRadius 圆角半径，单位dp
 * @param borderWidth 边框宽度，单位dp
 * @param borderColor 边框颜色资源ID，默认为深灰色
 * @param showPlaceholder 是否显示占位图
 */
fun ImageView.loadRoundedWithBorder(
    url: String,
    cornerRadius: Int = 8,
    borderWidth: Int = 2,
    borderColor: Int = android.R.color.darker_gray,
    showPlaceholder: Boolean = true
) {
    // 转换dp到px
    val cornerRadiusPx = ScreenUtil.dp2px(context, cornerRadius.toFloat()).toFloat()
    
    // 创建圆角背景并设置边框
    val shape = GradientDrawable().apply {
        // The border is drawn by this background drawable, not by Glide, and it replaces any
        // background the view already had.
        setShape(GradientDrawable.RECTANGLE)
        setCornerRadius(cornerRadiusPx)
        setStroke(ScreenUtil.dp2px(context, borderWidth.toFloat()), ContextCompat.getColor(context, borderColor))
    }
    background = shape
    
    // 设置padding，避免图片覆盖边框
    val paddingPx = ScreenUtil.dp2px(context, borderWidth.toFloat())
    // Padding equal to the stroke width insets the image so that it sits inside the stroke.
    setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
    
    // 创建加载请求
    val imageRadiusPx = ScreenUtil.dp2px(context, (cornerRadius - borderWidth).toFloat()).coerceAtLeast(1)
    
    // The image radius is the outer radius minus the border width, so the image corners follow the
    // inner edge of the stroke. With the defaults that is 8 - 2 = 6 dp, and the pixel value is
    // kept at least 1, for example when the border is as wide as the corner radius.
    if (showPlaceholder) {
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.def_avatar)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(imageRadiusPx)))
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(this)
    } else {
            Glide.with(context)
            .load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(imageRadiusPx)))
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .into(this)
    }
}

/**
 * 加载圆角图片（带边框）
 * 加载本地资源图片
 */
fun ImageView.loadRoundedWithBorder(
    resourceId: Int,
    cornerRadius: Int = 8,
    borderWidth: Int = 2,
    borderColor: Int = android.R.color.darker_gray,
    showPlaceholder: Boolean = false
) {
    // 转换dp到px
    val cornerRadiusPx = ScreenUtil.dp2px(context, cornerRadius.toFloat()).toFloat()
    
    // 创建圆角背景并设置边框
    val shape = GradientDrawable().apply {
        // This uses the same background, padding and inner-radius steps as the URL overload; it
        // differs only in loading a resource id, with no cross-fade and the placeholder off by
        // default.
        setShape(GradientDrawable.RECTANGLE)
        setCornerRadius(cornerRadiusPx)
        setStroke(ScreenUtil.dp2px(context, borderWidth.toFloat()), ContextCompat.getColor(context, borderColor))
    }
    background = shape
    
    // 设置padding，避免图片覆盖边框
    val paddingPx = ScreenUtil.dp2px(context, borderWidth.toFloat())
    setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
    
    // 创建加载请求
    val imageRadiusPx = ScreenUtil.dp2px(context, (cornerRadius - borderWidth).toFloat()).coerceAtLeast(1)
    
    if (showPlaceholder) {
        Glide.with(context)
            .load(resourceId)
            .placeholder(R.drawable.def_avatar)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(imageRadiusPx)))
            .into(this)
    } else {
        Glide.with(context)
            .load(resourceId)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(imageRadiusPx)))
            .into(this)
    }
}

/**
 * 初始化SwipeRefreshLayout
 */
fun SwipeRefreshLayout.initColors() {
    // The refresh spinner cycles through these colors in this order.
    setColorSchemeResources(
        R.color.purple_500,
        android.R.color.holo_red_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_green_light
    )
}

/**
 * 创建空视图
 */
fun RecyclerView.getEmptyView(message: String = "列表为空"): View {
    // Inflating against the parent gives the empty view that parent's layout params without
    // attaching it. The RecyclerView must already sit inside a ViewGroup, otherwise the cast
    // throws. Adding the returned view is left to the caller.
    val emptyView = LayoutInflater.from(context)
        .inflate(R.layout.layout_empty, this.parent as ViewGroup, false)
    
    emptyView.findViewById<TextView>(R.id.tv_empty).text = message
    return emptyView
}

/**
 * Toolbar初始化扩展
 */
fun Toolbar.initTitle(titleStr: String = "") {
    title = titleStr
}

/**
 *
 * 统一初始化左侧返回按钮图标
 * @param backImg 返回按钮图标资源ID
 * @param onBack 统一的返回点击回调（必传，由外部决定返回逻辑）
 */
fun Toolbar.initClose(
    backImg: Int=R.drawable.ic_back,
    // 统一回调：无参数，返回Unit，由外部决定执行什么操作
    onBack: () -> Unit
) {
    // This replaces any earlier navigation icon and listener, and each click runs onBack, so what
    // back does is decided wholly by the caller.
    setNavigationIcon(backImg)
    setNavigationOnClickListener {
        onBack() // 点击时调用外部传入的回调
    }
}

/**
 * 显示一个标准对话框
 *
 * @param message 对话框内容
 * @param title 对话框标题，默认"温馨提示"
 * @param positiveButtonText 确认按钮文字，默认"确定"
 * @param positiveAction 确认按钮点击回调，默认空实现
 * @param negativeButtonText 取消按钮文字，默认"取消"
 * @param negativeAction 取消按钮点击回调，默认空实现
 */
fun AppCompatActivity.showDialog(
    message: String,
    title: String = "温馨提示",
    positiveButtonText: String = "确定",
    positiveAction: () -> Unit = {},
    negativeButtonText: String = "取消",
    negativeAction: () -> Unit = {}
) {
    // cancelable(true) lets the back key or an outside tap close the dialog without running either
    // action.
    MaterialDialog(this)
        .cancelable(true)
        .lifecycleOwner(this) // 关联生命周期，销毁时自动关闭
        .show {
            this.title(text = title)
            message(text = message)
            positiveButton(text = positiveButtonText) { positiveAction() }
            negativeButton(text = negativeButtonText) { negativeAction() }
        }
}

/**
 * 扩展Fragment显示对话框
 */
fun Fragment.showDialog(
    message: String,
    title: String = "温馨提示",
    positiveButtonText: String = "确定",
    positiveAction: () -> Unit = {},
    negativeButtonText: String = "取消",
    negativeAction: () -> Unit = {}
) {
    // requireContext throws when the fragment is not attached, and viewLifecycleOwner exists only
    // while the fragment's view does, so call this between onCreateView and onDestroyView. The
    // dialog is then tied to the view's lifecycle, not the fragment's.
    MaterialDialog(requireContext())
        .cancelable(true)
        .lifecycleOwner(viewLifecycleOwner)
        .show {
            this.title(text = title)
            message(text = message)
            positiveButton(text = positiveButtonText) { positiveAction() }
            negativeButton(text = negativeButtonText) { negativeAction() }
        }
}

/**
 * 隐藏加载对话框
 */
fun hideLoading() {
    // When no dialog is held this does nothing; dropping the reference afterwards lets the dialog
    // and its context be released.
    mLoadingDialog?.dismiss()
    mLoadingDialog = null
}

/**
 * LinearLayout 扩展：清理所有 ImageView 子视图
 */
fun LinearLayout.clearAvatarViews() {
    // Walking from the last index down means a removal never shifts a child still to be checked;
    // children that are not ImageView keep their places.
    for (i in childCount - 1 downTo 0) {
        val child = getChildAt(i)
        if (child is ImageView) {
            removeViewAt(i)
        }
    }
}
/**
 * ImageView扩展：播放放大进入动画
 */
fun ImageView.playEnterAnim(index: Int) {
    // The view animates to full alpha and scale from whatever values the caller set before. The
    // delay staggers items: index 3 waits 150 ms, and from index 6 on every item waits the 300 ms
    // cap.
    this.animate()
        .alpha(1f)
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(220)
        .setStartDelay((index * 50L).coerceAtMost(300))
        .setInterpolator(DecelerateInterpolator())
        .start()
}


/** 进入动画：带一点弹性和背景强调 */
fun ImageView.playEnhancedEnterAnim(index: Int) {
    // Index 2 waits 160 ms, and from index 5 on the delay stays at the 400 ms cap. The overshoot
    // interpolator carries the scale briefly past 1 before it settles.
    this.animate()
        .alpha(1f)
        .scaleX(1f)
        .scaleY(1f)
        .translationY(0f)
        .setDuration(100)
        .setStartDelay((index * 80L).coerceAtMost(400)) // 更慢的错峰
        .setInterpolator(OvershootInterpolator(1.2f)) // 带一点点回弹
        .withStartAction {
            this.elevation = 4f // 微微阴影
        }
        .start()
}

/**
 * ImageView扩展：播放放大退出动画
 */
fun ImageView.playExitAnim(onComplete: () -> Unit = {}) {
    // The view slides 50 px left while shrinking to 70% and fading out. onComplete runs from the
    // end action, which ViewPropertyAnimator skips if the animation is canceled.
    this.animate()
        .alpha(0f)
        .scaleX(0.7f)
        .scaleY(0.7f)
        .translationX(-50f)
        .setDuration(200)
        .setInterpolator(AccelerateInterpolator())
        .withEndAction { onComplete() }
        .start()
}

// 扩展函数：为头像添加说话动画
fun ImageView.startSpeakingAnimation() {
    // The glow and ripple drawables are swapped in only when the scale-up actually starts, while
    // the pulse loop is posted at once. The loop checks foreground for null on each tick, so it
    // adjusts nothing until the ripple drawable is in place.
    try {
        // 添加发光背景
        this.animate()
            .scaleX(1.08f)   // 明显放大
            .scaleY(1.08f)
            .setDuration(200)
            .withStartAction {
                // 设置发光背景
                this.background = context.getDrawable(R.drawable.speaking_glow_effect)
                // 设置水波纹前景
                this.foreground = context.getDrawable(R.drawable.ripple_wave_circle)
            }
            .start()

        // 启动波纹动画
        startRipplePulseAnimation()

    } catch (_: Exception) {
        // 忽略动画过程中的异常
    }
}

// 扩展函数：停止头像说话动画
fun ImageView.stopSpeakingAnimation() {
    // The pulse is stopped first by overwriting its tag. The drawables are removed only after the
    // 200 ms scale-down ends, so the glow stays visible while the view shrinks.
    try {
        // 停止波纹动画
        stopRipplePulseAnimation()

        // 恢复原始状态
        this.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .withEndAction {
                // 清除背景和前景
                this.background = null
                this.foreground = null
                this.clearAnimation()
            }
            .start()

    } catch (_: Exception) {
        // 忽略动画过程中的异常
    }
}

// 添加波纹脉冲动画方法
private fun ImageView.startRipplePulseAnimation() {
    // The runnable stores itself in the tag when it is made, before the first post, so an older loop stops.

    this.postDelayed(object : Runnable {
        // alphaStep counts ticks within the current half-cycle and isExpanding picks the
        // direction. Both live in this runnable, so each start begins a fresh cycle at the low
        // end.
        private var alphaStep = 0
        private var isExpanding = true

        init {
            this@startRipplePulseAnimation.setTag(R.id.tag_ripple_animation, this)
        }

        override fun run() {
            // The loop ends only when this tag no longer holds this runnable; it is then simply not
            // posted again. If the body throws, the repost is skipped too and the pulse stops.
            if (this@startRipplePulseAnimation.getTag(R.id.tag_ripple_animation) === this) {
                // Ticks come every 50 ms. While expanding, steps 1 to 10 give alpha 0.35 up to 0.8
                // (204 of 255); at step 10 the counter resets and the direction flips, so
                // contracting steps give 0.75 down to 0.3 (76). One full pulse is 20 ticks, about
                // one second, and ticks with no foreground leave the counter unchanged.
                try {
                    // 动态调整波纹透明度，在渐强与渐弱之间交替
                    this@startRipplePulseAnimation.foreground?.let { ripple ->
                        alphaStep++
                        val alpha = if (isExpanding) {
                            // 扩张阶段：透明度逐渐增加
                            0.3f + (alphaStep * 0.05f)
                        } else {
                            // 收缩阶段：透明度逐渐减少
                            0.8f - (alphaStep * 0.05f)
                        }

                        ripple.alpha = (alpha * 255).toInt()

                        if (alphaStep >= 10) {
                            alphaStep = 0
                            isExpanding = !isExpanding
                        }
                    }

                    // 继续动画
                    this@startRipplePulseAnimation.postDelayed(this, 50)

                } catch (_: Exception) {
                    // 忽略动画错误
                }
            }
        }
    }, 0)
}

// 停止波纹脉冲动画
private fun ImageView.stopRipplePulseAnimation() {
    // Any value other than the running runnable ends the loop: the next run fails its identity
    // check and does not post itself again.
    this.setTag(R.id.tag_ripple_animation, false)
}

/**
 * 为RecyclerView启用渐变效果
 * @param gradientHeight 渐变区域高度（px）
 */
fun RecyclerView.enableTopGradientConditional(
    gradientHeight: Float = 100f
) {
    // One Paint serves both callbacks. onDrawOver leaves it with no xfermode and no shader, and
    // that is the state saveLayer uses on the next onDraw.
    val paint = Paint()

    // 顶部由透明到不透明的渐变
    val shader = LinearGradient(
        0f, 0f, 0f, gradientHeight,
        intArrayOf(Color.TRANSPARENT, Color.BLACK),
        null,
        Shader.TileMode.CLAMP
    )

    // 创建PorterDuffXfermode用于蒙版效果
    val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    // 上一次绘制时的滚动偏移，用于判断是否在实际滚动
    var lastScrollOffset = 0

    // 在子项绘制前保存的图层，-1 表示本帧未保存
    var layerSaveCount = -1

    // 自定义ItemDecoration
    val topGradientDecoration = object : RecyclerView.ItemDecoration() {
        // onDraw runs before the children are drawn, so the layer saved here collects the items,
        // and onDrawOver, which runs after them, masks that layer.
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val computedScrollOffset = parent.computeVerticalScrollOffset()
            // 当前是否有实际移动（避免误判）
            val isActuallyScrolling = computedScrollOffset != lastScrollOffset
            lastScrollOffset = computedScrollOffset
            // The fade is drawn only on frames where the offset changed since the previous onDraw
            // and the list is past the top. Moving from 100 to 120 applies it, a following frame
            // still at 120 does not, and offset 0 never does.
            val shouldApplyGradient = isActuallyScrolling && computedScrollOffset > 0

            if (!shouldApplyGradient) {
                return // 不符合条件，不绘制渐变
            }

            // 保存图层并设置混合模式
            layerSaveCount = c.saveLayer(
                0f, 0f,
                parent.width.toFloat(),
                parent.height.toFloat(),
                paint
            )
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
            // -1 means onDraw skipped this frame, so there is no layer to mask or restore.
            if (layerSaveCount == -1) {
                return
            }

            // 设置混合模式为DST_IN
            paint.xfermode = xfermode
            // 绘制渐变蒙版
            paint.shader = shader
            // DST_IN keeps the drawn items only where the source is opaque. The gradient runs from
            // transparent at y 0 to black at gradientHeight, so items fade out toward the top
            // edge, and the rectangle is capped at the view height for short lists.
            c.drawRect(
                0f, 0f,
                parent.width.toFloat(),
                minOf(gradientHeight, parent.height.toFloat()),
                paint
            )

            // 设置混合模式为DST_IN
            paint.xfermode = xfermode

            // 绘制黑色矩形作为蒙版
            paint.shader = null
            paint.color = Color.BLACK
            // This second DST_IN pass uses opaque black over the whole area; with full source
            // alpha it leaves every covered pixel unchanged.
            c.drawRect(
                0f, 0f,
                parent.width.toFloat(),
                parent.height.toFloat(),
                paint
            )

            // 清理并恢复图层
            paint.xfermode = null
            // Restoring draws the masked layer back onto the canvas. Resetting to -1 keeps a later
            // frame that skipped saveLayer from restoring a stale count.
            c.restoreToCount(layerSaveCount)
            layerSaveCount = -1
        }
    }

    // 添加ItemDecoration
    addItemDecoration(topGradientDecoration)
}

/**
 * 按宽高比调整视图（当前不做任何处理）
 * @param targetRatio 目标宽高比
 * @param phoneThresholdRatio 手机判断阈值
 * @param backgroundColor 背景颜色
 */
fun View.adjustForAspectRatioOnlyLR(
    targetRatio: Float = 2f,
    phoneThresholdRatio: Float = 1.8f,
    backgroundColor: Int = 0xFF222222.toInt()
) {
}
