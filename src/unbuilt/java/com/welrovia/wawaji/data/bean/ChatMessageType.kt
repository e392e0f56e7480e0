/*
 * Holds shared string constants: two message types, six voice mic commands and one content type.
 * Matching against them is exact, so a change here changes which incoming strings compare equal.
 */
package com.welrovia.wawaji.data.bean

object ChatMessageType {
    // 消息类型
    const val TYPE_CHAT = "chat"
    const val TYPE_VOICE = "voiceChat"
    
    // 语音命令类型
    const val MSG_CMD_VOICE_APPLY = "voice_apply"      // 申请上麦
    const val MSG_CMD_VOICE_AGREE = "voice_agree"      // 同意上麦
    const val MSG_CMD_VOICE_REJECT = "voice_reject"    // 拒绝上麦
    const val MSG_CMD_VOICE_DISCONNECT = "voice_disconnect"  // 下麦
    const val MSG_CMD_VOICE_MIC_ON = "voice_mic_on"    // 打开麦克风
    const val MSG_CMD_VOICE_MIC_OFF = "voice_mic_off"  // 关闭麦克风
    
    // 消息内容类型
    const val MSG_TYPE_TEXT = "text"
}
