package com.welrovia.wawaji.platform.websocket

/**
 * WebSocket 命令码中 WebSocketMessageHelper.CMD 以外的部分
 */
object CommandProtocol {
    /** 挖掘机遥控（rcOp）回调：电量、异常结束 */
    const val CMD_RC_OP = 900
}
