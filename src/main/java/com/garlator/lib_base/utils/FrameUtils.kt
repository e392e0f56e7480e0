/*
 * Packs and unpacks the seven-byte control frame. buildFrame puts the two flags and three value
 * bytes between the 0xAA header and the 0x55 trailer, and parseFrame checks those markers before
 * reading the fields back. bytesToHex prints bytes as uppercase hex.
 */
package com.garlator.lib_base.utils

object FrameUtils {
    /**
     * 7 字节报文结构：
     * | 0 | 1 | 2 | 3 | 4 | 5 | 6 |
     * | AA | 运行状态 | 边点划 | 滑动开始(s) | 滑动结束(s) | 点赞概率(%) | 55 |
     */
    data class Frame(
        val isRunning: Boolean,      // true -> 运行 (命令 1)，false -> 关闭 (命令 0)
        val isEdgeSlide: Boolean,    // true -> 边点划开启，false -> 关闭
        val slideStartSec: Int,      // 0~255
        val slideEndSec: Int,        // 0~255
        val likeProbability: Int     // 0~255
    )

    /** 打包帧 */
    fun buildFrame(
        isRunning: Boolean,
        isEdgeSlide: Boolean,
        slideStart: Int,
        slideEnd: Int,
        likeProbability: Int
    ): ByteArray {
        /**
         * toByte keeps only the low 8 bits, so 300 wraps to 44; buildFrame(true, false, 3, 10, 50)
         * gives AA0100030A3255.
         */
        return byteArrayOf(
            0xAA.toByte(),                     // 帧头
            if (isRunning) 0x01 else 0x00,     // 运行开关
            if (isEdgeSlide) 0x01 else 0x00,   // 边点划选项
            slideStart.toByte(),               // 滑动开始
            slideEnd.toByte(),                 // 滑动结束
            likeProbability.toByte(),          // 点赞概率
            0x55.toByte()                      // 帧尾
        )
    }

    /** 解析帧 */
    fun parseFrame(data: ByteArray): Frame {
        // Both requires throw IllegalArgumentException on a wrong length or a wrong marker.
        require(data.size == 7) { "帧长度应为 7 字节" }
        require(data[0] == 0xAA.toByte() && data[6] == 0x55.toByte()) { "非法帧头/帧尾" }

        // A flag is true only for exactly 0x01. Masking with 0xFF reads the values as unsigned, so
        // 0xC8 gives 200, not -56.
        return Frame(
            isRunning = data[1] == 0x01.toByte(),
            isEdgeSlide = data[2] == 0x01.toByte(),
            slideStartSec = data[3].toInt() and 0xFF,
            slideEndSec = data[4].toInt() and 0xFF,
            likeProbability = data[5].toInt() and 0xFF
        )
    }

    /** 辅助：字节数组转十六进制字符串 */
    fun bytesToHex(bytes: ByteArray): String =
        bytes.joinToString("") { "%02X".format(it) }
}
