/*
 * Glide transformation that circle-crops the bitmap and strokes a ring in borderColor onto the
 * result. equals, hashCode and the disk cache key all include the color and width, so instances
 * with different settings are cached apart.
 */
package com.garlator.lib_base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide 变换：裁成圆形并描一圈边框
 */
class CircleBorderTransformation(
    private val borderColor: Int,
    private val borderWidth: Float
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        // A zero or negative width skips drawing and returns the plain circle.
        if (borderWidth <= 0f) return circle
        val canvas = Canvas(circle)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = borderColor
            strokeWidth = borderWidth
        }
        // The stroke is centered on the path, so shrinking the radius by half the width keeps the
        // ring inside. For a 100 px circle with width 4, radius 48 draws from 46 to 50.
        val radius = (minOf(circle.width, circle.height) - borderWidth) / 2f
        canvas.drawCircle(circle.width / 2f, circle.height / 2f, radius, paint)
        return circle
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Must change whenever the drawn output changes, which is why both settings are in it.
        messageDigest.update("CircleBorderTransformation$borderColor$borderWidth".toByteArray())
    }

    override fun equals(other: Any?): Boolean =
        other is CircleBorderTransformation && other.borderColor == borderColor && other.borderWidth == borderWidth

    override fun hashCode(): Int = 31 * borderColor + borderWidth.hashCode()
}
