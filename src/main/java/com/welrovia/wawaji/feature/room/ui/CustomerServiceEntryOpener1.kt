/*
 * Turns a selected customer service popup entry into a call to the room activity's
 * openCustomerService.
 */
package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.feature.room.ui.dialog.CustomerServicePopup

private class CustomerServiceEntryOpener1(
    private val receiver: RoomActivity
) : (CustomerServicePopup.Entry) -> Unit {
    override fun invoke(entry: CustomerServicePopup.Entry) {
        receiver.openCustomerService(entry)
    }
}
