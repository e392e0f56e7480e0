/*
 * Callback that passes the chosen customer-service popup entry to the room activity; it behaves
 * the same as CustomerServiceOpener1.
 */
package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.feature.room.ui.dialog.CustomerServicePopup

class CustomerServiceOpener2(
    private val receiver: ExcavatorRoomActivity
) : (CustomerServicePopup.Entry) -> Unit {
    override fun invoke(entry: CustomerServicePopup.Entry) {
        receiver.openCustomerService(entry)
    }
}
