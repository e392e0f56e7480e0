/*
 * Shared singleton callback that accepts an Int category and ignores it.
 */
package com.welrovia.wawaji.ui

/**
 * RoomActivity - 发送语音消息回调
 */
internal object SendVoiceMessage1 : Function1<Int, Unit> {

    override fun invoke(category: Int) {
        // 不做任何处理
    }
}
