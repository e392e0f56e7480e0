/*
 * Supplies a callback that takes no arguments and does nothing.
 */
package com.welrovia.wawaji.feature.pk.ui

/**
 * fetchApi 中使用的空回调。
 */
internal object TimerGameRoomActivityFetchApi1 : () -> Unit {
    override fun invoke() {}
}
