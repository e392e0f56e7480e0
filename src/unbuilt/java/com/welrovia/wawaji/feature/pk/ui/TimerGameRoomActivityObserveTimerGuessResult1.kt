/*
 * Provides a callback that takes no parameters and does nothing.
 */
package com.welrovia.wawaji.feature.pk.ui

/**
 * 猜测结果观察中的空回调。
 */
internal object TimerGameRoomActivityObserveTimerGuessResult1 : () -> Unit {
    override fun invoke() {}
}
