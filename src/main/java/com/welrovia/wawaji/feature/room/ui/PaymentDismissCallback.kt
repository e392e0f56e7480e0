/*
 * Callback that hides the payment dialog by setting its visibility false.
 */
package com.welrovia.wawaji.feature.room.ui

internal class PaymentDismissCallback(private val activity: RoomActivity) : () -> Unit {
    override operator fun invoke() { activity.setPaymentDialogVisible(false) }
}
