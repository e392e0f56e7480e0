/*
 * Callback that passes the customer-service popup entry the user picked to the room activity,
 * which opens customer service for it.
 */
package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.feature.room.ui.dialog.CustomerServicePopup

class CustomerServiceOpener1(
    private val receiver: ExcavatorRoomActivity
) : (CustomerServicePopup.Entry) -> Unit {
    override fun invoke(entry: CustomerServicePopup.Entry) {
        receiver.openCustomerService(entry)
    }
}
