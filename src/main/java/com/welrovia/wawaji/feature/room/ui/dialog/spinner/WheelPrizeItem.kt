/*
 * Display data for one prize row; advancedType picks its style, guaranteedType 2 enables the
 * avatar badge.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.spinner

data class WheelPrizeItem(
    val number: String,
    val title: String,
    val exchange: String,
    val probability: String,
    val imageRes: Int? = null,
    val imageUrl: String? = null,
    val advancedType: Int = 0,
    val guaranteedType: Int = 0,
    val adminAvatar: String = ""
)
