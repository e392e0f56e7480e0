/*
 * Checks whether a colon-separated MAC address lies inside a fixed inclusive range. Each address's
 * six hex octets are packed into an unsigned 64-bit integer and the numbers are compared;
 * malformed input counts as outside the range.
 */
package com.garlator.lib_base.utils

object MacAddressUtil {

    private const val startMac = "C0:00:00:00:00:00"
    private const val endMac = "C0:00:00:00:05:DC"

    private val startMacValue: ULong = macToULong(startMac)
    private val endMacValue: ULong = macToULong(endMac)

    /**
     * 判断目标 MAC 地址是否在 [startMac, endMac] 范围内
     */
    fun isInRange(mac: String): Boolean {
        return try {
            val value = macToULong(mac)
            value in startMacValue..endMacValue
        } catch (e: Exception) {
            false // 无效 MAC 也视为不在范围内
        }
    }

    /**
     * 将 MAC 地址字符串转换为 ULong
     * 支持格式如：C0:00:00:00:00:05 或 c0:00:00:00:00:05
     */
    private fun macToULong(mac: String): ULong {
        val parts = mac.split(":")
        // The IllegalArgumentException thrown here, like the NumberFormatException from non-hex
        // octets, is caught in isInRange.
        require(parts.size == 6) { "无效的 MAC 地址格式: $mac" }

        var result = 0UL
        parts.forEachIndexed { index, part ->
            val byte = part.toInt(16)
            // The first octet goes to bits 40–47 and the last to bits 0–7; e.g. C0:00:00:00:00:05
            // becomes 0xC00000000005.
            result = result or (byte.toULong() shl (8 * (5 - index)))
        }
        return result
    }
}
