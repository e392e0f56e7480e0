/*
 * Callback that only logs the given cell number and changes no state.
 */
package com.welrovia.wawaji.ui

import android.util.Log

/**
 * 手动刮开卡片回调
 */
internal class ScratchCardManualOpen(private val number: String) : Function0<Unit> {

    override fun invoke() {
        Log.d("ScratchCard", "用户手动刮开了奖券，格子: $number")
    }

}
