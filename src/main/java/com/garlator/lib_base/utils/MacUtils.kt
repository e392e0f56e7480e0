/*
 * Reads an asset text file into a set holding one trimmed, uppercased entry per non-blank line,
 * with duplicate lines collapsing into one entry.
 */
package com.garlator.lib_base.utils

import android.content.Context

object MacUtils {

    /**
     * 从 assets 读取mac地址.txt
     * 会自动：
     * trim
     * toUpperCase
     */
    fun loadMacListFromAssets(context: Context, fileName: String = "mac_list.txt"): Set<String> {
        val set = mutableSetOf<String>()

        // A missing or unreadable asset is only logged, and whatever entries were gathered so far,
        // possibly none, are returned.
        try {
            context.assets.open(fileName).bufferedReader().useLines { lines ->
                lines.forEach {
                    val mac = it.trim().uppercase()
                    if (mac.isNotEmpty()) set.add(mac)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return set
    }
}
