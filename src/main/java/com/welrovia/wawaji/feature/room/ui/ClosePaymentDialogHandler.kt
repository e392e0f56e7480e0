/*
 * Callable that hides the room activity's payment dialog by clearing its visibility flag.
 */
package com.welrovia.wawaji.feature.room.ui

/**
 * 关闭支付对话框处理
 */
class ClosePaymentDialogHandler(
    private val activity: ExcavatorRoomActivity
) : () -> Unit {

    override fun invoke() {
        activity.isPaymentDialogVisible = false
    }
}
