/*
 * Supplies a no-argument callback that does nothing when invoked.
 */
package com.welrovia.wawaji.feature.pk.ui

/**
 * 聊天结果观察中的空回调。
 */
internal object TimerGameRoomActivityObserveChatResult1 : () -> Unit {
    override fun invoke() {}
}
