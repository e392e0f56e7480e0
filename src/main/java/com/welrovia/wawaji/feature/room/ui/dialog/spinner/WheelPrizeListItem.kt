/*
 * A list row is either a Header with an icon URL or a Prize wrapping WheelPrizeItem.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.spinner

sealed class WheelPrizeListItem {

    data class Header(
        val iconUrl: String
    ) : WheelPrizeListItem()

    data class Prize(
        val item: WheelPrizeItem
    ) : WheelPrizeListItem()
}
