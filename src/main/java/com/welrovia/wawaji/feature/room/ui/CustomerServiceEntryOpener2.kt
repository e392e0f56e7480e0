/*
 * Function object that passes each chosen customer service popup entry to the room activity
 * unchanged.
 */
package com.welrovia.wawaji.feature.room.ui

import com.welrovia.wawaji.feature.room.ui.dialog.CustomerServicePopup

private class CustomerServiceEntryOpener2(
    private val receiver: RoomActivity
) : (CustomerServicePopup.Entry) -> Unit {
    override fun invoke(entry: CustomerServicePopup.Entry) {
        receiver.openCustomerService(entry)
    }
}
