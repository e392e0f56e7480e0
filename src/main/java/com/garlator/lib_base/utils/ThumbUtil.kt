/*
 * Encodes bitmaps as compressed bytes, either as a fixed 150x150 JPEG thumbnail aimed at 32 KB or
 * as Base64 text. The size-limited paths recompress at quality 90, 80 and lower in steps of ten
 * until the output fits or the quality floor ends the loop, so the result can still exceed the
 * limit. Any exception is printed and turned into null.
 */
package com.garlator.lib_base.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object ThumbUtil {
    /**
     * 压缩Bitmap为缩略图字节数组
     * - 缩放为150x150像素
     * - 逐步降低质量，直到不超过32KB或质量降到下限
     */
    fun compressBitmapToThumbData(bitmap: Bitmap): ByteArray? {
        return try {
            // 步骤1: 缩放图片到150x150像素
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true)

            // 步骤2: 压缩图片直到满足32KB限制
            var quality = 90
            var compressData: ByteArray

            // Qualities tried are 90 down to 20: after the attempt at 20 the quality becomes 10,
            // quality > 10 fails, and those bytes are returned even if they exceed 32 KB.
            do {
                val outputStream = ByteArrayOutputStream()
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                compressData = outputStream.toByteArray()

                // 减少质量以满足大小要求
                quality -= 10
            } while (compressData.size > 32 * 1024 && quality > 10)

            // 清理资源
            if (scaledBitmap != bitmap) {
                // createScaledBitmap can return the source itself when no resize is needed, so
                // only a distinct copy is recycled and the caller's bitmap stays usable.
                scaledBitmap.recycle()
            }

            compressData
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将Bitmap转换为Base64字符串
     *
     * @param bitmap 要转换的Bitmap对象
     * @param format 图片格式，默认为JPEG
     * @param quality 图片质量 (0-100)，仅对JPEG和WEBP有效
     * @return Base64编码的字符串，失败返回null
     */
    fun bitmapToBase64(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 90
    ): String? {
        return try {
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(format, quality, outputStream)
            val byteArray = outputStream.toByteArray()
            // NO_WRAP keeps the Base64 output on one line with no inserted line breaks.
            Base64.encodeToString(byteArray, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将Bitmap转换为Base64字符串（带文件大小控制）
     *
     * @param bitmap 要转换的Bitmap对象
     * @param maxSizeKB 最大文件大小（KB）
     * @param format 图片格式
     * @return Base64编码的字符串，失败返回null
     */
    fun bitmapToBase64Compressed(
        bitmap: Bitmap,
        maxSizeKB: Int = 500,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): String? {
        // The limit applies to the compressed bytes, not to the Base64 text, which is about a
        // third longer; e.g. the default 500 allows 512000 bytes of image data.
        val maxSizeBytes = maxSizeKB * 1024
        return try {
            var quality = 90
            var byteArray: ByteArray
            var base64: String

            // Base64 is recomputed on every pass, and the string from the last pass is returned,
            // paired with the last byteArray checked.
            do {
                val outputStream = ByteArrayOutputStream()
                bitmap.compress(format, quality, outputStream)
                byteArray = outputStream.toByteArray()
                base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP)
                quality -= 10

            } while (byteArray.size > maxSizeBytes && quality > 10)

            base64
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
