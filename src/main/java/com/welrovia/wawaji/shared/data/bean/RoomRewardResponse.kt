/*
 * Every field has a default, so a reward can be built with no arguments.
 */
package com.welrovia.wawaji.shared.data.bean

data class RoomRewardResponse(
    val id: Int = 0,
    val user: String? = "",
    val productCover: String? = "",
    val productTitle: String? = "",
    val catchTime: String? = ""
)
