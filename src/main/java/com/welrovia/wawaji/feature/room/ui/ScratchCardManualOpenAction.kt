/*
 * Only logs that the user scratched the ticket open by hand, along with the cell number.
 */
package com.welrovia.wawaji.feature.room.ui

import android.util.Log

private class ScratchCardManualOpenAction(
    private val number: String
) : () -> Unit {
    override fun invoke() {
        Log.d("ScratchCard", "用户手动刮开了奖券，格子: $number")
    }
}
